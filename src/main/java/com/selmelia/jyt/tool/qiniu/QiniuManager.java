/*
 * Uploads a local file to Qiniu storage in two steps inside a ThreadUtils task. First it posts key
 * and overwrite to the open API's token path with OkHttp and reads data.token from the JSON reply.
 * Then it hands the file, key and token to the Qiniu UploadManager. Every outcome reaches the
 * caller through QiniuCallBack.complete with a Results object, whose object on success is the key
 * Qiniu reports. One shared instance holds the upload manager and the HTTP client.
 */
package com.selmelia.jyt.tool.qiniu;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.tool.entity.JytEnvConfigs;
import com.selmelia.jyt.tool.entity.Results;
import com.selmelia.jyt.tool.utils.LogUtils;
import com.selmelia.jyt.tool.utils.ThreadUtils;


import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 七牛上传：先向开放接口 /sys/getUploadToken.htm 取上传凭证（参数 key、overwrite），再上传文件。
 * 上传地址按七牛的区域自动选择（https）。
 * 成功时 Results.getObject() 为文件的 key
 */
public class QiniuManager {

    private static final String TAG = QiniuManager.class.getSimpleName();
    public static final String UPLOAD_TOKEN_PATH = "/sys/getUploadToken.htm";

    public interface QiniuCallBack {
        void complete(Results results);
    }

    private static QiniuManager instance;
    /**
     * Built once with HTTPS enabled and reused by every upload.
     */
    private final UploadManager uploadManager = new UploadManager(new Configuration.Builder().useHttps(true).build());
    private final OkHttpClient httpClient = new OkHttpClient();

    /**
     * synchronized so that threads racing on the first call still get a single instance.
     */
    public static synchronized QiniuManager getInstance() {
        if (instance == null) {
            instance = new QiniuManager();
        }
        return instance;
    }

    /**
     * @param remotePath 以 / 开头的存储路径，去掉开头的 / 作为 key
     */
    public void uploadAsyncFile(final String localPath, final String remotePath, final boolean overwrite,
                                final QiniuCallBack callBack) {
        // Example: "/chat/a.jpg" becomes key "chat/a.jpg"; a path without a leading slash is used
        // as is.
        final String key = remotePath.startsWith("/") ? remotePath.substring(1) : remotePath;
        ThreadUtils.schedule(new Runnable() {
            @Override
            public void run() {
                // A blocking HTTP call, which is why the whole sequence runs inside the scheduled
                // task.
                String token = getUploadToken(key, overwrite);
                if (Validators.isEmpty(token)) {
                    // Without a token no upload is attempted and the callback gets a failed
                    // Results.
                    callBack.complete(new Results(false, "获取上传凭证失败"));
                    return;
                }
                uploadManager.put(localPath, key, token, new UpCompletionHandler() {
                    @Override
                    public void complete(String k, ResponseInfo info, org.json.JSONObject response) {
                        if (info != null && info.isOK()) {
                            callBack.complete(new Results(true, "", k));
                        } else {
                            // info.error carries the uploader's error text; a null info gets a
                            // generic message.
                            callBack.complete(new Results(false, info == null ? "上传失败" : info.error));
                        }
                    }
                }, null);
            }
        });
    }

    private String getUploadToken(String key, boolean overwrite) {
        // With no open API configured it returns null, which the caller reports as a token
        // failure.
        String openApi = JytEnvConfigs.getInstance().getOpenApi();
        if (Validators.isEmpty(openApi)) {
            return null;
        }
        try {
            Request request = new Request.Builder().url(openApi + UPLOAD_TOKEN_PATH)
                    .post(new FormBody.Builder().add("key", key).add("overwrite", String.valueOf(overwrite)).build())
                    .build();
            // execute blocks until the response arrives.
            Response response = httpClient.newCall(request).execute();
            try {
                // Expects a reply shaped {"data":{"token":...}}; a missing body object or data
                // gives null instead of an exception.
                JSONObject json = JSON.parseObject(response.body().string());
                JSONObject data = json == null ? null : json.getJSONObject("data");
                return data == null ? null : data.getString("token");
            } finally {
                // Closes the response whatever the parsing does.
                response.close();
            }
        } catch (Exception e) {
            // Network and parse errors both collapse to null.
            LogUtils.error(TAG, "获取上传凭证失败", e);
            return null;
        }
    }
}
