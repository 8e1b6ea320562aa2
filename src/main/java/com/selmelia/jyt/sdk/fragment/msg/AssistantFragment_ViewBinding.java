/*
 * Binds AssistantFragment's assistantLayout field to the view with that id in the given root, and
 * unbind() clears it again.
 */
package com.selmelia.jyt.sdk.fragment.msg;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.sdk.view.AssistantLayout;

public class AssistantFragment_ViewBinding implements Unbinder {
  private AssistantFragment target;

  @UiThread
  public AssistantFragment_ViewBinding(AssistantFragment target, View source) {
    this.target = target;

    // ButterKnife's required lookup fails here if the view is missing or is not an
    // AssistantLayout.
    target.assistantLayout = Utils.findRequiredViewAsType(source, R.id.assistantLayout, "field 'assistantLayout'", AssistantLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AssistantFragment target = this.target;
    // A binding can be cleared only once, because the first unbind sets target to null and a
    // second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.assistantLayout = null;
  }
}
