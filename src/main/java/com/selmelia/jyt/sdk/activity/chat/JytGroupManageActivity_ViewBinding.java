/*
 * Fills the five view fields of JytGroupManageActivity from a view tree and clears them again on
 * unbind. Each lookup is required, so a missing id or a wrong view type fails at bind time, not
 * later.
 */
package com.selmelia.jyt.sdk.activity.chat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selmelia.jyt.sdk.R;

public class JytGroupManageActivity_ViewBinding implements Unbinder {
  private JytGroupManageActivity target;

  @UiThread
  public JytGroupManageActivity_ViewBinding(JytGroupManageActivity target) {
    // Without a given root, views are looked up in the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public JytGroupManageActivity_ViewBinding(JytGroupManageActivity target, View source) {
    this.target = target;

    // The label string names the field, so a failure identifies which binding broke.
    target.returnBtn = Utils.findRequiredViewAsType(source, R.id.returnBtn, "field 'returnBtn'", RelativeLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.managerRl = Utils.findRequiredViewAsType(source, R.id.managerRl, "field 'managerRl'", RelativeLayout.class);
    target.forbiddenMsgRl = Utils.findRequiredViewAsType(source, R.id.forbiddenMsgRl, "field 'forbiddenMsgRl'", RelativeLayout.class);
    target.transferRl = Utils.findRequiredViewAsType(source, R.id.transferRl, "field 'transferRl'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    JytGroupManageActivity target = this.target;
    // A second unbind throws, because the target reference was already cleared by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.returnBtn = null;
    target.title = null;
    target.managerRl = null;
    target.forbiddenMsgRl = null;
    target.transferRl = null;
  }
}
