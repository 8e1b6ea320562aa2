/*
 * Binds the course screen's views: each view is looked up by resource id under a root view and
 * stored in a field of the activity, and clickable views get listeners that forward to the
 * activity's handler methods. The constructor does all lookups and listener wiring in one pass,
 * and unbind() reverses both, clearing the activity's fields and then detaching every listener.
 * Views that carry a listener are also kept in this object's own fields, because unbind() needs
 * them to remove the listeners after the activity's fields are gone. Both methods are annotated
 * for the UI thread.
 */
package net.quatenex.netstudy.phone.business.famous.course.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import net.quatenex.netstudy.base.view.CleanableEditText;
import net.quatenex.netstudy.base.view.SpecialView;
import net.quatenex.netstudy.phone.R;
import net.quatenex.netstudy.phone.business.widget.NativeHeaderView;

public class MyVodCourseActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled; set to null by unbind(), which also serves as the marker
   * that bindings were already cleared.
   */
  private MyVodCourseActivity target;

  /**
   * Each of these View fields holds a view with a click listener attached, kept only so unbind()
   * can remove that listener.
   */
  private View subjectLlView;

  private View vodSearchView;

  private View searchTvView;

  private View newestView;

  private View joinTimeView;

  private View floatViewClickView;

  private View orderByView;

  @UiThread
  public MyVodCourseActivity_ViewBinding(MyVodCourseActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's content must already be
    // set or the required lookups cannot find their views.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyVodCourseActivity_ViewBinding(final MyVodCourseActivity target, View source) {
    this.target = target;

    View view;
    target.mHeaderView = Utils.findRequiredViewAsType(source, R.id.headerView, "field 'mHeaderView'", NativeHeaderView.class);
    // Clickable views are fetched once as a plain View, then cast for the typed activity field;
    // the uncast reference is what gets the listener and is kept for unbind().
    view = Utils.findRequiredView(source, R.id.subject_ll, "field 'subjectLl' and method 'onsubjectTvClicked'");
    target.subjectLl = Utils.castView(view, R.id.subject_ll, "field 'subjectLl'", LinearLayout.class);
    subjectLlView = view;
    // The debouncing listener filters rapid repeated clicks before calling doClick, which passes
    // the clicked view on to the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onsubjectTvClicked(p0);
      }
    });
    target.subjectTv = Utils.findRequiredViewAsType(source, R.id.subject_tv, "field 'subjectTv'", TextView.class);
    // The id here is R.id.order, not R.id.orderBy; the latter is bound separately near the end
    // with only a click handler.
    target.orderByTv = Utils.findRequiredViewAsType(source, R.id.order, "field 'orderByTv'", TextView.class);
    target.orderByLl = Utils.findRequiredViewAsType(source, R.id.orderBy_ll, "field 'orderByLl'", LinearLayout.class);
    target.contentLl = Utils.findRequiredViewAsType(source, R.id.content_ll, "field 'contentLl'", LinearLayout.class);
    target.fr = Utils.findRequiredViewAsType(source, R.id.fr, "field 'fr'", FrameLayout.class);
    target.floatingLl = Utils.findRequiredViewAsType(source, R.id.floating_ll, "field 'floatingLl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.vod_search, "field 'vodSearch' and method 'onViewClicked'");
    target.vodSearch = Utils.castView(view, R.id.vod_search, "field 'vodSearch'", ImageView.class);
    vodSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.navLl = Utils.findRequiredViewAsType(source, R.id.nav_ll, "field 'navLl'", LinearLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.subjectRecycleView = Utils.findRequiredViewAsType(source, R.id.subjectRecycleView, "field 'subjectRecycleView'", RecyclerView.class);
    target.editText = Utils.findRequiredViewAsType(source, R.id.edit_text, "field 'editText'", CleanableEditText.class);
    view = Utils.findRequiredView(source, R.id.search_tv, "field 'searchTv' and method 'onSearchClicked'");
    target.searchTv = Utils.castView(view, R.id.search_tv, "field 'searchTv'", TextView.class);
    searchTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.newest, "field 'newest' and method 'onnewestClicked'");
    target.newest = Utils.castView(view, R.id.newest, "field 'newest'", TextView.class);
    newestView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onnewestClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.join_time, "field 'joinTime' and method 'onjointimeClicked'");
    target.joinTime = Utils.castView(view, R.id.join_time, "field 'joinTime'", TextView.class);
    joinTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onjointimeClicked(p0);
      }
    });
    target.vodSearchLl = Utils.findRequiredViewAsType(source, R.id.vod_search_ll, "field 'vodSearchLl'", LinearLayout.class);
    target.splashView = Utils.findRequiredViewAsType(source, R.id.splashView, "field 'splashView'", SpecialView.class);
    view = Utils.findRequiredView(source, R.id.float_view, "field 'floatView' and method 'onfloatviewClicked'");
    // No cast is applied here, so the activity's floatView field receives the view as a plain
    // View.
    target.floatView = view;
    floatViewClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onfloatviewClicked(p0);
      }
    });
    // This view is bound only for its click handler; no activity field receives it, so unbind()
    // has nothing to null for it.
    view = Utils.findRequiredView(source, R.id.orderBy, "method 'onorderByClicked'");
    orderByView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onorderByClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyVodCourseActivity target = this.target;
    // A second call to unbind() fails here instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target field is cleared before the activity's fields are nulled, so this binding holds
    // no reference to the activity afterwards.
    this.target = null;

    // Nulling each field drops the activity's references to the views bound above.
    target.mHeaderView = null;
    target.subjectLl = null;
    target.subjectTv = null;
    target.orderByTv = null;
    target.orderByLl = null;
    target.contentLl = null;
    target.fr = null;
    target.floatingLl = null;
    target.vodSearch = null;
    target.refreshLayout = null;
    target.navLl = null;
    target.recyclerView = null;
    target.subjectRecycleView = null;
    target.editText = null;
    target.searchTv = null;
    target.newest = null;
    target.joinTime = null;
    target.vodSearchLl = null;
    target.splashView = null;
    target.floatView = null;

    // Removing the listeners releases the anonymous listeners, each of which captures the activity
    // through the final constructor parameter.
    subjectLlView.setOnClickListener(null);
    subjectLlView = null;
    vodSearchView.setOnClickListener(null);
    vodSearchView = null;
    searchTvView.setOnClickListener(null);
    searchTvView = null;
    newestView.setOnClickListener(null);
    newestView = null;
    joinTimeView.setOnClickListener(null);
    joinTimeView = null;
    floatViewClickView.setOnClickListener(null);
    floatViewClickView = null;
    orderByView.setOnClickListener(null);
    orderByView = null;
  }
}
