/*
 * Wraps the group-chat server calls (group info, members, authority, role list, member removal,
 * owner transfer, quit, dismiss, mute and admin changes) in static methods. Most of them check the
 * Context, validate ids, build a BaseHttpTask with success, failure and parse callbacks, and post
 * a parameter map to a path under the configured open API. Results reach callers only through
 * CommonCallback, and a null Context or a finishing Activity ends most calls with no callback at
 * all. Member and authority lookups first consult per-user entries in CacheUtils and the local
 * member table; the clear methods drop a group from those entries so the next lookup goes back to
 * the server. getFullGroupMembers chains getGroupMembers and getUsersByIds to fill in names,
 * pinyin and icons from the local user table. The remaining methods clean up a dismissed group
 * locally, open the member picker, and forward create, add-member and profile actions to a
 * callback the host app registers.
 */
package com.selmelia.jyt.sdk.helper;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.sharepreference.PreferenceModel;
import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.sdk.activity.chat.JytChatListActivity;
import com.selmelia.jyt.sdk.activity.chat.JytGroupMemberActivity;
import com.selmelia.jyt.sdk.db.DBManager;
import com.selmelia.jyt.sdk.db.GroupMemberDao;
import com.selmelia.jyt.sdk.entity.EtohUser;
import com.selmelia.jyt.sdk.entity.GroupAdmin;
import com.selmelia.jyt.sdk.entity.GroupAuthority;
import com.selmelia.jyt.sdk.entity.GroupForbidden;
import com.selmelia.jyt.sdk.entity.GroupInfo;
import com.selmelia.jyt.sdk.entity.GroupMember;
import com.selmelia.jyt.sdk.entity.Member;
import com.selmelia.jyt.sdk.utils.BadgeUtils;
import com.selmelia.jyt.sdk.utils.CloneUtil;
import com.selmelia.jyt.sdk.utils.JsonEntityUtils;
import com.selmelia.jyt.tool.JytApplication;
import com.selmelia.jyt.tool.asynctask.BaseHttpTask;
import com.selmelia.jyt.tool.entity.JytEnvConfigs;
import com.selmelia.jyt.tool.entity.Params;
import com.selmelia.jyt.tool.entity.Results;
import com.selmelia.jyt.tool.interfaces.AsyncTaskDataCallback;
import com.selmelia.jyt.tool.interfaces.AsyncTaskFailCallback;
import com.selmelia.jyt.tool.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jyt.tool.interfaces.CommonCallback;
import com.selmelia.jyt.tool.utils.CacheUtils;
import com.selmelia.jyt.tool.utils.LogUtils;
import com.selmelia.jyt.tool.view.CommonOneBtnDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GroupHelper {
    /**
     * Log tag used by every debug line in this class; it is the class's simple name.
     */
    private static final String TAG = GroupHelper.class.getSimpleName();

    // 克隆群聊列表
    public static List<GroupInfo> getCloneGroupList(List<GroupInfo> chatList) {
        // Builds a new list holding a CloneUtil copy of each entry, in the same order. An entry
        // whose clone throws is printed and left out, so the result can be shorter than chatList.
        // A null chatList throws from the loop.
        List<GroupInfo> chatCloneList = new ArrayList<>();
        for (GroupInfo chatInfo : chatList) {
            try {
                chatCloneList.add(CloneUtil.clone(chatInfo));
            } catch (ClassNotFoundException | IOException e) {
                e.printStackTrace();
            }
        }
        return chatCloneList;
    }

    /**
     * 获取群信息
     *
     * @param showLoading 是否显示进度条
     */
    public static void getGroupInfo(final Context context, boolean showLoading, String jytId, final String groupId,
                                    final CommonCallback callback) {
        // A null Context or a finishing Activity returns at once without calling the callback, so
        // a caller waiting on it gets neither onSuccess nor onFailed. Most methods below open with
        // the same guard.
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }
        // Falls back to the logged-in user's id held in JytUserHelper. Only when that is also
        // empty does the call end in onFailed; groupId itself is not checked here.
        if (Validators.isEmpty(jytId)) {
            // 当前教育通id
            jytId = JytUserHelper.curJytId;
        }
        if (Validators.isEmpty(jytId)) {
            if (callback != null) {
                callback.onFailed(new Results(false, "当前用户教育通id为空"));
            }
            return;
        }
        // Success and failure pass straight through to the caller. Whatever the parse step below
        // returns is what the caller receives.
        BaseHttpTask task = new BaseHttpTask(context, showLoading, 2);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

            @Override
            public void successCallback(Results results) {
                if (callback != null) {
                    callback.onSuccess(results);
                }
            }
        });

        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

            @Override
            public void failCallback(Results results) {
                if (callback != null) {
                    callback.onFailed(results);
                }
            }
        });

        // A final copy is needed because jytId is reassigned above, and the anonymous parser below
        // can only capture effectively final locals.
        final String finalCurJytId = jytId;
        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {

            @Override
            public Object dataCallback(JSONObject json) throws JSONException {
                // The response is turned into group info for this user and group, using the
                // resolved user id rather than the raw argument.
                return JsonEntityUtils.getGroupInfo(finalCurJytId, groupId, json);
            }
        });

        // The endpoint path is appended to the open API base from JytEnvConfigs, so the same code
        // targets whichever server that config names.
        String url = JytEnvConfigs.getInstance().getOpenApi() + "/msg/getGroupInfo.htm";
        Params httpParams = new Params(url);

        // 请求参数
        Map<String, Object> params = new HashMap<>();
        // The server receives the group id and the resolved user id, which may be the current
        // user's id from the fallback above.
        params.put("groupId", groupId);
        params.put("userId", jytId);
        // 当前地址请求
        Params requestParams = new Params(params);
        task.execute(httpParams, requestParams);
    }

    /**
     * 获取群全部成员信息，并补全成员昵称、头像等资料
     */
    public static void getFullGroupMembers(Context context, boolean showLoading, String groupId, String jytId,
                                           CommonCallback callback) {
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }
        // Unlike getGroupInfo, an empty groupId is refused before any cache or network work.
        if (Validators.isEmpty(groupId)) {
            if (callback != null) {
                callback.onFailed(new Results(false, "groupId为空"));
            }
            return;
        }

        // jytId is not checked again after the fallback; an empty value still goes on to the cache
        // lookup and the member request.
        if (Validators.isEmpty(jytId)) {
            // 当前教育通id
            jytId = JytUserHelper.curJytId;
        }
        // On a cache hit the members are read from the local member table, sorted by pinyin, and
        // returned without the profile fill done on the network path. Null rows are skipped when
        // the ids are collected, and the HashSet drops repeated user ids. The map uses the same
        // two keys as the network path, groupMemberList and memberIds, so callers read both
        // results alike.
        if (hasRequestMember(jytId, groupId)) {
            if (callback != null) {
                List<GroupMember> list = DBManager.getGroupMemberDao().getGroupMembersOrderByPinyin(groupId);
                Set<String> memberIds = new HashSet<>();
                if (!Validators.isEmpty(list)) {
                    for (GroupMember member : list) {
                        if (member == null) {
                            continue;
                        }
                        memberIds.add(member.getUserId());
                    }
                }
                Map<String, Object> retMap = new HashMap<>();
                retMap.put("groupMemberList", list);
                retMap.put("memberIds", memberIds);
                callback.onSuccess(new Results(true, "", retMap));
            }
            return;
        }
        // getGroupMembers repeats the cache check, but a hit has already been handled above, so in
        // practice this call goes to the server.
        final String finalCurJytId = jytId;
        getGroupMembers(context, showLoading, groupId, jytId, new CommonCallback() {
            @Override
            public void onSuccess(Results results) {

                // The network result is read as a map holding groupMemberList and memberIds. A
                // null map yields an empty list and an empty id set here.
                Map<String, Object> resultMap = (Map<String, Object>) results.getObject();
                List<GroupMember> list = resultMap == null ? new ArrayList<GroupMember>()
                        : (List<GroupMember>) resultMap.get("groupMemberList");
                Set<String> memberIds = resultMap == null ? new HashSet<String>()
                        : (Set<String>) resultMap.get("memberIds");
                // 获取成员信息
                if (resultMap == null || Validators.isEmpty(list) || Validators.isEmpty(memberIds)) {
                    if (callback != null) {
                        callback.onSuccess(results);
                    }
                } else {
                    getUsersByIds(context, groupId, finalCurJytId, list, memberIds, callback);
                }
            }

            @Override
            public void onFailed(Results results) {
                if (callback != null) {
                    callback.onFailed(results);
                }
            }
        });
    }

    /**
     * 根据用户id集合获取用户信息
     *
     * @param memberIds 用户id集合
     */
    private static void getUsersByIds(Context context, String groupId, String jytId, List<GroupMember> groupMemberList,
                                      Set<String> memberIds, final CommonCallback callback) {

        // The result map is built before any check so that every exit still returns the members
        // through onSuccess, just without refreshed names or icons. Those exits include a null
        // Context, a finishing Activity and a failed profile update.
        Map<String, Object> retMap = new HashMap<>();
        retMap.put("groupMemberList", groupMemberList);
        retMap.put("memberIds", memberIds);

        if (context == null) {
            if (callback != null) {
                callback.onSuccess(new Results(true, "", retMap));
            }
            return;
        }
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                if (callback != null) {
                    callback.onSuccess(new Results(true, "", retMap));
                }
                return;
            }
        }
        // checkUsers is handed all member ids. Only after it reports success are the profiles read
        // back from the local user table below.
        UserHelper.checkUsers(context, jytId, memberIds, false, new CommonCallback() {
            @Override
            public void onSuccess(Results results) {
                LogUtils.debug(TAG, "用户资料更新成功");
                GroupMemberDao groupMemberDao = DBManager.getGroupMemberDao();
                // A single lookup for all ids returns a map keyed by user id. Members with no
                // entry keep the name, pinyin and icon they already had.
                Map<String, EtohUser> users = DBManager.getEtohUserDao()
                        .getEtohUsers(memberIds.toArray(new String[0]));
                // Members are changed in place: the loop copies the user's name, pinyin and head
                // icon into each GroupMember, and set(i) stores that same object back at its
                // index. Null members are skipped and keep their slot.
                for (int i = 0; i < groupMemberList.size(); i++) {
                    GroupMember groupMember = groupMemberList.get(i);
                    if (groupMember == null) {
                        continue;
                    }
                    EtohUser eu = users.get(groupMember.getUserId());
                    if (eu != null) {
                        groupMember.setName(eu.getName());
                        groupMember.setPinYin(eu.getPinyin());
                        groupMember.setUserIcon(eu.getHeadIcon());
                        groupMemberList.set(i, groupMember);
                    }
                }
                // 更新用户头像到数据库
                groupMemberDao.updateMemberIconAndPinyin(groupId, groupMemberList);

                if (callback != null) {
                    // Rewrites the key with the list object the map already holds, now carrying
                    // the filled-in fields.
                    retMap.put("groupMemberList", groupMemberList);
                    callback.onSuccess(new Results(true, "", retMap));
                }
            }

            /**
             * 用户资料更新失败时仍返回原成员列表
             */
            @Override
            public void onFailed(Results results) {
                if (callback != null) {
                    callback.onSuccess(new Results(true, "", retMap));
                }
            }
        });

    }

    /**
     * Fetches a group's members from the local table when the group is marked as already fetched
     * for this user, else from the server. getFullGroupMembers reads both kinds of result as the
     * same map of groupMemberList and memberIds.
     */
    private static void getGroupMembers(Context context, boolean showLoading, String groupId, String jytId,
                                        CommonCallback callback) {
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }
        if (Validators.isEmpty(groupId)) {
            if (callback != null) {
                callback.onFailed(new Results(false, "groupId为空"));
            }
            return;
        }

        if (Validators.isEmpty(jytId)) {
            // 当前教育通id
            jytId = JytUserHelper.curJytId;
        }
        // Same cache-hit branch as in getFullGroupMembers: a pinyin-sorted list from the local
        // table plus the set of distinct non-null member ids.
        if (hasRequestMember(jytId, groupId)) {
            if (callback != null) {
                List<GroupMember> list = DBManager.getGroupMemberDao().getGroupMembersOrderByPinyin(groupId);
                Set<String> memberIds = new HashSet<>();
                if (!Validators.isEmpty(list)) {
                    for (GroupMember member : list) {
                        if (member == null) {
                            continue;
                        }
                        memberIds.add(member.getUserId());
                    }
                }
                Map<String, Object> retMap = new HashMap<>();
                retMap.put("groupMemberList", list);
                retMap.put("memberIds", memberIds);
                callback.onSuccess(new Results(true, "", retMap));
            }
            return;
        }
        BaseHttpTask task = new BaseHttpTask(context, showLoading, 2);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

            @Override
            public void successCallback(Results results) {
                if (callback != null) {
                    callback.onSuccess(results);
                }
            }
        });

        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

            @Override
            public void failCallback(Results results) {
                if (callback != null) {
                    callback.onFailed(results);
                }
            }
        });

        final String finalCurJytId = jytId;
        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {

            @Override
            public Object dataCallback(JSONObject json) throws JSONException {
                // The parser gets the resolved user id and the group id along with the response.
                return JsonEntityUtils.getGroupMember(finalCurJytId, groupId, json);
            }
        });

        String url = JytEnvConfigs.getInstance().getOpenApi() + "/msg/getGroupMemberInfo.htm";
        Params httpParams = new Params(url);

        // 请求参数
        Map<String, Object> params = new HashMap<>();
        // Only the group id is sent; jytId is used just for the cache check and the parser.
        params.put("groupId", groupId);
        // 当前地址请求
        Params requestParams = new Params(params);
        task.execute(httpParams, requestParams);

    }

    /**
     * 获取群权限
     *
     * @param groupIds 群id集合
     */
    public static void getGroupAuthority(final Context context, final Set<String> groupIds, String jytId,
                                         final CommonCallback callback) {
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }
        if (Validators.isEmpty(jytId)) {
            jytId = JytUserHelper.curJytId;
        }
        if (Validators.isEmpty(jytId)) {
            if (callback != null) {
                LogUtils.debug(TAG, "用户id为空");
                callback.onFailed(new Results(false, "用户id为空"));
            }
            return;
        }
        // An empty id set fails through onFailed rather than succeeding with nothing.
        if (Validators.isEmpty(groupIds)) {
            if (callback != null) {
                LogUtils.debug(TAG, "群id为空");
                callback.onFailed(new Results(false, "群id为空"));
            }
            return;
        }

        // requestIds is a working copy used only to decide whether a request is needed. Ids
        // already present as keys in this user's authority cache are removed. With groupIds {A, B}
        // and A cached, requestIds becomes [B] and the request goes ahead.
        List<String> requestIds = new ArrayList<>(groupIds);
        Map<String, List<GroupAuthority>> cache = getGroupAuthorityCache(jytId);
        if (cache != null && !cache.isEmpty()) {
            requestIds.removeAll(cache.keySet());
        }

        LogUtils.debug(TAG, "需要请求群权限的群id：" + JSON.toJSONString(requestIds));
        // When every group is already cached, the caller gets success with a null object and reads
        // the cached values through getGroupAuthority(jytId, groupId).
        if (Validators.isEmpty(requestIds)) {
            if (callback != null) {
                callback.onSuccess(new Results(true, "", null));
            }
            return;
        }

        // The loading indicator is always off for this lookup, whatever screen calls it.
        BaseHttpTask task = new BaseHttpTask(context, false, 2);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

            @Override
            public void successCallback(Results results) {
                LogUtils.debug(TAG, "群聊权限获取成功");
                if (callback != null) {
                    callback.onSuccess(results);
                }
            }
        });

        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

            @Override
            public void failCallback(Results results) {
                LogUtils.debug(TAG, "群聊权限获取失败");
                if (callback != null) {
                    callback.onFailed(results);
                }
            }
        });

        final String finalJytId = jytId;
        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {

            @Override
            public Object dataCallback(JSONObject json) throws JSONException {
                // The parser receives the user id and the full groupIds set, not the reduced
                // requestIds list.
                return JsonEntityUtils.getGroupAuthority(finalJytId, json, groupIds);
            }
        });

        String url = JytEnvConfigs.getInstance().getOpenApi() + "/msg/getGroupAuthority.htm";
        Params httpParams = new Params(url);
        // 请求参数
        Map<String, Object> params = new HashMap<>();
        // The request carries every id in groupIds, copied into a new list, not only the ones
        // missing from the cache.
        params.put("groupIds", new ArrayList<>(groupIds));
        params.put("userId", jytId);
        // 当前地址请求
        Params requestParams = new Params(params);
        task.execute(httpParams, requestParams);
    }

    /**
     * Reads one group's permissions from the cache as a map from authCode to granted, where
     * isAuthorized equal to 1 gives true and any other value false. Empty ids return null; a
     * missing cache or missing group gives an empty map. Null entries are skipped, and a repeated
     * authCode keeps its last value: entries (X, 1) then (X, 0) yield X=false.
     */
    public static Map<String, Boolean> getGroupAuthority(String jytId, String groupId) {
        if (Validators.isEmpty(jytId) || Validators.isEmpty(groupId)) {
            return null;
        }
        Map<String, List<GroupAuthority>> cache = getGroupAuthorityCache(jytId);
        if (cache == null || cache.isEmpty()) {
            cache = new HashMap<>();
        }
        List<GroupAuthority> authorityList = cache.get(groupId);
        LogUtils.debug(TAG, "权限：" + JSON.toJSONString(authorityList));
        if (authorityList == null) {
            authorityList = new ArrayList<>();
        }
        Map<String, Boolean> power = new HashMap<>();
        for (GroupAuthority gap : authorityList) {
            if (gap == null) {
                continue;
            }
            power.put(gap.getAuthCode(), gap.getIsAuthorized() == 1 ? true : false);
        }
        return power;

    }

    /**
     * Authority cache for one user, keyed by group id. The cache key joins a fixed prefix with
     * jytId, so each user has a separate map. Returns null for an empty id or when nothing is
     * stored.
     */
    public static Map<String, List<GroupAuthority>> getGroupAuthorityCache(String jytId) {
        if (Validators.isEmpty(jytId)) {
            return null;
        }
        // The stored object is cast without a type check, so it must have been written as a map
        // from group id to authority list, as setGroupAuthorityCache writes it.
        return (Map<String, List<GroupAuthority>>) CacheUtils
                .getObjectFromCache("groupChatAuthorMap" + jytId);
    }

    /**
     * Replaces the whole map for this user, so a caller changing one group must read, modify and
     * write back, as clearGroupAuthorityCache does. jytId is not checked here.
     */
    public static void setGroupAuthorityCache(String jytId, Map<String, List<GroupAuthority>> infoMap) {
        CacheUtils.setObjectToCache("groupChatAuthorMap" + jytId, infoMap);
    }

    /**
     * Serves the role list from the roleInfoList cache entry when it exists; otherwise asks the
     * server through requestGroupRoleList.
     */
    public static void getRoleInfoList(Context context, CommonCallback callback) {
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }
        if (hasRequestRoleInfo()) {
            if (callback != null) {
                // A raw List is handed over; its element type is whatever was stored under
                // roleInfoList.
                List roleInfos = (List) CacheUtils.getObjectFromCache("roleInfoList");
                callback.onSuccess(new Results(true, "", roleInfos));
            }
            return;
        }
        requestGroupRoleList(context, callback);
    }

    /**
     * 获取群角色关联信息列表
     */
    public static void requestGroupRoleList(final Context context, final CommonCallback callback) {
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }
        // Always asks the server, with no cache check and no loading indicator. The request body
        // is an empty parameter map.
        BaseHttpTask task = new BaseHttpTask(context, false, 2);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

            @Override
            public void successCallback(Results results) {
                if (callback != null) {
                    callback.onSuccess(results);
                }
            }
        });

        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

            @Override
            public void failCallback(Results results) {
                if (callback != null) {
                    callback.onFailed(results);
                }
            }
        });

        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {

            @Override
            public Object dataCallback(JSONObject json) throws JSONException {
                return JsonEntityUtils.getRoleInfoList(json);
            }
        });

        String url = JytEnvConfigs.getInstance().getOpenApi() + "/group/roleInfoList.htm";
        Params httpParams = new Params(url);

        // 请求参数
        Map<String, Object> params = new HashMap<>();
        Params requestParams = new Params(params);
        task.execute(httpParams, requestParams);
    }

    /**
     * Removes the listed users from the group on the server. The operator's name is taken from
     * JytUserHelper.curJytName rather than a parameter, and the parse step returns the response
     * JSON itself.
     */
    public static void deleteMember(Context context, boolean showLoading, String userId, String groupId,
                                    List<String> deleteUserIds, final CommonCallback callback) {
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }
        if (Validators.isEmpty(deleteUserIds)) {
            if (callback != null) {
                callback.onFailed(new Results(false, "成员id为空"));
            }
            return;
        }
        // Blank ids are skipped and each remaining id is wrapped in a Member, so the server gets
        // member objects rather than bare strings. A list made only of blank ids passes the
        // emptiness check above and still sends a request with no members.
        List<Member> members = new ArrayList<>();
        for (String deleteUserId : deleteUserIds) {
            if (Validators.isEmpty(deleteUserId)) {
                continue;
            }
            members.add(new Member(deleteUserId));
        }
        BaseHttpTask task = new BaseHttpTask(context, showLoading, 2);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

            @Override
            public void successCallback(Results results) {
                LogUtils.debug(TAG, "删除成员成功");
                if (callback != null) {
                    callback.onSuccess(results);
                }
            }
        });

        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

            @Override
            public void failCallback(Results results) {
                LogUtils.debug(TAG, "删除成员失败");
                if (callback != null) {
                    callback.onFailed(results);
                }
            }
        });

        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {

            @Override
            public Object dataCallback(JSONObject json) throws JSONException {
                return json;

            }
        });

        String url = JytEnvConfigs.getInstance().getOpenApi() + "/msg/removeGroupMember.htm";
        Params httpParams = new Params(url);

        // 请求参数
        Map<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        params.put("members", members);
        params.put("userId", userId);
        params.put("userName", JytUserHelper.curJytName);
        params.put("ignoreSelf", 1);
        // 当前地址请求
        Params requestParams = new Params(params);
        task.execute(httpParams, requestParams);
    }

    /**
     * Asks the server to make newOwnerId the group owner. groupId, oldOwnerId and newOwnerId are
     * checked in that order, and the first empty one fails; the two names are sent without any
     * check.
     */
    public static void transferMaster(Context context, boolean showLoading, String groupId, String oldOwnerId, String oldOwnerName, String newOwnerId, String newOwnerName, final CommonCallback callback) {
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }
        if (Validators.isEmpty(groupId)) {
            if (callback != null) {
                callback.onFailed(new Results(false, "群id为空"));
            }
            return;
        }
        if (Validators.isEmpty(oldOwnerId)) {
            if (callback != null) {
                callback.onFailed(new Results(false, "当前教育通id为空"));
            }
            return;
        }
        if (Validators.isEmpty(newOwnerId)) {
            if (callback != null) {
                callback.onFailed(new Results(false, "新群主教育通id为空"));
            }
            return;
        }
        BaseHttpTask task = new BaseHttpTask(context, showLoading, 2);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

            @Override
            public void successCallback(Results results) {
                LogUtils.debug(TAG, "群主转让成功");
                if (callback != null) {
                    callback.onSuccess(results);
                }
            }
        });

        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

            @Override
            public void failCallback(Results results) {
                LogUtils.debug(TAG, "群主转让失败");
                if (callback != null) {
                    callback.onFailed(results);
                }
            }
        });

        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {

            @Override
            public Object dataCallback(JSONObject json) throws JSONException {
                // The parser gets the group and both owner ids together with the response.
                return JsonEntityUtils.transferMaster(json, groupId, oldOwnerId, newOwnerId);

            }
        });

        String url = JytEnvConfigs.getInstance().getOpenApi() + "/msg/transferGroupOwner.htm";
        Params httpParams = new Params(url);

        // 请求参数
        Map<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        params.put("userId", oldOwnerId);
        params.put("userName", oldOwnerName);
        params.put("newOwnerId", newOwnerId);
        params.put("newOwnerName", newOwnerName);
        // 当前地址请求
        Params requestParams = new Params(params);
        task.execute(httpParams, requestParams);
    }

    /**
     * Removes userId from the group on the server after checking groupId, then userId. The
     * response JSON is returned as the parse result without conversion.
     */
    public static void quitGroup(Context context, boolean showLoading, String userId, String userName,
                                 String groupId, final CommonCallback callback) {
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }
        if (Validators.isEmpty(groupId)) {
            if (callback != null) {
                callback.onFailed(new Results(false, "群id为空"));
            }
            return;
        }
        if (Validators.isEmpty(userId)) {
            if (callback != null) {
                callback.onFailed(new Results(false, "当前教育通id为空"));
            }
            return;
        }

        BaseHttpTask task = new BaseHttpTask(context, showLoading, 2);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

            @Override
            public void successCallback(Results results) {
                LogUtils.debug(TAG, "退出成功");
                if (callback != null) {
                    callback.onSuccess(results);
                }
            }
        });

        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

            @Override
            public void failCallback(Results results) {
                LogUtils.debug(TAG, "退出失败");
                if (callback != null) {
                    callback.onFailed(results);
                }
            }
        });

        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {

            @Override
            public Object dataCallback(JSONObject json) throws JSONException {
                return json;

            }
        });

        String url = JytEnvConfigs.getInstance().getOpenApi() + "/msg/quitJytGroup.htm";
        Params httpParams = new Params(url);

        // 请求参数
        Map<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        params.put("userId", userId);
        params.put("userName", userName);
        // 当前地址请求
        Params requestParams = new Params(params);
        task.execute(httpParams, requestParams);
    }

    /**
     * Same request shape as quitGroup, sent to the dismiss endpoint. The local cleanup for a
     * dismissed group is in dealDismissGroup, which this method does not call.
     */
    public static void dismissGroup(Context context, boolean showLoading, String userId, String userName,
                                    String groupId, final CommonCallback callback) {
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }
        if (Validators.isEmpty(groupId)) {
            if (callback != null) {
                callback.onFailed(new Results(false, "群id为空"));
            }
            return;
        }
        if (Validators.isEmpty(userId)) {
            if (callback != null) {
                callback.onFailed(new Results(false, "当前教育通id为空"));
            }
            return;
        }

        BaseHttpTask task = new BaseHttpTask(context, showLoading, 2);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

            @Override
            public void successCallback(Results results) {
                LogUtils.debug(TAG, "解散成功");
                if (callback != null) {
                    callback.onSuccess(results);
                }
            }
        });

        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

            @Override
            public void failCallback(Results results) {
                LogUtils.debug(TAG, "解散失败");
                if (callback != null) {
                    callback.onFailed(results);
                }
            }
        });

        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {

            @Override
            public Object dataCallback(JSONObject json) throws JSONException {
                return json;

            }
        });

        String url = JytEnvConfigs.getInstance().getOpenApi() + "/msg/dismissJytGroup.htm";
        Params httpParams = new Params(url);

        // 请求参数
        Map<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        params.put("userId", userId);
        params.put("userName", userName);
        // 当前地址请求
        Params requestParams = new Params(params);
        task.execute(httpParams, requestParams);
    }

    /**
     * 清除群成员缓存
     */
    public static void clearGroupMemberCache(String jytId, String groupId) {
        if (Validators.isEmpty(jytId) || Validators.isEmpty(groupId)) {
            return;
        }
        // The entry lists the groups whose members were already fetched for this user. Removing
        // one and writing the list back makes hasRequestMember return false, so the next member
        // lookup goes to the server. List.remove(Object) drops only the first match, and nothing
        // is written when the group is absent.
        List<String> groupIds = (List<String>) CacheUtils.getObjectFromCache("groupMemberList" + jytId);
        if (!Validators.isEmpty(groupIds)) {
            if (groupIds.contains(groupId)) {
                groupIds.remove(groupId);
                CacheUtils.setObjectToCache("groupMemberList" + jytId, groupIds);
                LogUtils.debug(TAG, "群成员缓存清除成功");
            }
        }
    }

    /**
     * True only when groupId is in this user's fetched-members list; an empty groupId or a missing
     * list gives false. This class reads that list and removes entries from it, but never adds
     * any.
     */
    public static boolean hasRequestMember(String jytId, String groupId) {
        if (Validators.isEmpty(groupId)) {
            return false;
        }
        List<String> groupIds = (List<String>) CacheUtils.getObjectFromCache("groupMemberList" + jytId);
        if (Validators.isEmpty(groupIds)) {
            groupIds = new ArrayList<>();
        }
        LogUtils.debug(TAG, "本地已请求过群成员的群id：" + JSON.toJSONString(groupIds));
        if (groupIds.contains(groupId)) {
            LogUtils.debug(TAG, "该群已请求过群成员");
            return true;
        }
        LogUtils.debug(TAG, "该群还未请求过群成员");
        return false;
    }

    /**
     * 清除群资料缓存
     */
    public static void clearGroupInfoCache(String jytId, String groupId) {
        if (Validators.isEmpty(jytId) || Validators.isEmpty(groupId)) {
            return;
        }
        // Same scheme as the member list, under the groupInfo key. getGroupInfo in this class does
        // not consult this entry.
        List<String> groupIds = (List<String>) CacheUtils.getObjectFromCache("groupInfo" + jytId);
        if (!Validators.isEmpty(groupIds)) {
            if (groupIds.contains(groupId)) {
                groupIds.remove(groupId);
                CacheUtils.setObjectToCache("groupInfo" + jytId, groupIds);
                LogUtils.debug(TAG, "群资料缓存清除成功");
            }
        }
    }

    /**
     * Checks the groupInfo entry the same way hasRequestMember checks the member entry; an empty
     * groupId or a missing list gives false.
     */
    public static boolean hasRequestGroupInfo(String jytId, String groupId) {
        if (Validators.isEmpty(groupId)) {
            return false;
        }
        List<String> groupIds = (List<String>) CacheUtils.getObjectFromCache("groupInfo" + jytId);
        if (Validators.isEmpty(groupIds)) {
            groupIds = new ArrayList<>();
        }
        LogUtils.debug(TAG, "本地已请求过群信息的群id：" + JSON.toJSONString(groupIds));
        if (groupIds.contains(groupId)) {
            LogUtils.debug(TAG, "该群已请求过群信息");
            return true;
        }
        LogUtils.debug(TAG, "该群还未请求过群信息");
        return false;
    }

    /**
     * Any non-null roleInfoList entry counts, even an empty list, and getRoleInfoList then serves
     * it without a request.
     */
    public static boolean hasRequestRoleInfo() {
        boolean hasRequest = (CacheUtils.getObjectFromCache("roleInfoList") != null);
        LogUtils.debug(TAG, "本地已请求过群角色关联信息：" + hasRequest);
        return hasRequest;
    }

    /**
     * 清除群聊权限缓存
     */
    public static void clearGroupAuthorityCache(String jytId, String groupId) {
        if (Validators.isEmpty(jytId) || Validators.isEmpty(groupId)) {
            return;
        }
        // Removes only this group's entry and writes the whole map back; other groups stay cached.
        Map<String, List<GroupAuthority>> cache = getGroupAuthorityCache(jytId);
        if (cache != null && !cache.isEmpty()) {
            if (cache.containsKey(groupId)) {
                cache.remove(groupId);
                setGroupAuthorityCache(jytId, cache);
                LogUtils.debug(TAG, "群聊权限缓存清除成功");
            }
        }
    }

    /**
     * Returns true only when the cached list for the group is non-empty. A group cached with an
     * empty list counts as not requested here, while the Context variant of getGroupAuthority
     * skips any group that is a key in the cache.
     */
    public static boolean hasRequestGroupAuthority(String jytId, String groupId) {
        if (Validators.isEmpty(groupId)) {
            return false;
        }
        Map<String, List<GroupAuthority>> cache = getGroupAuthorityCache(jytId);
        boolean hasRequestAuthority = false;
        if (cache != null && !cache.isEmpty()) {
            List<GroupAuthority> groupAuthoritys = cache.get(groupId);
            if (!Validators.isEmpty(groupAuthoritys)) {
                hasRequestAuthority = true;
            }
        }
        LogUtils.debug(TAG, "本地已请求过该群权限：" + hasRequestAuthority);
        return hasRequestAuthority;
    }


    /**
     * 群解散通知
     */
    public static void createDismissDialog(Context context, DialogInterface.OnClickListener cListener) {
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }
        // Shows a single-button dialog. cListener receives the button press; nothing else is done
        // here.
        new CommonOneBtnDialog(context, R.style.jyt_dialog, "该群已解散", "知道了", cListener).show();
    }

    //处理解散群
    public static void dealDismissGroup(Context context, String jytUserId, String groupId, int type, String categoryId, long userRoleId, boolean endChatActivity) {
        // 清除消息，清除置顶，清除群禁言，清除类别
        DBManager.getMsgDao().clearChat(jytUserId, groupId, type);
        // The local deletions run before the UI steps, so the refreshed category view and the chat
        // list are built without this group; the category goes after the unread step, which reads
        // its unread count.
        DBManager.getTopMsgDao().deleteTopMsg(jytUserId, groupId, type);
        DBManager.getChatForbiddenDao().deleteSingleData(jytUserId, groupId, type);
        //处理未读数
        if (CallbackHelper.sChannelCountCallback != null && !endChatActivity) {
            int categoryUnreadNum = DBManager.getChatCategoryDao().getUnreadNum(jytUserId, groupId, categoryId);
            // Nothing changes when this group has no unread messages. Otherwise the user's total
            // minus this group's share is passed on: with 12 unread in all and 5 in this group,
            // setChannelCount gets 7, and its return value becomes the app badge count.
            if ( categoryUnreadNum != 0 ) {
                int unreadNum = DBManager.getChatCategoryDao().getUnreadNums(jytUserId) - categoryUnreadNum ;
                int count = CallbackHelper.sChannelCountCallback.setChannelCount(userRoleId, unreadNum, 0L, "", true);
                if(context != null) {
                    BadgeUtils.setAllBadgeCount(context, count);
                }
            }
        }
        DBManager.getChatCategoryDao().deleteCategory(jytUserId, groupId, categoryId);
        if(context != null) {
            // Sent only when a Context is given, after the category row is gone, so receivers
            // rebuild their view without this group.
            context.sendBroadcast(new Intent("com.net.quatenex.netstudy.netstudy_v5_mobile_appchat_category_refresh"));
        }
        //结束activity
        if (2 == JytEnvConfigs.getInstance().getChannelShowType()) {
            ChatHelper.finishAllActivity();
        }else if(context != null){
            Intent intent = new Intent(context, JytChatListActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }


    /*************************************==============外部App处理群聊功能接口===============**********************************/
    /***
     * 跳转用户资料页面
     */
    public static void goUserDetailPage(final String userId, String toAppUserId, long userRoleId, long toUserRoleId) {
        // A role id of -1 means none, and that key is left out of the payload. This action goes
        // out with code 3; goCreateGroup uses 1 and goAddMember uses 2.
        JSONObject jsonDate = new JSONObject();
        jsonDate.put("appUserId", userId);
        jsonDate.put("toAppUserId", toAppUserId);
        if(userRoleId != -1) {
            jsonDate.put("userRoleId", userRoleId);
        }
        if(toUserRoleId != -1) {
            jsonDate.put("toUserRoleId", toUserRoleId);
        }
        outerCallback(3, jsonDate);
        LogUtils.debug(TAG, "跳转用户资料页");
    }

    /***
     * 创建群聊
     */
    public static void goCreateGroup(String userId, String takePartId) {

        // takePartId is sent under the toAppUserId key.
        JSONObject jsonDate = new JSONObject();
        jsonDate.put("appUserId", userId);
        jsonDate.put("toAppUserId", takePartId);
        outerCallback(1, jsonDate);
        LogUtils.debug(TAG, "创建群聊");
    }

    /***
     * 添加群成员
     */
    public static void goAddMember(String userId, String apGroupId, int apGroupType, String groupId) {

        JSONObject jsonDate = new JSONObject();
        jsonDate.put("appUserId", userId);
        jsonDate.put("apGroupId", apGroupId);
        jsonDate.put("apGroupType", apGroupType);
        jsonDate.put("groupId", groupId);
        outerCallback(2, jsonDate);
        LogUtils.debug(TAG, "添加成员");
    }

    /**
     * Forwards an action to the host app only when the group action type is 1 and
     * CallbackHelper.sOuterCallback is set. Otherwise the action is logged and dropped, with no
     * error reported to the caller.
     */
    public static void outerCallback(int actionType, JSONObject jsonDate) {
        // 外部app处理群聊
        int groupActionType = JytEnvConfigs.getInstance().getGroupActionType();
        LogUtils.debug(TAG, "groupActionType：" + groupActionType);
        // 外部app接口监听
        if (groupActionType != 1) {
            LogUtils.debug(TAG, "不是外部app处理，目前不支持");
            return;
        }
        if (CallbackHelper.sOuterCallback == null) {
            LogUtils.debug(TAG, "app没有设置回调函数");
            return;
        }
        CallbackHelper.sOuterCallback.outerAction(actionType, jsonDate);
    }

    /**
     * isFiltration decides which slot selectIds fills: false passes them as preselected members,
     * true as members to filter out. hasBtn is passed as false either way.
     */
    public static void goGroupMemberPageNormalMode(Context context, String groupId, String groupName, int type, int maxType, List<String> selectIds, int resultCode, boolean isFiltration) {
        if( !isFiltration ) {  //传入的成员作为已选成员
            goGroupMemberPage(context, groupId, groupName, type, maxType, selectIds, null, resultCode, false);
        } else { //过滤某些人
            goGroupMemberPage(context, groupId, groupName, type, maxType, null, selectIds, resultCode, false);
        }
    }

    /**
     * 跳转群成员页面
     */
    public static void goGroupMemberPage(Context context, String groupId, String groupName, int type, int maxType, List<String> selectMemberIds, List<String> unSelectMemberIds, int resultCode, boolean hasBtn) {
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }

        // title carries groupName, businessType carries type, and maxCount carries maxType.
        Intent intent = new Intent(context, JytGroupMemberActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("title", groupName);
        intent.putExtra("businessType", type);
        intent.putExtra("maxCount", maxType);

        // Each id list is added only when non-empty, and it must be an ArrayList, because it is
        // cast before putStringArrayListExtra; any other List type throws here.
        if (!Validators.isEmpty(selectMemberIds)) {
            intent.putStringArrayListExtra("selectedMemberIds", (ArrayList<String>) selectMemberIds);
        }
        if (!Validators.isEmpty(unSelectMemberIds)) {
            intent.putStringArrayListExtra("filtrationMemberIds", (ArrayList<String>) unSelectMemberIds);
        }

        if (context instanceof Activity) {
            // A result is requested only from an Activity and only when resultCode is not -1, with
            // resultCode used as the request code. A non-Activity Context always gets a plain
            // startActivity.
            if (resultCode != -1) {
                ((Activity) context).startActivityForResult(intent, resultCode);
            } else {
                context.startActivity(intent);
            }
        } else {
            context.startActivity(intent);
        }
        LogUtils.debug(TAG, "跳转群成员页面");
    }

    /**
     * 请求群禁言列表
     */
    public static void requestGroupForbidList(final Context context, String groupId, final CommonCallback callback) {
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }

        // No groupId check and no loading indicator. The lambdas pass results straight through,
        // and the parser gets the group id with the response.
        BaseHttpTask task = new BaseHttpTask(context, false, 2);
        task.setAsyncTaskSuccessCallback(results -> {
            if (callback != null) {
                callback.onSuccess(results);
            }
        });

        task.setAsyncTaskFailCallback(results -> {
            if (callback != null) {
                callback.onFailed(results);
            }
        });

        task.setAsyncTaskDataCallback(json -> JsonEntityUtils.getGroupForbidList(groupId, json));

        String url = JytEnvConfigs.getInstance().getOpenApi() + "/msg/getGroupForbiddenState.htm";
        Params httpParams = new Params(url);

        // 请求参数
        Map<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        // 当前地址请求
        Params requestParams = new Params(params);
        task.execute(httpParams, requestParams);
    }

    public static GroupForbidden getLocalGroupForbid(String groupId) {
        if (Validators.isEmpty(groupId)) {
            return null;
        }
        // Reads the mute state stored in preferences under a key that joins group.forbid with the
        // group id, then parses it with fastjson into a GroupForbidden. This class reads that key
        // but never writes it.
        String forbidStr = PreferenceModel.instance(JytApplication.getContext()).getString("group.forbid" + groupId, "");
        return JSON.parseObject(forbidStr, GroupForbidden.class);
    }


    /**
     * 设置群禁言
     */
    public static void setMemberForbidden(final Context context, String jytId, final String groupId, final List<String> memberIds, final int forbiddenState, final CommonCallback callback) {
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }
        // jytId, groupId and memberIds are checked in that order, with no fallback to the current
        // user as getGroupInfo has.
        if (Validators.isEmpty(jytId)) {
            if (callback != null) {
                callback.onFailed(new Results(false, "教育通id为空"));
            }
            return;
        }

        if (Validators.isEmpty(groupId)) {
            if (callback != null) {
                callback.onFailed(new Results(false, "群id为空"));
            }
            return;
        }

        if (Validators.isEmpty(memberIds)) {
            if (callback != null) {
                callback.onFailed(new Results(false, "memberIds为空"));
            }
            return;
        }

        // Shows the loading indicator whatever the caller wants. forbiddenState is sent as given,
        // and the logs treat 1 as muting and any other value as unmuting.
        BaseHttpTask task = new BaseHttpTask(context, true, 2);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

            @Override
            public void successCallback(Results results) {
                LogUtils.debug(TAG, forbiddenState == 1 ? "群成员禁言成功" : "群成员解禁成功");
                if (callback != null) {
                    Map<String, Object> memberMap = (Map<String, Object>) results.getObject();
                    results.setObject(memberMap);
                    callback.onSuccess(results);
                }
            }
        });

        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

            @Override
            public void failCallback(Results results) {
                LogUtils.debug(TAG, forbiddenState == 1 ? "群成员禁言失败" : "群成员解禁失败");
                if (callback != null) {
                    callback.onFailed(results);
                }
            }
        });

        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {

            @Override
            public Object dataCallback(JSONObject json) throws JSONException {
                // The parser gets the group, the requested state and the target ids along with the
                // response.
                return JsonEntityUtils.setMemberForbidden(json, groupId, forbiddenState, memberIds);
            }
        });

        String url = JytEnvConfigs.getInstance().getOpenApi() + "/msg/modifyGroupMemberForbiddenState.htm";
        Params httpParams = new Params(url);

        // 请求参数
        Map<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        params.put("jytUserId", jytId);
        params.put("forbiddenState", forbiddenState);
        params.put("userIds", memberIds);
        // 当前地址请求
        Params requestParams = new Params(params);
        task.execute(httpParams, requestParams);
    }


    /**
     * 添加、移除管理员
     *
     * @param type  0：添加 1：移除
     * @param callback return 的 object 是 原 jsonObject
     */
    public static void handleGroupAdmin(final Context context, String jytId, final String userName, final String groupId, final int type, final List<GroupAdmin> adminList, final CommonCallback callback) {
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }
        // Same validation order as setMemberForbidden: jytId, then groupId, then a non-empty
        // adminList.
        if (Validators.isEmpty(jytId)) {
            if (callback != null) {
                callback.onFailed(new Results(false, "教育通id为空"));
            }
            return;
        }
        if (Validators.isEmpty(groupId)) {
            if (callback != null) {
                callback.onFailed(new Results(false, "群id为空"));
            }
            return;
        }
        if (Validators.isEmpty(adminList)) {
            if (callback != null) {
                callback.onFailed(new Results(false, "adminList为空"));
            }
            return;
        }
        BaseHttpTask task = new BaseHttpTask(context, true, 2);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

            @Override
            public void successCallback(Results results) {
                LogUtils.debug(TAG, type == 0 ? "添加管理员成功" : "移除管理员成功");
                // The cast requires handleGroupAdmin's parse result to be a JSONObject, otherwise
                // this line throws before the callback runs.
                JSONObject responseJsonObject = (JSONObject) results.getObject();
                if (callback != null) {
                    results.setObject(responseJsonObject);
                    callback.onSuccess(results);
                }
            }
        });

        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

            @Override
            public void failCallback(Results results) {
                LogUtils.debug(TAG, type == 0 ? "添加管理员失败" : "移除管理员失败");
                if (callback != null) {
                    callback.onFailed(results);
                }
            }
        });

        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {

            @Override
            public Object dataCallback(JSONObject json) throws JSONException {
                return JsonEntityUtils.handleGroupAdmin(json, groupId, type);
            }
        });

        String url = JytEnvConfigs.getInstance().getOpenApi() + "/msg/handleGroupAdmin.htm";
        Params httpParams = new Params(url);

        // 请求参数
        Map<String, Object> params = new HashMap<>();
        // The GroupAdmin objects are sent as a list under adminIds. type goes to the server
        // unchanged, with 0 adding and 1 removing per the method's doc.
        params.put("adminIds", adminList);
        params.put("groupId", groupId);
        params.put("userId", jytId);
        params.put("type", type);
        params.put("userName", userName);
        // 当前地址请求
        Params requestParams = new Params(params);
        task.execute(httpParams, requestParams);
    }
}
