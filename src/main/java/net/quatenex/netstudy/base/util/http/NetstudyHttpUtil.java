/*
 * Wraps HttpUtil for app requests. Every getString, getJson and postForm overload ends in the
 * four-argument post; overloads without canRedirect pass false. post waits briefly for app
 * initialisation and marks the request with "__data". It attaches the stored cakes, user agent and
 * appMac, sends the request and saves any returned cakes. For a 301 or 302 with an Activity
 * context, it opens the target page and returns null. postForm parses the text as JSON and, if
 * there is a "version" object, triggers an apk update broadcast or a patch check before returning
 * the JSON.
 */
package net.quatenex.netstudy.base.util.http;

import android.app.Activity;
import android.content.Context;

import java.util.List;

import net.quatenex.netstudy.base.nav.NavBean;
import net.quatenex.netstudy.base.nav.util.NavUtil;
import net.quatenex.netstudy.base.util.CakeUtil;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.PageUtil;
import net.quatenex.netstudy.base.util.TaskUtil;
import net.quatenex.netstudy.base.util.install.VersionManager;
import net.quatenex.netstudy.common.libutil.ContextUtil;
import net.quatenex.netstudy.common.libutil.JsonUtil;
import net.quatenex.netstudy.common.libutil.UrlUtil;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.libutil.http.HttpUtil;
import net.quatenex.netstudy.common.libutil.http.HttpUtilException;
import net.quatenex.netstudy.common.log.LogUtil;
import net.quatenex.netstudy.common.util.UiUtil;

import org.json.JSONObject;

public class NetstudyHttpUtil {


    /**
     * 获取网页文本
     */
    public static String getString(String url, Context context) throws Exception {
        return post(url, null, context, false);
    }

    public static String getString(String url, Context context, boolean canRedirect) throws Exception {
        return post(url, null, context, canRedirect);
    }


    /**
     * 获取网页数据
     */
    public static JSONObject getJson(String url, Context context) throws Exception {
        return postForm(url, null, context, false);
    }

    public static JSONObject getJson(String url, Context context, boolean canRedirect) throws Exception {
        return postForm(url, null, context, canRedirect);
    }


    /**
     * 用于传递普通参数
     */
    public static JSONObject postForm(String url, JSONObject data, Context context) throws Exception {
        return postForm(url, data, context, false);
    }


    /**
     * 用于传递普通文本
     */
    public static String post(String url, JSONObject data, Context context) throws Exception {
        return post(url, data, context, false);
    }


    /**
     * 以解析json方式返回
     */
    public static JSONObject postForm(String url, JSONObject data, Context context, boolean canRedirect) throws Exception {
        // A blank body yields null without any parsing, so callers must handle null as well as
        // exceptions.
        String strData = post(url, data, context, canRedirect);
        if (ValidateUtil.isBlank(strData)) {
            return null;
        }
        try {
            JSONObject jo = JsonUtil.parseJson(strData);

            if (jo != null) {
                //版本更新
                JSONObject version = jo.optJSONObject("version");
                if (version != null) {
                    String apkUrl = version.optString("apkUrl");
                    String updateInfo = version.optString("updateInfo");

                    //此处根据apk版本还是补丁版本使用不同的接口
                    long innerVersion = version.optLong("innerVersion", 0);
                    String forceVersion = version.optString("forceVersion");
                    String apkMd5 = version.optString("apkMd5");

                    LogUtil.debug("update", innerVersion + "--netstudyHttputil--"+apkMd5);
                    // A positive innerVersion takes the full apk path. A value of 0, which is also
                    // the default when the key is missing, takes the patch path, which is given
                    // tinkerVersion, tinkerUrl and the apkUrl.
                    if (innerVersion > 0) {//apk版本
                        VersionManager.sendBroadcast(context, apkUrl, updateInfo,
                                innerVersion, forceVersion, apkMd5);
                    } else {//补丁版本
                        String tinkerVersion = version.optString("tinkerVersion");
                        String tinkerUrl = version.optString("tinkerUrl");
                        ContextUtil.getContext().checkAndInstallTinkerApk(tinkerVersion, tinkerUrl, apkUrl);
                    }
                }
            }
            return jo;
        } catch (Exception e) {
            // A parse or update-handling failure is logged with the url and raw body, then
            // rethrown unchanged, so callers see the original exception.
            String error = "url:" + url + "\n";
            error += "content:" + strData + "\n";
            error += "error:" + e.getMessage();
            LogUtil.error(error);
            throw e;
        }
    }

    /**
     * @param canRedirect 是否允许自动处理Location的跳转
     */
    public static String post(String url, JSONObject data, Context context, boolean canRedirect) throws Exception {
        //等待application初始化完成
        if (!TaskUtil.hasInit && !url.equals(NetstudyUtil.getConfigUrl())) {
            // This wait applies to every URL except the config URL, and only while
            // TaskUtil.hasInit is false. It sleeps 500, 1000 and 2000 ms, checking the flag after
            // each sleep, so it waits at most 3500 ms. After that the request goes ahead even if
            // the flag is still false.
            int delayTime = 500;
            for (int i = 1; i <= 3; i++) {
                Thread.sleep(delayTime);
                delayTime = delayTime * 2;
                if (TaskUtil.hasInit) {
                    break;
                }
            }
        }
        // Without a body, the "__data" flag goes in the query string. Otherwise it is put into the
        // caller's own data object, which is changed in place.
        if (data == null) {
            url = UrlUtil.addParams(url, "__data=true");
        } else {
            data.put("__data", "true");
        }
        String html;
        JSONObject json = new JSONObject();
        json.put("data", data);
        json.put("cake", CakeUtil.getFormatCakes(UrlUtil.getJustDomain(url)));
        json.put("canReturnCookies", true);
        json.put("canRedirect", canRedirect);
        json.put("userAgent", ContextUtil.getContext().getAppIdentification());
        json.put("appMac", ContextUtil.getContext().getAppMac(false));
        // HttpUtil.post is given the json request object and writes response details into it;
        // returnCakes, statusCode and location are read from it afterwards.
        html = HttpUtil.post(url, json);
        CakeUtil.saveHttpCakes((List) json.opt("returnCakes"));
        final int statusCode = json.optInt("statusCode");
        // Redirects are handled only when the context is an Activity. In other cases a 301 or 302
        // body is returned as ordinary text.
        if (context != null && context instanceof Activity && (statusCode == 302 || statusCode == 301)) {
            final String location = json.optString("location");
            //复制cookie
            if (NetstudyUtil.isSimpleUrl(location)) {
                // Simple URLs get the cookies copied and are then opened. A location that is
                // neither simple nor a Netstudy URL throws HttpUtilException with code 404.
                NetstudyUtil.copyCookiesFromMobileToSimple(context);
                //如果非Netstudy URL显示错误
            } else if (!NetstudyUtil.isNetstudyUrl(location)) {
                throw new HttpUtilException(location + "拦截！", 404);
            }
            final NavBean navBean = NavUtil.getNavBean(UrlUtil.getRelativeUrl(location));
            //弹到相应页
            UiUtil.post(new Runnable() {
                @Override
                public void run() {
                    PageUtil.startActivity(context, navBean, location, null);
                }
            });
            // Returning null makes postForm return null too, so JSON callers see a handled
            // redirect as an empty result.
            return null;
        }

        return html;
    }

}
