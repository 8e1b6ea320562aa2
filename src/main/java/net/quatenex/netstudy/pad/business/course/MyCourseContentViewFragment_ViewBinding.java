/*
 * Connects MyCourseContentViewFragment to its layout. The constructor looks up nine views in the
 * source view, stores them in the fragment's fields and wires the three tab labels to their click
 * handlers. unbind reverses this: it clears those fields and the three listeners, and it may run
 * only once per binding.
 */
package net.quatenex.netstudy.pad.business.course;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import net.quatenex.netstudy.common.component.view.BorderRelativeLayout;
import net.quatenex.netstudy.common.component.view.BorderTextView;
import net.quatenex.netstudy.common.component.view.GridViewWithHeaderAndFooter;
import net.quatenex.netstudy.pad.R;

/**
 * 我的课程内容视图页的视图绑定
 */
public class MyCourseContentViewFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value afterwards marks the binding as released.
   */
  private MyCourseContentViewFragment target;

  /**
   * Kept only so unbind can remove the click listeners set on these views.
   */
  private View tvWaitView;
  private View tvRecentView;
  private View tvFinishView;

  @UiThread
  public MyCourseContentViewFragment_ViewBinding(final MyCourseContentViewFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws an exception naming the field and method when the id is missing from
    // the layout, so a renamed id fails here rather than later with a null.
    view = Utils.findRequiredView(source, R.id.tv_wait, "field 'tvWait' and method 'onTvWaitClicked'");
    target.tvWait = Utils.castView(view, R.id.tv_wait, "field 'tvWait'", TextView.class);
    tvWaitView = view;
    // Clicks go through DebouncingOnClickListener, which filters rapid repeats before doClick
    // calls the fragment's handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvWaitClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_recent, "field 'tvRecent' and method 'onTvRecentClicked'");
    target.tvRecent = Utils.castView(view, R.id.tv_recent, "field 'tvRecent'", TextView.class);
    tvRecentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvRecentClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_finish, "field 'tvFinish' and method 'onTvFinishClicked'");
    target.tvFinish = Utils.castView(view, R.id.tv_finish, "field 'tvFinish'", TextView.class);
    tvFinishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvFinishClicked();
      }
    });
    // Views without click handlers are looked up and cast in one step.
    target.brlNav = Utils.findRequiredViewAsType(source, R.id.brl_nav, "field 'brlNav'", BorderRelativeLayout.class);
    target.gvCourse = Utils.findRequiredViewAsType(source, R.id.gv_course, "field 'gvCourse'", GridViewWithHeaderAndFooter.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.tvNoData = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvNoData'", TextView.class);
    target.btvCourseCenter = Utils.findRequiredViewAsType(source, R.id.btv_course_center, "field 'btvCourseCenter'", BorderTextView.class);
    target.llNoData = Utils.findRequiredViewAsType(source, R.id.ll_no_data, "field 'llNoData'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyCourseContentViewFragment target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields keeps the fragment from holding the views once its view hierarchy is
    // gone.
    target.tvWait = null;
    target.tvRecent = null;
    target.tvFinish = null;
    target.brlNav = null;
    target.gvCourse = null;
    target.mRefreshLayout = null;
    target.tvNoData = null;
    target.btvCourseCenter = null;
    target.llNoData = null;

    // The listeners reference the fragment, so they are removed before the views are dropped.
    tvWaitView.setOnClickListener(null);
    tvWaitView = null;
    tvRecentView.setOnClickListener(null);
    tvRecentView = null;
    tvFinishView.setOnClickListener(null);
    tvFinishView = null;
  }
}
