/*
 * Turns fastjson server responses into local entity objects and stores them, either in database
 * tables reached through DBManager, in memory caches through CacheUtils and GroupHelper, or in
 * shared preferences. Each static method reads one response shape, builds entities from it,
 * replaces or merges the stored copy for a user or group, and returns the entities, a map of them,
 * or null. Several methods also keep a per-user cached list of group IDs whose data has been
 * fetched, keyed by a fixed prefix plus the user ID. All string fields pass through
 * getNotNullString, so no entity receives a null string.
 */
package com.selmelia.jyt.sdk.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.sharepreference.PreferenceModel;
import com.selmelia.jyt.sdk.db.DBManager;
import com.selmelia.jyt.sdk.db.GroupMemberDao;
import com.selmelia.jyt.sdk.entity.AddressBook;
import com.selmelia.jyt.sdk.entity.ChatForbidden;
import com.selmelia.jyt.sdk.entity.ContentChannel;
import com.selmelia.jyt.sdk.entity.ContentChannelTag;
import com.selmelia.jyt.sdk.entity.ContentTag;
import com.selmelia.jyt.sdk.entity.GroupAuthority;
import com.selmelia.jyt.sdk.entity.GroupForbidden;
import com.selmelia.jyt.sdk.entity.GroupInfo;
import com.selmelia.jyt.sdk.entity.GroupMember;
import com.selmelia.jyt.sdk.entity.RoleInfo;
import com.selmelia.jyt.sdk.entity.TopMsg;
import com.selmelia.jyt.sdk.enums.ChatTypeEnum;
import com.selmelia.jyt.sdk.helper.GroupHelper;
import com.selmelia.jyt.tool.JytApplication;
import com.selmelia.jyt.tool.model.NoticeDB;
import com.selmelia.jyt.tool.utils.CacheUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 把json转成实体的工具
 */
public class JsonEntityUtils {

	/**
	 * Gives "" when the key is missing or holds JSON null, so the setters below never receive
	 * null; fastjson's getString turns non-string values into their text form.
	 */
	public static String getNotNullString(JSONObject jsonObject,String str){
		String temp = jsonObject.getString(str);
		return temp != null? temp : "";
	}
	/**
	 *获得主页内容频道列表信息 
	 * @param jsonObject
	 * @param userId 
	 * @param db
	 * @param oldVersion
	 * @return
	 * Object
	 */
	public static Object getChannelList(JSONObject jsonObject,String userId,NoticeDB db,long oldVersion) throws JSONException {
		// A missing "version" reads as 0. Data is rewritten when the caller has no stored version
		// (0) or the server's differs: old 5 and new 5 does nothing, old 5 and new 6 stores 6 and
		// replaces the data. The version is saved before any table is touched.
		long v = jsonObject.getLongValue("version");
		if(oldVersion == 0 || v != oldVersion ){
			db.setLongValue("channel.list.version", v);
			// A missing or empty channelList takes the else branch, which clears all three channel
			// tables for this user.
			JSONArray array = jsonObject.getJSONArray("channelList");
			if (array!=null&&array.size()>0) {
				List<ContentChannel> channelList = new ArrayList<ContentChannel>();
				List<ContentChannelTag> channelTagList = new ArrayList<ContentChannelTag>();
				// Tags from every channel go into one set, so whether the same tag code from two
				// channels collapses into one entry depends on ContentTag's equality.
				Set<ContentTag> tags = new HashSet<ContentTag>();
				for (int i = 0; i < array.size(); i++) {
					JSONObject one = array.getJSONObject(i);
					JSONArray tempArray = one.getJSONArray("tagList");
					// A channel without tags is skipped entirely: neither its channel row nor any
					// link rows are stored.
					if (tempArray==null||tempArray.size()==0) {
						continue; //标签为空，不保存
					}
					ContentChannel channel =  new ContentChannel();
					channel.setOwnerId(userId);
					channel.setChannelId(one.getLongValue("channelId"));
					channel.setChannelName(getNotNullString(one,"channelName"));
					channel.setChannelCode(getNotNullString(one,"code"));
					channel.setDisplayOrder(one.getIntValue("displayOrder"));
					channel.setChannelIcon(getNotNullString(one,"picUrl"));
					channelList.add(channel);
					for (int j = 0; j < tempArray.size(); j++) {
						JSONObject temp = tempArray.getJSONObject(j);
						ContentTag tag = new ContentTag();
						tag.setOwnerId(userId);
						tag.setTagCode(getNotNullString(temp,"tagCode"));
						tag.setTagValue(getNotNullString(temp,"tagValue"));
						// The display order is the tag's position inside this channel's tagList,
						// not a position across all channels.
						tag.setDisplayOrder(j);
						tags.add(tag);
						
						// One link row per channel and tag pair: channel 7 with tags a and b gives
						// rows (7, a) and (7, b).
						ContentChannelTag channelTag = new ContentChannelTag();
						channelTag.setOwnerId(userId);
						channelTag.setChannelId(channel.getChannelId());
						channelTag.setTagCode(tag.getTagCode());
						channelTagList.add(channelTag);
						
					}
				}
				// Each table is replaced only when its list is non-empty; if every channel lacked
				// tags, all three lists are empty and the old rows stay while the new version is
				// already stored.
				if (!Validators.isEmpty(channelList)) {
					DBManager.getChannelDao().deleteAndInsertBatch(userId,channelList);
				}
				if (!Validators.isEmpty(tags)) {
					DBManager.getTagDao().deleteAndInsertBatch(userId,tags);
				}
				if (!Validators.isEmpty(channelTagList)) {
					DBManager.getChannelTagDao().deleteAndInsertBatch(userId,channelTagList);
				}
			}else {
				//如果没有channel，则清除本地频道相关数据
				DBManager.getChannelDao().deleteChannels(userId);
				DBManager.getTagDao().deleteTags(userId);
				DBManager.getChannelTagDao().deleteChannelTags(userId);
			}
				
		}
		// Always returns null; the effect lies only in the stored data.
		return null;
	}
	
