/*
 * Binds the views of a MyExerContentStuItemView by id and sends clicks on the report view to
 * exerReportOnClick through a debouncing listener. unbind later clears every bound field and the
 * click listener.
 */
package net.quatenex.netstudy.view.center.phone;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.net.quatenex.netstudy.netstudy_v5_mobile_app.R;

import net.quatenex.netstudy.common.view.RoundProgressBar;

public class MyExerContentStuItemView_ViewBinding implements Unbinder {
  private MyExerContentStuItemView target;

  private View view2131493288;

  @UiThread
  public MyExerContentStuItemView_ViewBinding(MyExerContentStuItemView target) {
    // Uses the target as the lookup root, so its children must already exist when this runs.
    this(target, target);
  }

  @UiThread
  public MyExerContentStuItemView_ViewBinding(final MyExerContentStuItemView target, View source) {
    this.target = target;

    View view;
    // Required lookups throw when the id is absent or the view has the wrong type.
    target.exerTitle = Utils.findRequiredViewAsType(source, R.id.exer_title, "field 'exerTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.exer_report, "field 'exerReport' and method 'exerReportOnClick'");
    target.exerReport = Utils.castView(view, R.id.exer_report, "field 'exerReport'", TextView.class);
    // The report view is kept so that unbind can detach its listener.
    view2131493288 = view;
    // DebouncingOnClickListener drops a second click that arrives before the first one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.exerReportOnClick();
      }
    });
    // Optional lookups leave the field null when the id is absent instead of throwing.
    target.roundProgressBar = Utils.findOptionalViewAsType(source, R.id.round_progress_bar, "field 'roundProgressBar'", RoundProgressBar.class);
    target.roundProgressBarText = Utils.findOptionalViewAsType(source, R.id.round_progress_bar_text, "field 'roundProgressBarText'", TextView.class);
    target.exerTitleDetail = Utils.findRequiredViewAsType(source, R.id.exer_title_detail, "field 'exerTitleDetail'", TextView.class);
    target.exerType = Utils.findRequiredViewAsType(source, R.id.exer_type, "field 'exerType'", TextView.class);
    target.exerFinishTime = Utils.findRequiredViewAsType(source, R.id.exer_finish_time, "field 'exerFinishTime'", TextView.class);
    target.exerStatus = Utils.findOptionalViewAsType(source, R.id.exer_status, "field 'exerStatus'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyExerContentStuItemView target = this.target;
    // Calling unbind a second time throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.exerTitle = null;
    target.exerReport = null;
    target.roundProgressBar = null;
    target.roundProgressBarText = null;
    target.exerTitleDetail = null;
    target.exerType = null;
    target.exerFinishTime = null;
    target.exerStatus = null;

    // Detaching the listener stops a later click from calling into the released target.
    view2131493288.setOnClickListener(null);
    view2131493288 = null;
  }
}
