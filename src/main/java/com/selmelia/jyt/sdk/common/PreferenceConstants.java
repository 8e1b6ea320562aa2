package com.selmelia.jyt.sdk.common;

/**
 * Key names for values stored in preferences. Entries ending in an underscore are prefixes, and
 * getBadgeCount appends a user id to MIUI_BADGE_COUNT.
 */
public class PreferenceConstants {
	/** client端设备的的设备号  */
	public static final String UNIQUE_KEY = "unique_key";
	public static final String TAKE_PIC_TEMP_URL = "take.pic.temp.url";
	public static final String SP_DEVICES_ID = "sp.device.id";

	public static final String TOP_TIME_LIST = "topTimeList";

	public static final String GROUP_INFO = "groupInfo";

	public static final String CHANNEL_LIST_VERSION = "channel.list.version";
	
	public static final String ENV_CONFIG = "env_configs";
	
	public static final String BADGE_COUNT = "badge_count";
	public static final String MIUI_BADGE_COUNT = "miui_badge_count_";
	public static final String SESSION_UPDATE_TIME = "sessionUpdateTime_";
	public static final String SESSION_UPDATE_CONTENT = "sessionUpdateContent_";
	/**
	 * Same string as RequestCodeInfo.GROUP_MEMBER_LIST, but the two are separate constants, so
	 * changing one does not change the other.
	 */
	public static final String GROUP_MEMBER_LIST = "groupMemberList";
	public static final String ROLE_INFO_LIST = "roleInfoList";

	/**群聊时 保存userid 对应的JytId 以备@时从此列表里获取 */
	public static final String GROUP_CHAT_AUTHOR_MAP = "groupChatAuthorMap";

	/**
	 * 获取具体某个用户的角标数的key
	 */
	public static final String getBadgeCount(String userId, boolean isInputValideKey){
			// userId "u1" gives "miui_badge_count_u1" and null gives "miui_badge_count_". When the
			// flag is false, userId is ignored.
			if (isInputValideKey) {
				return userId == null ? MIUI_BADGE_COUNT : MIUI_BADGE_COUNT + userId;
			} else {
				return BADGE_COUNT;
			}
	}

	/**
	 * 七牛上传所需参数
	 */
	public static final String QI_NIU_TOKEN = "qi_niu_token";

	public static final String HUAWEI_TOKEN = "huawei_token";

}
