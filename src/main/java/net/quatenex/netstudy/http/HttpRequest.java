/*
 * Static entry points for logged-in page requests, each handing off to NetstudyHttpUtil: getJson
 * returns a JSON reply, and sendRequest returns raw text with redirects optional. Failures reach
 * the caller as exceptions.
 */
package net.quatenex.netstudy.http;

import android.content.Context;

import net.quatenex.netstudy.base.util.http.NetstudyHttpUtil;

import org.json.JSONObject;

/**
 * 带登录cookie的页面请求, 交给NetstudyHttpUtil
 */
public class HttpRequest {

    /**
     * 请求url并把返回解析为json, 不跟随重定向
     */
    public static JSONObject getJson(String url, Context context) throws Exception {
        return NetstudyHttpUtil.getJson(url, context);
    }

    /**
     * 发送请求(如上报记录), 返回页面文本
     *
     * @param canRedirect 是否跟随重定向
     */
    public static String sendRequest(String url, Context context, boolean canRedirect) throws Exception {
        return NetstudyHttpUtil.getString(url, context, canRedirect);
    }
}
