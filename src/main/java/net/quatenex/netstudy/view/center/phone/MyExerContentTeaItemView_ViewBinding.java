/*
 * Connects a MyExerContentTeaItemView's annotated fields to child views found under a source view
 * and wires the report label's click to exerReportOnClick. Required lookups fail at construction
 * when a view is missing, while optional ones leave the field null, so only the tab-specific
 * widgets may be absent from a layout. unbind reverses every assignment and detaches the click
 * listener, and it can run only once.
 */
package net.quatenex.netstudy.view.center.phone;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.net.quatenex.netstudy.netstudy_v5_mobile_app.R;

import net.quatenex.netstudy.common.view.RoundProgressBar;

public class MyExerContentTeaItemView_ViewBinding implements Unbinder {
  private MyExerContentTeaItemView target;

  private View exerReportView;

  @UiThread
  public MyExerContentTeaItemView_ViewBinding(MyExerContentTeaItemView target) {
    // With no separate source, the item view searches its own children.
    this(target, target);
  }

  @UiThread
  public MyExerContentTeaItemView_ViewBinding(final MyExerContentTeaItemView target, View source) {
    this.target = target;

    target.exerTitle = Utils.findRequiredViewAsType(source, R.id.exer_title, "field 'exerTitle'", TextView.class);
    // One lookup serves both the exerReport field and its click handler, and the view is kept so
    // unbind can remove the listener.
    View view = Utils.findRequiredView(source, R.id.exer_report, "field 'exerReport' and method 'exerReportOnClick'");
    target.exerReport = Utils.castView(view, R.id.exer_report, "field 'exerReport'", TextView.class);
    exerReportView = view;
    // ButterKnife's debouncing listener ignores further taps until the next frame after one is
    // accepted, so a quick double tap starts only one report action.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.exerReportOnClick();
      }
    });
    target.roundProgressBar = Utils.findOptionalViewAsType(source, R.id.round_progress_bar, "field 'roundProgressBar'", RoundProgressBar.class);
    target.roundProgressBarPercent = Utils.findOptionalViewAsType(source, R.id.round_progress_bar_percent, "field 'roundProgressBarPercent'", TextView.class);
    target.roundProgressBarType = Utils.findOptionalViewAsType(source, R.id.round_progress_bar_type, "field 'roundProgressBarType'", TextView.class);
    target.exerTitleDetail = Utils.findRequiredViewAsType(source, R.id.exer_title_detail, "field 'exerTitleDetail'", TextView.class);
    target.exerType = Utils.findRequiredViewAsType(source, R.id.exer_type, "field 'exerType'", TextView.class);
    target.exerFinishTime = Utils.findRequiredViewAsType(source, R.id.exer_finish_time, "field 'exerFinishTime'", TextView.class);
    target.progressBar = Utils.findOptionalViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.exerSubmitNum = Utils.findOptionalViewAsType(source, R.id.exer_submit_num, "field 'exerSubmitNum'", TextView.class);
    target.exerStatus = Utils.findOptionalViewAsType(source, R.id.exer_status, "field 'exerStatus'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyExerContentTeaItemView target = this.target;
    // Clearing target first makes a second unbind throw instead of nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.exerTitle = null;
    target.exerReport = null;
    target.roundProgressBar = null;
    target.roundProgressBarPercent = null;
    target.roundProgressBarType = null;
    target.exerTitleDetail = null;
    target.exerType = null;
    target.exerFinishTime = null;
    target.progressBar = null;
    target.exerSubmitNum = null;
    target.exerStatus = null;

    exerReportView.setOnClickListener(null);
    exerReportView = null;
  }
}
