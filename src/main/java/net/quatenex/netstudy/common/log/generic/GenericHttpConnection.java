/*
 * Uploads logs over HTTP with OkHttp, either as a file in a multipart form or as text in a
 * URL-encoded form. Both send methods build a POST carrying the headers from initAuther, run it
 * synchronously on the shared client, log the status code and close the response.
 */
package net.quatenex.netstudy.common.log.generic;

import android.util.Log;

import java.io.File;
import java.util.concurrent.TimeUnit;

import net.quatenex.netstudy.common.log.core.write.http.IHttpConnection;
import net.quatenex.netstudy.common.util.MD5Util;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 一般的网络连接
 *
 */

public class GenericHttpConnection implements IHttpConnection {

    /**
     * One client per instance, shared by both send methods, with 15-second connect, read and write
     * timeouts.
     */
    OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .build();

    @Override
    public boolean send(File logFile, String url) throws Exception {
        RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"),
                logFile);
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
        multipartBuilder.setType(MultipartBody.FORM);
        // The file goes in the form part binaryMobileLog with file as its reported name.
        multipartBuilder.addFormDataPart("binaryMobileLog", "file", fileBody);

        Request.Builder requestBuilder = new Request.Builder();
        initAuther(requestBuilder);
        requestBuilder.url(url);
        requestBuilder.post(multipartBuilder.build());

        Request request = requestBuilder.build();
        // execute blocks until a response arrives; timeouts and I/O errors throw out of send, so
        // it must run off the Android main thread.
        Response response = okHttpClient.newCall(request).execute();
        Log.d("log", "log file," + "response code:" + response.code());
        response.close();
        // true is returned whenever execute completed, even for error status codes.
        return true;
    }

    @Override
    public boolean send(String text, String url) throws Exception {
        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("logMessage", text);

        Request.Builder requestBuilder = new Request.Builder();
        initAuther(requestBuilder);
        requestBuilder.url(url);
        requestBuilder.post(formBuilder.build());

        Request request = requestBuilder.build();
        Response response = okHttpClient.newCall(request).execute();
        Log.d("log", "log message," + "response code:" + response.code());
        response.close();
        return true;
    }

    /**
     * Sets identifying headers plus an MD5 digest of the action name, source, millisecond
     * timestamp and a fixed key, joined in that order.
     */
    private void initAuther(Request.Builder requestBuilder) {
        // 替换User-Agent
        requestBuilder.removeHeader("User-Agent")
                .addHeader("User-Agent", "Pmi transport v3.0.0-SNAPSHOT");
        // 添加Pmi-source
        requestBuilder.addHeader("Pmi-source", "YOUR_PMI_SOURCE");
        // 添加Pmi-Action
        requestBuilder.addHeader("Pmi-Action", "SEND_MOBILE_APP_LOG");
        // 添加时间戳
        String timestamp = String.valueOf(System.currentTimeMillis());
        // The same timestamp string feeds this header and the digest, so the two always match.
        requestBuilder.addHeader("Pmi-Timestamp", timestamp);
        // 添加Pmi-Authorization
        requestBuilder.addHeader("Pmi-Authorization", MD5Util.encode("SEND_MOBILE_APP_LOG"
                + "YOUR_PMI_SOURCE"
                + timestamp
                + "YOUR_PMI_SECRET"));
    }
}
