package com.selmelia.jyt.sdk.common;

/**
 * Holds two kinds of constants: int codes for requests and results, and String keys for passing
 * values between screens.
 */
public class RequestCodeInfo {
	
	public static final String BACK_ACTIVITY = "backActivity";
	public static final String BACK_BUNDLE = "backBundle";
	public static final int REFRESH_CHAT_IMAGE_URL = 1;
	public static final int CHAT_MSG_SEND = 2;
	public static final int AT_MEMBER = 3;
	public static final int UPDATE_GROUP_AUTHORITY = 4;
	public static final int REFRESH_GROUP_MEMBER = 5;
	public static final int UPDATE_TOP_TIME = 6;
	public static final int UPDATE_NO_ALERT = 7;
	public static final int CREATE_LOCAL_MSG = 8;
	public static final int REFRESH_FORBIDDEN = 9;
	/**
	 * 4 and 5 are also the values of UPDATE_GROUP_AUTHORITY and REFRESH_GROUP_MEMBER. A receiver
	 * can only tell them apart by knowing which request it started.
	 */
	public static final int ADD_FORBIDDEN = 4;
	public static final int ADD_MANAGER = 5;

	/**
	 * 1 to 3 repeat REFRESH_CHAT_IMAGE_URL, CHAT_MSG_SEND and AT_MEMBER, so they are only distinct
	 * within one result handler.
	 */
	public static final int DELETE_MEMBER = 1;
	public static final int TRANSFER_MASTER = 2;
	public static final int UPDATE_GROUP_INFO = 3;

	public static final int ADD_GROUP_FORBIDDEN = 10;
	public static final int ADD_GROUP_MANAGER = 11;
	public static final int REQUEST_GROUP_AUTH = 12;

	public static final int DISMISS_GROUP = 13;
	/**
	 * 32 is outside the 1 to 25 run used elsewhere. Check for clashes before adding codes near it.
	 */
	public static final int REQUEST_TRANSFER = 32;

	public static final int CHANGE_GROUP_NAME = 19;
	public static final int CHANGE_GROUP_BRIEF = 20;
	public static final int SELECT_FILE = 21;

	/**
	 * 17 and 18 sit between DISMISS_GROUP and CHANGE_GROUP_NAME. Do not reuse them for new codes.
	 */
	public static final int LOAD_IMAGE_FROM_ALBUM = 17;
	public static final int LOAD_IMAGE_FROM_CAMERA = 18;

	// 群聊中跳转
	public static final int REQUEST_ADD_MANAGE = 22;
	public static final int REQUEST_DELETE_MEMBER = 23;
	public static final int REQUEST_AT_CHOOSE = 24;

	public static final int REQUEST_GROUP_FORBID = 25;

	// 群成员选择方式
	// 只可看、禁用
	public static final int ONLY_WATCH = 0;
	// 单选
	public static final int SINGLE_CHOICE = 1;
	// 多选
	public static final int MULTIPLE_CHOICE = 2;
	// 无禁用
	public static final int NONE_CHOICE = 0;

	// 各类key
	// socket
	public static final String SOCKET_CONNECT = "socketConnect";
	public static final String GROUP_KICK_OUT = "groupKickOut";
	public static final String SOCKET_KICK_OUT = "socketKickOut";

	public static final String GROUP_ID = "groupId";
	public static final String GROUP_NAME = "groupName";
	public static final String GROUP_BRIEF = "groupBrief";
	public static final String INCLUDE_MANAGER = "includeManager";
	public static final String FILTRATION_MEMBER_IDS = "filtrationMemberIds";
	
	
	public static final String MSG_DETAIL = "msgDetail";
	
	public static final String SELECT_MODE = "selectMode";
	public static final String MEMBER_IDS = "memberIds";
	public static final String NO_ALERT = "noAlert";
	public static final String CAN_MODIFY_BRIEF = "canModifyBrief";
	public static final String SHOW_POPWINDOW = "showPopWindow";
	public static final String IS_CANCEL = "isCancel";

	public static final String INCLUDE_SELF = "includeSelf";
	public static final String INCLUDE_MASTER = "includeMaster";

	public static final String MAX_COUNT = "maxCount";

	public static final String SELECTED_MEMBER_IDS = "selectedMemberIds";
	public static final String SELECTED_MEMBER = "selectedMember";
	public static final String SELECTED_MEMBER_NAMES = "selectedMemberNames";
	/**
	 * Same string as PreferenceConstants.GROUP_MEMBER_LIST, but kept as a separate constant.
	 */
	public static final String GROUP_MEMBER_LIST = "groupMemberList";
	public static final String GO_BACK = "goBack";
	public static final String INIT_SELECTED_IDS = "initSelectedIds";
	public static final String IS_AT_ALL = "isAtAll";

	public static final String CHAT_TYPE = "chatType";
	public static final String CHAT_NAME = "chatName";
	public static final String CHAT_ID = "chatId";
	public static final String CHAT_AVATAR = "chatAvatar";
	public static final String AP_GROUP_TYPE = "apGroupType";
	public static final String TO_ID = "toId";
	public static final String MSG_ID = "msgId";
	public static final String IS_AT_ME = "isAtMe";
	public static final String IS_ROLL_TO_BOTTOM = "isRollToBottom";
	public static final String TAG_CODE = "tagCode";
	public static final String CHANNEL_ID = "channelId";
	
	public static final String COMMAND_CODE = "commandCode";
	public static final String DATA = "data";
	public static final String DELAY = "delay";
	public static final String TITLE = "title";
	public static final String SPECIAL_TEXT = "specialText";
	public static final String CUSTOM_BACK = "customBack";
	
	public static final String JSON_OBJ = "jsonObj";
	
	public static final String SUCCESS = "success";
	
	public static final String CONTENT = "content";
	public static final String URL = "url";
	
	public static final String TO_USER_ID = "toUserId";
	public static final String FROM_USER_ID = "fromUserId";
	public static final String BUSINESS_TYPE = "businessType";
	public static final String SEND_TIME = "sendTime";
	public static final String MSG_TYPE = "msgType";
	public static final String FROM_JYT_ID = "fromJytId";

	public static final String FORBID_GROUP = "forbidGroup";

	public static final String CONTENT_MSG = "contentMsg";

}
