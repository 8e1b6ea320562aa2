/*
 * Binds the four views the course-search grid fragment needs from its root view into its fields,
 * and clears them again in unbind. No click listeners are attached, so unbind only nulls fields,
 * and it throws if called a second time.
 */
package net.quatenex.netstudy.pad.business.famous.search.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import net.quatenex.netstudy.pad.R;

public class CoursePadSearchFragment_ViewBinding implements Unbinder {
  private CoursePadSearchFragment target;

  @UiThread
  public CoursePadSearchFragment_ViewBinding(CoursePadSearchFragment target, View source) {
    this.target = target;

    // Each lookup fails if the id is missing or the view is not of the given class, and the error
    // message names the field.
    target.rvCourse = Utils.findRequiredViewAsType(source, R.id.rvCourse, "field 'rvCourse'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.tvSearchEmpty = Utils.findRequiredViewAsType(source, R.id.tv_search_empty, "field 'tvSearchEmpty'", TextView.class);
    target.llSearchNoData = Utils.findRequiredViewAsType(source, R.id.ll_search_no_data, "field 'llSearchNoData'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CoursePadSearchFragment target = this.target;
    // target is cleared before the fields so that a second call reaches this throw instead of
    // nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvCourse = null;
    target.mRefreshLayout = null;
    target.tvSearchEmpty = null;
    target.llSearchNoData = null;
  }
}
