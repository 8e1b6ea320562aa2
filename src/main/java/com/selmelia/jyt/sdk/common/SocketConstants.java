package com.selmelia.jyt.sdk.common;

/**
 * Socket推送类别key
 */
public class SocketConstants {

	/**
	 * Same name as UrlConstants.GROUP_FORBIDDEN, but this is a push key, not a path.
	 */
	public static final String GROUP_FORBIDDEN = "groupForbidden";
	public static final String GROUP_INFO = "groupInfo";
	public static final String GROUP_AUTH = "groupAuth";
	public static final String CLASS_INFO = "classInfo";
	public static final String GROUP_MEMBER = "groupMember";

}
