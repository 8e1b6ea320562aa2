/*
 * Shows and edits the settings of one group chat, whose id arrives as the "groupId" intent extra.
 * onCreate first fills the screen from the local database, then asks GroupHelper for fresh group
 * info and a fresh member list. The callbacks for those requests overwrite the shared fields
 * groupInfo and groupMemberList and redraw the screen through initWidget and initMemberView. The
 * click handlers read the same fields and return early while groupInfo is still null. Changes to
 * the name and to pinning are written to the chat category table and announced by broadcast, and a
 * registered receiver re-reads group permissions when it is told to.
 */
package com.selmelia.jyt.sdk.activity.chat;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.sdk.R2;
import com.selmelia.jyt.sdk.adapter.chat.GroupMemberIconAdapter;
import com.selmelia.jyt.sdk.common.RequestCodeInfo;
import com.selmelia.jyt.sdk.db.ChatCategoryDao;
import com.selmelia.jyt.sdk.db.DBManager;
import com.selmelia.jyt.sdk.db.EtohUserDao;
import com.selmelia.jyt.sdk.db.GroupInfoDao;
import com.selmelia.jyt.sdk.db.GroupMemberDao;
import com.selmelia.jyt.sdk.db.MsgDao;
import com.selmelia.jyt.sdk.entity.EtohUser;
import com.selmelia.jyt.sdk.entity.GroupInfo;
import com.selmelia.jyt.sdk.entity.GroupMember;
import com.selmelia.jyt.sdk.enums.GroupTypeEnums;
import com.selmelia.jyt.sdk.helper.GroupHelper;
import com.selmelia.jyt.sdk.helper.JytUserHelper;
import com.selmelia.jyt.sdk.helper.UserHelper;
import com.selmelia.jyt.tool.activity.base.BaseActivity;
import com.selmelia.jyt.tool.asynctask.BaseHttpTask;
import com.selmelia.jyt.tool.entity.JytEnvConfigs;
import com.selmelia.jyt.tool.entity.Params;
import com.selmelia.jyt.tool.entity.Results;
import com.selmelia.jyt.tool.interfaces.AsyncTaskDataCallback;
import com.selmelia.jyt.tool.interfaces.AsyncTaskFailCallback;
import com.selmelia.jyt.tool.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jyt.tool.interfaces.CommonCallback;
import com.selmelia.jyt.tool.interfaces.NoDoubleClickListener;
import com.selmelia.jyt.tool.utils.LogUtils;
import com.selmelia.jyt.tool.utils.ReceiverUtils;
import com.selmelia.jyt.tool.utils.UserIconUtils;
import com.selmelia.jyt.tool.view.MyGridView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class JytGroupChatSettingActivity extends BaseActivity {

    private final static String TAG = JytGroupChatSettingActivity.class.getSimpleName();
    @BindView(R2.id.returnBtn)
    RelativeLayout returnBtn;// 返回按钮

    @BindView(R2.id.group_icon)
    ImageView groupIcon;
    @BindView(R2.id.group_name_title)
    TextView groupNameTitle;
    @BindView(R2.id.group_name_layout)
    RelativeLayout groupNameLayout;// 群名称布局
    @BindView(R2.id.group_name)
    TextView groupName;// 群名称
    @BindView(R2.id.group_name_arrow_img)
    ImageView nameArrowImg;// 箭头


    //     群公告
    @BindView(R2.id.group_announcement_layout)
    RelativeLayout groupAnnouncementLayout;// 群公告
    @BindView(R2.id.group_announcement)
    TextView groupAnnouncement;// 群公告

    // 群管理
    @BindView(R2.id.group_manager_layout)
    RelativeLayout groupManagerLayout;// 群管理布局

    //     群聊天置顶
    @BindView(R2.id.chat_top_cb)
    CheckBox chatTopCb;

    //     消息免打扰
    @BindView(R2.id.forbidden_msg_layout)
    RelativeLayout forbiddenMsgLayout;// 消息免打扰
    @BindView(R2.id.forbidden_msg_cb)
    CheckBox forbiddenMsgCb;// 消息免打扰

    //     清空聊天记录
    @BindView(R2.id.clear_layout)
    RelativeLayout clearLayout;

    //     退出群聊或解散群聊
    @BindView(R2.id.leave_btn)
    TextView leaveBtn;
    @BindView(R2.id.dissolution_rl)
    RelativeLayout dissolutionRl;

    /**
     * Key for this chat's row in the chat category table, passed to every chatCategoryDao call.
     * refreshGroupAuthority returns at once unless this equals "groupChat".
     */
    private String tagCode = "groupChat";
    /**
     * Copied from the static JytUserHelper.curJytId when the screen opens. It is compared with the
     * group's creator id to decide who may edit the name and the announcement.
     */
    private String curJytId;//当前聚应通用户Id
    private String groupId;// 群聊ID

    @BindView(R2.id.member_num_layout)
    RelativeLayout memberNumLayout;// 群成员
    @BindView(R2.id.member_num)
    TextView memberNum;// 群成员
    @BindView(R2.id.member_imageView)
    MyGridView memberImageView;// 成员头像
    private GroupMemberIconAdapter groupMemberIconAdapter;// 成员适配器
    /**
     * Preview list for the member icon grid, holding at most showCount entries. After
     * initMemberView runs with showCount or fewer members, this is the same list object as
     * groupMemberList rather than a copy.
     */
    private List<GroupMember> showMembers = new ArrayList<GroupMember>();
    /**
     * Filled from the local cache in getLocalGroupInfo and replaced when the server reply arrives
     * in getGroupMember. The member count, the icon grid and the member-list screen all read it.
     */
    private List<GroupMember> groupMemberList;// 群成员集合
    /**
     * Set only in getGroupMember's success callback. getUsersByIds reads it, so getUsersByIds must
     * run after that callback.
     */
    private Set<String> memberIds;// 群成员Id集合

    /**
     * Replaced as a whole in getUsersByIds with the users found locally for memberIds. A member
     * whose id has no entry here keeps its own pinyin and icon.
     */
    private Map<String, EtohUser> userId2EtohUserMap = new HashMap<String, EtohUser>();
    private GroupInfo groupInfo;
    /**
     * Together with the next four flags, it is reset to false and then set from the authority map
     * in refreshGroupAuthority. A key that is missing from the map leaves its flag false.
     */
    private boolean sendMsgEnable;// 是否可以发送消息
    private boolean showFile;// 是否可以发送文件
    private boolean showPic;// 是否可以发送图片
    private boolean showShot;// 是否可以发送拍照
    private boolean showSound;// 是否可以发送语音
    private BroadcastReceiver commonReceiver;
    /**
     * Cap on the number of icons in the preview grid. For example, with 9 members the first 6 are
     * shown, and the count text still reads "9人".
     */
    private int showCount = 6;
    /**
     * The DAOs are fetched from DBManager once, when the activity object is built, and are reused
     * by every load and write on this screen.
     */
    private GroupInfoDao groupInfoDao = DBManager.getGroupInfoDao();
    private GroupMemberDao groupMemberDao = DBManager.getGroupMemberDao();
    private EtohUserDao etohUserDao = DBManager.getEtohUserDao();
    private MsgDao msgDao = DBManager.getMsgDao();
    private ChatCategoryDao chatCategoryDao = DBManager.getChatCategoryDao();

    private boolean modifyNameEnable = true;// 是否允许修改群名字

    private boolean showAnnouncement = true;// 是否显示群公告
    private boolean showManagerLayout = true;// 是否显示群管理
    /**
     * This flag and the next three have no initializer, so they start as false, and the matching
     * set*Layout methods hide their rows unless the flags are set.
     */
    private boolean showForbiddenMsgLayout;// 是否显示消息免打扰
    private boolean showClearMsgLayout;// 是否显示清空聊天记录
    private boolean showLeaveLayout;// 是否显示退出群聊
    private boolean showDissolutionLayout;// 是否显示解散群聊

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jyt_group_chat_setting);
        // Order matters here: getIntentData sets groupId and curJytId, and initView, initEvent and
        // initReceiver all use them.
        getIntentData();
        initTitle();
        initView();
        initEvent();
        initReceiver();
    }

    /**
     * Reads the ids this screen works on. finish() only schedules the screen to close, so the
     * remaining onCreate steps still run, with an empty groupId.
     */
    private void getIntentData() {
        curJytId = JytUserHelper.curJytId;
        groupId = getIntent().getStringExtra("groupId");
        LogUtils.debug(TAG, "groupId:" + groupId);
        if (Validators.isEmpty(groupId)) {
            showToastShort("群Id不能为空");
            finish();
        }
    }

    private void initTitle() {
        returnBtn.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });
        returnBtn.setVisibility(View.VISIBLE);
    }

    private void initView() {
        // The local data is loaded first so the screen has content at once. The two network
        // requests then replace it when their replies arrive, in whatever order they come back.
        getLocalGroupInfo();
        getGroupInfo();
        getGroupMember();
        refreshGroupAuthority(false);
    }

    private void initEvent() {

        // Opens the member list only after group info is loaded and memberNum is non-zero.
        // setMemberNum sets memberNum from groupMemberList, so the check fails when no members
        // have been loaded. The creator id and the whole member list are passed along as extras.
        memberNumLayout.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                if (groupInfo == null || groupInfo.getMemberNum() == 0) {
                    return;
                }
                Intent intent = new Intent(JytGroupChatSettingActivity.this, JytGroupMemberActivity.class);
                intent.putExtra("groupId", groupId);
                intent.putExtra("groupMaster", groupInfo.getCreatorId());
                intent.putExtra("groupMemberList", (Serializable) groupMemberList);
                startActivity(intent);
            }
        });
        // The row is enabled only for the creator, as decided in setGroupName. The new name comes
        // back in onActivityResult under CHANGE_GROUP_NAME.
        groupNameLayout.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                if (groupInfo == null) {
                    return;
                }
                String groupName = groupInfo.getGroupName();
                Intent intent = new Intent(JytGroupChatSettingActivity.this, ChangeGroupNameActivity.class);
                intent.putExtra("groupName", groupName);
                intent.putExtra("groupId", groupId);
                startActivityForResult(intent, RequestCodeInfo.CHANGE_GROUP_NAME);
            }
        });

        // The creator gets an editable announcement screen that returns its result under
        // CHANGE_GROUP_BRIEF. Other members get a read-only view, or only a toast when no
        // announcement has been set.
        groupAnnouncementLayout.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                if (groupInfo == null) {
                    return;
                }
                Intent intent = new Intent(JytGroupChatSettingActivity.this, GroupAnnouncementActivity.class);
                intent.putExtra("groupId", groupId);
                intent.putExtra("groupBrief", groupInfo.getBrief());
                String creatorId = groupInfo.getCreatorId();
                if (creatorId != null && creatorId.equals(curJytId)) {
                    intent.putExtra("is_group_create", true);
                    startActivityForResult(intent, RequestCodeInfo.CHANGE_GROUP_BRIEF);
                } else {
                    if (Validators.isEmpty(groupInfo.getBrief())) {
                        showToastShort("该群主还未发布群公告哦！");
                        return;
                    }
                    intent.putExtra("is_group_create", false);
                    startActivity(intent);
                }
            }
        });

        groupManagerLayout.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                if (groupInfo == null) {
                    return;
                }
                // Opens the management screen for this group with the literal request code 22.
                Intent intent = new Intent(JytGroupChatSettingActivity.this, JytGroupManageActivity.class);
                intent.putExtra("groupId", groupId);
                startActivityForResult(intent, 22);
            }
        });

        // 聊天置顶
        chatTopCb.setOnClickListener(new NoDoubleClickListener() {

            // The checkbox has already toggled when this runs, so isChecked() is the state the
            // user wants: checked sends 1 and unchecked sends 0. If the request fails,
            // setGroupTop's fail callback switches it back.
            @Override
            public void onNoDoubleClick(View v) {
                if (groupInfo == null) {
                    return;
                }
                if (chatTopCb.isChecked()) {
                    setGroupTop(1);
                } else {
                    setGroupTop(0);
                }

            }
        });

        // 消息免打扰
        forbiddenMsgCb.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                if (groupInfo == null) {
                    return;
                }
                if (forbiddenMsgCb.isChecked()) {

                } else {

                }

            }
        });
        // 清空
        clearLayout.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {

            }
        });
        // 退出群聊
        leaveBtn.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                if (groupInfo == null) {
                    return;
                }

            }
        });
        // 解散群聊
        dissolutionRl.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                if (groupInfo == null) {
                    return;
                }
            }
        });

    }

    private void initReceiver() {
        // Reacts only to commandCode UPDATE_GROUP_AUTHORITY, re-reading the permission flags; any
        // other code falls to default and is ignored.
        commonReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                LogUtils.debug(TAG, "commonReceiver--onReceive");
                int commandCode = intent.getIntExtra("commandCode", 0);
                switch (commandCode) {
                    case RequestCodeInfo.UPDATE_GROUP_AUTHORITY:
                        refreshGroupAuthority(true);
                        break;
                    default:
                        break;
                }
            }
        };
        // Registered here and unregistered in onDestroy with the same receiver object, so the two
        // calls must stay paired.
        ReceiverUtils.registerReceiver(this, commonReceiver,
                "com.net.quatenex.netstudy.netstudy_v5_mobile_appaction_chat_setting_common_transaction");
    }

    /**
     * Fills the screen from cached rows. When initWidget runs here, groupMemberList still holds
     * its earlier value, which is null on the first call. initMemberView then calls setMemberNum
     * again with the loaded list.
     */
    private void getLocalGroupInfo() {
        groupInfo = groupInfoDao.getGroupInfo(curJytId, groupId);

        initWidget();

        groupMemberList = groupMemberDao.getGroupMembers(groupId);
        initMemberView();
    }

    /**
     * Rebuilds the five send permissions from GroupHelper's map for this user and group. For
     * example, a map holding only {sendMsg: true} gives sendMsgEnable true and leaves the file,
     * picture, shot and sound flags false.
     */
    private void refreshGroupAuthority(boolean forceRefresh) {
        if (!"groupChat".equals(tagCode)) {
            return;
        }
        // All flags are cleared first, so a null map or a missing key leaves a permission off
        // instead of keeping an older value.
        sendMsgEnable = false;
        showFile = false;
        showPic = false;
        showShot = false;
        showSound = false;

        Map<String, Boolean> authMap = GroupHelper.getGroupAuthority(curJytId, groupId);
        if (authMap != null) {
            Boolean sendMsg = authMap.get("sendMsg");
            sendMsgEnable = sendMsg == null ? false : sendMsg;
            // 发送文件
            Boolean showFile1 = authMap.get("sendMsg.show.file");
            showFile = showFile1 == null ? false : showFile1;
            // 发送图片
            Boolean showPic1 = authMap.get("sendMsg.show.pic");
            showPic = showPic1 == null ? false : showPic1;
            // 拍照
            Boolean showShot1 = authMap.get("sendMsg.show.shot");
            showShot = showShot1 == null ? false : showShot1;
            // 录音
            Boolean showSound1 = authMap.get("sendMsg.show.sound");
            showSound = showSound1 == null ? false : showSound1;
        }
    }

    /**
     * 群信息
     */
    private void getGroupInfo() {
        // A null result or a null object is ignored, and the locally loaded groupInfo stays.
        // Otherwise the server copy replaces groupInfo. Its name, icon and top time are written to
        // the chat category row, the chat list is notified, and the widgets are redrawn.
        GroupHelper.getGroupInfo(this, false, JytUserHelper.curJytId, groupId, new CommonCallback() {
            @Override
            public void onSuccess(Results results) {
                if (results == null || results.getObject() == null) {
                    return;
                }
                groupInfo = (GroupInfo) results.getObject();
                long topTime = 0;
                if (groupInfo != null) {
                    topTime = groupInfo.getTopTime();
                }
                String name = "";
                if (groupInfo != null) {
                    name = groupInfo.getGroupName();
                }
                String iconUrl = "";
                if (groupInfo != null) {
                    iconUrl = groupInfo.getIconUrl();
                }
                updateChatCategory(name, iconUrl, topTime);
                notifyTopTime();
                initWidget();
            }

            @Override
            public void onFailed(Results results) {

                showToastShort(results.getMessage());
            }
        });
    }

    private void getGroupAuthority() {
        Set<String> groupIds = new HashSet<String>();
        groupIds.add(groupId);
        GroupHelper.getGroupAuthority(this, groupIds, curJytId, new CommonCallback() {

            @Override
            public void onSuccess(Results results) {

            }

            @Override
            public void onFailed(Results results) {

            }
        });
    }

    /**
     * Name and icon are stored only when they are non-empty, so an empty value keeps the stored
     * one. top_time is always put, so the row is written even when both are empty; a topTime of 0
     * is stored as 0.
     */
    private void updateChatCategory(String name, String iconUrl, long topTime) {
        ContentValues contentValues = new ContentValues();
        if (!Validators.isEmpty(name)) {
            contentValues.put("title", name);
        }
        if (!Validators.isEmpty(iconUrl)) {
            contentValues.put("avatar", iconUrl);
        }
        contentValues.put("top_time", topTime);
        if (contentValues.size() == 0) {
            return;
        }
        chatCategoryDao.modifyCategory(curJytId, groupId, tagCode, contentValues);
    }

    /**
     * Same as updateChatCategory but without top_time. When both name and icon are empty, nothing
     * is written.
     */
    private void updateNameAndIcon(String name, String iconUrl) {
        ContentValues contentValues = new ContentValues();
        if (!Validators.isEmpty(name)) {
            contentValues.put("title", name);
        }
        if (!Validators.isEmpty(iconUrl)) {
            contentValues.put("avatar", iconUrl);
        }
        if (contentValues.size() == 0) {
            return;
        }
        chatCategoryDao.modifyCategory(curJytId, groupId, tagCode, contentValues);
    }

    private void updateTopTime(long topTime) {
        // Writes only the top time of this chat's category row, leaving the title and avatar as
        // they are.
        chatCategoryDao.modifyTopTime(curJytId, groupId, tagCode, topTime);
    }

    /**
     * Sends two broadcasts: a chat category refresh, and the chat common transaction action with
     * commandCode 3. It runs after the server info loads, after a pin change and after a rename.
     */
    private void notifyTopTime() {
        sendBroadcast(new Intent("com.net.quatenex.netstudy.netstudy_v5_mobile_appchat_category_refresh"));
        Intent intent = new Intent("com.net.quatenex.netstudy.netstudy_v5_mobile_appaction_chat_common_transaction");
        intent.putExtra("commandCode", 3);
        sendBroadcast(intent);
    }

    /**
     * 获取群成员
     */
    private void getGroupMember() {

        // The result object is expected to be a map with "memberList" and "memberIds". A null map
        // becomes an empty list and an empty set before getUsersByIds is called.
        GroupHelper.getGroupMembers(this, false, groupId, new CommonCallback() {
            @Override
            public void onSuccess(Results results) {
                Map<String, Object> memberMap = (Map<String, Object>) results.getObject();
                groupMemberList = memberMap == null ? new ArrayList<GroupMember>() : (List<GroupMember>) memberMap.get("memberList");
                memberIds = memberMap == null ? new HashSet<String>() : (Set<String>) memberMap.get("memberIds");
                getUsersByIds();
            }

            @Override
            public void onFailed(Results results) {
                showToastShort(results.getMessage());
            }
        });
    }

    private void getUsersByIds() {
        // After UserHelper.checkUsers succeeds, user data is read back from the local EtohUser
        // table rather than from the callback's result. The pinyin and head icon of each matching
        // user are copied onto its member.
        UserHelper.checkUsers(this, JytUserHelper.curJytId, memberIds, false, new CommonCallback() {
            @Override
            public void onSuccess(Results results) {
                LogUtils.debug(TAG, "用户资料更新成功");
                userId2EtohUserMap = etohUserDao.getEtohUsers(memberIds.toArray(new String[]{}));
                GroupMember groupMember;
                EtohUser etohUser;
                for (int i = 0; i < groupMemberList.size(); i++) {
                    groupMember = groupMemberList.get(i);
                    if (groupMember != null) {
                        etohUser = userId2EtohUserMap.get(groupMember.getUserId());
                        if (etohUser != null) {
                            groupMember.setPinYin(etohUser.getPinyin());
                            groupMember.setUserIcon(etohUser.getHeadIcon());
                            groupMemberList.set(i, groupMember);
                        }
                    }
                }
                // The screen is redrawn with the updated members first. Then all cached members of
                // this group are replaced, so the next getLocalGroupInfo shows the same data.
                initMemberView();
                groupMemberDao.deleteAndInsertBatch(groupId, groupMemberList);
            }

            @Override
            public void onFailed(Results results) {
                if (results != null) {
                    showToastShort(results.getMessage());
                }
            }
        });


    }

    /**
     * 初始化群成员显示
     */
    private void initMemberView() {
        // Resets the count text to "0人" and hides the grid before checking the list, so a null or
        // empty list leaves that empty state in place.
        setMemberNum();
        showMembers.clear();
        memberNum.setText("0人");
        memberImageView.setVisibility(View.GONE);
        if (Validators.isEmpty(groupMemberList)) {
            return;
        }
        int groupMemberCount = groupMemberList.size();

        memberNum.setText(groupMemberCount + "人");
        memberImageView.setVisibility(View.VISIBLE);
        // With more than showCount members, the first showCount are copied into showMembers. For
        // example, 8 members gives 6 icons.
        if (groupMemberCount > showCount) {
            for (int i = 0; i < showCount; i++) {
                showMembers.add(groupMemberList.get(i));
            }
        } else {
            showMembers = groupMemberList;
        }

        // The adapter is created and attached once. Later redraws hand the new preview list to its
        // notifyDataSetChanged(List) method.
        if (groupMemberIconAdapter == null) {
            groupMemberIconAdapter = new GroupMemberIconAdapter(this, showMembers);
            memberImageView.setAdapter(groupMemberIconAdapter);
        } else {
            groupMemberIconAdapter.notifyDataSetChanged(showMembers);
        }

    }

    /**
     * Recomputes every widget from groupInfo, groupMemberList and the visibility flags. It is safe
     * to call repeatedly and is called after both the local load and the server reply.
     */
    private void initWidget() {
        setGroupIcon();
        setGroupName();
        setAnnouncement();
        setManageLayout();
        setChatTopLayout();
        setForbiddenMsgLayout();
        setClearLayout();
        setLeaveLayout();
        setDissolutionLayout();
        setMemberNum();
    }

    /**
     * Keeps groupInfo's member count equal to the size of the loaded list, and 0 when the list is
     * null or empty. The member-row click uses this value as its gate.
     */
    private void setMemberNum() {
        if (groupInfo != null) {
            groupInfo.setMemberNum(0);
        }
        if (Validators.isEmpty(groupMemberList)) {
            return;
        }
        if (groupInfo != null) {
            groupInfo.setMemberNum(groupMemberList.size());
        }
    }

    private void setGroupIcon() {
        int defaultCover = R.mipmap.jyt_img_default_group;
        // Falls back to the default group image when there is no group info or no icon URL.
        if (groupInfo == null || Validators.isEmpty(groupInfo.getIconUrl())) {
            groupIcon.setImageResource(defaultCover);
        } else {
            UserIconUtils.setUserIconImage(this, groupIcon, 0, groupInfo.getIconUrl(), "", 6.0F, defaultCover);
        }
    }

    /**
     * The title and the name text change only for a non-empty name, so an empty name leaves the
     * earlier text showing. The name row is enabled only when modifyNameEnable is set, group info
     * is loaded, the group type is not ADDRESS, and curJytId equals the creator id.
     */
    private void setGroupName() {
        String groupNameShow = null;
        if (groupInfo == null) {
            groupNameShow = "";
        } else {
            groupNameShow = groupInfo.getGroupName();
        }
        if (!Validators.isEmpty(groupNameShow)) {
            groupNameTitle.setText(groupNameShow);
            groupName.setText(groupNameShow);
        }
        if (!modifyNameEnable || groupInfo == null || groupInfo.getGroupType() == GroupTypeEnums.ADDRESS.getValue()) {
            groupNameLayout.setEnabled(false);
            nameArrowImg.setVisibility(View.GONE);
            return;
        }
        String creatorId = groupInfo.getCreatorId();
        // 群主才有权限
        if (modifyNameEnable && creatorId != null && creatorId.equals(curJytId)) {
            groupNameLayout.setEnabled(true);
            nameArrowImg.setVisibility(View.VISIBLE);
        } else {
            groupNameLayout.setEnabled(false);
            nameArrowImg.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the announcement, or the placeholder "未设置" when there is none. The row is hidden when
     * showAnnouncement is off, when no info is loaded, or for ADDRESS-type groups.
     */
    private void setAnnouncement() {
        if (groupInfo != null && !Validators.isEmpty(groupInfo.getBrief())) {
            groupAnnouncement.setText(groupInfo.getBrief());
        } else {
            groupAnnouncement.setText("未设置");
        }
        if (!showAnnouncement || groupInfo == null || groupInfo.getGroupType() == GroupTypeEnums.ADDRESS.getValue()) {
            groupAnnouncementLayout.setVisibility(View.GONE);
        } else {
            groupAnnouncementLayout.setVisibility(View.VISIBLE);
        }
    }

    private void setManageLayout() {
        // Visible only once group info is loaded and showManagerLayout is set.
        if (!showManagerLayout || (groupInfo == null)) {
            groupManagerLayout.setVisibility(View.GONE);
        } else {
            groupManagerLayout.setVisibility(View.VISIBLE);
        }
    }

    private void setForbiddenMsgLayout() {
        // Without group info the checkbox is disabled and unchecked. Its row stays hidden unless
        // showForbiddenMsgLayout is set.
        if (groupInfo == null) {
            forbiddenMsgCb.setEnabled(false);
            forbiddenMsgCb.setChecked(false);
        } else {
            forbiddenMsgCb.setEnabled(true);
        }
        if (!showForbiddenMsgLayout || (groupInfo == null)) {
            forbiddenMsgLayout.setVisibility(View.GONE);
        } else {
            forbiddenMsgLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The pin checkbox is checked when the stored top time is greater than 0. For example, a top
     * time of 0 shows it unchecked.
     */
    private void setChatTopLayout() {
        if (groupInfo == null) {
            chatTopCb.setEnabled(false);
            chatTopCb.setChecked(false);
        } else {
            chatTopCb.setEnabled(true);
            chatTopCb.setChecked(groupInfo.getTopTime() > 0L);
        }
    }

    private void setClearLayout() {
        // Unlike the other rows, this one depends only on its flag and not on whether group info
        // is loaded.
        if (!showClearMsgLayout) {
            clearLayout.setVisibility(View.GONE);
        } else {
            clearLayout.setVisibility(View.VISIBLE);
        }
    }

    private void setLeaveLayout() {
        if (!showLeaveLayout || (groupInfo == null)) {
            leaveBtn.setVisibility(View.GONE);
        } else {
            leaveBtn.setVisibility(View.VISIBLE);
        }
    }

    private void setDissolutionLayout() {
        if (!showDissolutionLayout || (groupInfo == null)) {
            dissolutionRl.setVisibility(View.GONE);
        } else {
            dissolutionRl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 群组置顶
     *
     * @param isChecked 是否置顶（0-no/1-yes）
     */
    public void setGroupTop(final int isChecked) {
        // Sends the pin or unpin request for this group and applies the result when the reply
        // arrives. The data callback passes the raw JSON reply through, and the success callback
        // reads "topTime" from it.
        BaseHttpTask task = new BaseHttpTask(this, false, 2);

        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
            @Override
            public void successCallback(Results results) {
                JSONObject json = (JSONObject) results.getObject();
                long topTime = json.getLongValue("topTime");
                // The returned top time is stored in groupInfo, in the group info table and in the
                // category row, and then the chat list is notified, so all of them agree.
                groupInfo.setTopTime(topTime);
                groupInfoDao.modifyTopTime(curJytId, groupId, topTime);
                updateTopTime(topTime);
                notifyTopTime();
            }
        });

        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
            @Override
            public void failCallback(Results results) {
                // On failure the checkbox is set back to its state before the click. For example,
                // a failed pin request (1) unchecks it again.
                if (isChecked == 0) {
                    chatTopCb.setChecked(true);
                } else {
                    chatTopCb.setChecked(false);
                }
            }
        });
        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {

            @Override
            public Object dataCallback(JSONObject result) throws JSONException {
                return result;
            }
        });

        String url = JytEnvConfigs.getInstance().getOpenApi() + "/msg/mpMsgTop.htm";
        Params params = new Params(url);
        Map<String, Object> dataMap = new HashMap<String, Object>();
        // The request payload names the chat by groupId, the user by curJytId, and sends top as 0
        // or 1.
        dataMap.put("chatType", 0);
        dataMap.put("chatId", groupId);
        dataMap.put("jytUserId", curJytId);
        dataMap.put("top", isChecked);
        task.execute(params, new Params(dataMap));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK. A cancelled or other result leaves everything unchanged.
        if (resultCode != -1) {
            return;
        }
        // These results come only from screens opened while groupInfo was non-null, and groupInfo
        // is never set back to null. The new name is shown in both text views, saved to the
        // category row, and broadcast.
        if (requestCode == RequestCodeInfo.CHANGE_GROUP_NAME) {
            String name = data.getStringExtra("groupName");
            groupInfo.setGroupName(name);
            groupNameTitle.setText(name);
            groupName.setText(name);
            updateNameAndIcon(groupInfo.getGroupName(), groupInfo.getIconUrl());
            notifyTopTime();
        } else if (requestCode == RequestCodeInfo.CHANGE_GROUP_BRIEF) {
            // The announcement change is shown and kept in groupInfo only. The category row is not
            // touched and no broadcast is sent.
            String brief = data.getStringExtra("groupBrief");
            groupInfo.setBrief(brief);
            if (Validators.isEmpty(brief)) {
                groupAnnouncement.setText("未设置");
            } else {
                groupAnnouncement.setText(brief);
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ReceiverUtils.unregisterReceiver(this, commonReceiver);
    }

}
