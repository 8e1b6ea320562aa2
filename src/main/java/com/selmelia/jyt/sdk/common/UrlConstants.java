package com.selmelia.jyt.sdk.common;

/**
 * 系统中的URL定义
 */
public abstract class UrlConstants {

	/**
	 * Every entry is a path starting with "/" with no host, to be appended to a server base
	 * address.
	 */
	public static final String HANDLE_GROUP_ADMIN = "/msg/handleGroupAdmin.htm";

	public static final String GET_GROUP_ID = "/msg/getJytGroupId.htm";

	public static final String GET_JYT_ID = "/externalUser/getJytUserIdByUserId.htm";
	public static final String GET_GROUP_MSG_BY_ID = "/msg/getGroupMsgById.htm";

	public static final String GROUP_MEMBER_FORBIDDEN = "/msg/modifyGroupMemberForbiddenState.htm";//设置成员禁言
	/**
	 * Same name as SocketConstants.GROUP_FORBIDDEN, but this is a request path, not a push key.
	 */
	public static final String GROUP_FORBIDDEN = "/msg/modifyGroupForbiddenState.htm";//全员禁言
	public static final String MODIFY_GROUP_BRIEF = "/msg/modifyGroupBrief.htm";//修改群简介
	public static final String MODIFY_JYT_GROUP = "/msg/modifyJytGroup.htm";//修改群名称
	public static final String GET_GROUP_FORBIDDEN_STATE = "/msg/getGroupForbiddenState.htm";//获取全员禁言状态 为0表示已解除禁言 为1表示已开启禁言
	
	public static final String GET_GROUP_INFO = "/msg/getGroupInfo.htm";//获取群聊信息
	public static final String GET_GROUP_MEMBER = "/msg/getGroupMemberInfo.htm";
	public static final String GET_GROUP_AUTHORITY = "/msg/getGroupAuthority.htm";//获取群权限
	public static final String SET_CHAT_TOP = "/msg/mpMsgTop.htm";//设置云推聊天置顶接口
	public static final String CANCEL_MP_MESSAGE = "/msg/cancelMpMessage.htm";//删除云推公众号聊天消息接口
	public static final String GET_MP_MESSAGE = "/msg/getMpMessage.htm";//根据公众号查询云推聊天消息
	public static final String CANCEL_GROUP_MSG = "/msg/cancelGroupMsg.htm";//删除云推群消息接口
	public static final String SEND_SINGLE_CHAT_MSG = "/msg/sendSingleChatMessage.htm";//聊天信息发送
	public static final String DISMISS_JYT_GROUP = "/msg/dismissJytGroup.htm";//解散班级群
	public static final String QUIT_JYT_GROUP = "/msg/quitJytGroup.htm";//退出通信班级群
	public static final String TRANSFER_GROUP_OWNER = "/msg/transferGroupOwner.htm";//转让主管理
	


	public static final String GROUP_MSG_SEND = "/msg/groupMsgSend.htm";//智悠云群聊信息发送
	public static final String UNBIND_PUSH = "/push/unBind.htm";
	public static final String BIND_PUSH = "/push/bind.htm";
	public static final String GET_GROUP_MSG_LIST = "/msg/getGroupMsgList.htm";
	public static final String REMOVE_GROUP_MEMBER = "/msg/removeGroupMember.htm";
	
	/**
	 * Despite the name, this is the do-not-disturb setting. ChatForbiddenDao keeps the matching
	 * records locally.
	 */
	public static final String CHAT_FORBIDDEN = "/msg/addNotDisturbed.htm";//智悠云消息免打扰设置
	/**
	 * This list is the kind of data ChatForbiddenDao.deleteAndInsertBatch replaces wholesale.
	 */
	public static final String CHAT_FORBIDDEN_LIST = "/msg/getNotDisturbedList.htm";//获取智悠云消息所有免打扰数据
	public static final String GET_TOP_MSG_LIST = "/msg/getTopMsgList.htm";//获取云推聊天置顶列表接口

	public static final String GET_IMG_VALIDITY = "/sys/getImgValidity.htm";

	//通讯录
	public static final String GET_USERS = "/externalUser/getUsers.htm";//智悠请求人员
	public static final String GET_USER_DETAIL = "/addressbook/getFriendAddressbook.htm";//获取好友信息详情


	public static final String GET_CHANNEL_LIST = "/channel/getChannelList.htm";

	public static final String ROLE_INFO_LIST = "/group/roleInfoList.htm";
}
