/*
 * Butterknife binding for AppFragment. The constructor finds the container, list and refresh
 * layout under source, stores them in the fragment's fields, and routes clicks on ib_list to
 * onIbListClicked. unbind undoes all of this and may run only once.
 */
package net.quatenex.netstudy.pad.business.app.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.quatenex.netstudy.pad.R;

public class AppFragment_ViewBinding implements Unbinder {
  private AppFragment target;

  private View view0;

  @UiThread
  public AppFragment_ViewBinding(final AppFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws IllegalStateException when the id is missing or the view has another
    // type, and the quoted text names the field in the message.
    target.mFlContainer = Utils.findRequiredViewAsType(source, R.id.mFlContainer, "field 'mFlContainer'", android.widget.FrameLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", android.support.v7.widget.RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.mRefreshLayout, "field 'mRefreshLayout'", com.scwang.smartrefresh.layout.SmartRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.ib_list, "method 'onIbListClicked'");
    // Kept so that unbind can detach the listener after the fragment's fields are cleared.
    view0 = view;
    // The debouncing listener drops rapid repeated clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIbListClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AppFragment target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFlContainer = null;
    target.mRecyclerView = null;
    target.mRefreshLayout = null;

    view0.setOnClickListener(null);
    view0 = null;
  }
}
