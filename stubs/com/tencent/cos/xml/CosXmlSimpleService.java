// Stand-in for the COS SDK's CosXmlSimpleService: sends an object with one signed HTTP PUT to the configured endpoint, reporting progress.
package com.tencent.cos.xml;

import android.content.Context;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.qcloud.core.auth.SessionCredentialProvider;
import com.tencent.qcloud.core.auth.SessionQCloudCredentials;
import com.tencent.qcloud.core.common.QCloudClientException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;

/**
 * Uploads an object with one blocking HTTP PUT through its own OkHttp client and signs that
 * request itself from the session credentials. In the COS SDK, putObject takes a PutObjectRequest
 * that carries its own progress listener and returns a PutObjectResult. Here, putObject takes the
 * progress listener as a second argument and returns a plain CosXmlResult whose accessUrl is the
 * URL it sent to.
 */
public class CosXmlSimpleService {

    private static final int CHUNK = 32 * 1024;

    private final Context context;
    private final CosXmlServiceConfig config;
    private final SessionCredentialProvider credentialProvider;
    private final OkHttpClient client = new OkHttpClient();

    public CosXmlSimpleService(Context context, CosXmlServiceConfig config, SessionCredentialProvider credentialProvider) {
        this.context = context;
        this.config = config;
        this.credentialProvider = credentialProvider;
    }

    /**
     * Uploads the request's file as the object at its key. Blocks until the server answers: call
     * it off the main thread.
     */
    public CosXmlResult putObject(CosXmlRequest request, final CosXmlProgressListener progressListener)
            throws CosXmlClientException, CosXmlServiceException {
        final File file = request.getSrcPath() == null ? null : new File(request.getSrcPath());
        if (file == null || !file.isFile()) {
            throw new CosXmlClientException("upload file does not exist: " + request.getSrcPath());
        }
        if (config == null) {
            throw new CosXmlClientException("service is not configured");
        }
        SessionQCloudCredentials credentials;
        try {
            credentials = credentialProvider.getCredentials();
        } catch (QCloudClientException e) {
            throw new CosXmlClientException("get credentials failed: " + e.getMessage(), e);
        }

        String key = request.getCosPath().startsWith("/") ? request.getCosPath() : "/" + request.getCosPath();
        String url = config.getEndpoint(request.getBucket()) + key;
        final long length = file.length();
        RequestBody body = new RequestBody() {
            @Override
            public MediaType contentType() {
                return MediaType.parse("application/octet-stream");
            }

            @Override
            public long contentLength() {
                return length;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                byte[] buffer = new byte[CHUNK];
                long sent = 0;
                try (InputStream in = new FileInputStream(file)) {
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        sink.write(buffer, 0, n);
                        sent += n;
                        if (progressListener != null) {
                            progressListener.onProgress(sent, length);
                        }
                    }
                }
            }
        };
        Request.Builder builder = new Request.Builder().url(url).put(body)
                .header("Authorization", sign(credentials, "put", key));
        if (credentials.getToken() != null && credentials.getToken().length() > 0) {
            builder.header("x-cos-security-token", credentials.getToken());
        }
        try (Response response = client.newCall(builder.build()).execute()) {
            if (!response.isSuccessful()) {
                String detail = response.body() == null ? "" : response.body().string();
                throw new CosXmlServiceException("upload failed, http " + response.code() + " " + response.message()
                        + (detail.length() > 0 ? ": " + detail : ""), response.code());
            }
            CosXmlResult result = new CosXmlResult();
            result.httpCode = response.code();
            result.httpMessage = response.message();
            result.accessUrl = url;
            return result;
        } catch (IOException e) {
            throw new CosXmlClientException("upload failed: " + e.getMessage(), e);
        }
    }

    /**
     * The request signature: an HMAC-SHA1 over the method and path, keyed by the secret key and the
     * credentials' validity window.
     */
    private static String sign(SessionQCloudCredentials credentials, String method, String path)
            throws CosXmlClientException {
        long now = System.currentTimeMillis() / 1000;
        long end = credentials.getExpiredTime() > now ? credentials.getExpiredTime() : now + 600;
        String keyTime = now + ";" + end;
        try {
            String signKey = hmacSha1Hex(credentials.getSecretKey() == null ? "" : credentials.getSecretKey(), keyTime);
            String httpString = method + "\n" + path + "\n\n\n";
            String stringToSign = "sha1\n" + keyTime + "\n" + sha1Hex(httpString) + "\n";
            String signature = hmacSha1Hex(signKey, stringToSign);
            return "q-sign-algorithm=sha1&q-ak=" + credentials.getSecretId() + "&q-sign-time=" + keyTime
                    + "&q-key-time=" + keyTime + "&q-header-list=&q-url-param-list=&q-signature=" + signature;
        } catch (GeneralSecurityException e) {
            throw new CosXmlClientException("sign failed", e);
        }
    }

    private static String hmacSha1Hex(String key, String data) throws GeneralSecurityException {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return hex(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
    }

    private static String sha1Hex(String data) throws GeneralSecurityException {
        return hex(MessageDigest.getInstance("SHA-1").digest(data.getBytes(StandardCharsets.UTF_8)));
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
