/*
 * Binds the profile activity's view fields to views looked up by id under a root view, and clears
 * them again on unbind. The single-argument constructor uses the activity window's decor view as
 * that root. Each lookup goes through ButterKnife's required-view helper, which raises an error
 * naming the field if the id is absent or the view has the wrong type.
 */
package com.selmelia.jyt.sdk.activity.address;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.tool.view.MyNestedScrollView;

public class JytAddressUserDetailActivity_ViewBinding implements Unbinder {
  private JytAddressUserDetailActivity target;

  @UiThread
  public JytAddressUserDetailActivity_ViewBinding(JytAddressUserDetailActivity target) {
    // Delegates to the two-argument constructor with the decor view, so every id is searched in
    // the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public JytAddressUserDetailActivity_ViewBinding(JytAddressUserDetailActivity target,
      View source) {
    this.target = target;

    // These lookups fill the fields that the activity uses from onCreate onward, so the binding
    // must run before the activity's init methods.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", MyNestedScrollView.class);
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.titleLayout, "field 'titleLayout'", RelativeLayout.class);
    target.returnBtnLayout = Utils.findRequiredViewAsType(source, R.id.returnBtnLayout, "field 'returnBtnLayout'", RelativeLayout.class);
    target.returnBtn = Utils.findRequiredViewAsType(source, R.id.returnBtn, "field 'returnBtn'", RelativeLayout.class);
    target.ownerIv = Utils.findRequiredViewAsType(source, R.id.ownerIv, "field 'ownerIv'", ImageView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.nameTv, "field 'nameTv'", TextView.class);
    target.addressListView = Utils.findRequiredViewAsType(source, R.id.addressListView, "field 'addressListView'", RecyclerView.class);
    target.userHead = Utils.findRequiredViewAsType(source, R.id.user_head, "field 'userHead'", RelativeLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottomLayout, "field 'bottomLayout'", LinearLayout.class);
    target.sendBtn = Utils.findRequiredViewAsType(source, R.id.sendBtn, "field 'sendBtn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    JytAddressUserDetailActivity target = this.target;
    // A second unbind fails, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Drops the reference to the activity before nulling each view field, so that neither this
    // binding nor the activity keeps the views alive.
    this.target = null;

    target.scrollView = null;
    target.titleLayout = null;
    target.returnBtnLayout = null;
    target.returnBtn = null;
    target.ownerIv = null;
    target.nameTv = null;
    target.addressListView = null;
    target.userHead = null;
    target.title = null;
    target.bottomLayout = null;
    target.sendBtn = null;
  }
}