	/**
	 * 获得群信息
	 * @param userId
	 * @param groupId
	 * @param jsonObject
	 * @return GroupInfo，没有mpGroup时返回null
	 * @throws JSONException
	 */
	@SuppressWarnings("unchecked")
	public static GroupInfo getGroupInfo(final String userId,String groupId, JSONObject jsonObject)
			throws JSONException {
		// The group ID is recorded as fetched for this user before mpGroup is checked, so a
		// response without mpGroup still marks the group as loaded.
		List<String> groupIds = (List<String>) CacheUtils.getObjectFromCache("groupInfo"+userId);
		if (groupIds == null) {
			groupIds = new ArrayList<String>();
		}
		if (!groupIds.contains(groupId)) {
			groupIds.add(groupId);
		}
		// Stored back every time, which is needed when the list was just created because the cache
		// held none.
		CacheUtils.setObjectToCache("groupInfo"+userId, groupIds);
		
		JSONObject groupJson = jsonObject.getJSONObject("mpGroup");
		// Without mpGroup nothing is written to the database.
		if (groupJson == null)
			return null;
		else {
			GroupInfo info = new GroupInfo();
			String brief = getNotNullString(groupJson,"brief");
			String creatorId = getNotNullString(groupJson,"creatorId");
			String iconUrl = getNotNullString(groupJson,"icon");
			String groupName = getNotNullString(groupJson,"name");
			long time = groupJson.getLongValue("creationTime");
			long topTime = groupJson.getLongValue("topTime");
			int memberNum = groupJson.getIntValue("memberNum");
			int groupType = groupJson.getIntValue("groupType");
			int apGroupType = groupJson.getIntValue("apGroupType");
            String apGroupId = getNotNullString(groupJson, "apGroupId");
            int mapType = groupJson.getIntValue("mapType");
			
            info.setGroupId(groupId);
			info.setBrief(brief);
			info.setCreatorId(creatorId);
			info.setIconUrl(iconUrl);
			info.setGroupName(groupName);
			// A missing or zero creationTime is replaced by the current time.
			info.setCreationTime(time==0?new Date(System.currentTimeMillis()):new Date(time));
			info.setTopTime(topTime);
			info.setMemberNum(memberNum);
			info.setGroupType(groupType);
			info.setApGroupType(apGroupType);
			info.setApGroupId(apGroupId);
			info.setMapType(mapType);
			int isDeleted = groupJson.getIntValue("isDeleted");
			// Only the value 1 means deleted; a missing field reads as 0 and gives false.
			info.setDeleted(isDeleted==1?true:false);
			
			// Replaces this user's stored row for the group; the same object is then returned.
			DBManager.getGroupInfoDao().deleteAndInsert(userId,groupId,info);
			return info;
		}

	}
	
