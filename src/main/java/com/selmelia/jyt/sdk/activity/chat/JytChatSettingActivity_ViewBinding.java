/*
 * Binds the chat settings screen's views into JytChatSettingActivity fields and clears them on
 * unbind, as a ButterKnife Unbinder. The constructor finds each view by id under a root view,
 * checks its class, and assigns it to the activity's package-visible field. unbind nulls the same
 * fields, and only once. Binding must follow inflation of a layout that holds all these ids.
 */
package com.selmelia.jyt.sdk.activity.chat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.tool.view.MyGridView;

public class JytChatSettingActivity_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and unbind; unbind uses null to reject a repeat call.
   */
  private JytChatSettingActivity target;

  @UiThread
  public JytChatSettingActivity_ViewBinding(JytChatSettingActivity target) {
    // The decor view roots the search over the whole window, so setContentView must already have
    // run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public JytChatSettingActivity_ViewBinding(JytChatSettingActivity target, View source) {
    // Lookups run in the order shown. The first missing or wrongly typed view throws an
    // IllegalStateException whose message names the field from the quoted string, and the later
    // fields stay unset.
    this.target = target;

    target.returnBtn = Utils.findRequiredViewAsType(source, R.id.returnBtn, "field 'returnBtn'", RelativeLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.groupIconLl = Utils.findRequiredViewAsType(source, R.id.groupIconLl, "field 'groupIconLl'", LinearLayout.class);
    // Some ids use underscores while the fields are camelCase; for example, R.id.group_icon fills
    // groupIcon. Renaming either side means keeping this mapping in step.
    target.groupIcon = Utils.findRequiredViewAsType(source, R.id.group_icon, "field 'groupIcon'", ImageView.class);
    target.groupNameTitle = Utils.findRequiredViewAsType(source, R.id.group_name_title, "field 'groupNameTitle'", TextView.class);
    target.singleMemberLl = Utils.findRequiredViewAsType(source, R.id.singleMemberLl, "field 'singleMemberLl'", LinearLayout.class);
    target.singleInfoLl = Utils.findRequiredViewAsType(source, R.id.singleInfoLl, "field 'singleInfoLl'", LinearLayout.class);
    target.singleIconIv = Utils.findRequiredViewAsType(source, R.id.singleIconIv, "field 'singleIconIv'", ImageView.class);
    target.singleNameTv = Utils.findRequiredViewAsType(source, R.id.singleNameTv, "field 'singleNameTv'", TextView.class);
    target.addMemberBtn = Utils.findRequiredViewAsType(source, R.id.addMemberBtn, "field 'addMemberBtn'", TextView.class);
    // lineView is checked only for presence, with no class, and is stored as a plain View.
    target.lineView = Utils.findRequiredView(source, R.id.lineView, "field 'lineView'");
    target.memberNumLayout = Utils.findRequiredViewAsType(source, R.id.member_numLayout, "field 'memberNumLayout'", RelativeLayout.class);
    target.memberNum = Utils.findRequiredViewAsType(source, R.id.member_num, "field 'memberNum'", TextView.class);
    // The view with id memberImageView must be a MyGridView, not an ImageView, or the class check
    // throws.
    target.memberImageView = Utils.findRequiredViewAsType(source, R.id.memberImageView, "field 'memberImageView'", MyGridView.class);
    target.groupNameLl = Utils.findRequiredViewAsType(source, R.id.groupNameLl, "field 'groupNameLl'", LinearLayout.class);
    target.groupNameLayout = Utils.findRequiredViewAsType(source, R.id.groupNameLayout, "field 'groupNameLayout'", RelativeLayout.class);
    target.groupName = Utils.findRequiredViewAsType(source, R.id.group_name, "field 'groupName'", TextView.class);
    target.nameArrowImg = Utils.findRequiredViewAsType(source, R.id.name_arrowImg, "field 'nameArrowImg'", ImageView.class);
    target.groupBriefLayout = Utils.findRequiredViewAsType(source, R.id.groupBriefLayout, "field 'groupBriefLayout'", RelativeLayout.class);
    target.groupAnnouncement = Utils.findRequiredViewAsType(source, R.id.group_announcement, "field 'groupAnnouncement'", TextView.class);
    target.groupManagerLayout = Utils.findRequiredViewAsType(source, R.id.groupManagerLayout, "field 'groupManagerLayout'", RelativeLayout.class);
    target.forbiddenMsgLayout = Utils.findRequiredViewAsType(source, R.id.forbiddenMsgLayout, "field 'forbiddenMsgLayout'", RelativeLayout.class);
    // forbiddenMsgCb here and chatTopCb below must be CheckBox instances in the layout.
    target.forbiddenMsgCb = Utils.findRequiredViewAsType(source, R.id.forbiddenMsgCb, "field 'forbiddenMsgCb'", CheckBox.class);
    target.clearLayout = Utils.findRequiredViewAsType(source, R.id.clearLayout, "field 'clearLayout'", RelativeLayout.class);
    target.chatTopCb = Utils.findRequiredViewAsType(source, R.id.chatTopCb, "field 'chatTopCb'", CheckBox.class);
    target.leaveBtn = Utils.findRequiredViewAsType(source, R.id.leaveBtn, "field 'leaveBtn'", TextView.class);
    target.dissolutionRl = Utils.findRequiredViewAsType(source, R.id.dissolutionRl, "field 'dissolutionRl'", RelativeLayout.class);
  }

  /**
   * CallSuper means an overriding subclass must still call this to release the fields.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Held locally because this.target is nulled next, while the fields are still cleared through
    // the local copy.
    JytChatSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls each view bound above so the activity no longer holds them; reading any of these
    // fields after this gives null.
    target.returnBtn = null;
    target.title = null;
    target.groupIconLl = null;
    target.groupIcon = null;
    target.groupNameTitle = null;
    target.singleMemberLl = null;
    target.singleInfoLl = null;
    target.singleIconIv = null;
    target.singleNameTv = null;
    target.addMemberBtn = null;
    target.lineView = null;
    target.memberNumLayout = null;
    target.memberNum = null;
    target.memberImageView = null;
    target.groupNameLl = null;
    target.groupNameLayout = null;
    target.groupName = null;
    target.nameArrowImg = null;
    target.groupBriefLayout = null;
    target.groupAnnouncement = null;
    target.groupManagerLayout = null;
    target.forbiddenMsgLayout = null;
    target.forbiddenMsgCb = null;
    target.clearLayout = null;
    target.chatTopCb = null;
    target.leaveBtn = null;
    target.dissolutionRl = null;
  }
}
