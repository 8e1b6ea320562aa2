/*
 * Connects eighteen fields of JytGroupChatSettingActivity to views in its layout by id, and sets
 * the same eighteen back to null on unbind. The two-argument constructor does every lookup. The
 * one-argument form only supplies the activity's decor view as the search root. The activity must
 * not touch these fields before binding or after unbind, since they are null then.
 */
package com.selmelia.jyt.sdk.activity.chat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.tool.view.MyGridView;

public class JytGroupChatSettingActivity_ViewBinding implements Unbinder
{
    /**
     * Set only between construction and unbind; null afterwards marks the binding as released.
     */
    private JytGroupChatSettingActivity target;

    @UiThread
    public JytGroupChatSettingActivity_ViewBinding(JytGroupChatSettingActivity target)
    {
        // The decor view is the top of the window's view tree, so every id in the content layout
        // can be reached from it.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public JytGroupChatSettingActivity_ViewBinding(JytGroupChatSettingActivity target, View source)
    {
        this.target = target;

        // Every lookup is required: a missing id or a view of another class throws at bind time
        // and names the field, so layout ids and field types must be changed together.
        target.returnBtn = Utils.findRequiredViewAsType(source, R.id.returnBtn, "field 'returnBtn'", RelativeLayout.class);
        target.groupIcon = Utils.findRequiredViewAsType(source, R.id.group_icon, "field 'groupIcon'", ImageView.class);
        target.groupNameTitle = Utils.findRequiredViewAsType(source, R.id.group_name_title, "field 'groupNameTitle'", TextView.class);
        target.memberNumLayout = Utils.findRequiredViewAsType(source, R.id.member_numLayout, "field 'memberNumLayout'", RelativeLayout.class);
        target.memberNum = Utils.findRequiredViewAsType(source, R.id.member_num, "field 'memberNum'", TextView.class);
        // memberImageView is checked against the custom MyGridView, so the view with that id must
        // be MyGridView or a subclass of it.
        target.memberImageView = Utils.findRequiredViewAsType(source, R.id.memberImageView, "field 'memberImageView'", MyGridView.class);
        target.groupNameLayout = Utils.findRequiredViewAsType(source, R.id.groupNameLayout, "field 'groupNameLayout'", RelativeLayout.class);
        target.groupName = Utils.findRequiredViewAsType(source, R.id.group_name, "field 'groupName'", TextView.class);
        target.nameArrowImg = Utils.findRequiredViewAsType(source, R.id.name_arrowImg, "field 'nameArrowImg'", ImageView.class);
        target.groupAnnouncementLayout = Utils.findRequiredViewAsType(source, R.id.groupAnnouncementLayout, "field 'groupAnnouncementLayout'", RelativeLayout.class);
        target.groupAnnouncement = Utils.findRequiredViewAsType(source, R.id.group_announcement, "field 'groupAnnouncement'", TextView.class);
        target.groupManagerLayout = Utils.findRequiredViewAsType(source, R.id.groupManagerLayout, "field 'groupManagerLayout'", RelativeLayout.class);
        target.forbiddenMsgLayout = Utils.findRequiredViewAsType(source, R.id.forbiddenMsgLayout, "field 'forbiddenMsgLayout'", RelativeLayout.class);
        // forbiddenMsgCb and chatTopCb are both cast to CheckBox; putting a view that is not a
        // CheckBox under either id breaks binding.
        target.forbiddenMsgCb = Utils.findRequiredViewAsType(source, R.id.forbiddenMsgCb, "field 'forbiddenMsgCb'", CheckBox.class);
        target.clearLayout = Utils.findRequiredViewAsType(source, R.id.clearLayout, "field 'clearLayout'", RelativeLayout.class);
        target.chatTopCb = Utils.findRequiredViewAsType(source, R.id.chatTopCb, "field 'chatTopCb'", CheckBox.class);
        // leaveBtn is bound as a TextView, so any TextView or subclass under that id satisfies it.
        target.leaveBtn = Utils.findRequiredViewAsType(source, R.id.leaveBtn, "field 'leaveBtn'", TextView.class);
        target.dissolutionRl = Utils.findRequiredViewAsType(source, R.id.dissolutionRl, "field 'dissolutionRl'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind()
    {
        JytGroupChatSettingActivity target = this.target;
        // Unbinding works once; a repeat call throws rather than silently doing nothing.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Each field set in the constructor is cleared here, so the activity drops its view
        // references. A field added above needs a matching line here.
        target.returnBtn = null;
        target.groupIcon = null;
        target.groupNameTitle = null;
        target.memberNumLayout = null;
        target.memberNum = null;
        target.memberImageView = null;
        target.groupNameLayout = null;
        target.groupName = null;
        target.nameArrowImg = null;
        target.groupAnnouncementLayout = null;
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
