/*
 * Shows and edits the settings of one chat, either a single chat or a group chat, chosen by the
 * "chatType" and "chatId" intent extras. At start it reads cached user records and refetches any
 * that are more than an hour old, then finds a content channel id for the chat's tag. A single
 * chat builds its view at once. A group chat first loads permissions, and refreshGroupAuthority
 * then builds the view, showing local group data before server data arrives. Toggles for pinning
 * and do-not-disturb call ChatHelper and put the checkbox back if the call fails. A broadcast
 * receiver and onActivityResult keep the screen in step with changes made by other screens.
 */
package com.selmelia.jyt.sdk.activity.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.sdk.R2;
import com.selmelia.jyt.sdk.adapter.chat.GroupMemberIconAdapter;
import com.selmelia.jyt.sdk.asynctask.ChannelListTask;
import com.selmelia.jyt.sdk.common.RequestCodeInfo;
import com.selmelia.jyt.sdk.db.ChannelTagDao;
import com.selmelia.jyt.sdk.db.ChatCategoryDao;
import com.selmelia.jyt.sdk.db.ChatForbiddenDao;
import com.selmelia.jyt.sdk.db.DBManager;
import com.selmelia.jyt.sdk.db.EtohUserDao;
import com.selmelia.jyt.sdk.db.GroupInfoDao;
import com.selmelia.jyt.sdk.db.GroupMemberDao;
import com.selmelia.jyt.sdk.db.TopMsgDao;
import com.selmelia.jyt.sdk.entity.ContentChannel;
import com.selmelia.jyt.sdk.entity.EtohUser;
import com.selmelia.jyt.sdk.entity.GroupInfo;
import com.selmelia.jyt.sdk.entity.GroupMember;
import com.selmelia.jyt.sdk.entity.TopMsg;
import com.selmelia.jyt.sdk.enums.ChatTypeEnum;
import com.selmelia.jyt.sdk.helper.ChatHelper;
import com.selmelia.jyt.sdk.helper.GroupHelper;
import com.selmelia.jyt.sdk.helper.JytUserHelper;
import com.selmelia.jyt.sdk.helper.RoleHelper;
import com.selmelia.jyt.sdk.helper.UserHelper;
import com.selmelia.jyt.sdk.socket.MsgClient;
import com.selmelia.jyt.tool.activity.base.BaseActivity;
import com.selmelia.jyt.tool.entity.JytEnvConfigs;
import com.selmelia.jyt.tool.entity.Results;
import com.selmelia.jyt.tool.interfaces.CommonCallback;
import com.selmelia.jyt.tool.interfaces.NoDoubleClickListener;
import com.selmelia.jyt.tool.utils.DateUtils;
import com.selmelia.jyt.tool.utils.DisplayUtils;
import com.selmelia.jyt.tool.utils.LogUtils;
import com.selmelia.jyt.tool.utils.ReceiverUtils;
import com.selmelia.jyt.tool.utils.UserIconUtils;
import com.selmelia.jyt.tool.view.CommonTwoBtnDialog;
import com.selmelia.jyt.tool.view.MyGridView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds chat identity, cached users, permission flags and the view bindings. Group widgets are
 * redrawn from groupInfo and these fields by initGroupWidget and initGroupMemberView, and both can
 * run many times.
 */
public class JytChatSettingActivity extends BaseActivity {
    private static final String TAG = JytChatSettingActivity.class.getSimpleName();
    @BindView(R2.id.title)
    TextView title;
    @BindView(R2.id.returnBtn)
    RelativeLayout returnBtn;
    /** 最大显示个数，默认6个，显示加人/减人按钮时各减1 */
    private int showCount;
    /** 是否添加成员按钮 */
    private boolean showAddBtn;
    /** 是否剔除成员按钮 */
    private boolean showMinusBtn;