	/**
	 * 
	 *<p>方法描述: 获取群成员列表</p> 
	 * @param userId
	 * @param groupId
	 * @param jsonObject
	 *            json数据
	 */
	@SuppressWarnings("unchecked")
	public static Map<String,Object> getGroupMember(final String userId,final String groupId, JSONObject jsonObject)
			throws JSONException {
		List<String> groupIds = (List<String>) CacheUtils.getObjectFromCache("groupMemberList"+userId);
		if (groupIds == null) {
			groupIds = new ArrayList<String>();
		}
		
		
		GroupMemberDao dao = DBManager.getGroupMemberDao();
		JSONArray array = jsonObject.getJSONArray("memberList");
		// An empty or missing memberList deletes every stored member of the group, still marks the
		// group as loaded in the cache, and returns null.
		if (Validators.isEmpty(array)) {
			dao.deleteMember(groupId);
			if (!groupIds.contains(groupId)) {
				groupIds.add(groupId);
			}
			CacheUtils.setObjectToCache("groupMemberList"+userId, groupIds);
			return null;
		}
		
		Set<String> memberIds = new HashSet<String>();
		List<GroupMember> list =  new ArrayList<GroupMember>();
		for (int i = 0; i < array.size(); i++) {
			JSONObject one = array.getJSONObject(i);
			// Null entries in the array are skipped.
			if (one!=null) {
				GroupMember member = new GroupMember();
				String appUserId = getNotNullString(one,"appUserId");
				long createTime = one.getLongValue("creationTime");
				String userName = getNotNullString(one,"name");
				String targetUserId = getNotNullString(one,"userId");
				long roleId = one.getLongValue("roleId");
				int roleType = one.getIntValue("roleType");
				// A missing or zero roleType becomes 3, the value handleGroupAdmin writes when
				// status is not 0.
				roleType = roleType!=0?roleType:3;
				String userTag = getNotNullString(one,"userTag");
				
				member.setAppUserId(appUserId);
				member.setCreationTime(new Date(createTime));
				member.setGroupId(groupId);
				member.setName(userName);
				member.setUserId(targetUserId);
				member.setRoleId(roleId);
				member.setRoleType(roleType);
				member.setUserTag(userTag);
				list.add(member);
				// A member without userId adds "" to the ID set.
				memberIds.add(targetUserId);
			}
		}
		// The group's stored members are replaced with this list, which is empty if every array
		// entry was null.
		dao.deleteAndInsertBatch(groupId, list);
		if (!groupIds.contains(groupId)) {
			groupIds.add(groupId);
		}
		CacheUtils.setObjectToCache("groupMemberList"+userId, groupIds);
		// The map holds the member list under "groupMemberList" and the set of user IDs under
		// "memberIds".
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("groupMemberList", list);
		map.put("memberIds", memberIds);
		return map;
	}
	
	
	/**
	 * Merges authority entries into the cached map from group ID to authority list; groups absent
	 * from the response keep their cached entries.
	 */
	public static Object getGroupAuthority(String userId, JSONObject jsonObject, Set<String> addMemberGroupIds) throws JSONException {
		JSONArray array = jsonObject.getJSONArray("authorityList");
		Map<String, List<GroupAuthority>> groupAuthorities = GroupHelper.getGroupAuthorityCache(userId);
		if (Validators.isEmpty(array)) {
			// With no authorities in the response, an empty or missing cache is cleared, otherwise
			// only the groups in addMemberGroupIds are dropped; that set must be non-null when the
			// cache has entries.
			if (groupAuthorities == null || groupAuthorities.isEmpty()) {
				CacheUtils.clearObjectMemoryCache("groupChatAuthorMap"+userId);
			}else {
				for (String groupId : addMemberGroupIds) {
					groupAuthorities.remove(groupId);
				}
				GroupHelper.setGroupAuthorityCache(userId, groupAuthorities);
			}
			return null;
		}
		if(groupAuthorities == null){
			groupAuthorities = new HashMap<String, List<GroupAuthority>>();
		}
		for (int i = 0; i < array.size(); i++) {
			JSONObject authJson = array.getJSONObject(i);
			if (authJson!=null) {
				GroupAuthority authority = new GroupAuthority();
				authority.setGroupId(getNotNullString(authJson,"groupId"));
				authority.setAuthCode(getNotNullString(authJson,"authCode"));
				authority.setIsAuthorized(authJson.getIntValue("isAuthorized"));

				String groupId = authority.getGroupId();
				// Entries without a groupId are ignored.
				if(Validators.isEmpty(groupId)){
					continue;
				}

				List<GroupAuthority> authList = groupAuthorities.get(groupId);
				if (authList==null) {
					authList =  new ArrayList<GroupAuthority>();
				} 
				// Upsert by authCode: if the group's list already holds that code, only
				// isAuthorized is updated in place, otherwise the entry is appended. With [(A,1)],
				// incoming (A,0) gives [(A,0)], then incoming (B,1) gives [(A,0),(B,1)].
				boolean add = true;
				if (!Validators.isEmpty(authList)) {
					for (int j = 0; j < authList.size(); j++) {
						GroupAuthority temp = authList.get(j);
						if (temp!=null) {
							String tempAuth = temp.getAuthCode();
							if (!Validators.isEmpty(tempAuth) && tempAuth.equals(authority.getAuthCode())) {
								temp.setIsAuthorized(authority.getIsAuthorized());
								authList.set(j, temp);
								add = false;
								break;
							}
						}
					}
				}
				
				if (add ) {
					authList.add(authority);
				}
				// Needed because a newly created list is not yet in the map.
				groupAuthorities.put(groupId, authList);
			}
		}
		GroupHelper.setGroupAuthorityCache(userId, groupAuthorities);
		return null;
	}
	
	
	
