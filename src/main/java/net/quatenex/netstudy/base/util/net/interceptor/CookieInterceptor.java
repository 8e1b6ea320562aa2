/*
 * OkHttp interceptor that shares cookies with WebView. Before sending, it adds the cookies
 * CookieUtil returns for the request host. After the response, it writes every Set-Cookie header
 * into CookieManager under the scheme and host, then flushes the store.
 */
package net.quatenex.netstudy.base.util.net.interceptor;

import java.io.IOException;
import java.util.List;

import android.webkit.CookieManager;

import net.quatenex.netstudy.common.libutil.ContextUtil;
import net.quatenex.netstudy.common.libutil.CookieUtil;
import net.quatenex.netstudy.common.libutil.ValidateUtil;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 与WebView共用cookie：请求时带上本域名下的cookie，响应的Set-Cookie写回CookieManager
 */
public class CookieInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String domain = request.url().host();
        String cookies = CookieUtil.getAllCookies(domain, ContextUtil.getApplication());
        // A Cookie header set by the caller takes precedence; stored cookies are added only when
        // no such header is present.
        if (!ValidateUtil.isBlank(cookies) && request.header("Cookie") == null) {
            request = request.newBuilder().header("Cookie", cookies).build();
        }
        Response response = chain.proceed(request);
        List<String> setCookies = response.headers("Set-Cookie");
        if (!ValidateUtil.isEmpty(setCookies)) {
            CookieManager cookieManager = CookieManager.getInstance();
            // Only the scheme and host are used, so the path and port are dropped and cookies are
            // stored against the site root.
            String url = request.url().scheme() + "://" + domain;
            for (String setCookie : setCookies) {
                cookieManager.setCookie(url, setCookie);
            }
            // flush writes the cookies held in memory to persistent storage.
            cookieManager.flush();
        }
        return response;
    }
}
