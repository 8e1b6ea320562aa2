/*
 * Sends requests to the app server through HttpUtil.post, handling redirects and forced
 * re-initialisation. The getString and getJson overloads taking a Context funnel into post with
 * empty data, so they are POSTs too. postForm adds JSON parsing on top of post. The caller's
 * dataParams object is changed in place by the added "__data" field.
 */
package net.quatenex.netstudy.util.http;

import android.app.Activity;
import android.content.Context;

import net.quatenex.netstudy.common.util.ContextUtil;
import net.quatenex.netstudy.common.util.CookieUtil;
import net.quatenex.netstudy.common.util.JsonUtil;
import net.quatenex.netstudy.common.util.UrlUtil;
import net.quatenex.netstudy.common.util.ValidateUtil;
import net.quatenex.netstudy.common.util.http.HttpUtil;
import net.quatenex.netstudy.common.util.http.HttpUtilException;
import net.quatenex.netstudy.common.util.log.LogUtil;
import net.quatenex.netstudy.entity.NavBean;
import net.quatenex.netstudy.util.ActivityUtil;
import net.quatenex.netstudy.util.NetstudyUtil;
import net.quatenex.netstudy.util.PageUtil;
import net.quatenex.netstudy.util.TaskUtil;
import net.quatenex.netstudy.util.nav.NavUtil;

import org.json.JSONObject;

public class NetstudyHttpUtil {

    public static String getString(String uri, Context context) throws Exception {
        return post(uri, null, context, false);
    }

    public static String getString(String uri, Context context, boolean autoRedirect) throws Exception {
        return post(uri, null, context, autoRedirect);
    }

    public static JSONObject getJson(String uri, Context context) throws Exception {
        return postForm(uri, null, context, false);
    }

    public static JSONObject getJson(String uri, Context context, boolean autoRedirect) throws Exception {
        return postForm(uri, null, context, autoRedirect);
    }

    public static String getString(String uri, JSONObject params) throws Exception {
        // Goes straight to HttpUtil.getString, without the app cookies, user agent or redirect
        // handling.
        return HttpUtil.getString(uri, params);
    }

    public static JSONObject postForm(String uri, JSONObject dataParams, Context context) throws Exception {
        return postForm(uri, dataParams, context, false);
    }

    public static String post(String uri, JSONObject dataParams, Context context) throws Exception {
        return post(uri, dataParams, context, false);
    }

    public static JSONObject postForm(String uri, final JSONObject dataParams, Context context, boolean autoRedirect) throws Exception {
        JSONObject finalJson = null;
        String content = post(uri, dataParams, context, autoRedirect);

        // Blank content, including the null that post returns after a redirect, yields null
        // without parsing.
        if (!ValidateUtil.isBlank(content)) {
            try {
                finalJson = JsonUtil.parseJson(content);
                //强制服务器 下发 配置参数
                if (finalJson != null && (finalJson.optBoolean("isNeedUpdateAppVersion") || finalJson.optBoolean("isNeedUpdateHtmlTemplate"))) {
                    // Either flag clears hasInit so startAync fetches the config and runs startup
                    // again. With a non-Activity context only the flag is cleared, and startup
                    // waits for the next startAync call.
                    TaskUtil.hasInit = false;
                    if (context instanceof Activity) {
                        TaskUtil.startAync((Activity) context);
                    }
                }
            } catch (Exception e) {
                // Logs the URL and raw body with the parse error, then rethrows so the caller
                // still sees the failure.
                String logErrorStr = "url:" + uri + "\n";
                logErrorStr += "content:" + content + "\n";
                logErrorStr += "error:" + e.getMessage();
                LogUtil.error(logErrorStr);

                throw e;
            }
        }

        return finalJson;
    }

    public static String post(String uri, JSONObject dataParams, final Context context, boolean autoRedirect) throws Exception {
        if (dataParams == null) {
            dataParams = new JSONObject();
        }

        String content = null;
        dataParams.put("__data", "true");
        JSONObject params = new JSONObject();
        params.put("data", dataParams);
        params.put("cookie", CookieUtil.getAllCookies(NetstudyUtil.getDomain(), context));
        params.put("canReturnCookies", true);
        params.put("canRedirect", autoRedirect);
        params.put("userAgent", ContextUtil.getContext().getAppIdentification());
        content = HttpUtil.post(uri, params);

        // The status code and redirect location are read back from params after HttpUtil.post, so
        // they describe this call's response.
        int statusCode = params.optInt("statusCode");
        // A 301 is always handled here; a 302 only when the context is an Activity. Otherwise the
        // body is returned as is.
        if ((context instanceof Activity && statusCode == 302) || statusCode == 301) {
            final String url = params.optString("location");
            if (!NetstudyUtil.isNetstudyUrl(url)) {
                // A redirect that leaves the app's URLs is refused with code 404 instead of being
                // followed.
                throw new HttpUtilException(url + "拦截！", 404);
            } else {
                final NavBean navBean = NavUtil.getNavBean(UrlUtil.getRelativeUrl(url));
                // Contexts implementing HandlerListen get the page start queued through their own
                // post; others start it directly on the calling thread.
                if (context instanceof ActivityUtil.HandlerListen) {
                    ((ActivityUtil.HandlerListen) context).post(new Runnable() {
                        @Override
                        public void run() {
                            PageUtil.startActivity(context, navBean, url, null);
                        }
                    });
                } else {
                    PageUtil.startActivity(context, navBean, url, null);
                }

                // After the redirect target is opened, the body is dropped and null returned.
                content = null;
            }
        }

        return content;
    }

}
