/*
 * Keeps the current user's id, avatar and name in static fields and maps app-side ids to the
 * service's ids. getJytUserId first looks in the local user table, keyed by the open API base and
 * the app user id. Only on a miss does it call the server, and it stores the returned id before
 * reporting success. getJytGroup always calls the server. Both methods answer through the
 * CommonCallback, and both fall back to map type "1" when none is given.
 */
package com.selmelia.jyt.sdk.helper;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.db.DBManager;
import com.selmelia.jyt.sdk.entity.JytUser;
import com.selmelia.jyt.sdk.utils.JsonEntityUtils;
import com.selmelia.jyt.tool.asynctask.BaseHttpTask;
import com.selmelia.jyt.tool.entity.JytEnvConfigs;
import com.selmelia.jyt.tool.entity.Params;
import com.selmelia.jyt.tool.entity.Results;
import com.selmelia.jyt.tool.interfaces.AsyncTaskDataCallback;
import com.selmelia.jyt.tool.interfaces.AsyncTaskFailCallback;
import com.selmelia.jyt.tool.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jyt.tool.interfaces.CommonCallback;

import java.util.HashMap;
import java.util.Map;

public class JytUserHelper {

    /**
     * These are shared statics that the message fragments read on refresh, and they stay null
     * until assigned.
     */
    public static String curJytId;
    public static String curJytAvatar;
    public static String curJytName;

    public static void clearUserData() {
        // Resets the fields to empty strings, not null.
        curJytId = "";
        curJytAvatar = "";
        curJytName = "";
    }

    public static void getJytUserId(Context context, boolean showLoading, final String userId, final CommonCallback jytBaseTask) {
        getJytUserId(context, showLoading, JytEnvConfigs.getInstance().getMapType(), userId, jytBaseTask);
    }

    /**
     * A null context or a finishing Activity returns without calling the callback at all, whereas
     * an empty userId calls onFailed.
     */
    public static void getJytUserId(Context context, boolean showLoading, String mapType, final String userId, final CommonCallback jytBaseTask) {
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            if (((Activity)context).isFinishing()) {
                return;
            }
        }
        if (Validators.isEmpty(userId)) {
            if (jytBaseTask != null) {
                Results r = new Results(false, "appUserId为空");
                jytBaseTask.onFailed(r);
            }
            return;
        }
        //先查数据库
        String jytUserId = DBManager.getJytUserDao().getJytId(JytEnvConfigs.getInstance().getOpenApi(), userId);
        if (!Validators.isEmpty(jytUserId)) {
            //缓存命中
            if (jytBaseTask != null) {
                // On a hit the id goes in the Results object slot, which is where successCallback
                // reads it on the server path.
                Results r = new Results(true, "", jytUserId);
                jytBaseTask.onSuccess(r);
            }
            return;
        }else {
            if (Validators.isEmpty(mapType)) {
                mapType = "1";
            }
            final String finalMapType = mapType;

            // The caller's showLoading flag is passed through to the task, unlike in getJytGroup.
            BaseHttpTask httpTask = new BaseHttpTask(context, showLoading, 2);
            httpTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
                @Override
                public void successCallback(Results rs) {
                    JytUser jytUser = new JytUser();
                    // Casts rs.getObject() to String, which matches the string that dataCallback
                    // extracts below.
                    jytUser.setJytId((String)rs.getObject());
                    jytUser.setAppUserId(userId);
                    jytUser.setOpenApi(JytEnvConfigs.getInstance().getOpenApi());
                    // The row is saved before the callback, so the next call for the same user and
                    // API base is served from the table.
                    DBManager.getJytUserDao().add(jytUser);
                    if (jytBaseTask != null) {
                        jytBaseTask.onSuccess(rs);
                    }
                }
            });
            httpTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
                @Override
                public void failCallback(Results rs) {
                    if (jytBaseTask != null) {
                        jytBaseTask.onFailed(rs);
                    }
                }
            });
            httpTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
                @Override
                public Object dataCallback(JSONObject dataObj) throws JSONException {
                    return JsonEntityUtils.getNotNullString(dataObj, "jytUserId");
                }
            });
            // The endpoint is appended to the open API base, and the URL and the request map go to
            // execute as two separate Params.
            String url = JytEnvConfigs.getInstance().getOpenApi() + "/externalUser/getJytUserIdByUserId.htm";
            Params params = new Params(url);
            Map<String, Object> map = new HashMap<>();
            map.put("userId", userId);
            map.put("mapType", finalMapType);
            Params parameter = new Params(map);
            httpTask.execute(params, parameter);
        }
    }

    public static void getJytGroup(Context context, final int apGroupType, final String apGroupId, final CommonCallback jytBaseTask) {
        getJytGroup(context, JytEnvConfigs.getInstance().getMapType(), apGroupType, apGroupId, jytBaseTask);
    }

    /**
     * Validation matches getJytUserId, but there is no local cache here and no loading indicator.
     */
    public static void getJytGroup(Context context, String mapType, final int apGroupType, final String apGroupId, final CommonCallback jytBaseTask) {
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            if (((Activity)context).isFinishing()) {
                return;
            }
        }
        if (Validators.isEmpty(apGroupId)) {
            if (jytBaseTask != null) {
                Results r = new Results(false, "apGroupId为空");
                jytBaseTask.onFailed(r);
            }
            return;
        }
        if (Validators.isEmpty(mapType)) {
            mapType = "1";
        }
        final String finalMapType = mapType;

        BaseHttpTask httpTask = new BaseHttpTask(context, false, 2);
        httpTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
            @Override
            public void successCallback(Results rs) {
                if (jytBaseTask != null) {
                    jytBaseTask.onSuccess(rs);
                }
            }
        });
        httpTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
            @Override
            public void failCallback(Results rs) {
                if (jytBaseTask != null) {
                    jytBaseTask.onFailed(rs);
                }
            }
        });
        httpTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
            @Override
            public Object dataCallback(JSONObject dataObj) throws JSONException {
                // Returns the "jytGroupId" field of the response data through
                // JsonEntityUtils.getNotNullString.
                return JsonEntityUtils.getNotNullString(dataObj, "jytGroupId");
            }
        });
        String url = JytEnvConfigs.getInstance().getOpenApi() + "/msg/getJytGroupId.htm";
        Params params = new Params(url);
        Map<String, Object> map = new HashMap<>();
        // apGroupType is boxed to an Integer in the map, while the other values are strings.
        map.put("apGroupType", apGroupType);
        map.put("apGroupId", apGroupId);
        map.put("mapType", finalMapType);
        Params parameter = new Params(map);
        httpTask.execute(params, parameter);

    }
}
