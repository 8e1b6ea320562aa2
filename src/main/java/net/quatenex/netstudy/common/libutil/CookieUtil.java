/*
 * Reads and writes WebView cookies through the shared CookieManager after turning a domain into a
 * URL. Every write appends path=/ and flushes, and removal writes an already-expired cookie.
 * Reading by name and copying both parse the "a=1; b=2" header returned for a domain.
 */
package net.quatenex.netstudy.common.libutil;

import android.content.Context;
import android.webkit.CookieManager;

/**
 * WebView 的 cookie 读写(CookieManager), 按域名
 */
public class CookieUtil {

    private static CookieManager manager(Context context) {
        // The context argument is unused; cookie acceptance is switched on at every access.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        return cookieManager;
    }

    private static String url(String domain) {
        if (domain == null) {
            return "";
        }
        if (domain.startsWith("http://") || domain.startsWith("https://")) {
            return domain;
        }
        return "http://" + (domain.startsWith(".") ? domain.substring(1) : domain);
    }

    /**
     * 域名下全部 cookie, 形如 "a=1; b=2"; 没有时为空串
     */
    public static String getAllCookies(String domain, Context context) {
        String cookies = manager(context).getCookie(url(domain));
        return cookies == null ? "" : cookies;
    }

    /**
     * 取名为 name 的 cookie 值, 没有时为 null
     */
    public static String getCookie(String name, String domain, Context context) {
        String cookies = getAllCookies(domain, context);
        for (String item : cookies.split(";")) {
            int eq = item.indexOf('=');
            // eq > 0 skips items without a name, and trim removes the space after each separator;
            // with "a=1; b=2", name b gives 2.
            if (eq > 0 && item.substring(0, eq).trim().equals(name)) {
                // The value runs from the first '=', so values that contain '=' stay whole.
                return item.substring(eq + 1).trim();
            }
        }
        return null;
    }

    public static void setCookie(String name, String value, String domain, Context context) {
        CookieManager cookieManager = manager(context);
        // A null value is stored as empty.
        cookieManager.setCookie(url(domain), name + "=" + (value == null ? "" : value) + "; path=/");
        // flush pushes the change to persistent storage right away.
        cookieManager.flush();
    }

    /**
     * 带过期时间写入(expires 为 null 时为会话 cookie)
     */
    public static void setCookie(String name, String value, java.util.Date expires, String domain, Context context) {
        if (expires == null) {
            setCookie(name, value, domain, context);
            return;
        }
        // Uses the cookie date style in GMT with the US locale, so day and month names are
        // English.
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", java.util.Locale.US);
        format.setTimeZone(java.util.TimeZone.getTimeZone("GMT"));
        CookieManager cookieManager = manager(context);
        cookieManager.setCookie(url(domain), name + "=" + (value == null ? "" : value) + "; Expires=" + format.format(expires) + "; path=/");
        cookieManager.flush();
    }

    /**
     * 置为过期以删除
     */
    public static void removeCookie(String name, String domain, Context context) {
        CookieManager cookieManager = manager(context);
        // An expiry at the epoch is already past, so the cookie is dropped.
        cookieManager.setCookie(url(domain), name + "=; Expires=Thu, 01 Jan 1970 00:00:00 GMT; path=/");
        cookieManager.flush();
    }

    /**
     * 把 fromDomain 的 cookie 全部复制到 toDomain
     */
    public static void copyCookies(String fromDomain, String toDomain, Context context) {
        String cookies = getAllCookies(fromDomain, context);
        for (String item : cookies.split(";")) {
            int eq = item.indexOf('=');
            if (eq > 0) {
                // Only name and value are copied, as session cookies with path=/; the header
                // carries no expiry to copy.
                setCookie(item.substring(0, eq).trim(), item.substring(eq + 1).trim(), toDomain, context);
            }
        }
    }
}