	public static List<RoleInfo> getRoleInfoList(JSONObject jsonObject)
			throws JSONException {
		
		JSONArray array = jsonObject.getJSONArray("roleList");
		// An empty or missing roleList clears the cached roles and returns null.
		if (Validators.isEmpty(array)) {
			CacheUtils.clearObjectMemoryCache("roleInfoList");
			return null;
		}
		List<RoleInfo> list= new ArrayList<RoleInfo>();
		for (int i = 0; i < array.size(); i++) {
			JSONObject roleJson = array.getJSONObject(i);
			if (roleJson!=null) {
				RoleInfo info = new RoleInfo();
				long id = roleJson.getLongValue("id");
				String name = getNotNullString(roleJson,"name");
			    
				JSONArray sendArray = roleJson.getJSONArray("sendList");
				// A missing sendList is parsed as "[]", so each role gets an empty list rather
				// than null.
				String jsonSend = sendArray != null ? sendArray.toJSONString() : "[]";
				List<Long> roles = JSONObject.parseArray(jsonSend, Long.class);
				info.setId(id);
				info.setName(name);
				info.setSendList(roles);
				list.add(info);
			}
		}
		
		// The cached role list is replaced as a whole, not merged.
		CacheUtils.setObjectToCache("roleInfoList", list);
		return list;
	}

	/**
	 * 
	 *<p>方法描述: 获得手机簿列表</p> 
	 * @param jsonObject
	 * @param userId 
	 * @return
	 * Map，含addressBookList和topUserBook
	 */
	public static Map<String,Object> getUserDetailList(JSONObject jsonObject, String userId) throws JSONException {
		Map<String,Object> map = new HashMap<String,Object>();
		
		// The top entry is built from the response's top-level fields and gets only a name and
		// head URL, no owner or book ID.
		AddressBook topUserBook = new AddressBook();
		topUserBook.setBookName(getNotNullString(jsonObject,"nickName"));
		topUserBook.setHeadUrl(getNotNullString(jsonObject,"headIcon"));
		
		JSONArray array = jsonObject.getJSONArray("addressBooks");
		List<AddressBook> addressBookList = new ArrayList<AddressBook>();
		// A missing or empty addressBooks array still yields an empty list in the map.
		if (!Validators.isEmpty(array)) {
			for (int i = 0; i < array.size(); i++) {
				JSONObject bookJson = array.getJSONObject(i);
				if (bookJson!=null) {
					AddressBook addressBook = new AddressBook();
					addressBook.setOwnerId(userId);
					addressBook.setBookId(getNotNullString(bookJson,"bookId"));
					addressBook.setBookName(getNotNullString(bookJson,"addressName"));
					int addressType = bookJson.getIntValue("addressType");
					addressBook.setAddressType(addressType);
					addressBook.setAddressTypeName(getNotNullString(bookJson,"addressTypeName"));
					addressBook.setHeadUrl(getNotNullString(bookJson,"iconUrl"));
					
					// Each entry must carry an ownedBook object, since the next line reads from it
					// without a null check.
					JSONObject ownedBook = bookJson.getJSONObject("ownedBook");
					addressBook.setDisplayOrder(ownedBook.getIntValue("displayOrder"));
					addressBook.setOwnedBookId(getNotNullString(ownedBook,"id"));
					addressBook.setOwnedBookName(getNotNullString(ownedBook,"name"));
					addressBook.setOwnedUserName(getNotNullString(ownedBook,"userName"));
					addressBook.setOwnedUserTag(getNotNullString(ownedBook,"userTag"));
					addressBookList.add(addressBook);
				}
			}
		}
		map.put("addressBookList", addressBookList);
		map.put("topUserBook", topUserBook);
		return map;
	}
	