    /**
     * Members handed to the grid adapter, limited to showCount. This same list object is cleared
     * and refilled rather than replaced, and it is the list passed to the adapter when the adapter
     * is created.
     */
    private List<GroupMember> showMembers = new ArrayList<>();
    /** 群组信息 */
    private GroupInfo groupInfo;
    /** 当前聊天类型：单聊、群聊 */
    private int chatType;
    /** 当前聊天ID，单聊为聊天对象的教育通Id，群聊为群组id */
    private String chatId;
    /** 当前聊天名称，单聊为聊天对象名称，群聊不传 */
    private String chatName;
    /**
     * "jytSingleChat" for single chats and "groupChat" otherwise. It selects the content channel
     * and is passed to the helpers that update chat categories, pinning and do-not-disturb.
     */
    private String tagCode;
    /**
     * The full member list. It is null until the local load runs, and is then replaced by the
     * server result, by a broadcast or by a reload from the local DB.
     */
    private List<GroupMember> groupMemberList;
    /**
     * Keyed by user id. getIntentData replaces the initial empty map with the DAO result, and
     * tryUpdateUser adds fetched users to it.
     */
    private Map<String, EtohUser> etohUserMap = new HashMap<>();
    private GroupMemberIconAdapter groupMemberIconAdapter;
    /**
     * Copied from JytUserHelper in getIntentData; used as the owner key for every DAO and helper
     * call.
     */
    private String curJytId;
    /**
     * Zero means the chat is not pinned; any positive value checks chatTopCb in setChatTopLayout.
     */
    private long topTime;
    /** 单聊时聊天对象的头像 */
    private String chatAvatar;
    /**
     * Pixel size of the single-chat avatar, converted from 36dp once at start.
     */
    private int dp36;
    /**
     * Pixel size of the group icon, converted from 60dp.
     */
    private int dp60;
    /**
     * Permission flags filled by refreshGroupAuthority. They start false, so group actions stay
     * hidden or ignored until permissions load.
     */
    private boolean canSaveGroupAdmin;
    private boolean canBanned;
    private boolean canTransferGroupOwner;
    private boolean canQuiteGroup;
    private boolean canDissolutionGroup;
    private boolean canModifyName;
    private boolean canModifyBrief;
    private boolean canGroupDelMember;
    private boolean canGroupAddMember;
    /** 管理群的权利 */
    private boolean canManangeGroup;
    /**
     * Stays 0 until getChannel finds a channel for tagCode; passed along when do-not-disturb
     * changes and when a group is left or dismissed.
     */
    private long channelId;
    /**
     * Registered in initReceiver and unregistered in onDestroy.
     */
    private BroadcastReceiver commonReceiver;
    /**
     * The current user's own membership row, read from the local DB. Its role type decides whether
     * leaving shows the transfer dialog or the quit dialog.
     */
    private GroupMember curMember;
    @BindView(R2.id.singleInfoLl)
    LinearLayout singleInfoLl;
    @BindView(R2.id.singleNameTv)
    TextView singleNameTv;
    @BindView(R2.id.singleMemberLl)
    LinearLayout singleMemberLl;
    @BindView(R2.id.addMemberBtn)
    TextView addMemberBtn;
    @BindView(R2.id.groupIcon)
    ImageView groupIcon;
    @BindView(R2.id.groupName)
    TextView groupName;
    @BindView(R2.id.groupNameLl)
    LinearLayout groupNameLl;
    @BindView(R2.id.groupNameTitle)
    TextView groupNameTitle;
    @BindView(R2.id.groupIconLl)
    LinearLayout groupIconLl;
    @BindView(R2.id.groupAnnouncement)
    TextView groupAnnouncement;
    @BindView(R2.id.memberNum)
    TextView memberNum;
    @BindView(R2.id.groupNameLayout)
    RelativeLayout groupNameLayout;
    @BindView(R2.id.groupBriefLayout)
    RelativeLayout groupBriefLayout;
    @BindView(R2.id.forbiddenMsgLayout)
    RelativeLayout forbiddenMsgLayout;
    @BindView(R2.id.forbiddenMsgCb)
    CheckBox forbiddenMsgCb;
    @BindView(R2.id.memberImageView)
    MyGridView memberImageView;
    @BindView(R2.id.memberNumLayout)
    RelativeLayout memberNumLayout;
    @BindView(R2.id.groupManagerLayout)
    RelativeLayout groupManagerLayout;
    @BindView(R2.id.chatTopCb)
    CheckBox chatTopCb;
    @BindView(R2.id.clearLayout)
    RelativeLayout clearLayout;
    @BindView(R2.id.leaveBtn)
    TextView leaveBtn;
    @BindView(R2.id.dissolutionRl)
    RelativeLayout dissolutionRl;
    @BindView(R2.id.singleIconIv)
    ImageView singleIconIv;
    @BindView(R2.id.lineView)
    View lineView;
    @BindView(R2.id.nameArrowImg)
    ImageView nameArrowImg;

    /**
     * App-side user id of the current user, set by getEtohUsers; an empty string when the user is
     * not cached.
     */
    private String curAppUserId;
    /**
     * App-side id of the single-chat peer; set only for single chats, and an empty string when the
     * peer is unknown.
     */
    private String toAppUserId;
    /**
     * DAOs are taken from DBManager when the activity object is built, before onCreate runs.
     */
    private GroupInfoDao groupInfoDao = DBManager.getGroupInfoDao();
    private GroupMemberDao groupMemberDao = DBManager.getGroupMemberDao();
    private ChatCategoryDao chatCategoryDao = DBManager.getChatCategoryDao();
    private ChatForbiddenDao chatForbiddenDao = DBManager.getChatForbiddenDao();
    private ChannelTagDao channelTagDao = DBManager.getChannelTagDao();
    private TopMsgDao topMsgDao = DBManager.getTopMsgDao();
    private EtohUserDao etohUserDao = DBManager.getEtohUserDao();
    /**
     * When true, manage permission narrows to canBanned alone, and the leave and dismiss entries
     * are hidden.
     */
    private boolean hideView = false;//是否隐藏部分视图

    /**
     * The order matters here. getIntentData sets chatType, chatId and tagCode, and initTitle and
     * getChannelInfo read them. For groups, initView is not called here but from
     * refreshGroupAuthority, so the add and remove buttons are sized using loaded permissions.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jyt_chat_setting);
        getIntentData();
        initTitle();
        getChannelInfo();
        if (ChatTypeEnum.SINGLE.getValue() == chatType) {
            initView();
        } else {
            getGroupAuthority();
        }
        initEvent();
        initReceiver();
    }

    private void getIntentData() {
        // -1 is the default when the extra is missing, which the next check treats as no chat
        // type.
        chatType = getIntent().getIntExtra("chatType", -1);
        if (-1 == chatType) {
            LogUtils.debug(TAG, "chatType没传");
            finish();
            return;
        }
        chatId = getIntent().getStringExtra("chatId");
        if (Validators.isEmpty(chatId)) {
            LogUtils.debug(TAG, "聊天Id为空");
            finish();
            return;
        }
        // Name and avatar come from the intent only for single chats; group names come from
        // groupInfo instead.
        if (ChatTypeEnum.SINGLE.getValue() == chatType) {
            chatName = getIntent().getStringExtra("chatName");
            chatAvatar = getIntent().getStringExtra("chatAvatar");
        }
        dp36 = DisplayUtils.getPxByDp(this, 36);
        dp60 = DisplayUtils.getPxByDp(this, 60);
        curJytId = JytUserHelper.curJytId;
        tagCode = ChatTypeEnum.SINGLE.getValue() == chatType ? "jytSingleChat" : "groupChat";
        // The ids to look up: the current user, plus the peer for a single chat.
        Set<String> idSet = new HashSet<>();
        idSet.add(curJytId);
        if (ChatTypeEnum.SINGLE.getValue() == chatType) {
            idSet.add(chatId);
        }
        // Cached records are read first, and getEtohUsers derives app ids from them straight away,
        // so clicks that need those ids work before any network reply.
        etohUserMap = etohUserDao.getEtohUsers(idSet.toArray(new String[] {}));
        getEtohUsers();
        // Removes every id whose cached record was updated less than 60 minutes ago. For example,
        // a record updated at 10:00 and checked at 10:30 expires at 11:00, which is still ahead,
        // so it is dropped and not refetched; checked at 11:05 it stays in the set. Ids with no
        // cached record or no update time stay in the set.
        for (Map.Entry<String, EtohUser> entry : etohUserMap.entrySet()) {
            if (null == entry) {
                continue;
            }
            EtohUser etohUser = entry.getValue();
            if (null == etohUser) {
                continue;
            }
            Date userUpdateTime = etohUser.getUpdateTime();
            if (null == userUpdateTime) {
                continue;
            }
            String jytId = entry.getKey();
            Date updateTimeAdd1 = DateUtils.addMinute(userUpdateTime, 60);
            if (updateTimeAdd1.after(new Date())) {
                idSet.remove(jytId);
            }
        }
        // Only stale or missing users are requested. If every id was fresh the array is empty and
        // tryUpdateUser returns at once.
        tryUpdateUser(idSet.toArray(new String[] {}));
    }

    /**
     * 更新用户资料
     * @param ids 教育通Id
     */
    private void tryUpdateUser(String... ids) {
        if (Validators.isEmpty(ids)) {
            return;
        }
        List<String> jytIds = Arrays.asList(ids);
        // Fetched users are merged into etohUserMap by user id and the app ids are derived again.
        // On failure the cached values stay as they were.
        UserHelper.getUsers(this, false, curJytId, new HashSet<String>(jytIds), new CommonCallback() {
            @Override
            public void onSuccess(Results results) {
                LogUtils.debug(TAG, "用户资料更新成功");
                @SuppressWarnings("unchecked")
                List<EtohUser> users = (List<EtohUser>) results.getObject();
                if (!Validators.isEmpty(users)) {
                    for (EtohUser user : users) {
                        if (null == user) {
                            continue;
                        }
                        etohUserMap.put(user.getJytUserId(), user);
                    }
                    getEtohUsers();
                }
            }

            @Override
            public void onFailed(Results results) {
                LogUtils.debug(TAG, "用户资料更新失败");
            }
        });
    }

