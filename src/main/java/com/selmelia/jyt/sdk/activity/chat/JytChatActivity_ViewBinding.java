/*
 * Binds the chat screen's views into fields of a JytChatActivity and later clears them, as a
 * ButterKnife Unbinder. A constructor finds each view by resource id under a root view, checks its
 * class, and stores it in the activity's package-visible field. unbind then nulls the same fields
 * and drops the held activity. The one-argument constructor must run after the activity's layout
 * is inflated, and unbind may be called only once per binding object.
 */
package com.selmelia.jyt.sdk.activity.chat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.tool.inputbox.InputFaceRelativeLayout;
import com.selmelia.jyt.tool.view.EmotionEditText;

public class JytChatActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields were filled; the constructor sets it and unbind nulls it, then uses
   * that null to detect a second call.
   */
  private JytChatActivity target;

  /**
   * Searches the whole window by using its decor view as the root, so the activity's content view
   * must already be set, otherwise the first lookup fails.
   */
  @UiThread
  public JytChatActivity_ViewBinding(JytChatActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Accepts any root view, so the fields can be bound from a view other than the window. Lookups
   * run in field order and the first failure throws, leaving the later fields unset.
   */
  @UiThread
  public JytChatActivity_ViewBinding(JytChatActivity target, View source) {
    this.target = target;

    // Each findRequiredViewAsType call throws an IllegalStateException, naming the field from the
    // quoted description, when the id is missing under source or the view is not of the given
    // class. For example, a layout without replyFileSizeTv makes the whole binding fail rather
    // than leave a null field.
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.rootLayout, "field 'rootLayout'", RelativeLayout.class);
    target.returnBtn = Utils.findRequiredViewAsType(source, R.id.returnBtn, "field 'returnBtn'", RelativeLayout.class);
    target.netWorkStatus = Utils.findRequiredViewAsType(source, R.id.netWorkStatus, "field 'netWorkStatus'", ProgressBar.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.noAlertIv = Utils.findRequiredViewAsType(source, R.id.noAlertIv, "field 'noAlertIv'", ImageView.class);
    target.rightBtnArea = Utils.findRequiredViewAsType(source, R.id.rightBtnArea, "field 'rightBtnArea'", LinearLayout.class);
    target.rightBtn = Utils.findRequiredViewAsType(source, R.id.rightBtn, "field 'rightBtn'", ImageView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.inputBoxLayout = Utils.findRequiredViewAsType(source, R.id.inputBoxLayout, "field 'inputBoxLayout'", InputFaceRelativeLayout.class);
    target.toTextBtn = Utils.findRequiredViewAsType(source, R.id.toTextBtn, "field 'toTextBtn'", Button.class);
    target.toVoiceBtn = Utils.findRequiredViewAsType(source, R.id.toVoiceBtn, "field 'toVoiceBtn'", Button.class);
    target.addBtn = Utils.findRequiredViewAsType(source, R.id.addBtn, "field 'addBtn'", Button.class);
    target.sendBtn = Utils.findRequiredViewAsType(source, R.id.sendBtn, "field 'sendBtn'", Button.class);
    target.pressSpeakBtn = Utils.findRequiredViewAsType(source, R.id.pressSpeakBtn, "field 'pressSpeakBtn'", Button.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", EmotionEditText.class);
    target.emoticonBtn = Utils.findRequiredViewAsType(source, R.id.emoticonBtn, "field 'emoticonBtn'", Button.class);
    // weixinTool is fetched with findRequiredView and no class, so only its presence is checked
    // and the field holds a plain View.
    target.weixinTool = Utils.findRequiredView(source, R.id.weixinTool, "field 'weixinTool'");
    target.weixinToolGridView = Utils.findRequiredViewAsType(source, R.id.weixinToolGridView, "field 'weixinToolGridView'", GridView.class);
    target.faceLayout = Utils.findRequiredViewAsType(source, R.id.faceLayout, "field 'faceLayout'", RelativeLayout.class);
    target.atBtn = Utils.findRequiredViewAsType(source, R.id.atBtn, "field 'atBtn'", TextView.class);
    target.unReadCounts = Utils.findRequiredViewAsType(source, R.id.unReadCounts, "field 'unReadCounts'", Button.class);
    target.replyRl = Utils.findRequiredViewAsType(source, R.id.replyRl, "field 'replyRl'", RelativeLayout.class);
    target.replySendNameTv = Utils.findRequiredViewAsType(source, R.id.replySendNameTv, "field 'replySendNameTv'", TextView.class);
    target.replyContentTv = Utils.findRequiredViewAsType(source, R.id.replyContentTv, "field 'replyContentTv'", TextView.class);
    target.replyImageView = Utils.findRequiredViewAsType(source, R.id.replyImageView, "field 'replyImageView'", ImageView.class);
    target.replyFileRl = Utils.findRequiredViewAsType(source, R.id.replyFileRl, "field 'replyFileRl'", RelativeLayout.class);
    target.replyFileIv = Utils.findRequiredViewAsType(source, R.id.replyFileIv, "field 'replyFileIv'", ImageView.class);
    target.replyFileNameTv = Utils.findRequiredViewAsType(source, R.id.replyFileNameTv, "field 'replyFileNameTv'", TextView.class);
    target.replyFileSizeTv = Utils.findRequiredViewAsType(source, R.id.replyFileSizeTv, "field 'replyFileSizeTv'", TextView.class);
    target.cancelBtn = Utils.findRequiredViewAsType(source, R.id.cancelBtn, "field 'cancelBtn'", ImageButton.class);
  }

  /**
   * CallSuper means subclasses that override this must still call it so these fields are released
   * too.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Copies the target to a local first because the field is cleared just below while the bound
    // views must still be reached through it.
    JytChatActivity target = this.target;
    // A second call finds null here and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound view lets the views be collected while the activity object lives on.
    // Code that touches these fields after unbind gets a NullPointerException.
    target.rootLayout = null;
    target.returnBtn = null;
    target.netWorkStatus = null;
    target.title = null;
    target.noAlertIv = null;
    target.rightBtnArea = null;
    target.rightBtn = null;
    target.refreshLayout = null;
    target.recyclerView = null;
    target.inputBoxLayout = null;
    target.toTextBtn = null;
    target.toVoiceBtn = null;
    target.addBtn = null;
    target.sendBtn = null;
    target.pressSpeakBtn = null;
    target.content = null;
    target.emoticonBtn = null;
    target.weixinTool = null;
    target.weixinToolGridView = null;
    target.faceLayout = null;
    target.atBtn = null;
    target.unReadCounts = null;
    target.replyRl = null;
    target.replySendNameTv = null;
    target.replyContentTv = null;
    target.replyImageView = null;
    target.replyFileRl = null;
    target.replyFileIv = null;
    target.replyFileNameTv = null;
    target.replyFileSizeTv = null;
    target.cancelBtn = null;
  }
}
