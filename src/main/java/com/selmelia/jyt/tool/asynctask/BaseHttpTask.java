/*
 * Runs one HTTP call to a JSON API as an AsyncTask. onPreExecute may show a blocking progress
 * dialog. doInBackground builds a GET or a form POST from the Params pair, sends it through a
 * shared OkHttp client and turns the reply into a Results. onPostExecute closes the dialog and
 * passes that Results to the success or fail callback. The request type and the callbacks must be
 * set before execute, because they are read later on the worker and main threads.
 */
package com.selmelia.jyt.tool.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.tool.entity.JytEnvConfigs;
import com.selmelia.jyt.tool.entity.Params;
import com.selmelia.jyt.tool.entity.Results;
import com.selmelia.jyt.tool.interfaces.AsyncTaskDataCallback;
import com.selmelia.jyt.tool.interfaces.AsyncTaskFailCallback;
import com.selmelia.jyt.tool.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jyt.tool.utils.LogUtils;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 开放接口请求。execute(地址, 参数)：在后台发请求、解析返回，回到主线程回调。
 * <p>
 * 返回体为 JSON：{"success":true,"message":"...","data":{...}}。dataType 为 2 时把 data 交给
 * AsyncTaskDataCallback，为 1 时交给它整个返回体；它的返回值放进 Results.getObject()。
 * requestType 为 1 时以 GET 发送参数，否则以 POST 表单发送。非字符串的参数值转成 JSON 文本。
 */
public class BaseHttpTask extends AsyncTask<Params, Void, Results> {

    private static final String TAG = BaseHttpTask.class.getSimpleName();

    /**
     * Only REQUEST_GET switches to GET; any other value, not just REQUEST_POST, sends a form POST.
     */
    public static final int REQUEST_POST = 0;
    public static final int REQUEST_GET = 1;

    /**
     * Shared by every task so that OkHttp pools connections; it allows 15 s to connect and 30 s
     * per read.
     */
    private static final OkHttpClient HTTP_CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    private final Context context;
    private final boolean showProgress;
    /**
     * A value of 2 unwraps the reply's data object when that key exists; any other value passes
     * the whole reply.
     */
    private final int dataType;
    private int requestType = REQUEST_POST;
    /**
     * Created only when the dialog is actually shown, so it stays null otherwise.
     */
    private ProgressDialog progressDialog;

    private AsyncTaskSuccessCallback asyncTaskSuccessCallback;
    private AsyncTaskFailCallback asyncTaskFailCallback;
    private AsyncTaskDataCallback asyncTaskDataCallback;

