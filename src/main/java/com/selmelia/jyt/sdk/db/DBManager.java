package com.selmelia.jyt.sdk.db;

/**
 * Each DAO is created once when the class loads and shared through these getters.
 */
public class DBManager {

	private static MsgDao msgDao = new MsgDao();

	private static MsgTagDao msgTagDao = new MsgTagDao();

	private static TagDao tagDao = new TagDao();

	private static ChannelDao channelDao = new ChannelDao();

	private static ChannelTagDao channelTagDao = new ChannelTagDao();

	/**
	 * ChatCategoryDao's synchronized methods lock this instance. They only serialize callers who
	 * obtain it here rather than constructing their own.
	 */
	private static ChatCategoryDao chatCategoryDao = new ChatCategoryDao();

	private static JytUserDao jytUserDao = new JytUserDao();

	private static GroupInfoDao groupInfoDao = new GroupInfoDao();
	
	private static GroupMemberDao groupMemberDao = new GroupMemberDao();
	
	private static EtohUserDao etohUserDao = new EtohUserDao();
	
	private static ChatForbiddenDao chatForbiddenDao = new ChatForbiddenDao();

	private static ReplyMsgDao replyMsgDao = new ReplyMsgDao();
	
	private static TopMsgDao topMsgDao=new TopMsgDao();

	public static MsgDao getMsgDao() {
		return msgDao;
	}

	public static MsgTagDao getMsgTagDao() {
		return msgTagDao;
	}

	public static TagDao getTagDao() {
		return tagDao;
	}

	public static ChannelDao getChannelDao() {
		return channelDao;
	}

	public static ChannelTagDao getChannelTagDao() {
		return channelTagDao;
	}

	public static ChatCategoryDao getChatCategoryDao() {
		return chatCategoryDao;
	}

	public static JytUserDao getJytUserDao() {
		return jytUserDao;
	}

	public static GroupInfoDao getGroupInfoDao() {
		return groupInfoDao;
	}

	public static GroupMemberDao getGroupMemberDao() {
		return groupMemberDao;
	}

	public static EtohUserDao getEtohUserDao() {
		return etohUserDao;
	}

	public static ChatForbiddenDao getChatForbiddenDao(){
		return chatForbiddenDao;
	}

	public static ReplyMsgDao getReplyMsgDao() {
		return replyMsgDao;
	}

	public static TopMsgDao getTopMsgDao() {
		return topMsgDao;
	}
}