    /**
     * Reads the current user, and for single chats the peer, from etohUserMap. Either id falls
     * back to an empty string when its record is absent.
     */
    private void getEtohUsers() {
        if (null != etohUserMap) {
            EtohUser curEtohUser = etohUserMap.get(curJytId);
            curAppUserId = (null != curEtohUser) ? curEtohUser.getAppUserId() : "";
            if (ChatTypeEnum.SINGLE.getValue() == chatType) {
                EtohUser toEtohUser = etohUserMap.get(chatId);
                toAppUserId = (null != toEtohUser) ? toEtohUser.getAppUserId() : "";
            }
        }
    }

    /**
     * The back button closes the screen. Single chats get a fixed title, while group chats leave
     * the header title blank.
     */
    private void initTitle() {
        returnBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                finish();
            }
        });
        returnBtn.setVisibility(View.VISIBLE);
        if (ChatTypeEnum.SINGLE.getValue() == chatType) {
            title.setText("聊天设置");
        } else {
            title.setText("");
        }
    }

    /**
     * Runs once for single chats. For groups it runs on every permission refresh, so it repeats
     * the local load and the server requests each time; the server requests are skipped when
     * GroupHelper reports that one was already made.
     */
    private void initView() {
        // 获取置顶时间
        getTopTime();
        // 加人按钮的行为，1表示加人
        int groupActionType = JytEnvConfigs.getInstance().getGroupActionType();
        if (ChatTypeEnum.SINGLE.getValue() == chatType) {
            // 单聊隐藏掉不必要的组件
            groupIconLl.setVisibility(View.GONE);
            memberNumLayout.setVisibility(View.GONE);
            groupNameLl.setVisibility(View.GONE);
            leaveBtn.setVisibility(View.GONE);
            dissolutionRl.setVisibility(View.GONE);

            // 单聊可以创建群时显示加人按钮
            showAddBtn = JytEnvConfigs.getInstance().isCreateGroup() && (groupActionType == 1);
            showMinusBtn = false;
            // A single chat shows just the peer, so one slot is enough.
            showCount = 1;

            initSingleMemberView();

            setChatTopLayout();
            setForbiddenMsgLayout();
        } else {
            groupIconLl.setVisibility(View.VISIBLE);
            memberNumLayout.setVisibility(View.VISIBLE);
            groupNameLl.setVisibility(View.VISIBLE);

            // 默认展示6人
            showCount = 6;
            showAddBtn = (canGroupAddMember && (groupActionType == 1));
            showMinusBtn = canGroupDelMember;
            if (showAddBtn) {
                showCount -= 1;
            }
            if (showMinusBtn) {
                showCount -= 1;
            }

            // 获取群组信息成员时，先显示本地
            getLocalGroupInfoAndMember();
            // 再去后台获取
            getGroupInfo();
            getGroupMember();
        }
    }

    /**
     * 拉取群权限
     */
    private void getGroupAuthority() {
        // Permissions apply only to group chats.
        if (ChatTypeEnum.GROUP.getValue() != chatType) {
            return;
        }

        Set<String> groupIds = new HashSet<>();
        groupIds.add(chatId);
        // Both callbacks refresh, so the view is built whether the request succeeds or fails.
        // refreshGroupAuthority reads whatever GroupHelper then holds for this group.
        GroupHelper.getGroupAuthority(this, groupIds, curJytId, new CommonCallback() {

            @Override
            public void onSuccess(Results results) {
                refreshGroupAuthority();
            }

            @Override
            public void onFailed(Results results) {
                refreshGroupAuthority();
            }
        });
    }

    /**
     * 获取频道信息（拉取）
     */
    private void getChannelInfo() {
        // If no channel is cached for this tag, the channel list is fetched first and then
        // getChannel is tried. If the fetch fails, channelId stays 0.
        if (Validators.isEmpty(channelTagDao.getChannelsByTagCode(curJytId, tagCode))) {
            ChannelListTask task = new ChannelListTask(new WeakReference<>(this));
            task.getChannelList(false, new CommonCallback() {
                @Override
                public void onSuccess(Results results) {
                    getChannel();
                }

                @Override
                public void onFailed(Results results) {
                }
            });
        } else {
            getChannel();
        }
    }

    /**
     * Takes the first channel returned for tagCode as this chat's channel.
     */
    private void getChannel() {
        Set<String> tags = new HashSet<>();
        tags.add(tagCode);
        List<ContentChannel> channels = channelTagDao.getChannelListByTags(curJytId, tags);
        if (Validators.isEmpty(channels)) {
            return;
        }
        ContentChannel channel = channels.get(0);
        if (null != channel) {
            channelId = channel.getChannelId();
        }
    }

    /**
     * Wires every click handler. The handlers check their own permission or data guards, because
     * the views can be clicked before permissions or group data arrive.
     */
    private void initEvent() {
        // 点击个人详情事件
        singleInfoLl.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                GroupHelper.goUserDetailPage(curAppUserId, toAppUserId, -1, -1);
            }
        });
        // 点击添加成员事件
        addMemberBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // A second guard besides visibility, so the add action also depends on the current
                // showAddBtn value.
                if (!showAddBtn) {
                    return;
                }
                GroupHelper.goCreateGroup(curAppUserId, toAppUserId);
            }
        });

        // 点击成员
        memberNumLayout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // memberNum is overwritten by setGroupMemberNum from groupMemberList, so it is 0
                // when that list is empty or not yet loaded.
                if (null == groupInfo || groupInfo.getMemberNum() == 0) {
                    return;
                }
                // Uses REQUEST_DELETE_MEMBER, so returning with RESULT_OK reloads members from the
                // local DB in onActivityResult.
                GroupHelper.goGroupMemberPageNormalMode(JytChatSettingActivity.this, chatId, "群成员",
                        0, 0, null,
                        RequestCodeInfo.REQUEST_DELETE_MEMBER, false);
            }
        });
        // 点击修改群名称
        groupNameLayout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The launch requires groupInfo to be non-null, which onActivityResult relies on
                // when it writes the new name.
                if (!canModifyName || null == groupInfo) {
                    return;
                }
                String showGroupName = groupInfo.getGroupName();
                Intent intent = new Intent(JytChatSettingActivity.this, ChangeGroupNameActivity.class);
                intent.putExtra("groupName", showGroupName);
                intent.putExtra("groupId", chatId);
                startActivityForResult(intent, RequestCodeInfo.CHANGE_GROUP_NAME);
            }
        });
        // 修改群公告
        groupBriefLayout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (null == groupInfo) {
                    return;
                }
                // 当前角色没有权限进行修改操作
                if (!canModifyBrief && Validators.isEmpty(groupInfo.getBrief())) {
                    showToastShort("仅群主/管理员才能修改群公告");
                    return;
                }
                Intent intent = new Intent(JytChatSettingActivity.this, GroupBriefActivity.class);
                intent.putExtra("groupId", chatId);
                intent.putExtra("groupBrief", groupInfo.getBrief());
                // Only the editable mode is started for a result, because only that mode leads to
                // the CHANGE_GROUP_BRIEF branch of onActivityResult.
                if (canModifyBrief) {
                    intent.putExtra("canModifyBrief",true);
                    startActivityForResult(intent, RequestCodeInfo.CHANGE_GROUP_BRIEF);
                }else {
                    startActivity(intent);
                }
            }
        });
        // 群管理进入事件
        groupManagerLayout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (!canManangeGroup) {
                    return;
                }
                if (null == groupInfo) {
                    return;
                }
                Intent intent = new Intent(JytChatSettingActivity.this, JytGroupManageActivity.class);
                intent.putExtra("groupId", chatId);
                // A RESULT_OK return from the manage screen reloads permissions through
                // refreshGroupAuthority.
                startActivityForResult(intent, RequestCodeInfo.REQUEST_TRANSFER);
            }
        });
        // 置顶
        chatTopCb.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The click has already toggled the checkbox, so isChecked is the requested new
                // state; setChatTop puts it back if the request fails.
                setChatTop(chatTopCb.isChecked() ? 1 : 0);
            }
        });
        // 消息免打扰
        forbiddenMsgCb.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Group chats need loaded group info before changing do-not-disturb; single chats
                // go straight ahead.
                if (ChatTypeEnum.GROUP.getValue() == chatType && null == groupInfo) {
                    return;
                }
                setForbiddenMsg(forbiddenMsgCb.isChecked() ? 1 : 0);
            }
        });
        // 清空聊天记录，这个功能没了
        clearLayout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {

            }
        });
        // 退群
        leaveBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (null == groupInfo) {
                    return;
                }
                if (!canQuiteGroup) {
                    return;
                }
                // -1 when curMember is not loaded, which leads to the normal quit dialog.
                int roleType = (null != curMember) ? curMember.getRoleType() : -1;
                //群主退群先转让
                if (1 == roleType) {
                    showTransferDialog();
                    return;
                }
                showQuitDialog();
            }
        });
        // 解散群聊
        dissolutionRl.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (null == groupInfo) {
                    return;
                }
                if (!canDissolutionGroup) {
                    return;
                }
                showDismissGroupDialog();
            }
        });
    }

    /**
     * 显示解散群聊的对话框
     * void
     */
    private void showDismissGroupDialog() {

        // Confirming calls dismissGroup. Success runs the shared cleanup in
        // dealQuitOrDismissGroup, and failure shows the server message. The cancel button has no
        // listener.
        CommonTwoBtnDialog dialog = new CommonTwoBtnDialog(JytChatSettingActivity.this, R.style.jyt_dialog,
                "解散该群后，所有群成员将失去和群友的联系", "", "解散", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        GroupHelper.dismissGroup(JytChatSettingActivity.this, true, curJytId, JytUserHelper.curJytName,
                                chatId, new CommonCallback() {

                                    @Override
                                    public void onSuccess(Results results) {
                                        dealQuitOrDismissGroup();
                                    }

                                    @Override
                                    public void onFailed(Results results) {
                                        showToastShort(results.getMessage());
                                    }
                                });
                    }
                }, "取消", null);
        dialog.show();
    }

    /**
     * 显示退群对话框
     * void
     */
    private void showQuitDialog() {
        // Same flow as the dismiss dialog, but calls quitGroup; both share dealQuitOrDismissGroup
        // on success.
        CommonTwoBtnDialog dialog = new CommonTwoBtnDialog(JytChatSettingActivity.this, R.style.jyt_dialog,
                "退出后将不会再接收此群聊消息", "", "退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        GroupHelper.quitGroup(JytChatSettingActivity.this, true, curJytId, JytUserHelper.curJytName, chatId,
                                new CommonCallback() {

                                    @Override
                                    public void onSuccess(Results results) {
                                        dealQuitOrDismissGroup();
                                    }

                                    @Override
                                    public void onFailed(Results results) {
                                        showToastShort(results.getMessage());
                                    }
                                });
                    }
                }, "取消", null);
        dialog.show();
    }

    /**
     * 显示转让对话框
     * void
     */
    private void showTransferDialog() {
        // The label uses RoleHelper's display name for role type 1, the same role value the leave
        // handler checks.
        String roleName = RoleHelper.roleNameMap.get(1);
        String desc = "转让" + roleName + "后才能退出群聊";
        CommonTwoBtnDialog dialog = new CommonTwoBtnDialog(JytChatSettingActivity.this, R.style.jyt_dialog,
                "退出群聊", desc, "转让" + roleName, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the member picker with REQUEST_TRANSFER, so after a successful
                        // pick onActivityResult reloads permissions.
                        GroupHelper.goGroupMemberPageNormalMode(JytChatSettingActivity.this, chatId, "选择新群主",
                                2, 0, null,
                                RequestCodeInfo.REQUEST_TRANSFER, false);
                    }
                }, "取消", null);
        dialog.show();
    }

    /**
     * 退群或解散群后的处理
     * void
     */
    private void dealQuitOrDismissGroup() {
        //是否消息免打扰
        boolean isForbid = forbiddenMsgCb.isChecked();
        // Passes the checkbox's current do-not-disturb state and channelId to the helper that
        // handles the leave or dismiss locally.
        GroupHelper.dealDismissGroup(this, curJytId, chatId, chatType, tagCode, channelId, isForbid);
    }

    private void initReceiver() {
        // Acts only on broadcasts whose chatId and chatType are both present and match this
        // screen; a missing chat type arrives as -1 and is rejected.
        commonReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LogUtils.debug(TAG, "commonReceiver--onReceive");
                String intentFromId = intent.getStringExtra("chatId");
                int intentFromType = intent.getIntExtra("chatType", -1);
                if (chatId == null || intentFromId == null || !chatId.equals(intentFromId) || (intentFromType == -1)
                        || (intentFromType != chatType)) {
                    // 不是同一个窗口，不处理
                    LogUtils.debug(TAG, "不是同一个窗口，不处理");
                    return;
                }
                // Defaults to 0 when absent, which matches none of the branches below.
                int commandCode = intent.getIntExtra("commandCode", 0);
                if (commandCode == RequestCodeInfo.UPDATE_GROUP_AUTHORITY) {
                    // 刷新群权限
                    refreshGroupAuthority();
                } else if (commandCode == RequestCodeInfo.REFRESH_GROUP_MEMBER) {
                    @SuppressWarnings("unchecked")
                    List<GroupMember> members = (List<GroupMember>) intent.getSerializableExtra("groupMemberList");
                    // The list's contents are replaced in place. A broadcast with no members
                    // leaves it empty, and initGroupMemberView then shows "0人".
                    if (groupMemberList == null) {
                        groupMemberList = new ArrayList<>();
                    }
                    groupMemberList.clear();
                    if (!Validators.isEmpty(members)) {
                        groupMemberList.addAll(members);
                    }
                    // 刷新群成员列表
                    initGroupMemberView();
                } else if (commandCode == 3) {
                    // 刷新群基本信息
                    groupInfo = groupInfoDao.getGroupInfo(curJytId, chatId);
                    initGroupWidget();
                } else if (commandCode == RequestCodeInfo.UPDATE_TOP_TIME) {
                    // 刷新置顶信息
                    getTopTime();
                    setChatTopLayout();
                }
            }
        };
        // Listens for this action only; the matching unregister is in onDestroy.
        ReceiverUtils.registerReceiver(this, commonReceiver,
                "com.net.quatenex.netstudy.netstudy_v5_mobile_appaction_chat_setting_common_transaction");
    }

    /**
     * 本地查询群组信息、成员
     * void
     */
    private void getLocalGroupInfoAndMember() {
        // groupInfo is loaded first, so initGroupWidget sets the member count from the previous
        // list, which is null on first run. initGroupMemberView then sets the count again once
        // members are read.
        groupInfo = groupInfoDao.getGroupInfo(curJytId, chatId);
        initGroupWidget();
        groupMemberList = groupMemberDao.getGroupMembers(chatId);
        curMember = groupMemberDao.getSingleMember(chatId, curJytId);
        initGroupMemberView();
    }

    /**
     * 刷新权限
     * void
     */
    private void refreshGroupAuthority() {
        // Reads the permissions GroupHelper holds for this group. A missing key becomes false. A
        // null map leaves the flags as they were, but the manage flag and the view are still
        // rebuilt.
        Map<String, Boolean> groupAuthority = GroupHelper.getGroupAuthority(curJytId, chatId);

        if (groupAuthority != null) {
            Boolean classGroupAddMember = groupAuthority.get("addMember");
            canGroupAddMember = (classGroupAddMember == null) ? false : classGroupAddMember;
            Boolean classGroupDelMember = groupAuthority.get("delMember");
            canGroupDelMember = (classGroupDelMember == null) ? false : classGroupDelMember;
            Boolean classModifyBrief = groupAuthority.get("modifyGroupNotice");
            canModifyBrief = (classModifyBrief == null) ? false : classModifyBrief;
            Boolean classModifyName = groupAuthority.get("modifyGroupName");
            canModifyName = (classModifyName == null) ? false : classModifyName;
            Boolean classBanned = groupAuthority.get("banned");
            canBanned = (classBanned == null) ? false : classBanned;
            Boolean classSaveGroupAdmin = groupAuthority.get("saveGroupAdmin");
            canSaveGroupAdmin = (classSaveGroupAdmin == null) ? false : classSaveGroupAdmin;
            Boolean classTransferGroupOwner = groupAuthority.get("transferGroupOwner");
            canTransferGroupOwner = (classTransferGroupOwner == null) ? false : classTransferGroupOwner;
            Boolean classQuitGroup = groupAuthority.get("quitGroup");
            canQuiteGroup = (classQuitGroup == null) ? false : classQuitGroup;
            Boolean classDissolutionGroup = groupAuthority.get("disbandedGroup");
            canDissolutionGroup = (classDissolutionGroup == null) ? false : classDissolutionGroup;
        }
        // Manage access is the OR of banning, transferring ownership and saving admins. For
        // example, a user who may only ban still sees the manage entry.
        if (hideView) {
            canManangeGroup = canBanned;
        } else {
            canManangeGroup = (canBanned || canTransferGroupOwner || canSaveGroupAdmin);
        }
        initView();
    }

    /**
     * 获取置顶时间 void
     */
    private void getTopTime() {
        // A stored top record means the chat is pinned, and its time is kept; with no record the
        // time is 0.
        TopMsg topMsg = topMsgDao.getTopMsg(curJytId, chatId, chatType);
        if (topMsg != null) {
            LogUtils.debug(TAG, "已置顶");
            topTime = topMsg.getTopTime();
            LogUtils.debug(TAG, "本地查询出的置顶时间：" + topTime);
        } else {
            LogUtils.debug(TAG, "未置顶");
            topTime = 0;
        }
    }

    /**
     * 获取群组信息
     * void
     */
    private void getGroupInfo() {
        // Skips the request if GroupHelper reports that group info was already requested for this
        // user and group, so the locally loaded data stays on screen.
        boolean hasReq = GroupHelper.hasRequestGroupInfo(curJytId, chatId);
        if (hasReq) {
            return;
        }
        GroupHelper.getGroupInfo(this, false, curJytId, chatId, new CommonCallback() {

            @Override
            public void onSuccess(Results results) {
                if (null == results || null == results.getObject()) {
                    return;
                }
                // Replaces the local copy. Its member count is overwritten by setGroupMemberNum
                // during initGroupWidget.
                groupInfo = (GroupInfo) results.getObject();

                // Writes the new info into the chat category before broadcasting, so receivers of
                // the broadcasts see the update.
                MsgClient.updateGroupChatCategory(curJytId, chatId, tagCode, groupInfo, false);
                // 更新数据，通知各个模块更新
                notifyGroupInfo();
                initGroupWidget();
            }

            @Override
            public void onFailed(Results results) {
                showToastShort(results.getMessage());
            }
        });
    }

    /**
     * 通知群组信息
     */
    private void notifyGroupInfo() {
        // Sends two broadcasts: a general category refresh, and a transaction carrying chatType,
        // chatId and command code 3 so that receivers can filter by chat.
        sendBroadcast(new Intent("com.net.quatenex.netstudy.netstudy_v5_mobile_appchat_category_refresh"));
        Intent intent = new Intent("com.net.quatenex.netstudy.netstudy_v5_mobile_appaction_chat_common_transaction");
        intent.putExtra("chatType", chatType);
        intent.putExtra("chatId", chatId);
        intent.putExtra("commandCode", 3);
        sendBroadcast(intent);
    }

    /**
     * Same pair of broadcasts as notifyGroupInfo, but with the top-time command code.
     */
    private void notifyChatTopTime(){
        sendBroadcast(new Intent("com.net.quatenex.netstudy.netstudy_v5_mobile_appchat_category_refresh"));
        Intent intent = new Intent("com.net.quatenex.netstudy.netstudy_v5_mobile_appaction_chat_common_transaction");
        intent.putExtra("chatType", chatType);
        intent.putExtra("chatId", chatId);
        intent.putExtra("commandCode",  RequestCodeInfo.UPDATE_TOP_TIME);
        sendBroadcast(intent);
    }

    /**
     * 获取群成员
     * void
     */
    private void getGroupMember() {
        // Skipped when GroupHelper reports that members were already requested, in which case the
        // locally loaded members remain.
        boolean hasReq = GroupHelper.hasRequestMember(curJytId, chatId);
        if (hasReq) {
            return;
        }
        GroupHelper.getFullGroupMembers(this, false, chatId, curJytId, new CommonCallback() {

            @Override
            public void onSuccess(Results results) {
                LogUtils.debug(TAG, "群成员获取成功");
                @SuppressWarnings("unchecked")
                Map<String, Object> map = (Map<String, Object>) results.getObject();
                // A null map gives an empty list; otherwise the list stored under
                // "groupMemberList" is used.
                groupMemberList = (map == null) ? new ArrayList<GroupMember>() : (List<GroupMember>) map.get("groupMemberList");
                // The current user's row is read from the local DB, not from the returned list.
                curMember = groupMemberDao.getSingleMember(chatId, curJytId);
                // 刷新群成员列表
                initGroupMemberView();
            }

            @Override
            public void onFailed(Results results) {
                LogUtils.debug(TAG, "群成员获取失败");
                showToastShort(results.getMessage());
            }
        });
    }

    /**
     * 初始化群成员图片展示区域 void
     */
    private void initGroupMemberView() {
        // 更新群成员数量
        setGroupMemberNum();
        // The view is first reset to the empty state: no shown members, "0人", and both the single
        // row and the grid hidden. An empty list returns here and keeps that state.
        showMembers.clear();
        memberNum.setText("0人");
        if (singleMemberLl.getVisibility() == View.VISIBLE) {
            singleMemberLl.setVisibility(View.GONE);
        }
        memberImageView.setVisibility(View.GONE);
        if (Validators.isEmpty(groupMemberList)) {
            return;
        }
        int memberSize = groupMemberList.size();
        memberNum.setText(memberSize + "人");
        // 成员数量超过可展示数量
        if (memberSize > showCount) {
            for (int i = 0; i < showCount; i++) {
                showMembers.add(groupMemberList.get(i));
            }
        } else {
            showMembers.addAll(groupMemberList);
        }
        // 显示成员
        memberImageView.setVisibility(View.VISIBLE);
        sortMember();
        refreshMemberAdapter();
    }

    /**
     * 初始化单聊成员展示区域，显示一个成员
     * void
     */
    private void initSingleMemberView() {
        // Hides the group grid and shows the one-person row with the name and avatar passed in the
        // intent.
        if (memberImageView.getVisibility() == View.VISIBLE) {
            memberImageView.setVisibility(View.GONE);
        }
        singleMemberLl.setVisibility(View.VISIBLE);
        // 设置名称
        singleNameTv.setText(chatName);
        // 设置头像
        setSingleMemberIcon();
        // 设置添加成员按钮
        setSingleAddGroupBtn();
    }


    /**
     * 设置单个成员的头像（暂时不考虑背景图片）
     * void
     */
    private void setSingleMemberIcon() {
        int defaultIcon = R.mipmap.jyt_img_list_user_default;
        int iconType = JytEnvConfigs.getInstance().getIconShowType();
        // Draws the avatar at the 36dp size from the intent's avatar URL and name, with the icon
        // style taken from the environment config.
        UserIconUtils.setUserIconImage(this, singleIconIv, dp36, iconType, chatAvatar, chatName, 6, defaultIcon);
    }

    /**
     * 设置添加群组成员按钮
     * void
     */
    private void setSingleAddGroupBtn() {
        // 设置添加群成员按钮显示
        if (showAddBtn) {
            // The divider line is shown and hidden together with the add button.
            addMemberBtn.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.VISIBLE);
        } else {
            addMemberBtn.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新成员adapter 如果存在直接notify void
     */
    private void refreshMemberAdapter() {
        // The adapter is created once around showMembers; later calls pass the current add and
        // remove flags along with the same list.
        if (groupMemberIconAdapter == null) {
            groupMemberIconAdapter = new GroupMemberIconAdapter(this, showMembers, showAddBtn, showMinusBtn,
                    new GroupMemberIconAdapter.OnItemClickListener() {

                        @Override
                        public void onItemClick(boolean addButtonClick, boolean minusButtonClick, int position) {
                            if (addButtonClick) {
                                LogUtils.debug(TAG, "加人操作");
                                // With no group info, an empty id and type 0 are passed.
                                String apGroupId = (groupInfo != null) ? groupInfo.getApGroupId() : "";
                                int apGroupType = (groupInfo != null) ? groupInfo.getApGroupType() : 0;
                                GroupHelper.goAddMember(curAppUserId, apGroupId, apGroupType, chatId);
                            } else if (minusButtonClick) {
                                LogUtils.debug(TAG, "减人操作");
                                // Opens the member page with REQUEST_DELETE_MEMBER, so a RESULT_OK
                                // return reloads members from the DB.
                                GroupHelper.goGroupMemberPageNormalMode(JytChatSettingActivity.this, chatId, "删除成员",
                                        1, 0, null,
                                        RequestCodeInfo.REQUEST_DELETE_MEMBER, false);
                            } else {
                                if (ChatTypeEnum.GROUP.getValue() == chatType) {
                                    // A tap on an avatar reuses the member-count row's handler,
                                    // including its guard on group info and member count.
                                    memberNumLayout.performClick();
                                }
                            }
                        }
                    });
            memberImageView.setAdapter(groupMemberIconAdapter);
        } else {
            groupMemberIconAdapter.notifyDataSetChanged(showMembers, showAddBtn, showMinusBtn);
        }
    }

    /**
     * 初始化群小部件数据 void
     */
    private void initGroupWidget() {
        // Redraws every group widget from groupInfo and the permission flags. It runs after the
        // local load, after the server reply and when a command code 3 broadcast arrives.
        setGroupIcon();
        setGroupName();
        setAnnouncement();
        setManageLayout();
        setChatTopLayout();
        setForbiddenMsgLayout();
        setClearLayout();
        setLeaveLayout();
        setDissolutionLayout();
        setGroupMemberNum();
    }

    /**
     * 设置成员数量
     * void
     */
    private void setGroupMemberNum() {
        // The count is reset to 0 and then set to the list size, so groupInfo's member count
        // follows groupMemberList and not whatever value it carried before. For example, a stored
        // count of 50 with 48 members in the list becomes 48.
        if (null != groupInfo) {
            groupInfo.setMemberNum(0);
        }
        if (Validators.isEmpty(groupMemberList)) {
            return;
        }
        int memberNum = groupMemberList.size();
        if (null != groupInfo) {
            groupInfo.setMemberNum(memberNum);
        }
    }


    /**
     * 设置群组头像（暂时不考虑背景图片）
     * void
     */
    private void setGroupIcon() {
        int defaultIcon = R.mipmap.jyt_img_default_group;
        // Without an icon URL, or without group info, the default group image is used.
        if (groupInfo != null && !Validators.isEmpty(groupInfo.getIconUrl())) {
            UserIconUtils.setUserIconImage(this, groupIcon, dp60, 0, groupInfo.getIconUrl(), "", 6, defaultIcon);
        } else {
            groupIcon.setImageResource(defaultIcon);
        }
    }

    /**
     * 设置群名称。刷新名称和刷新右上角群聊名称
     * void
     */
    private void setGroupName() {
        // 设置名称
        String showGroupName = groupInfo == null ? "" : groupInfo.getGroupName();
        // An empty name leaves the labels' previous text unchanged.
        if (!Validators.isEmpty(showGroupName)) {
            groupNameTitle.setText(showGroupName);
            groupName.setText(showGroupName);
        }

        // The arrow hints that the name can be edited, and it matches the guard in the name click
        // handler.
        if (canModifyName && groupInfo != null) {
            nameArrowImg.setVisibility(View.VISIBLE);
        }else {
            nameArrowImg.setVisibility(View.GONE);
        }
    }

    /**
     * 设置群组公告
     * void
     */
    private void setAnnouncement() {
        // An empty or missing notice shows "未设置".
        if (groupInfo != null && !Validators.isEmpty(groupInfo.getBrief())) {
            groupAnnouncement.setText(groupInfo.getBrief());
        } else {
            groupAnnouncement.setText("未设置");
        }
    }

    /**
     * 设置管理群布局
     * void
     */
    private void setManageLayout() {
        // The manage entry needs both the manage flag and loaded group info, the same checks its
        // click handler makes.
        if (canManangeGroup && groupInfo != null) {
            groupManagerLayout.setVisibility(View.VISIBLE);
        } else {
            groupManagerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 设置消息免打扰布局
     * void
     */
    private void setForbiddenMsgLayout() {
        // The checkbox is checked when a do-not-disturb row exists locally for this user, chat and
        // type.
        forbiddenMsgLayout.setVisibility(View.VISIBLE);
        //查询禁用列表判断是否禁用了消息提醒
        boolean isForbidden = chatForbiddenDao.existData(curJytId, chatId, chatType);
        forbiddenMsgCb.setChecked(isForbidden);
    }

    /**
     * 设置聊天置顶布局
     * void
     */
    private void setChatTopLayout() {
        // Any positive top time checks the box.
        chatTopCb.setChecked((topTime > 0));
    }

    private void setClearLayout() {
        // 隐藏清空聊天记录，功能没
        clearLayout.setVisibility(View.GONE);
    }

    /**
     * 设置退出群组布局
     * void
     */
    private void setLeaveLayout() {
        // Visible only when leaving is allowed, the view is not reduced, and group info is loaded.
        if (hideView || !canQuiteGroup || groupInfo == null) {
            leaveBtn.setVisibility(View.GONE);
        } else {
            leaveBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置解散群组布局
     * void
     */
    private void setDissolutionLayout() {
        // Same rule as the leave button, but using the dismiss permission.
        if (hideView || !canDissolutionGroup || groupInfo == null) {
            dissolutionRl.setVisibility(View.GONE);
        } else {
            dissolutionRl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置聊天置顶
     * @param isTop 0：取消置顶；1：置顶
     */
    public void setChatTop(final int isTop) {
        // On success the new state is saved through dealChatTop. On failure the checkbox is set
        // back: a failed unpin (isTop 0) checks the box again, and a failed pin (isTop 1) unchecks
        // it.
        ChatHelper.setChatTop(this, false, chatType, chatId, curJytId, isTop, new CommonCallback() {

            @Override
            public void onSuccess(Results results) {
                dealChatTop(results, isTop == 1);
            }

            @Override
            public void onFailed(Results results) {
                if (results != null && !Validators.isEmpty(results.getMessage())) {
                    showToastShort(results.getMessage());
                }
                chatTopCb.setChecked(isTop == 0);
            }
        });
    }

    private void dealChatTop(Results results, boolean isTop) {
        if(isTop){
            // When pinning, the result object carries the top time, which is stored so that
            // setChatTopLayout checks the box; unpinning sets the time to 0.
            topTime = (Long) results.getObject();
        } else {
            topTime = 0;
        }
        // ChatHelper applies the change locally, and the broadcast then tells other screens about
        // the new top time.
        ChatHelper.dealChatTop(results, isTop, curJytId, chatId, chatType, tagCode);
        notifyChatTopTime();
    }

    /**
     * 设置消息免打扰。
     * @param isForbiddenChecked 0：取消免打扰；1：免打扰
     */
    private void setForbiddenMsg(final int isForbiddenChecked) {
        // On success ChatHelper applies the change with this screen's channelId. On failure the
        // checkbox is set back the same way as for pinning.
        ChatHelper.setForbiddenMsg(this, false,chatType, chatId, curJytId, isForbiddenChecked, new CommonCallback() {
            @Override
            public void onSuccess(Results results) {
                ChatHelper.dealForbiddenMsg(JytChatSettingActivity.this, isForbiddenChecked == 1, curJytId,
                        channelId, chatId, chatType, tagCode);
            }

            @Override
            public void onFailed(Results results) {
                if (results != null && !Validators.isEmpty(results.getMessage())) {
                    showToastShort(results.getMessage());
                }
                forbiddenMsgCb.setChecked(isForbiddenChecked == 0);
            }
        });
    }


    /**
     * Results other than RESULT_OK are ignored. The name branch updates groupInfo and both labels,
     * writes the chat category and broadcasts. The notice branch updates only the local copy and
     * its label. The delete branch reloads members from the DB. The transfer branch reloads
     * permissions, which runs initView again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        // 更新群名称
        if (requestCode == RequestCodeInfo.CHANGE_GROUP_NAME) {
            String groupNewName = data.getStringExtra("groupName");
            // 刷新界面，发送广播
            groupInfo.setGroupName(groupNewName);
            groupNameTitle.setText(groupNewName);
            groupName.setText(groupNewName);
            MsgClient.updateGroupChatCategory(curJytId, chatId, tagCode, groupInfo, false);
            notifyGroupInfo();
        } else if (requestCode == RequestCodeInfo.CHANGE_GROUP_BRIEF) {
            // 返回群公告，更新groupInfo
            String newBrief = data.getStringExtra("groupBrief");
            groupInfo.setBrief(newBrief);
            if (Validators.isEmpty(newBrief)) {
                groupAnnouncement.setText("未设置");
            } else {
                groupAnnouncement.setText(newBrief);
            }
        } else if (requestCode == RequestCodeInfo.REQUEST_DELETE_MEMBER) {
            // 从本地重新读取群成员
            groupMemberList = groupMemberDao.getGroupMembers(chatId);
            // 刷新群成员
            initGroupMemberView();
        } else if (requestCode == RequestCodeInfo.REQUEST_TRANSFER) {
            refreshGroupAuthority();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration made in initReceiver.
        ReceiverUtils.unregisterReceiver(this, commonReceiver);
    }

    /**
     * 成员排序，目前不做处理
     * void
     */
    private void sortMember() {
    }
}
