/*
 * Looks up ExerSubFragment's refresh layout and RecyclerView under source and stores them in its
 * fields. unbind nulls them so the fragment drops its view references, and it throws
 * IllegalStateException if called a second time.
 */
package net.quatenex.netstudy.phone.business.exer.list.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import net.quatenex.netstudy.phone.R;

public class ExerSubFragment_ViewBinding implements Unbinder {
  private ExerSubFragment target;

  @UiThread
  public ExerSubFragment_ViewBinding(final ExerSubFragment target, View source) {
    this.target = target;

    // Both ids must exist in the inflated layout with these types, or binding fails with an
    // exception that names the field.
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExerSubFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
    target.mRecyclerView = null;
  }
}
