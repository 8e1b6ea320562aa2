/*
 * Connects LiveCourseSubFragment to its layout by finding a RecyclerView and a SmartRefreshLayout
 * by id and storing them in its fields. unbind clears them again.
 */
package net.quatenex.netstudy.phone.business.famous.list.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import net.quatenex.netstudy.phone.R;

public class LiveCourseSubFragment_ViewBinding implements Unbinder {
  private LiveCourseSubFragment target;

  @UiThread
  public LiveCourseSubFragment_ViewBinding(final LiveCourseSubFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveCourseSubFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mRefreshLayout = null;
  }
}
