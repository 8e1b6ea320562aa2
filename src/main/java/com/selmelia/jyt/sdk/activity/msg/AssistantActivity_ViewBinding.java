/*
 * Fills the six view fields of AssistantActivity, including the custom AssistantLayout, from a
 * view tree, and sets them back to null on unbind. Every lookup is required, so a missing id or
 * wrong type fails during binding.
 */
package com.selmelia.jyt.sdk.activity.msg;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.sdk.view.AssistantLayout;

public class AssistantActivity_ViewBinding implements Unbinder {
  private AssistantActivity target;

  @UiThread
  public AssistantActivity_ViewBinding(AssistantActivity target) {
    // Delegates to the two-argument constructor with the window's decor view as the lookup root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AssistantActivity_ViewBinding(AssistantActivity target, View source) {
    this.target = target;

    // rootLayout is looked up like every other field and must exist in the layout.
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.rootLayout, "field 'rootLayout'", RelativeLayout.class);
    target.returnBtn = Utils.findRequiredViewAsType(source, R.id.returnBtn, "field 'returnBtn'", RelativeLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.rightBtnArea = Utils.findRequiredViewAsType(source, R.id.rightBtnArea, "field 'rightBtnArea'", LinearLayout.class);
    target.rightBtn = Utils.findRequiredViewAsType(source, R.id.rightBtn, "field 'rightBtn'", ImageView.class);
    // The view with id assistantLayout must be an AssistantLayout, or the typed lookup fails.
    target.assistantLayout = Utils.findRequiredViewAsType(source, R.id.assistantLayout, "field 'assistantLayout'", AssistantLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AssistantActivity target = this.target;
    // Unbind clears the target first, so calling it twice throws instead of nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootLayout = null;
    target.returnBtn = null;
    target.title = null;
    target.rightBtnArea = null;
    target.rightBtn = null;
    target.assistantLayout = null;
  }
}
