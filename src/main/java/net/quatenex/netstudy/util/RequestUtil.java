/*
 * Tracks a request id kept in the "request-id" cookie of the app domain, and chooses what a
 * NetstudyWebView loads on refresh. getNewestRequestId writes the current time in milliseconds
 * into that cookie when it is blank. validateRequestId compares a caller's id with the stored one.
 */
package net.quatenex.netstudy.util;

import android.content.Context;

import java.util.Date;

import net.quatenex.netstudy.common.util.CookieUtil;
import net.quatenex.netstudy.common.util.UrlUtil;
import net.quatenex.netstudy.common.util.ValidateUtil;
import net.quatenex.netstudy.view.NetstudyWebView;

public class RequestUtil {

    /**
     * requestId 与 cookie 中最新的 requestId 相同时返回 false，其余返回 true
     */
    public static boolean validateRequestId(long requestId, Context context) {
        boolean res = true;

        // Ids of zero or below skip the cookie check and count as valid.
        if (requestId > 0) {
            String newRequestId = CookieUtil.getCookie("request-id", NetstudyUtil.getDomain(), context);

            if (ValidateUtil.isBlank(newRequestId)) {
                // With no cookie yet, this call stores the current timestamp and returns it, so
                // the comparison below runs against that new id.
                newRequestId = getNewestRequestId(context) + "";
            }

            if (ValidateUtil.isBlank(newRequestId) || Long.parseLong(newRequestId) == requestId) {
                res = false;
            }
        }

        return res;
    }

    public static long getNewestRequestId(Context context) {
        String newRequestId = CookieUtil.getCookie("request-id", NetstudyUtil.getDomain(), context);

        //第一次进页面，newRequestId 是空，这是可以把当前时间戳当作第一次请求的 requestId
        if (ValidateUtil.isBlank(newRequestId)) {
            newRequestId = new Date().getTime() + "";
            CookieUtil.setCookie("request-id", newRequestId, NetstudyUtil.getDomain(), context);
        }

        return Long.parseLong(newRequestId);
    }

    public static void refreshWebView(NetstudyWebView webView, String currentUrl, String preUrl) {
        if (webView != null) {
            // notReload suppresses a single refresh: it is cleared here and nothing loads, so the
            // next call refreshes normally.
            if (webView.notReload) {
                webView.notReload = false;
            } else if (!ValidateUtil.isBlank(currentUrl)) {
                // A current URL outside the app domain is not loaded. The previous URL is shown
                // instead, or the course list page when there is none, reduced to a relative path
                // when it is not on the domain.
                if (currentUrl.startsWith(NetstudyUtil.getDomain())) {
                    webView.loadUrl(currentUrl);
                } else {
                    if (ValidateUtil.isBlank(preUrl)) {
                        preUrl = "/student/myCourse.htm";
                    }
                    if (!preUrl.startsWith(NetstudyUtil.getDomain())) {
                        preUrl = UrlUtil.getRelativeUrl(preUrl);
                    }
                    webView.loadUrl(NetstudyUtil.getPage(preUrl));
                }
            } else if (!ValidateUtil.isBlank(preUrl)) {
                webView.loadUrl(NetstudyUtil.getPage(preUrl));
            } else {
                webView.reload();
            }
        }
    }

}
