/*
 * Builds a TLS SSLContext once and caches it; its trust managers come from the platform's default
 * trust store. The class also exposes the default HTTPS hostname verifier.
 */
package net.quatenex.netstudy.common.libutil.http;

import java.security.KeyStore;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * 经代理的 HTTPS 连接用的 SSLContext: 系统信任的证书, 默认的主机名校验
 */
public class SSLContextUtil {

    public static final HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

    private static SSLContext sslContext;

    /**
     * 建立失败时返回 null, 连接保持平台默认
     */
    public static synchronized SSLContext getSSLContext() {
        if (sslContext == null) {
            try {
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory load the system's default trusted
                // certificates.
                tmf.init((KeyStore) null);
                SSLContext context = SSLContext.getInstance("TLS");
                context.init(null, tmf.getTrustManagers(), null);
                sslContext = context;
            } catch (Exception e) {
                // Nothing is cached on failure, so the next call tries to build the context again.
                return null;
            }
        }
        return sslContext;
    }
}
