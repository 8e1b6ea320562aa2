/*
 * Collects the method, headers, text parameters, file parameters and a raw body for one request.
 * connect copies selected headers onto an HttpURLConnection and hands the sending to a
 * method-specific helper. HEAD and GET send no body and yield a null stream. Any other method is
 * sent as a POST: multipart when files are set, otherwise as a raw or url-encoded body. The stream
 * that was written to is returned.
 */
package net.quatenex.netstudy.common.libutil.http.method.connection.request;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.libutil.http.SSLContextUtil;
import net.quatenex.netstudy.common.libutil.http.method.connection.request.method.URLHttpRequestForm;
import net.quatenex.netstudy.common.libutil.http.method.connection.request.method.URLHttpRequestGet;
import net.quatenex.netstudy.common.libutil.http.method.connection.request.method.URLHttpRequestHead;
import net.quatenex.netstudy.common.libutil.http.method.connection.request.method.URLHttpRequestNormal;

public class URLHttpRequest {
    public static final String HEAD = "HEAD";
    public static final String POST = "POST";
    public static final String GET = "GET";
    /**
     * Stored in uppercase by setRequestMethod. Any value other than HEAD or GET ends up as POST,
     * because the body helpers set POST themselves.
     */
    private String method = "GET";

    /**
     * connect copies only Cookie, User-Agent, App-Mac, Cake and sendType to the connection. Other
     * keys, Host included, are stored but never sent.
     */
    private final Map<String, String> headers = new HashMap<String, String>();
    private final Map<String, String[]> params = new HashMap<String, String[]>();
    private final Map<String, File[]> paramsFile = new HashMap<String, File[]>();

    private OutputStream outputSocketStream;

    private String httpBody;

    public OutputStream connect(HttpURLConnection conn) throws UnsupportedEncodingException, IOException {

        // A custom socket factory and hostname verifier are applied only to HTTPS through a proxy.
        // Direct HTTPS, or a null context, keeps the platform defaults.
        if (conn.usingProxy() && conn instanceof HttpsURLConnection) {
            SSLContext sslContext = SSLContextUtil.getSSLContext();
            if (sslContext != null) {
                SSLSocketFactory ssf = sslContext.getSocketFactory();
                HttpsURLConnection httpsConn = (HttpsURLConnection) conn;
                httpsConn.setSSLSocketFactory(ssf);
                httpsConn.setHostnameVerifier(SSLContextUtil.hostnameVerifier);
            }
        }

        // Declaring gzip is what lets URLHttpConnection.connect receive compressed bodies and
        // unwrap them.
        conn.setRequestProperty("Accept-Encoding", "gzip");
        String cookieValue = headers.get("Cookie");
        if (!ValidateUtil.isBlank(cookieValue)) {
            conn.setRequestProperty("Cookie", cookieValue);
        }

        conn.setUseCaches(false);

        String value = headers.get("User-Agent");
        if (!ValidateUtil.isBlank(value)) {
            // The stored agent is sent with a prefix; for example, "Mozilla" is sent as "Android
            // Mozilla".
            conn.setRequestProperty("User-Agent", "Android " + value);
        }

        value = headers.get("App-Mac");
        if (!ValidateUtil.isBlank(value)) {
            conn.setRequestProperty("App-Mac", value);
        }

        value = headers.get("Cake");
        if (!ValidateUtil.isBlank(value)) {
            conn.setRequestProperty("Cake", value);
        }

        value = headers.get("sendType");
        if (!ValidateUtil.isBlank(value)) {
            conn.setRequestProperty("sendType", value);
        }

        if (HEAD.equals(method))
            return new URLHttpRequestHead(conn).connect();
        if (GET.equals(method))
            return new URLHttpRequestGet(conn).connect();
        // HttpURLConnection refuses getOutputStream with a ProtocolException unless output is
        // enabled, and every body helper below calls it.
        conn.setDoOutput(true);

        // When files are present they take priority, params go out as text parts, and httpBody is
        // ignored.
        if (paramsFile != null && !paramsFile.isEmpty())
            return new URLHttpRequestForm(conn, params, paramsFile).connect();
        // When httpBody is blank by ValidateUtil, the params are url-encoded instead.
        if (ValidateUtil.isBlank(httpBody)) {
            return new URLHttpRequestNormal(conn, params).connect();
        } else {
            return new URLHttpRequestNormal(conn, httpBody).connect();
        }
    }

    public OutputStream getOutputSocketStream() {
        return outputSocketStream;
    }

    public void setOutputSocketStream(OutputStream outputSocketStream) {
        this.outputSocketStream = outputSocketStream;
    }

    public void setRequestProperty(String key, String value) {
        // Only host and cookie are case-folded, so "COOKIE" is found by connect. Other keys must
        // match exactly; for example, "user-agent" is never sent.
        if (key.toLowerCase().equals("host")) {
            key = "Host";
        } else if (key.toLowerCase().equals("cookie")) {
            key = "Cookie";
        }
        headers.put(key, value);
    }

    public void setPostParams(String key, String value) {
        // Replaces any earlier values for the key; use the array overload to send repeated values.
        params.put(key, new String[]{value});
    }

    public void setPostParams(String key, String[] value) {
        params.put(key, value);
    }

    public void setPostParamsFile(String key, File[] value) {
        // Null or empty arrays are ignored, so they never switch the request to multipart.
        if (value != null && value.length > 0) {
            paramsFile.put(key, value);
        }
    }

    public void setRequestMethod(String method) {
        this.method = method.toUpperCase();
    }

    public void setHttpBody(String httpBody) {
        this.httpBody = httpBody;
    }

}
