/*
 * Fills JytChatListActivity's return button, title and ChatListLayout fields from its view tree
 * and clears them again on unbind, as a ButterKnife Unbinder.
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
import com.selmelia.jyt.sdk.view.ChatListLayout;

public class JytChatListActivity_ViewBinding implements Unbinder {
  private JytChatListActivity target;

  @UiThread
  public JytChatListActivity_ViewBinding(JytChatListActivity target) {
    // Uses the window's decor view as the root, so the content view must be set first. A missing
    // id or a wrong class makes the lookup throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public JytChatListActivity_ViewBinding(JytChatListActivity target, View source) {
    this.target = target;

    target.returnBtn = Utils.findRequiredViewAsType(source, R.id.returnBtn, "field 'returnBtn'", RelativeLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.chatListLayout = Utils.findRequiredViewAsType(source, R.id.chatListLayout, "field 'chatListLayout'", ChatListLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    JytChatListActivity target = this.target;
    // Throws on a second unbind; this.target is cleared before the fields so that a repeat call
    // hits this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.returnBtn = null;
    target.title = null;
    target.chatListLayout = null;
  }
}
