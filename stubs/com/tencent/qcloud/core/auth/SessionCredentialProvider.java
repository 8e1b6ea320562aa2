// Stand-in for the COS core library's SessionCredentialProvider: fetches temporary credentials with its HTTP request and parses the reply.
package com.tencent.qcloud.core.auth;

import com.tencent.qcloud.core.common.QCloudClientException;
import com.tencent.qcloud.core.http.HttpRequest;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class SessionCredentialProvider {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final HttpRequest<String> fetchCredentialTask;
    private SessionQCloudCredentials credentials;

    public SessionCredentialProvider(HttpRequest<String> fetchCredentialTask) {
        this.fetchCredentialTask = fetchCredentialTask;
    }

    /** Turns the credential server's reply into credentials; null when it holds none. */
    protected abstract SessionQCloudCredentials parseServerResponse(String response) throws QCloudClientException;

    /**
     * Returns the cached credentials while they are valid, else fetches new ones. Blocks: call it
     * off the main thread.
     */
    public synchronized SessionQCloudCredentials getCredentials() throws QCloudClientException {
        if (credentials != null && credentials.isValid()) {
            return credentials;
        }
        if (fetchCredentialTask == null || fetchCredentialTask.url() == null) {
            throw new QCloudClientException("credential request has no url");
        }
        String method = fetchCredentialTask.method() == null ? "GET" : fetchCredentialTask.method();
        RequestBody body = "GET".equalsIgnoreCase(method) || "HEAD".equalsIgnoreCase(method)
                ? null : RequestBody.create(null, new byte[0]);
        Request request = new Request.Builder().url(fetchCredentialTask.url()).method(method, body).build();
        String reply;
        try (Response response = CLIENT.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new QCloudClientException("get credentials failed, http " + response.code());
            }
            ResponseBody responseBody = response.body();
            reply = responseBody == null ? null : responseBody.string();
        } catch (IOException e) {
            throw new QCloudClientException("get credentials failed", e);
        }
        SessionQCloudCredentials parsed = parseServerResponse(reply);
        if (parsed == null) {
            throw new QCloudClientException("no credentials in reply");
        }
        credentials = parsed;
        return parsed;
    }
}
