/*
 * Looks up the three layout views that CourseCenterNearbyAgencyPadFragment uses and assigns them
 * to its fields; unbind clears them again. No click handlers are attached. unbind works only once,
 * and a second call throws.
 */
package net.quatenex.netstudy.pad.business.famous.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import net.quatenex.netstudy.pad.R;

public class CourseCenterNearbyAgencyPadFragment_ViewBinding implements Unbinder {
  private CourseCenterNearbyAgencyPadFragment target;

  @UiThread
  public CourseCenterNearbyAgencyPadFragment_ViewBinding(
      CourseCenterNearbyAgencyPadFragment target, View source) {
    this.target = target;

    // Each lookup throws if source lacks the id or the view has another type, naming the field in
    // the message.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mRefreshView = Utils.findRequiredViewAsType(source, R.id.mRefreshView, "field 'mRefreshView'", SmartRefreshLayout.class);
    target.rlNearByAgency = Utils.findRequiredViewAsType(source, R.id.rl_near_by_agency, "field 'rlNearByAgency'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseCenterNearbyAgencyPadFragment target = this.target;
    // Nulling target first makes a repeated unbind fail at once instead of clearing the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mRefreshView = null;
    target.rlNearByAgency = null;
  }
}
