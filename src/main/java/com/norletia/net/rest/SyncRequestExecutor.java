/*
 * Builds an OkHttp call from a Request and runs it on the calling thread. The result is a Response
 * holding either the code and parsed body or the caught exception with code -1.
 */
package com.norletia.net.rest;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * Runs a request on the calling thread. Never throws: a failure comes back as a Response holding
 * the exception.
 */
public enum SyncRequestExecutor {
    INSTANCE;

    /**
     * One client serves all requests, so connections are pooled; connecting and reading each time
     * out after 10 seconds.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();

    public <T> Response<T> execute(Request<T> request) {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        try {
            // HttpUrl.get throws IllegalArgumentException for a malformed address, and header does
            // the same for an invalid name; both become a -1 Response.
            HttpUrl url = HttpUrl.get(request.url());
            // Only POST takes a form body; GET appends the same parameters to the query instead.
            if (request.getRequestMethod().allowRequestBody()) {
                FormBody.Builder form = new FormBody.Builder();
                for (String[] param : request.getParams()) {
                    form.add(param[0], param[1]);
                }
                builder.url(url).method(request.getRequestMethod().getValue(), form.build());
            } else {
                HttpUrl.Builder urlBuilder = url.newBuilder();
                for (String[] param : request.getParams()) {
                    urlBuilder.addQueryParameter(param[0], param[1]);
                }
                // OkHttp rejects a GET that carries a body, so null is passed.
                builder.url(urlBuilder.build()).method(request.getRequestMethod().getValue(), (RequestBody) null);
            }
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                // Null header values are skipped because OkHttp's header rejects null.
                if (header.getValue() != null) {
                    builder.header(header.getKey(), header.getValue());
                }
            }
        } catch (IllegalArgumentException e) {
            return new Response<>(request, -1, null, e);
        }
        // try-with-resources closes the OkHttp response once the body has been read.
        try (okhttp3.Response response = client.newCall(builder.build()).execute()) {
            ResponseBody body = response.body();
            byte[] bytes = body == null ? new byte[0] : body.bytes();
            MediaType type = body == null ? null : body.contentType();
            // A missing content type or charset passes null, and StringRequest then decodes as
            // UTF-8.
            String charset = type == null || type.charset() == null ? null : type.charset().name();
            return new Response<>(request, response.code(), request.parseResponse(bytes, charset), null);
        } catch (IOException e) {
            return new Response<>(request, -1, null, e);
        }
    }
}
