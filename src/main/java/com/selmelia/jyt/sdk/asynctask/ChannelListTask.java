package com.selmelia.jyt.sdk.asynctask;

import android.content.Context;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.common.UrlConstants;
import com.selmelia.jyt.sdk.helper.JytUserHelper;
import com.selmelia.jyt.sdk.utils.JsonEntityUtils;
import com.selmelia.jyt.tool.asynctask.BaseHttpTask;
import com.selmelia.jyt.tool.entity.JytEnvConfigs;
import com.selmelia.jyt.tool.entity.Params;
import com.selmelia.jyt.tool.entity.Results;
import com.selmelia.jyt.tool.interfaces.AsyncTaskDataCallback;
import com.selmelia.jyt.tool.interfaces.AsyncTaskFailCallback;
import com.selmelia.jyt.tool.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jyt.tool.interfaces.CommonCallback;
import com.selmelia.jyt.tool.model.NoticeDB;
import com.selmelia.jyt.tool.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 获取频道列表：带上本地保存的版本号请求，版本变化时 JsonEntityUtils.getChannelList 更新本地频道、标签表
 */
public class ChannelListTask {

    private static final String TAG = ChannelListTask.class.getSimpleName();
    public static final String VERSION_KEY = "channel.list.version";

    private final WeakReference<? extends Context> contextRef;

    public ChannelListTask(WeakReference<? extends Context> contextRef) {
        this.contextRef = contextRef;
    }

    public void getChannelList(boolean showLoading, final CommonCallback callback) {
        final Context context = contextRef == null ? null : contextRef.get();
        final String userId = JytUserHelper.curJytId;
        if (context == null || Validators.isEmpty(userId)) {
            LogUtils.debug(TAG, "获取频道列表失败，原因：未登录或页面已关闭");
            if (callback != null) {
                callback.onFailed(new Results(false, "未登录"));
            }
            return;
        }
        final NoticeDB noticeDB = new NoticeDB(context, userId);
        final long oldVersion = noticeDB.getLongValue(VERSION_KEY);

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
        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
            @Override
            public Object dataCallback(JSONObject data) throws JSONException {
                return JsonEntityUtils.getChannelList(data, userId, noticeDB, oldVersion);
            }
        });

        String url = JytEnvConfigs.getInstance().getOpenApi() + UrlConstants.GET_CHANNEL_LIST;
        Map<String, Object> param = new HashMap<>();
        param.put("userId", userId);
        param.put("version", oldVersion);
        task.execute(new Params(url), new Params(param));
    }
}