	/**
	 * 关于免打扰的聊天列表
	 * @param jsonObject
	 * @param userId 
	 * @return
	 */
	public static List<ChatForbidden> getChatForbiddenList(
			JSONObject jsonObject, String userId) throws JSONException {
		List<ChatForbidden> list = new ArrayList<ChatForbidden>();
		JSONArray array = jsonObject.getJSONArray("notDisturbedList");
		if (!Validators.isEmpty(array)) {
			for (int i = 0; i < array.size(); i++) {
				JSONObject object = array.getJSONObject(i);
				if (object!=null) {
					ChatForbidden item = new ChatForbidden();
					item.setUserId(userId);
					item.setChatId(getNotNullString(object,"chatId"));
					int chatType = object.getIntValue("chatType");
					// chatType 0 maps to GROUP and any other value to SINGLE.
					item.setChatType((chatType==0?ChatTypeEnum.GROUP:ChatTypeEnum.SINGLE).getValue());
					list.add(item);
				}
			}
		}
		// Runs even for an empty list, so a response without notDisturbedList replaces the user's
		// stored entries with nothing.
		DBManager.getChatForbiddenDao().deleteAndInsertBatch(userId,list);
		return list;
	}

	/**
	 * 更新本地保存的群禁言成员列表
	 * @param jsonObject
	 * @param groupId
	 * @param status 1加入禁言，其他解除禁言
	 * @param ids
	 * @return
	 */
	public static Map<String,Object> setMemberForbidden(JSONObject jsonObject,String groupId,int status,List<String> ids) 
			throws JSONException{
		// Starts from the locally stored forbidden state for the group, or a new one, then edits
		// its user list instead of replacing it.
		PreferenceModel preferenceModel = PreferenceModel.instance(JytApplication.getContext());
		GroupForbidden forbidden = GroupHelper.getLocalGroupForbid(groupId);
		if (forbidden == null) {
			forbidden = new GroupForbidden();
			forbidden.setGroupId(groupId);
		}
		List<String> userIds = forbidden.getForbiddenUserIds();
		if (userIds == null) {
			userIds = new ArrayList<String>();
		}
		// Status 1 appends the IDs without deduplication, so adding an ID already present stores
		// it twice; any other status removes every occurrence of each given ID.
		if (status==1) {
			userIds.addAll(ids);
		} else {
			userIds.removeAll(ids);
		}
		forbidden.setForbiddenUserIds(userIds);
		// Written under the same preference key that getGroupForbidList uses, so the later of the
		// two calls wins.
		preferenceModel.putString("group.forbid"+groupId, JSON.toJSONString(forbidden));
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("forbidGroup", forbidden);
		// The JSON object is not read here; it is only handed back in the map.
		map.put("jsonObj", jsonObject);
		
		return map;
	}
	
