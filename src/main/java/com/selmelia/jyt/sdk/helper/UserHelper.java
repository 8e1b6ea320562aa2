/*
 * Fetches external user records by id and keeps them in a local database cache that is treated as
 * fresh for 60 minutes. checkUser and checkUsers first read stored EtohUser rows and answer from
 * those that are fresh; otherwise they call getUsers. getUsers posts userId and userIds to the
 * open API, and dealUsers parses the userList array into EtohUser objects and saves them with
 * addOrModifyEtohUsers. Each entry point returns with no callback when the context is null or a
 * finishing activity. Each falls back to JytUserHelper.curJytId when no current id is given.
 */
package com.selmelia.jyt.sdk.helper;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.db.DBManager;
import com.selmelia.jyt.sdk.entity.EtohUser;
import com.selmelia.jyt.sdk.utils.JsonEntityUtils;
import com.selmelia.jyt.tool.asynctask.BaseHttpTask;
import com.selmelia.jyt.tool.entity.JytEnvConfigs;
import com.selmelia.jyt.tool.entity.Params;
import com.selmelia.jyt.tool.entity.Results;
import com.selmelia.jyt.tool.interfaces.AsyncTaskDataCallback;
import com.selmelia.jyt.tool.interfaces.AsyncTaskFailCallback;
import com.selmelia.jyt.tool.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jyt.tool.interfaces.CommonCallback;
import com.selmelia.jyt.tool.utils.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 外部用户获取及缓存
 * 
 * 
 */
public class UserHelper {

    /**
     * 检查获取外部用户
     * 
     * @param context
     * @param jytId
     * @param jytUserId
     * @param callback
     */
    public static void checkUser(Context context, String jytId, String jytUserId, final CommonCallback callback) {
        // A null context or a finishing activity ends the call with no callback at all.
        if (context == null) {
            return;
        }
        if ((context instanceof Activity) && ((Activity) context).isFinishing()) {
            return;
        }
        if (Validators.isEmpty(jytId)) {
            jytId = JytUserHelper.curJytId;
        }
        if (Validators.isEmpty(jytId)) {
            if (callback != null) {
                callback.onFailed(new Results(false, "当前教育通用户id为空"));
            }
            return;
        }

        // An empty user id fails with a null Results, so callbacks must handle a null argument.
        if (Validators.isEmpty(jytUserId)) {
            if (callback != null) {
                callback.onFailed(null);
            }
            return;
        }

        // A stored user counts as fresh while its update time plus 60 minutes is not before now.
        // For example, a user updated at minute 0 is served locally at minute 59 and fetched again
        // at minute 61.
        EtohUser externalUserLocal = DBManager.getEtohUserDao().getEtohUser(jytUserId);
        if (externalUserLocal != null && externalUserLocal.getUpdateTime() != null
            && !DateUtils.addMinute(externalUserLocal.getUpdateTime(), 60).before(new Date())) {
            if (callback != null) {
                List<EtohUser> externalUsers = new ArrayList<>();
                externalUsers.add(externalUserLocal);
                callback.onSuccess(new Results(true, "", externalUsers));
            }
            return;
        }

        Set<String> jytUserIds = new HashSet<>();
        jytUserIds.add(jytUserId);
        // A missing or stale user is fetched as a one-element set, without a progress display.
        getUsers(context, false, jytId, jytUserIds, callback);
    }

