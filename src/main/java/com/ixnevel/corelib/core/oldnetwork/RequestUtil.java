/*
 * Sends GET or form requests with OkHttp to paths under AppConfigs.NATIVE_URL, with a token
 * header. It parses the JSON envelope with fastjson and posts success or failure to
 * mOnHttpCallBack through a main-thread Handler. The callback is read at delivery time, so one set
 * after sending still gets the answer. Each answer carries its request type, so one callback can
 * serve both requests.
 */
package com.ixnevel.corelib.core.oldnetwork;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixnevel.corelib.core.AppConfigs;
import com.ixnevel.corelib.entity.UserInfoSettingEntity;
import com.ixnevel.corelib.utils.LogUtils;
import com.singsound.mrouter.core.BuildConfigs;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The older requests to the api v1 root (AppConfigs.NATIVE_URL), signed with the access token.
 * Replies look like {"status":1000,"msg":"...","data":{...}}; 1000 is success. The answer reaches
 * mOnHttpCallBack on the main thread.
 */
public class RequestUtil {

    private static final int STATUS_OK = 1000;
    /**
     * One client is shared by all instances, so connections and threads are pooled.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    /**
     * Read on the main thread when an answer arrives; while it is null, answers are dropped.
     */
    public OnHttpCallBack mOnHttpCallBack;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static RequestUtil newInstance() {
        return new RequestUtil();
    }

    /**
     * 获取用户信息
     */
    public void sendRequestUseInfo() {
        Request request = newRequest("/user/info").get().build();
        send(request, RequestTypeEnum.USER_INFO);
    }

    /**
     * 用班级码加入班级; the data of the answer is the class joined (classId, className).
     */
    public void sendRequestAddClass(String classCode) {
        FormBody body = new FormBody.Builder().add("classCode", classCode).build();
        Request request = newRequest("/class/join").post(body).build();
        send(request, RequestTypeEnum.ADD_CLASS);
    }

    private Request.Builder newRequest(String path) {
        String token = BuildConfigs.getInstance().getAccessToken();
        return new Request.Builder()
                .url(AppConfigs.NATIVE_URL + path)
                .header("token", token == null ? "" : token);
    }

    private void send(Request request, final RequestTypeEnum type) {
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.error("request " + type + " failed: " + e);
                failed("网络异常，请稍后重试");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read in full before the response is closed, because string()
                // consumes the stream.
                String body = response.body() == null ? "" : response.body().string();
                response.close();
                JSONObject json;
                // fastjson throws on malformed text and returns null for empty text. Both cases
                // end as the data error that carries the HTTP code.
                try {
                    json = JSON.parseObject(body);
                } catch (Exception e) {
                    json = null;
                }
                if (json == null) {
                    failed("数据异常 " + response.code());
                    return;
                }
                // getIntValue returns 0 when status is missing, so such a reply fails. When msg is
                // empty too, the message is "请求失败 0".
                if (json.getIntValue("status") != STATUS_OK) {
                    String msg = json.getString("msg");
                    failed(TextUtils.isEmpty(msg) ? "请求失败 " + json.getIntValue("status") : msg);
                    return;
                }
                JSONObject data = json.getJSONObject("data");
                // User info is mapped to UserInfoSettingEntity, and every other type passes the
                // raw data object. A missing data object becomes an empty object rather than null.
                if (type == RequestTypeEnum.USER_INFO) {
                    succeeded(type, data == null ? new UserInfoSettingEntity() : data.toJavaObject(UserInfoSettingEntity.class));
                } else {
                    succeeded(type, data == null ? new JSONObject() : data);
                }
            }
        });
    }

    /**
     * The raw interface receives an Object, so the caller's type argument must match what the
     * request type delivers.
     */
    @SuppressWarnings("unchecked")
    private void succeeded(final RequestTypeEnum type, final Object data) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mOnHttpCallBack != null) {
                    mOnHttpCallBack.onSuccessful(type, data);
                }
            }
        });
    }

    private void failed(final String msg) {
        // Posted the same way as success, so failures raised on OkHttp's worker thread also reach
        // the callback on the main thread.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mOnHttpCallBack != null) {
                    mOnHttpCallBack.onFailed(msg);
                }
            }
        });
    }

    /**
     * T differs by request: UserInfoSettingEntity for USER_INFO and JSONObject for ADD_CLASS.
     */
    public interface OnHttpCallBack<T> {
        void onSuccessful(RequestTypeEnum type, T data);

        void onFailed(String errorMsg);
    }
}
