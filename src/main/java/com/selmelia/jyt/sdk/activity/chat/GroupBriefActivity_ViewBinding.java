/*
 * ButterKnife-style binder for GroupBriefActivity. It finds the back button, title, save button
 * and announcement EditText by id, and sets them to null on unbind.
 */
package com.selmelia.jyt.sdk.activity.chat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selmelia.jyt.sdk.R;

public class GroupBriefActivity_ViewBinding implements Unbinder {
  private GroupBriefActivity target;

  @UiThread
  public GroupBriefActivity_ViewBinding(GroupBriefActivity target) {
    // The single-argument form looks the views up in the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupBriefActivity_ViewBinding(GroupBriefActivity target, View source) {
    this.target = target;

    target.returnBtn = Utils.findRequiredViewAsType(source, R.id.returnBtn, "field 'returnBtn'", RelativeLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.rightBtn = Utils.findRequiredViewAsType(source, R.id.rightBtn2, "field 'rightBtn'", Button.class);
    // The text box is bound from R.id.content as a plain EditText. Each lookup throws if its view
    // is missing or of another type.
    target.contentEditText = Utils.findRequiredViewAsType(source, R.id.content, "field 'contentEditText'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupBriefActivity target = this.target;
    // A second unbind throws, because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.returnBtn = null;
    target.title = null;
    target.rightBtn = null;
    target.contentEditText = null;
  }
}
