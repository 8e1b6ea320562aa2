/*
 * Supplies OkHttp with the socket factory from the shared SSLContextUtil context and with the
 * platform's default hostname verifier.
 */
package net.quatenex.netstudy.common.net.retrofit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import net.quatenex.netstudy.common.libutil.http.SSLContextUtil;

/**
 * 走代理时 OkHttp 用的 SSL 配置(见 SSLContextUtil)
 */
public class SSLSocketClient {

    public static SSLSocketFactory getSSLSocketFactory() {
        return SSLContextUtil.getSSLContext().getSocketFactory();
    }

    public static HostnameVerifier getHostnameVerifier() {
        return HttpsURLConnection.getDefaultHostnameVerifier();
    }
}