	/**
	 * 成为管理员
	 * @param jsonObject
	 * @param groupId
	 * @param status 0成为管理员，1退出管理员
	 */
	public static JSONObject handleGroupAdmin(JSONObject jsonObject, String groupId,int status) throws JSONException {
		JSONArray array = jsonObject.getJSONArray("userList");
		if (Validators.isEmpty(array)) {
			return jsonObject;
		}
		// Status 0 writes role type 2 and any other status writes 3.
		int type = status==0?2:3;
		List<Object[]> list = new ArrayList<Object[]>();
		for (int i = 0; i < array.size(); i++) {
			JSONObject one = array.getJSONObject(i);
			if (one!=null) {
				long roleId = one.getLongValue("roleId");
				String userId= getNotNullString(one,"userId");
				// Row layout is {roleId, type, groupId, userId}, the same order transferMaster
				// passes to updateRoleIdAndTypeBatch.
				list.add(new Object[]{roleId,type,groupId,userId});
			}
		
		}
		DBManager.getGroupMemberDao().updateRoleIdAndTypeBatch(list);
		return jsonObject;
	}

	/**
	 * 获取置顶列表
	 * @param jsonObject
	 * @param userId 
	 * @return
	 * @throws JSONException
	 */
	public static List<TopMsg> getTopMsgList(JSONObject jsonObject, String userId) throws JSONException {
		// The fetch time is cached before parsing, so it is recorded even when the response is
		// empty.
		CacheUtils.setObjectToCache("topTimeList"+userId, System.currentTimeMillis());
		JSONArray array = jsonObject.getJSONArray("topMsgList");
		if (Validators.isEmpty(array)) {
			// An empty or missing topMsgList deletes all of this user's stored entries and returns
			// null.
			DBManager.getTopMsgDao().delete(userId);
			return null;
		}
		List<TopMsg> list = new ArrayList<TopMsg>();
		for (int i = 0; i < array.size(); i++) {
			JSONObject one = array.getJSONObject(i);
			if (one!=null) {
				TopMsg msg = new TopMsg();
				msg.setUserId(userId);
				msg.setChatId(getNotNullString(one,"chatId"));
				int type = one.getIntValue("chatType");
				// Same mapping as the do-not-disturb list: 0 is GROUP, anything else SINGLE.
				msg.setChatType((type == 0?ChatTypeEnum.GROUP:ChatTypeEnum.SINGLE).getValue());
				msg.setTopTime(one.getLongValue("topTime"));
				list.add(msg);
			}
		}
		DBManager.getTopMsgDao().deleteAndAddBatch(userId,list);
		return list;
	}
	

	/**
	 * 获得群禁言信息
	 * @param groupId
	 * @param jsonObject
	 * @return
	 * @throws JSONException
	 */
	public static GroupForbidden getGroupForbidList(String groupId,JSONObject jsonObject) throws JSONException {
		
		JSONArray array = jsonObject.getJSONArray("forbiddenUserIds");
		// Builds a fresh record that replaces the stored one completely, unlike
		// setMemberForbidden, which edits the existing list.
		GroupForbidden gf = new GroupForbidden();
 		// A missing groupForbiddenState reads as 0.
 		int status = jsonObject.getIntValue("groupForbiddenState");
 		List<String> ids = new ArrayList<String>();
 		// A missing array gives an empty list; empty IDs are skipped.
 		for (int i = 0; array != null && i < array.size(); i++) {
			String id = array.getString(i);
			if (!Validators.isEmpty(id)) {
				ids.add(id);
			}
		}
 		gf.setGroupId(groupId);
 		gf.setForbiddenUserIds(ids);
 		gf.setGroupForbiddenState(status);
 		
		PreferenceModel preferenceModel = PreferenceModel.instance(JytApplication.getContext());
		preferenceModel.putString("group.forbid"+groupId, JSON.toJSONString(gf));
		return gf;
	}

	/**
	 * 设置一个群转移群主
	 * @param jsonObject
	 * @param groupId
	 * @param userId
	 * @param masterId
	 * @return
	 */
	public static JSONObject transferMaster(JSONObject jsonObject, String groupId, String userId, String masterId) 
			throws JSONException{
		// Missing role IDs read as 0 and are written as such.
		long userRoleId = jsonObject.getLongValue("userRoleId");
		long ownerRoleId = jsonObject.getLongValue("ownerRoleId");
		
		List<Object[]> list = new ArrayList<Object[]>();
		// The user passed as userId gets role type 3 and the user passed as masterId gets type 1,
		// both updated in one batch.
		list.add(new Object[]{userRoleId,3,groupId,userId});
		list.add(new Object[]{ownerRoleId,1,groupId,masterId});
		
		DBManager.getGroupMemberDao().updateRoleIdAndTypeBatch(list);
		return jsonObject;
	}
	
}
