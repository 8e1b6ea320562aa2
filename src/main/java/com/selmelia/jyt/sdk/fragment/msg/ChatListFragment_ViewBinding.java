/*
 * Binds ChatListFragment's chatListLayout field to the view with that id in the given root, and
 * unbind() sets it back to null.
 */
package com.selmelia.jyt.sdk.fragment.msg;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.sdk.view.ChatListLayout;

public class ChatListFragment_ViewBinding implements Unbinder {
  private ChatListFragment target;

  @UiThread
  public ChatListFragment_ViewBinding(ChatListFragment target, View source) {
    this.target = target;

    // ButterKnife's required lookup fails if the id is absent or the view is not a ChatListLayout.
    target.chatListLayout = Utils.findRequiredViewAsType(source, R.id.chatListLayout, "field 'chatListLayout'", ChatListLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatListFragment target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.chatListLayout = null;
  }
}