    public BaseHttpTask(Context context, boolean showProgress, int dataType) {
        this.context = context;
        this.showProgress = showProgress;
        this.dataType = dataType;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public void setAsyncTaskSuccessCallback(AsyncTaskSuccessCallback asyncTaskSuccessCallback) {
        this.asyncTaskSuccessCallback = asyncTaskSuccessCallback;
    }

    public void setAsyncTaskFailCallback(AsyncTaskFailCallback asyncTaskFailCallback) {
        this.asyncTaskFailCallback = asyncTaskFailCallback;
    }

    public void setAsyncTaskDataCallback(AsyncTaskDataCallback asyncTaskDataCallback) {
        this.asyncTaskDataCallback = asyncTaskDataCallback;
    }

    @Override
    protected void onPreExecute() {
        // Needs an Activity that is not finishing, because a dialog cannot attach to a plain
        // context or to a closing window.
        if (showProgress && context instanceof Activity && !((Activity) context).isFinishing()) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("加载中...");
            // Not cancelable, so the user cannot dismiss it while the request runs.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    @Override
    protected Results doInBackground(Params... params) {
        // The first Params carries the address; without one, nothing is sent and the fail callback
        // gets this message.
        if (params == null || params.length == 0 || params[0] == null || Validators.isEmpty(params[0].getUrl())) {
            return new Results(false, "请求地址为空");
        }
        String url = params[0].getUrl();
        // The second Params is optional; when it is absent, no parameters are sent.
        Map<String, Object> paramMap = params.length > 1 && params[1] != null ? params[1].getParams() : null;
        try {
            Request.Builder builder = new Request.Builder();
            // Sends the configured WebView user agent when it is non-empty; otherwise OkHttp's
            // default header applies.
            String userAgent = JytEnvConfigs.getInstance().getWebViewUserAgent();
            if (!Validators.isEmpty(userAgent)) {
                builder.header("User-Agent", userAgent);
            }
            if (requestType == REQUEST_GET) {
                // HttpUrl.parse returns null for a malformed or non-http(s) address, which is
                // reported as a failure instead of being thrown.
                HttpUrl httpUrl = HttpUrl.parse(url);
                if (httpUrl == null) {
                    return new Results(false, "请求地址无效：" + url);
                }
                HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
                if (paramMap != null) {
                    for (Map.Entry<String, Object> entry : paramMap.entrySet()) {
                        // Entries with null values are left out of the request entirely.
                        if (entry.getValue() != null) {
                            urlBuilder.addQueryParameter(entry.getKey(), valueText(entry.getValue()));
                        }
                    }
                }
                builder.url(urlBuilder.build()).get();
            } else {
                FormBody.Builder formBuilder = new FormBody.Builder();
                if (paramMap != null) {
                    for (Map.Entry<String, Object> entry : paramMap.entrySet()) {
                        if (entry.getValue() != null) {
                            formBuilder.add(entry.getKey(), valueText(entry.getValue()));
                        }
                    }
                }
                builder.url(url).post(formBuilder.build());
            }
            LogUtils.debug(TAG, "请求：" + url + "，参数：" + paramMap);
            // Blocking call on this background thread; IO errors go to the catch below.
            Response response = HTTP_CLIENT.newCall(builder.build()).execute();
            // The finally block closes the response on every return path, which releases the
            // connection.
            try {
                if (!response.isSuccessful()) {
                    return new Results(false, "网络请求失败，状态码：" + response.code());
                }
                String body = response.body() != null ? response.body().string() : "";
                LogUtils.debug(TAG, "返回：" + body);
                JSONObject json = JSON.parseObject(body);
                if (json == null) {
                    return new Results(false, "返回数据为空");
                }
                // A missing or false success field counts as failure, and the whole reply goes
                // into Results.getObject() so the fail callback can inspect it.
                if (!json.getBooleanValue("success")) {
                    String message = json.getString("message");
                    return new Results(false, Validators.isEmpty(message) ? "请求失败" : message, json);
                }
                // Example: with dataType 2 and the reply {"success":true,"data":{"id":1}}, the
                // callback gets {"id":1}; with dataType 1, or with no data key, it gets the whole
                // reply.
                JSONObject data = dataType == 2 && json.containsKey("data") ? json.getJSONObject("data") : json;
                // Runs on the worker thread; an exception it throws reaches the catch and becomes
                // a failure. Without a data callback, the JSON itself becomes the payload.
                Object object = asyncTaskDataCallback != null ? asyncTaskDataCallback.dataCallback(data) : data;
                return new Results(true, json.getString("message"), object);
            } finally {
                response.close();
            }
        } catch (Exception e) {
            // Any exception, parse errors included, becomes a failed Results carrying the
            // exception message.
            LogUtils.error(TAG, "请求出错：" + url, e);
            return new Results(false, "网络请求出错：" + e.getMessage());
        }
    }

    @Override
    protected void onPostExecute(Results results) {
        // Dismiss errors are logged and swallowed so that the callbacks still run.
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                LogUtils.error(TAG, e);
            }
        }
        // Exactly one of the two callbacks fires, and only if it was set.
        if (results.isSuccess()) {
            if (asyncTaskSuccessCallback != null) {
                asyncTaskSuccessCallback.successCallback(results);
            }
        } else if (asyncTaskFailCallback != null) {
            asyncTaskFailCallback.failCallback(results);
        }
    }

    private static String valueText(Object value) {
        // Strings, numbers and booleans are sent as their plain text; anything else is serialized
        // as JSON, so a List of 1 and 2 becomes [1,2].
        if (value instanceof String || value instanceof Number || value instanceof Boolean) {
            return String.valueOf(value);
        }
        return JSON.toJSONString(value);
    }
}
