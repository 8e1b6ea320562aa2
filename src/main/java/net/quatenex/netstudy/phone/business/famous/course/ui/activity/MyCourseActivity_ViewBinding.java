/*
 * Binds MyCourseActivity's header, list, refresh layout and content container, and wires two
 * buttons to the activity's click methods through Butter Knife's debouncing listeners. The clicked
 * views are kept in fields so that unbind can remove their listeners, which hold the activity, and
 * then drop the views. The constructor must run on the UI thread, and unbind may run only once; a
 * second call throws IllegalStateException.
 */
package net.quatenex.netstudy.phone.business.famous.course.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import net.quatenex.netstudy.phone.R;
import net.quatenex.netstudy.phone.business.widget.NativeHeaderView;

public class MyCourseActivity_ViewBinding implements Unbinder {
  private MyCourseActivity target;

  private View courseTableBtnClickView;

  private View vodCourseBtnClickView;

  @UiThread
  public MyCourseActivity_ViewBinding(MyCourseActivity target) {
    // With no explicit root, the window's decor view is used, so the activity's layout must
    // already be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyCourseActivity_ViewBinding(final MyCourseActivity target, View source) {
    this.target = target;

    View view;
    target.mHeaderView = Utils.findRequiredViewAsType(source, R.id.header_view, "field 'mHeaderView'", NativeHeaderView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.contentLl = Utils.findRequiredViewAsType(source, R.id.content_ll, "field 'contentLl'", LinearLayout.class);
    // For these buttons only a click handler is bound, not a field; the description string names
    // the method in the exception thrown when the id is missing.
    view = Utils.findRequiredView(source, R.id.course_table_btn, "method 'onCourseTableClicked'");
    courseTableBtnClickView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap reaches
    // onCourseTableClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCourseTableClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.vod_course_btn, "method 'onVodCourseClicked'");
    vodCourseBtnClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVodCourseClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyCourseActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHeaderView = null;
    target.mRecyclerView = null;
    target.mRefreshLayout = null;
    target.contentLl = null;

    // Removing the listeners cuts the path from these views back to the activity, which the
    // anonymous listeners hold.
    courseTableBtnClickView.setOnClickListener(null);
    courseTableBtnClickView = null;
    vodCourseBtnClickView.setOnClickListener(null);
    vodCourseBtnClickView = null;
  }
}
