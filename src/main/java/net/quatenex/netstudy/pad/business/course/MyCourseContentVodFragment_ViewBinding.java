/*
 * Binds the views of a MyCourseContentVodFragment layout to the fragment's fields and routes
 * clicks on the order, subject and course-center views to the fragment's handler methods. The
 * constructor does every lookup at once from the given root view, and unbind later undoes each
 * assignment and listener. The binding keeps its own references to the three clickable views
 * because unbind must detach their listeners after the fragment's fields are already nulled.
 */
package net.quatenex.netstudy.pad.business.course;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckedTextView;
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

public class MyCourseContentVodFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound. unbind sets it to null, and that null then marks the bindings as
   * cleared.
   */
  private MyCourseContentVodFragment target;

  /**
   * Kept only so unbind can remove this view's click listener.
   */
  private View orderTvRef;
  private View subjectTvRef;
  private View btvCourseCenterRef;

  /**
   * Each lookup throws if source lacks the id or the view has another type, so the layout must
   * contain all eight ids. The quoted strings name the field in that error.
   */
  @UiThread
  public MyCourseContentVodFragment_ViewBinding(final MyCourseContentVodFragment target,
      View source) {
    this.target = target;

    target.brlNav = Utils.findRequiredViewAsType(source, R.id.brl_nav, "field 'brlNav'", BorderRelativeLayout.class);
    target.gvVod = Utils.findRequiredViewAsType(source, R.id.gv_vod, "field 'gvVod'", GridViewWithHeaderAndFooter.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.tvNoData = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvNoData'", TextView.class);
    target.llNoData = Utils.findRequiredViewAsType(source, R.id.ll_no_data, "field 'llNoData'", LinearLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.order_tv, "field 'orderTv' and method 'onOrderTvClicked'");
    target.orderTv = Utils.castView(view, R.id.order_tv, "field 'orderTv'", CheckedTextView.class);
    orderTvRef = view;
    // DebouncingOnClickListener drops a click that follows right after another, so a quick double
    // tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOrderTvClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.subject_tv, "field 'subjectTv' and method 'onSubjectTvClicked'");
    target.subjectTv = Utils.castView(view, R.id.subject_tv, "field 'subjectTv'", CheckedTextView.class);
    subjectTvRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubjectTvClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btv_course_center, "field 'btvCourseCenter' and method 'onBtvCourseCenterClicked'");
    target.btvCourseCenter = Utils.castView(view, R.id.btv_course_center, "field 'btvCourseCenter'", BorderTextView.class);
    btvCourseCenterRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtvCourseCenterClicked();
      }
    });
  }

  /**
   * A second call throws IllegalStateException because target is already null. Subclasses
   * overriding this must call super.
   */
  @Override
  @CallSuper
  public void unbind() {
    MyCourseContentVodFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before clearing makes a repeated unbind fail at the check above.
    this.target = null;

    target.brlNav = null;
    target.gvVod = null;
    target.mRefreshLayout = null;
    target.tvNoData = null;
    target.llNoData = null;
    target.orderTv = null;
    target.subjectTv = null;
    target.btvCourseCenter = null;

    // Removing the listeners releases the anonymous listeners that refer to the fragment, so these
    // views no longer keep it reachable.
    orderTvRef.setOnClickListener(null);
    orderTvRef = null;
    subjectTvRef.setOnClickListener(null);
    subjectTvRef = null;
    btvCourseCenterRef.setOnClickListener(null);
    btvCourseCenterRef = null;
  }
}
