/*
 * Shows a group's members in owner, administrator and ordinary-member sections with a side letter
 * index, and lets the signed-in user view, pick or act on them depending on the businessType
 * extra. onCreate reads the extras, then loads members from the local database when GroupHelper
 * reports they were already fetched, and from the server otherwise. refreshGroupMembers then
 * buckets them by role, derives the filters from businessType and the caller's own role, builds
 * the adapter rows and sets up the title bar. Deleting, muting, adding administrators and
 * transferring ownership go through GroupHelper, broadcast a notice and return the chosen ids to
 * the caller through confirm.
 */
package com.selmelia.jyt.sdk.activity.chat;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.sdk.R2;
import com.selmelia.jyt.sdk.adapter.GroupMemberAdapter;
import com.selmelia.jyt.sdk.common.ChatConstants;
import com.selmelia.jyt.sdk.common.RequestCodeInfo;
import com.selmelia.jyt.sdk.db.DBManager;
import com.selmelia.jyt.sdk.db.EtohUserDao;
import com.selmelia.jyt.sdk.db.GroupInfoDao;
import com.selmelia.jyt.sdk.db.GroupMemberDao;
import com.selmelia.jyt.sdk.entity.BaseMenuDto;
import com.selmelia.jyt.sdk.entity.EtohUser;
import com.selmelia.jyt.sdk.entity.GroupAdmin;
import com.selmelia.jyt.sdk.entity.GroupForbidden;
import com.selmelia.jyt.sdk.entity.GroupInfo;
import com.selmelia.jyt.sdk.entity.GroupMember;
import com.selmelia.jyt.sdk.entity.GroupMemberMenuDto;
import com.selmelia.jyt.sdk.entity.SplitMenuDto;
import com.selmelia.jyt.sdk.enums.ChatTypeEnum;
import com.selmelia.jyt.sdk.enums.MsgType;
import com.selmelia.jyt.sdk.helper.GroupHelper;
import com.selmelia.jyt.sdk.helper.JytUserHelper;
import com.selmelia.jyt.sdk.helper.RoleHelper;
import com.selmelia.jyt.sdk.utils.JsonEntityUtils;
import com.selmelia.jyt.tool.activity.base.BaseActivity;
import com.selmelia.jyt.tool.entity.Results;
import com.selmelia.jyt.tool.interfaces.CommonCallback;
import com.selmelia.jyt.tool.interfaces.NoDoubleClickListener;
import com.selmelia.jyt.tool.utils.DisplayUtils;
import com.selmelia.jyt.tool.utils.LogUtils;
import com.selmelia.jyt.tool.utils.popupwindow.PopupWindowUtils;
import com.selmelia.jyt.tool.view.CommonTwoBtnDialog;
import com.selmelia.jyt.tool.view.LetterSearchBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class JytGroupMemberActivity extends BaseActivity {
	private static final String TAG = "JytGroupMemberActivity";
	@BindView(R2.id.return_btn)
	RelativeLayout returnBtn;
	@BindView(R2.id.title)
	TextView title;
	@BindView(R2.id.right_text_btn)
	Button rightTextBtn;
	@BindView(R2.id.right_image_btn)
	ImageView rightImageBtn;
	@BindView(R2.id.right_image_btn_area)
	LinearLayout rightImageBtnArea;
	@BindView(R2.id.contact_lv)
	ListView contactLv;
	@BindView(R2.id.no_data_image)
	ImageView noDataImage;
	@BindView(R2.id.no_data_text)
	TextView noDataText;
	@BindView(R2.id.list_view_area)
	RelativeLayout listViewArea;
	@BindView(R2.id.no_data_layout)
	LinearLayout noDataLayout;

	// 群主列表
	private List<GroupMember> masterList = new ArrayList<>();
	// 管理员列表
	private List<GroupMember> managerList = new ArrayList<>();
	// 成员列表
	private List<GroupMember> memberList = new ArrayList<>();

	/**
	 * Whether owners, administrators and the signed-in user go into the list; dealBusiness sets
	 * these from businessType before getGroupMemberList reads them.
	 */
	private boolean includeMaster;
	private boolean includeManager;
	private boolean includeSelf;

	/**
	 * Chosen by the caller: 0 views members, 1 deletes, 2 transfers ownership, 3 picks members to
	 * mention, 4 mutes, 5 adds administrators; any other value is a plain multi-select that just
	 * returns the ids.
	 */
	private int businessType = 0;
	// 0：不可选，1：单选，2：多选
	private int selectMode = 1;
	/**
	 * Text colours of the right button when it can and cannot be pressed, loaded once in
	 * initResource.
	 */
	private int enableColor;
	private int disableColor;
	/**
	 * Limit passed to the adapter and shown in the button text; 0 means no limit is shown.
	 */
	private int maxCount = 0;

	// 已选择的人员账号
	private List<String> selectedMemberIds = new ArrayList<>();
	// 过滤人员账号
	private List<String> filterMemberIds = new ArrayList<>();
	// 已经选择的用户
	private List<String> initSelectedIds = new ArrayList<>();

	private GroupInfo groupInfo;

	/**
	 * Section letters in the order they first appear while rows are built; they feed the side
	 * letter bar and are cleared before each rebuild.
	 */
	private List<String> letters = new ArrayList<>();
	/**
	 * Maps each section header name to its row position so the letter bar can scroll the list;
	 * rebuilt whenever rows are added or removed.
	 */
	private HashMap<String, Integer> indexMap = new HashMap<>();

	private GroupMemberAdapter groupMemberAdapter;

	/**
	 * Role of the signed-in user in this group, taken from their member row: 1 owner, 2
	 * administrator, anything else ordinary; stays 0 when they are not in the list.
	 */
	private int curRoleType;

	private String curJytId;

	private String groupId;

	/**
	 * Signed-in user's own member row; when it is null, the button and add-member code fall back
	 * to ordinary-member behaviour and an empty app user id.
	 */
	private GroupMember curMember;

	private String titleStr;

	// 判断是否需要回调
	private boolean needSetResult;

	/**
	 * Add and delete rights are fetched only in view mode; together they decide which right-hand
	 * icon is shown and what a tap does.
	 */
	private boolean hasAddAuth;

	private boolean hasDeleteAuth;

	private LetterSearchBar letterSearchBar;

	/**
	 * Rows shown by the adapter, which is built on this same list, so the list is cleared and
	 * refilled in place rather than replaced.
	 */
	private List<BaseMenuDto> allMenuDtoList = new ArrayList<>();
	/**
	 * Set when the 'all' row is picked in mention mode, so confirm returns a flag instead of ids.
	 */
	private boolean isAtAll;

	private GroupMemberDao groupMemberDao = DBManager.getGroupMemberDao();
	private EtohUserDao etohUserDao = DBManager.getEtohUserDao();
	private GroupInfoDao groupInfoDao = DBManager.getGroupInfoDao();

	private Dialog optionDialog;

	private Dialog transferDialog;

	/**
	 * Administrators picked in mode 5, kept in step with selectedMemberIds and sent to the server
	 * in place of the bare ids.
	 */
	private List<GroupAdmin> adminList = new ArrayList<>();

	/**
	 * Setup order matters: the extras must be read before members are loaded, and members must be
	 * bucketed before dealBusiness, which runs inside refreshGroupMembers.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jyt_group_member_list);

		getIntentData();
		initResource();
		checkGroupMembers();
		initEvent();
	}

	/**
	 * Reads the signed-in id, the group and the caller's options. Ids the caller already chose are
	 * copied into initSelectedIds, so they show as selected but are left out of the count and the
	 * request.
	 */
	private void getIntentData() {
		curJytId = JytUserHelper.curJytId;
		if (Validators.isEmpty(curJytId)) {
			LogUtils.debug(TAG, "当前用户教育通id为空");
			showToastShort("请先登录");
			finish();
			return;
		}
		Intent intent = getIntent();
		groupId = intent.getStringExtra("groupId");
		if (Validators.isEmpty(groupId)) {
			LogUtils.debug(TAG, "群id为空");
			finish();
			return;
		}
		// May be null when the group is not stored locally; addMember then falls back to an empty
		// id and type 0.
		groupInfo = groupInfoDao.getGroupInfo(curJytId, groupId);

		filterMemberIds = intent.getStringArrayListExtra("filtrationMemberIds");// 过滤人员

		businessType = intent.getIntExtra("businessType", 0);
		titleStr = intent.getStringExtra("title");
		if (Validators.isEmpty(titleStr)) {
			titleStr = "群成员";
		}

		maxCount = intent.getIntExtra("maxCount", 0);

		selectedMemberIds = intent.getStringArrayListExtra("selectedMemberIds");
		if (selectedMemberIds == null) {
			selectedMemberIds = new ArrayList<>();
		} else {
			initSelectedIds.addAll(selectedMemberIds);
		}

	}

	/**
	 * Turns businessType into list filters and a selection mode. For example, in mode 1 an
	 * administrator sees neither the owner, nor administrators, nor themselves, so only ordinary
	 * members can be removed, while an owner also sees administrators. Only view mode asks the
	 * server for add and delete rights.
	 */
	private void dealBusiness() {
		if (businessType == 0) {
			LogUtils.debug(TAG, "查看群成员");
			includeSelf = true;
			includeMaster = true;
			includeManager = true;
			selectMode = 0;
			requestGroupAuthority();
		} else {
			includeSelf = false;
			includeMaster = true;
			includeManager = true;
			selectMode = 2;

			if (2 == businessType) {
				LogUtils.debug(TAG, "转让群主");
				includeMaster = false;
				selectMode = 1;
			} else if (4 == businessType) {
				LogUtils.debug(TAG, "添加群成员禁言");
				includeMaster = false;
				includeManager = false;
			} else if (5 == businessType) {
				LogUtils.debug(TAG, "添加群管理员");
				includeMaster = false;
				includeManager = false;
			} else if (1 == businessType) {
				LogUtils.debug(TAG, "删除群成员");
				includeMaster = false;

				if (curRoleType == 1) {
					LogUtils.debug(TAG, "我是群主");
					includeManager = true;
				} else if (curRoleType == 2) {
					LogUtils.debug(TAG, "我是管理员");
					includeManager = false;
				} else {
					LogUtils.debug(TAG, "我是普通成员");
					includeManager = false;
				}
			} else if (3 == businessType) {
				LogUtils.debug(TAG, "@群成员");
				selectMode = 1;
			} else {
				LogUtils.debug(TAG, "通用业务");
			}

		}

	}

	private void initResource() {
		enableColor = getResources().getColor(R.color.jyt_color_head);
		disableColor = getResources().getColor(R.color.jyt_color_cccccc);
	}

	/**
	 * When the members were already fetched, they come from the local database in pinyin order.
	 * Otherwise they are requested, and a failure passes null, so the lists stay empty and the
	 * empty view is shown.
	 */
	private void checkGroupMembers() {
		if (GroupHelper.hasRequestMember(curJytId, groupId)) {
			refreshGroupMembers(false, null);
		} else {
			GroupHelper.getFullGroupMembers(this, true, groupId, curJytId, new CommonCallback() {
				@Override
				public void onSuccess(Results results) {
					Map<String, Object> map = (Map<String, Object>) results.getObject();
					List<GroupMember> groupMemberList = map == null ? new ArrayList<GroupMember>() : (List<GroupMember>) map.get("groupMemberList");

					refreshGroupMembers(true, groupMemberList);
				}

				@Override
				public void onFailed(Results results) {
					refreshGroupMembers(true, null);
				}
			});
		}
	}

	/**
	 * Both load paths end here. The steps run in this order because dealBusiness needs curRoleType
	 * from groupByRoleType, and initTitle draws a button that depends on the flags just set.
	 */
	private void refreshGroupMembers(boolean fromServer, List<GroupMember> groupMemberList) {
		if (!fromServer) {
			groupMemberList = groupMemberDao.getGroupMembersOrderByPinyin(groupId);
		}
		groupByRoleType(groupMemberList);
		dealBusiness();
		initListView();
		initTitle();
	}

	private void requestGroupAuthority() {
		Set<String> groupIds = new HashSet<>();
		groupIds.add(groupId);
		GroupHelper.getGroupAuthority(this, groupIds, curJytId, new CommonCallback() {
			@Override
			public void onSuccess(Results results) {
				updateGroupAuthority();
			}

			@Override
			public void onFailed(Results results) {

			}
		});
	}

	/**
	 * Reads the cached rights map filled by the earlier request; a missing or null entry counts as
	 * no right. The right button is then redrawn.
	 */
	private void updateGroupAuthority() {
		hasDeleteAuth = false;
		hasAddAuth = false;
		Map<String, Boolean> authMap = GroupHelper.getGroupAuthority(curJytId, groupId);
		if (authMap != null) {
			Boolean hasAdd = authMap.get("addMember");
			hasAddAuth = hasAdd == null ? false : hasAdd;

			Boolean hasDelete = authMap.get("delMember");
			hasDeleteAuth = hasDelete == null ? false : hasDelete;
		}
		refreshRightBtn();
	}

	/**
	 * Scans every member once. The signed-in user is recorded before the filter check, so their
	 * role is known even when the caller filtered them out. Filtered ids are skipped, and each
	 * remaining member goes to the owner, administrator or member list by role type.
	 */
	private void groupByRoleType(List<GroupMember> groupMemberList) {
		LogUtils.debug(TAG, "groupMemberList:" + JSON.toJSONString(groupMemberList));

		if (Validators.isEmpty(groupMemberList)) {
			return;
		}

		for (GroupMember groupMember : groupMemberList) {
			if (groupMember == null) {
				continue;
			}
			// 记录当前成员
			if (curJytId.equals(groupMember.getUserId())) {
				curMember = groupMember;
				curRoleType = groupMember.getRoleType();
				LogUtils.debug(TAG, "curRoleType:" + curRoleType);
			}

			int roleType = groupMember.getRoleType();
			// 过滤出成员
			if (!Validators.isEmpty(filterMemberIds) && filterMemberIds.contains(groupMember.getUserId())) {
				continue;
			}

			if (roleType == 1) {
				masterList.add(groupMember);
			} else if (roleType == 2) {
				managerList.add(groupMember);
			} else {
				memberList.add(groupMember);
			}
		}

	}

	/**
	 * Back returns RESULT_OK only after deletions were made through the sub-page, so the caller
	 * can refresh.
	 */
	private void initTitle() {
		returnBtn.setVisibility(View.VISIBLE);
		returnBtn.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				if (needSetResult) {
					setResult(RESULT_OK);
				}
				finish();
			}
		});
		title.setText(titleStr);

		refreshRightBtn();
	}

	private void initEvent() {
		setRightBtnEvent(rightTextBtn);
		setRightBtnEvent(rightImageBtnArea);
	}

	/**
	 * One handler serves both the text and image buttons. In mention mode the first tap switches
	 * to multi-select and drops row 0, which is the 'all' row added only for owners and
	 * administrators; header positions are then rebuilt because every row shifted up by one. In
	 * view mode a tap opens a menu, the add page or the delete page depending on the rights. In
	 * other modes it disables the button against repeat taps and sends the request.
	 */
	private void setRightBtnEvent(final View view) {
		view.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				if (3 == businessType && selectMode == 1) {
					selectMode = 2;

					boolean isMaster = false;
					if (curMember != null && (curMember.getRoleType() == 1
							|| curMember.getRoleType() == 2)) {
						isMaster = true;
					}

					if (isMaster) {
						allMenuDtoList.remove(0);
						initLetterIndex(allMenuDtoList);
					}
					groupMemberAdapter.notifyDataSetChanged(selectMode);
					refreshRightBtn();
				} else if (businessType == 0) {
					if (hasAddAuth && hasDeleteAuth) {
						showOptionDialog();
					} else if (hasAddAuth) {
						addMember();
					} else {
						deleteMember();
					}
				} else {
					view.setEnabled(false);
					// Pre-selected ids are removed so the request carries only new picks; each
					// failure path adds them back and re-enables the button.
					selectedMemberIds.removeAll(initSelectedIds);

					if (1 == businessType) {
						requestDeleteMember(view);
					} else if (4 == businessType) {
						requestAddForbidden(view);
					} else if (5 == businessType) {
						requestAddManager(view);
					} else {
						confirm();
					}
				}
			}
		});
	}

	/**
	 * On success the removed members are deleted from the local table. When the server returns a
	 * JSON body, a notice is broadcast for the chat, with a zero send time replaced by the device
	 * clock.
	 */
	private void requestDeleteMember(final View view) {
		GroupHelper.deleteMember(this, true, curJytId, groupId, selectedMemberIds, new CommonCallback() {
			@Override
			public void onSuccess(Results results) {
				groupMemberDao.deleteMembers(groupId, selectedMemberIds);

				JSONObject jsonObj = (JSONObject) results.getObject();
				if (jsonObj != null) {
					long sendTime = jsonObj.getLongValue("sendTime");
					if (sendTime == 0l) {
						sendTime = System.currentTimeMillis();
					}
					String noticeMsgId = JsonEntityUtils.getNotNullString(jsonObj, "msgId");
					sendNoticeToChat(noticeMsgId, sendTime);
				}
				confirm();
			}

			@Override
			public void onFailed(Results results) {
				if (results != null && !Validators.isEmpty(results.getMessage())) {
					showToastShort(results.getMessage());
				}
				selectedMemberIds.addAll(initSelectedIds);
				view.setEnabled(true);
			}
		});
	}

	/**
	 * On success the returned map holds the raw JSON and the mute record, and both are forwarded
	 * by broadcast before the page returns.
	 */
	private void requestAddForbidden(final View view) {
		GroupHelper.setMemberForbidden(this, curJytId, groupId, selectedMemberIds, 1, new CommonCallback() {
			@Override
			public void onSuccess(Results results) {
				Map<String, Object> map = (Map<String, Object>) results.getObject();
				if (map != null && !map.isEmpty()) {
					JSONObject jsonObj = (JSONObject) map.get("jsonObj");
					GroupForbidden forbidGroup = (GroupForbidden) map.get("forbidGroup");
					sendAddForbiddenNotice(jsonObj, forbidGroup);
				}
				confirm();
			}

			@Override
			public void onFailed(Results results) {
				if (results != null && !Validators.isEmpty(results.getMessage())) {
					showToastShort(results.getMessage());
				}
				selectedMemberIds.addAll(initSelectedIds);
				view.setEnabled(true);
			}
		});
	}

	/**
	 * Sends adminList rather than selectedMemberIds, so each picked id travels with its name,
	 * which the notice text also uses.
	 */
	private void requestAddManager(final View view) {
		GroupHelper.handleGroupAdmin(this, curJytId, JytUserHelper.curJytName, groupId, 0, adminList,
				new CommonCallback() {
					@Override
					public void onSuccess(Results results) {
						JSONObject jsonObj = (JSONObject) results.getObject();
						sendAddManagerNotice(jsonObj);
						confirm();
					}

					@Override
					public void onFailed(Results results) {
						if (results != null && !Validators.isEmpty(results.getMessage())) {
							showToastShort(results.getMessage());
						}
						selectedMemberIds.addAll(initSelectedIds);
						view.setEnabled(true);
					}
				});
	}

	private void confirm() {
		Intent intent = new Intent();
		if (2 == businessType) {
			setResult(RESULT_OK, intent);
			finish();
		} else {
			intent.putStringArrayListExtra("selectedMemberIds", (ArrayList<String>) selectedMemberIds);

			if (3 == businessType) {
				if (isAtAll) {
					intent.putExtra("isAtAll", true);
					intent.removeExtra("selectedMemberIds");
				} else {
					List<EtohUser> userList = etohUserDao.getEtohUserLists(selectedMemberIds.toArray(new String[] {}));
					if (!Validators.isEmpty(userList)) {
						StringBuilder selectedMemberNames = new StringBuilder();
						for (EtohUser user : userList) {
							selectedMemberNames.append("@").append(user == null ? "[未知]" : user.getName()).append(" ");
						}
						intent.putExtra("selectedMemberNames", selectedMemberNames.toString());
					}
				}
			}
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	/**
	 * Per-group broadcast (the action name ends with groupId) carrying the mute record and a tip
	 * text built from the muted members' local rows.
	 */
	private void sendAddForbiddenNotice(JSONObject jsonObject, GroupForbidden forbidGroup) {
		Intent intent = new Intent("com.net.quatenex.netstudy.netstudy_v5_mobile_appaction_forbidden_group_reflash"
				+ groupId);
		intent.putExtra("commandCode", RequestCodeInfo.ADD_GROUP_FORBIDDEN);
		intent.putExtra("jsonObj", jsonObject == null ? null : jsonObject.toJSONString());
		intent.putExtra("forbidGroup", forbidGroup);

		List<GroupMember> groupMemberList = groupMemberDao.getGroupMemberLists(groupId,
				selectedMemberIds.toArray(new String[] {}));
		String msgContent = ChatConstants.getForbidMemberTip(groupMemberList, 1);
		intent.putExtra("content", msgContent);
		sendBroadcast(intent);
	}

	/**
	 * Same per-group broadcast as the mute notice, with a tip listing the adminList names; null
	 * entries are skipped.
	 */
	private void sendAddManagerNotice(JSONObject jsonObject) {
		Intent intent = new Intent("com.net.quatenex.netstudy.netstudy_v5_mobile_appaction_forbidden_group_reflash"
				+ groupId);
		intent.putExtra("commandCode", RequestCodeInfo.ADD_GROUP_MANAGER);
		intent.putExtra("jsonObj", jsonObject == null ? null : jsonObject.toJSONString());
		List<String> adminNameList = new ArrayList<>();
		for (GroupAdmin admin : adminList) {
			if (admin == null) {
				continue;
			}
			adminNameList.add(admin.getName());
		}
		String content = ChatConstants.getAddOrRemoveManagerTip(true, adminNameList);
		intent.putExtra("content", content);
		sendBroadcast(intent);
	}

	/**
	 * 发送通知
	 */
	private void sendNoticeToChat(String msgId, long sendTime) {
		// Names come from the local user table for the removed ids; a null row contributes an
		// empty name.
		List<String> nameList = new ArrayList<>();
		List<EtohUser> userList = etohUserDao.getEtohUserLists(selectedMemberIds.toArray(new String[] {}));
		if (!Validators.isEmpty(userList)) {
			for (EtohUser user : userList) {
				nameList.add(user == null ? "" : user.getName());
			}
		}
		// Sent on the shared chat broadcast with CREATE_LOCAL_MSG, so a notice for this group chat
		// is added using the server's message id and time.
		Intent intent = new Intent("com.net.quatenex.netstudy.netstudy_v5_mobile_appaction_chat_common_transaction");
		intent.putExtra("chatId", groupId);
		intent.putExtra("chatType", ChatTypeEnum.GROUP.getValue());
		intent.putExtra("commandCode", RequestCodeInfo.CREATE_LOCAL_MSG);
		intent.putExtra("content", ChatConstants.getDelGroupMemberTip(nameList));
		intent.putExtra("sendTime", sendTime);
		intent.putExtra("msgId", msgId);
		intent.putExtra("msgType", MsgType.NOTICE.getValue());
		sendBroadcast(intent);
	}

	/**
	 * Shown only when both rights are present. Each item starts its page and then dismisses the
	 * dialog; optionDialog is assigned before show(), so it is set by the time an item can be
	 * tapped.
	 */
	private void showOptionDialog() {
		String[] options = new String[] {"添加成员", "删除成员"};
		List<PopupWindowUtils.OnPopupItemClick> itemClicks = new ArrayList<>();
		// 添加成员
		itemClicks.add(new PopupWindowUtils.OnPopupItemClick() {
			@Override
			public void onClick() {
				addMember();

				optionDialog.dismiss();
			}
		});
		// 删除成员
		itemClicks.add(new PopupWindowUtils.OnPopupItemClick() {
			@Override
			public void onClick() {
				deleteMember();

				optionDialog.dismiss();
			}
		});
		optionDialog = PopupWindowUtils.show(this, options, itemClicks, "", null, true);
		optionDialog.show();
	}

	/**
	 * Confirmation before the transfer; the message uses the owner role name from RoleHelper
	 * followed by the chosen member's name.
	 */
	private void showTransferDialog(final String userId, final String name) {
		String message = "确定将" + RoleHelper.roleNameMap.get(1) + "转让给：";
		transferDialog = new CommonTwoBtnDialog(this, R.style.jyt_dialog, message,
				name, "确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						transferMaster(userId, name);
					}
				}, "取消", null);
		transferDialog.show();
	}

	/**
	 * On success the cached rights for this group are cleared, because the caller's role has
	 * changed; then notices go out and the page returns. On failure only a toast is shown and the
	 * page stays open.
	 */
	private void transferMaster(final String userId, final String newName) {
		GroupHelper.transferMaster(this, true, groupId, curJytId, JytUserHelper.curJytName, userId, newName,
				new CommonCallback() {
					@Override
					public void onSuccess(Results results) {
						// 清除群权限缓存
						GroupHelper.clearGroupAuthorityCache(curJytId, groupId);

						JSONObject jsonObj = (JSONObject) results.getObject();
						dealTransferMaster(jsonObj, newName);
						confirm();
					}

					@Override
					public void onFailed(Results results) {
						if (results != null && !Validators.isEmpty(results.getMessage())) {
							showToastShort(results.getMessage());
						}
					}
				});
	}

	private void dealTransferMaster(JSONObject jsonObj, String newName) {
		// 发送群通知
		sendTransferNotice(jsonObj, newName);
		sendRequestAuthorityCast();
	}

	/**
	 * Asks, through the shared chat broadcast, for this group's rights to be fetched again,
	 * passing a delay extra of 5000.
	 */
	private void sendRequestAuthorityCast() {
		Intent intent = new Intent("com.net.quatenex.netstudy.netstudy_v5_mobile_appaction_chat_common_transaction");
		intent.putExtra("chatId", groupId);
		intent.putExtra("chatType", ChatTypeEnum.GROUP.getValue());
		intent.putExtra("commandCode", RequestCodeInfo.REQUEST_GROUP_AUTH);
		intent.putExtra("delay", 5000);
		sendBroadcast(intent);
	}

	/**
	 * Calls getLongValue on jsonObj directly, so it needs a non-null object here, unlike the
	 * delete path. A zero sendTime falls back to the device clock.
	 */
	private void sendTransferNotice(JSONObject jsonObj, String newName) {
		long sendTime = jsonObj.getLongValue("sendTime");
		if (sendTime == 0l) {
			sendTime = System.currentTimeMillis();
		}
		String noticeMsgId = JsonEntityUtils.getNotNullString(jsonObj, "msgId");

		Intent intent = new Intent("com.net.quatenex.netstudy.netstudy_v5_mobile_appaction_chat_common_transaction");
		intent.putExtra("chatId", groupId);
		intent.putExtra("chatType", ChatTypeEnum.GROUP.getValue());
		intent.putExtra("commandCode", RequestCodeInfo.CREATE_LOCAL_MSG);
		// 你已将群主转让给%s
		intent.putExtra("content", ChatConstants.getCommonTip("你已将群主转让给%s", newName));
		intent.putExtra("sendTime", sendTime);
		intent.putExtra("msgId", noticeMsgId);
		intent.putExtra("msgType", MsgType.NOTICE.getValue());
		sendBroadcast(intent);
	}

	/**
	 * Starts the add-member flow with the caller's app user id and the group's linked id and type;
	 * missing rows fall back to empty strings and type 0.
	 */
	private void addMember() {
		String appUserId = curMember == null ? "" : curMember.getAppUserId();
		String apGroupId = groupInfo == null ? "" : groupInfo.getApGroupId();
		int appType = groupInfo == null ? 0 : groupInfo.getApGroupType();
		GroupHelper.goAddMember(appUserId, apGroupId, appType, groupId);
	}

	/**
	 * Opens the member page for deletion; its result comes back to onActivityResult under
	 * REQUEST_DELETE_MEMBER.
	 */
	private void deleteMember() {
		GroupHelper.goGroupMemberPageNormalMode(this, groupId, "删除成员", 1, 0, null, RequestCodeInfo.REQUEST_DELETE_MEMBER, false);
	}

	/**
	 * Collects non-empty app user ids and skips null members; it returns null rather than an empty
	 * list for empty input.
	 */
	private List<String> getOneRoleAppUserIdList(List<GroupMember> groupMemberList) {
		if (Validators.isEmpty(groupMemberList)) {
			return null;
		}

		List<String> appUserIdList = new ArrayList<>();
		for (GroupMember member : groupMemberList) {
			if (member == null) {
				continue;
			}
			String applicatorId = member.getAppUserId();
			if (Validators.isEmpty(applicatorId)) {
				continue;
			}
			appUserIdList.add(applicatorId);
		}
		return appUserIdList;
	}

	private void imageBtnStyle(int resId) {
		rightImageBtnArea.setVisibility(View.VISIBLE);
		rightTextBtn.setVisibility(View.GONE);
		rightImageBtn.setImageResource(resId);
	}

	/**
	 * In single-select mention mode the button offers multi-select. Otherwise it counts only new
	 * picks: with 2 ids passed in, 5 selected and maxCount 10 it reads '确认(3/10)', or '确认(3)' when
	 * maxCount is 0. With no new picks it is disabled and grey.
	 */
	private void textBtnStyle() {
		rightTextBtn.setVisibility(View.VISIBLE);
		rightImageBtnArea.setVisibility(View.GONE);
		if (businessType == 3 && selectMode == 1) {
			rightTextBtn.setEnabled(true);
			rightTextBtn.setText("多选");
			rightTextBtn.setTextColor(enableColor);
		} else {
			String defaultStr = "确认";
			int selectedNum = (selectedMemberIds.size() - initSelectedIds.size());
			boolean isSelected = selectedNum > 0;

			rightTextBtn.setEnabled(isSelected);

			boolean hasMax = maxCount > 0;
			rightTextBtn.setText(isSelected ? defaultStr + "(" + selectedNum + (hasMax ? "/" + maxCount : "") + ")"
					: defaultStr);
			rightTextBtn.setTextColor(isSelected ? enableColor : disableColor);
		}

	}

	/**
	 * Transfer mode has no button, because tapping a row opens the confirm dialog. View mode shows
	 * an icon chosen by the rights, mention mode always shows text, and other modes show text only
	 * in multi-select.
	 */
	private void refreshRightBtn() {
		if (2 == businessType) {
			rightTextBtn.setVisibility(View.GONE);
			rightImageBtnArea.setVisibility(View.GONE);
		} else if (3 == businessType) {
			textBtnStyle();
		} else if (businessType == 0) {
			if (!hasAddAuth && !hasDeleteAuth) {
				rightTextBtn.setVisibility(View.GONE);
				rightImageBtnArea.setVisibility(View.GONE);
			} else {
				if (hasAddAuth && hasDeleteAuth) {
					imageBtnStyle(R.mipmap.jyt_icon_nav_more);
				} else if (hasAddAuth) {
					imageBtnStyle(R.mipmap.jyt_icon_user_contact_add);
				} else {
					imageBtnStyle(R.mipmap.jyt_icon_user_contact_delete);
				}
			}
		} else {
			if (selectMode == 1 || selectMode == 0) {
				rightTextBtn.setVisibility(View.GONE);
				rightImageBtnArea.setVisibility(View.GONE);
			} else {
				textBtnStyle();
			}
		}
	}

	/**
	 * Rebuilds the rows, letter bar and header positions from the role lists. The adapter is
	 * created once and shares allMenuDtoList and selectedMemberIds, so later rebuilds only notify
	 * it.
	 */
	private void initListView() {
		clearLetters();

		allMenuDtoList.clear();

		List<BaseMenuDto> list = getGroupMemberList();
		if (!Validators.isEmpty(list)) {
			allMenuDtoList.addAll(list);
		}

		initLetterBar();
		initLetterIndex(allMenuDtoList);

		if (groupMemberAdapter == null) {
			groupMemberAdapter = new GroupMemberAdapter(this, allMenuDtoList, selectMode, selectedMemberIds,
					initSelectedIds, maxCount, new GroupMemberAdapter.SelectMemberCallBack() {
				@Override
				public void selectOneMember(boolean isChecked, GroupMember member) {
					if (member == null) {
						return;
					}
					String userId = member.getUserId();
					if (businessType == 0) {
						GroupHelper.goUserDetailPage(curMember == null ? "" : curMember.getAppUserId(),
								member.getAppUserId(), curMember == null ? -1L : curMember.getRoleId(),
								member.getRoleId());
					} else if (2 == businessType) {// 转让群主
						String name = member.getName();
						showTransferDialog(userId, name);
					} else {
						if (selectMode == 0) {
							return;
						} else if (selectMode == 1) {
							selectedMemberIds.add(userId);

							if (3 == businessType && "all".equals(userId)) {
								isAtAll = true;
							}

							confirm();
							return;
						}

						if (isChecked && !selectedMemberIds.contains(userId)) {
							selectedMemberIds.add(userId);
							if (5 == businessType) {
								adminList.add(new GroupAdmin(userId, member.getName()));
							}
						} else if (!isChecked) {
							selectedMemberIds.remove(userId);
							if (5 == businessType) {
								// A fresh GroupAdmin is passed, so removal relies on GroupAdmin
								// equality to find the earlier entry.
								adminList.remove(new GroupAdmin(userId, member.getName()));
							}
						}
						LogUtils.debug(TAG, "item点击之后selectedMemberIds：" + JSON.toJSONString(selectedMemberIds));
						LogUtils.debug(TAG, "item点击之后adminList：" + JSON.toJSONString(adminList));
						refreshRightBtn();
					}
				}
			});
			initEmptyView();
			contactLv.setEmptyView(noDataLayout);
			contactLv.setAdapter(groupMemberAdapter);
		} else {
			groupMemberAdapter.notifyDataSetChanged(selectMode);
		}
	}

	private void initEmptyView() {
		noDataImage.setVisibility(View.VISIBLE);
		noDataImage.setImageResource(R.mipmap.jyt_img_nodate_bjcy);
		noDataText.setText("暂无成员");
	}

	/**
	 * Returns null when nothing is left after filtering. The role lists are copied so removing the
	 * caller leaves them intact. Example: owner O, administrator M, and members with pinyin 'li'
	 * and '' give a header naming both roles, then O, M, section 'L', the 'li' member, section '#'
	 * and the other member; letters becomes 群, L, #. A letter section is created only the first
	 * time its letter is seen, so members sharing a letter sit together only when the input is in
	 * pinyin order.
	 */
	private List<BaseMenuDto> getGroupMemberList() {
		if (Validators.isEmpty(masterList) && Validators.isEmpty(managerList) && Validators.isEmpty(memberList)) {
			return null;
		}
		List<GroupMember> tempMasterList = new ArrayList<>(masterList);
		List<GroupMember> tempManagerList = new ArrayList<>(managerList);
		List<GroupMember> tempMemberList = new ArrayList<>(memberList);

		List<GroupMember> memberList = new ArrayList<>();

		// Removes the caller from the list matching their role; nothing is removed when curMember
		// is null.
		if (curRoleType == 1 && !includeSelf) {
			tempMasterList.remove(curMember);
		} else if (curRoleType == 2 && !includeSelf) {
			tempManagerList.remove(curMember);
		} else if (!includeSelf) {
			tempMemberList.remove(curMember);
		}

		boolean hasMaster = false;
		if (includeMaster) {
			memberList.addAll(tempMasterList);
			if (!Validators.isEmpty(tempMasterList))
				hasMaster = true;
		}
		if (includeManager) {
			memberList.addAll(tempManagerList);
			if (!Validators.isEmpty(tempManagerList))
				hasMaster = true;
		}

		memberList.addAll(tempMemberList);

		if (Validators.isEmpty(memberList)) {
			return null;
		}

		List<BaseMenuDto> menuDtos = new ArrayList<>();
		boolean isFirst = true;
		for (GroupMember member : memberList) {
			String letter = null;

			// The role header goes before the first row only when an owner or administrator is
			// actually shown.
			if (isFirst && hasMaster) {
				menuDtos.add(new SplitMenuDto(RoleHelper.roleNameMap.get(1) + "、" +
						RoleHelper.roleNameMap.get(2)));
				letters.add("群");
			}

			if (!(member.getRoleType() == 1 || member.getRoleType() == 2)) {
				if (Validators.isEmpty(member.getPinYin())) {
					letter = "#";
				} else {
					letter = member.getPinYin().substring(0, 1).toUpperCase();
				}

				if (!Validators.isEmpty(letter)) {
					if (!letters.contains(letter)) {
						letters.add(letter);
						menuDtos.add(new SplitMenuDto(letter));
					}
				}
			}

			GroupMemberMenuDto item = new GroupMemberMenuDto();
			item.setGroupMember(member);
			menuDtos.add(item);
			isFirst = false;
		}

		// 第一项添加所有人
		boolean isMaster = false;
		if (curMember != null && (curMember.getRoleType() == 1 || curMember.getRoleType() == 2)) {
			isMaster = true;
		}
		// The 'all' row goes first only for owners and administrators in single-select mention
		// mode; picking it sets isAtAll.
		if (isMaster && 3 == businessType && selectMode == 1) {
			GroupMember allMember = new GroupMember();
			allMember.setGroupId(groupId);
			allMember.setName("所有人");
			allMember.setUserId("all");

			GroupMemberMenuDto item = new GroupMemberMenuDto();
			item.setGroupMember(allMember);
			menuDtos.add(0, item);
		}

		return menuDtos;
	}

	/**
	 * Sorts by pinyin, with null members and empty pinyin last; String.compareTo makes the order
	 * case-sensitive.
	 */
	private void sortByPinYin(List<GroupMember> groupMemberList) {
		if (Validators.isEmpty(groupMemberList)) {
			return;
		}

		Collections.sort(groupMemberList, new Comparator<GroupMember>() {
			@Override
			public int compare(GroupMember lhs, GroupMember rhs) {
				if (lhs == null) {
					return 1;
				}
				if (rhs == null) {
					return -1;
				}
				String leftName = lhs.getPinYin();
				String rightName = rhs.getPinYin();
				if (Validators.isEmpty(leftName)) {
					return 1;
				}
				if (Validators.isEmpty(rightName)) {
					return -1;
				}
				return leftName.compareTo(rightName);
			}
		});
	}

	/**
	 * Replaces the map rather than clearing it; a header name seen twice keeps its last position.
	 */
	private void initLetterIndex(List<BaseMenuDto> menuDtos) {
		indexMap = new HashMap<>();
		int length = menuDtos.size();
		for (int i = 0; i < length; i++) {
			BaseMenuDto baseMenuDto = menuDtos.get(i);
			if (baseMenuDto instanceof SplitMenuDto) {
				String name = ((SplitMenuDto) baseMenuDto).getName();
				indexMap.put(name, i);
			}
		}
	}

	/**
	 * Removes the old side bar before a rebuild, so repeated calls don't stack bars in the layout.
	 */
	private void clearLetters() {
		if (letterSearchBar != null) {
			listViewArea.removeView(letterSearchBar);
			letterSearchBar = null;
		}
		letters.clear();
	}

	/**
	 * Posted so the bar is built after layout, when listViewArea has a real height to size it;
	 * nothing is added when there are no letters.
	 */
	private void initLetterBar() {
		if (!Validators.isEmpty(letters)) {

			listViewArea.post(new Runnable() {
				@Override
				public void run() {
					int viewHeight = listViewArea.getHeight();
					letterSearchBar = new LetterSearchBar(JytGroupMemberActivity.this, viewHeight,
							letters.toArray(new String[] {}), 25);

					int letterWidth = DisplayUtils.getPxByDp(JytGroupMemberActivity.this, 13);
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(letterWidth,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					layoutParams.setMargins(0, 0, DisplayUtils.getPxByDp(JytGroupMemberActivity.this, 12), 0);
					layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

					letterSearchBar.setLayoutParams(layoutParams);
					listViewArea.addView(letterSearchBar);

					setLetterBar(letterSearchBar);
					letterSearchBar.setVisibility(View.VISIBLE);
				}
			});
		}
	}

	/**
	 * Letters with no entry in indexMap are ignored.
	 */
	private void setLetterBar(LetterSearchBar letterSearchBar) {
		letterSearchBar.setOnLetterChange(new LetterSearchBar.OnLetterChange() {

			@Override
			public void letterChange(String letter) {
				Integer position = indexMap.get(letter);
				if (position == null) {
					return;
				}

				contactLv.setSelection(position);
			}

		});
	}

	/**
	 * Handles the delete sub-page's result by removing the returned ids from the administrator or
	 * member lists and rebuilding. The lookup uses members built from only userId and groupId, so
	 * it depends on GroupMember equality covering those fields. needSetResult makes the back
	 * button report the change.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}

		if (RequestCodeInfo.REQUEST_DELETE_MEMBER == requestCode) {
			List<String> selectedIds = data.getStringArrayListExtra("selectedMemberIds");
			if (Validators.isEmpty(selectedIds)) {
				return;
			}
			needSetResult = true;

			for (String userId : selectedIds) {
				if (Validators.isEmpty(userId)) {
					continue;
				}

				GroupMember member = new GroupMember();
				member.setUserId(userId);
				member.setGroupId(groupId);

				if (managerList.contains(member)) {
					managerList.remove(member);
				} else if (memberList.contains(member)) {
					memberList.remove(member);
				}
			}

			initListView();
		}
	}
}