    /**
     * 检查获取外部用户
     * 
     * @param context
     * @param jytUserId
     *            当前教育通id
     * @param jytUserIds
     * @param allData
     * @param callback
     */
    public static void checkUsers(Context context, String jytUserId, Set<String> jytUserIds, final boolean allData, final CommonCallback callback) {
        if (context == null) {
            return;
        }
        if ((context instanceof Activity) && ((Activity) context).isFinishing()) {
            return;
        }
        // The second parameter is used as the current id for the request, not as a user to look
        // up.
        String jytId = jytUserId;
        if (Validators.isEmpty(jytUserId)) {
            jytId = JytUserHelper.curJytId;
        }
        if (Validators.isEmpty(jytId)) {
            if (callback != null) {
                callback.onFailed(new Results(false, "当前教育通用户id为空"));
            }
            return;
        }

        if (Validators.isEmpty(jytUserIds)) {
            if (callback != null) {
                callback.onFailed(new Results(false, ""));
            }
            return;
        }

        // The request set is copied, so removing cached ids below leaves the caller's set
        // unchanged.
        final Set<String> requestUserIds = new HashSet<>(jytUserIds);
        final List<EtohUser> finalExistUsers = new ArrayList<>();
        Map<String, EtohUser> externalUserLocalMap = DBManager.getEtohUserDao().getEtohUsers(jytUserIds.toArray(new String[] {}));
        List<EtohUser> tempExternalUsers = null;
        if (externalUserLocalMap != null && !externalUserLocalMap.isEmpty()) {
            // jytUserIdsDB is the map's key view, so after stale ids are removed from it, it holds
            // only fresh ids.
            Set<String> jytUserIdsDB = externalUserLocalMap.keySet();
            finalExistUsers.addAll(externalUserLocalMap.values());
            tempExternalUsers = new ArrayList<>(finalExistUsers);
            if (!Validators.isEmpty(tempExternalUsers)) {
                // The loop walks the copy because finalExistUsers is changed inside it.
                for (EtohUser externalUserLocal : tempExternalUsers) {
                    if (externalUserLocal == null || externalUserLocal.getUpdateTime() == null
                        || DateUtils.addMinute(externalUserLocal.getUpdateTime(), 60).before(new Date())) {
                        finalExistUsers.remove(externalUserLocal);
                        jytUserIdsDB.remove(externalUserLocal == null ? null : externalUserLocal.getJytUserId());
                    }
                }
            }
            // Fresh ids are dropped from the request. Example: asking {a,b,c} with a fresh and b
            // stale in the database leaves request {b,c} and cached [a].
            if (!Validators.isEmpty(jytUserIdsDB)) {
                requestUserIds.removeAll(jytUserIdsDB);
            }
        }

        // When nothing is left to fetch, every stored entry was fresh, so the copy equals the
        // fresh list. It is returned whatever allData is.
        if (Validators.isEmpty(requestUserIds)) {
            if (callback != null) {
                Results results = new Results(true, "");
                results.setObject(tempExternalUsers);
                callback.onSuccess(results);
            }
            return;
        }

        getUsers(context, false, jytId, requestUserIds, new CommonCallback() {

            @Override
            public void onSuccess(Results results) {
                Object obj = results.getObject();
                // Fetched users form the result. Fresh cached users are appended only when allData
                // is true, and a null fetch becomes an empty list.
                List<EtohUser> finalExternalUsers = obj == null ? null : (List<EtohUser>) obj;
                if (finalExternalUsers == null) {
                    finalExternalUsers = new ArrayList<EtohUser>();
                }
                if (allData && !Validators.isEmpty(finalExistUsers)) {
                    finalExternalUsers.addAll(finalExistUsers);
                }
                results.setObject(finalExternalUsers);

                if (callback != null) {
                    callback.onSuccess(results);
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
     * 获取外部用户
     * 
     * @param context
     * @param isProgress
     * @param jytId
     * @param jytUserIds
     * @param callback
     */
    public static void getUsers(Context context, boolean isProgress, String jytId, Set<String> jytUserIds, final CommonCallback callback) {
        if (context == null) {
            return;
        }
        if ((context instanceof Activity) && ((Activity) context).isFinishing()) {
            return;
        }
        if (Validators.isEmpty(jytId)) {
            jytId = JytUserHelper.curJytId;
        }
        if (Validators.isEmpty(jytId)) {
            if (callback != null) {
                callback.onFailed(new Results(false, "当前教育通用户id为空"));
            }
            return;
        }

        if (Validators.isEmpty(jytUserIds)) {
            if (callback != null) {
                callback.onFailed(null);
            }
            return;
        }

        BaseHttpTask getApi = new BaseHttpTask(context, isProgress, 2);
        getApi.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

            @Override
            public void successCallback(Results results) {
                if (callback != null) {
                    callback.onSuccess(results);
                }
            }
        });
        getApi.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

            @Override
            public void failCallback(Results results) {
                if (callback != null) {
                    callback.onFailed(results);
                }
            }
        });
        getApi.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {

            @Override
            public Object dataCallback(JSONObject obj) throws JSONException {
                return dealUsers(obj);
            }
        });

        // The ids are posted as the Set itself under "userIds", together with the current id under
        // "userId".
        String url = JytEnvConfigs.getInstance().getOpenApi() + "/externalUser/getUsers.htm";
        Params params = new Params(url);

        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("userId", jytId);
        paramMap.put("userIds", jytUserIds);

        getApi.execute(params, new Params(paramMap));
    }

    /**
     * 处理人员
     * 
     * @param obj
     * @return
     * @throws JSONException
     */
    private static List<EtohUser> dealUsers(JSONObject obj) throws JSONException {
        JSONArray userList = obj.getJSONArray("userList");
        // A missing or empty userList returns null; checkUsers turns that null into an empty list.
        if (Validators.isEmpty(userList)) {
            return null;
        }

        List<EtohUser> result = new ArrayList<EtohUser>();
        // Null items are skipped. Each field is read with getNotNullString.
        for (int i = 0, len = userList.size(); i < len; i++) {
            JSONObject userItem = userList.getJSONObject(i);
            if (userItem != null) {
                EtohUser externalUser = new EtohUser();
                externalUser.setJytUserId(JsonEntityUtils.getNotNullString(userItem, "userId"));
                externalUser.setName(JsonEntityUtils.getNotNullString(userItem, "name"));
                externalUser.setPinyin(JsonEntityUtils.getNotNullString(userItem, "fullPinyinName"));
                externalUser.setHeadIcon(JsonEntityUtils.getNotNullString(userItem, "headIcon"));
                externalUser.setAppUserId(JsonEntityUtils.getNotNullString(userItem, "appUserId"));

                result.add(externalUser);
            }
        }

        if (!Validators.isEmpty(result)) {
            // Parsed users are saved before the result is returned, which is what lets later
            // checks find them in the cache.
            DBManager.getEtohUserDao().addOrModifyEtohUsers(result);
        }

        return result;
    }
}
