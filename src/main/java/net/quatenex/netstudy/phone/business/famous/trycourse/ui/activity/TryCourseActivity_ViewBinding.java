/*
 * Connects TryCourseActivity to its layout by finding a container, a header, a RecyclerView and a
 * refresh layout by id and storing them in its fields. unbind clears them.
 */
package net.quatenex.netstudy.phone.business.famous.trycourse.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import net.quatenex.netstudy.phone.R;
import net.quatenex.netstudy.phone.business.widget.NativeHeaderView;

public class TryCourseActivity_ViewBinding implements Unbinder {
  private TryCourseActivity target;

  @UiThread
  public TryCourseActivity_ViewBinding(TryCourseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TryCourseActivity_ViewBinding(final TryCourseActivity target, View source) {
    this.target = target;

    // The lookups run in field order. If one fails, any fields before it are already set and the
    // ones after it stay null.
    target.mContainerView = Utils.findRequiredViewAsType(source, R.id.container_view, "field 'mContainerView'", FrameLayout.class);
    target.mHeaderView = Utils.findRequiredViewAsType(source, R.id.header_view, "field 'mHeaderView'", NativeHeaderView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TryCourseActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContainerView = null;
    target.mHeaderView = null;
    target.mRecyclerView = null;
    target.mRefreshLayout = null;
  }
}
