/*
 * Binds the refresh layout and recycler view of a list fragment into its fields, with no click
 * handlers. A missing or wrongly typed view makes construction throw, and unbind clears both
 * fields once.
 */
package net.quatenex.netstudy.pad.business.exer.list.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.quatenex.netstudy.pad.R2;

public class ExerSubFragment_ViewBinding implements Unbinder {
  private ExerSubFragment target;

  @UiThread
  public ExerSubFragment_ViewBinding(final ExerSubFragment target, View source) {
    this.target = target;

    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R2.id.mRefreshLayout, "field 'mRefreshLayout'", com.scwang.smartrefresh.layout.SmartRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R2.id.mRecyclerView, "field 'mRecyclerView'", android.support.v7.widget.RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExerSubFragment target = this.target;
    // Calling unbind again throws instead of silently doing nothing, because target was set to
    // null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
    target.mRecyclerView = null;

  }
}
