/*
 * Binds the fragment's list, refresh layout, course-center button and empty panel from the source
 * view into its fields and routes button clicks to onViewClicked; unbind reverses this and may run
 * only once.
 */
package net.quatenex.netstudy.pad.business.course;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import net.quatenex.netstudy.common.component.view.BorderTextView;
import net.quatenex.netstudy.pad.R;

public class MyCourseContentScheduleFragment_ViewBinding implements Unbinder {
  private MyCourseContentScheduleFragment target;

  /**
   * Holds the button so unbind can remove its click listener after the target is cleared.
   */
  private View view2131493153;

  @UiThread
  public MyCourseContentScheduleFragment_ViewBinding(final MyCourseContentScheduleFragment target,
      View source) {
    this.target = target;

    View view;
    target.lvSchedule = Utils.findRequiredViewAsType(source, R.id.lv_schedule, "field 'lvSchedule'", ListView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    // Looked up untyped first because the same view receives both the field cast and the click
    // listener.
    view = Utils.findRequiredView(source, R.id.btv_course_center, "field 'btvCourseCenter' and method 'onViewClicked'");
    target.btvCourseCenter = Utils.castView(view, R.id.btv_course_center, "field 'btvCourseCenter'", BorderTextView.class);
    view2131493153 = view;
    // ButterKnife's debouncing listener ignores clicks repeated in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.llNoData = Utils.findRequiredViewAsType(source, R.id.ll_no_data, "field 'llNoData'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyCourseContentScheduleFragment target = this.target;
    // A second unbind fails here, since the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvSchedule = null;
    target.mRefreshLayout = null;
    target.btvCourseCenter = null;
    target.llNoData = null;

    // Detaches the listener so the button no longer calls back into the fragment.
    view2131493153.setOnClickListener(null);
    view2131493153 = null;
  }
}
