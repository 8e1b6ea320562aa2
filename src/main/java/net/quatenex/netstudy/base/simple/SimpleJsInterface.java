/*
 * Bridge object whose methods page JavaScript can call through the WebView. Each method does
 * native work and answers by running a JavaScript callback, named by the page's fn argument, with
 * status and result strings; config never calls fn. It covers task re-init, update broadcasts,
 * login delegation, signing, starting Pelbezo, and ajax requests sent through the app with its
 * cookies and header values. Bridge calls arrive off the UI thread, so ajax posts its callback to
 * the WebView, while the other methods use WebViewUtil.runJavascript.
 */
package net.quatenex.netstudy.base.simple;

import android.app.Activity;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.List;

import net.quatenex.netstudy.base.util.CakeUtil;
import net.quatenex.netstudy.base.util.LoginUtil;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.TaskUtil;
import net.quatenex.netstudy.base.util.install.VersionManager;
import net.quatenex.netstudy.base.util.pelbezo.PelbezoCallBack;
import net.quatenex.netstudy.base.util.pelbezo.PelbezoUtil;
import net.quatenex.netstudy.common.libutil.ContextUtil;
import net.quatenex.netstudy.common.libutil.CookieUtil;
import net.quatenex.netstudy.common.libutil.JsonUtil;
import net.quatenex.netstudy.common.libutil.ThreadUtils;
import net.quatenex.netstudy.common.libutil.UrlUtil;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.libutil.http.HttpUtil;
import net.quatenex.netstudy.common.log.LogUtil;
import net.quatenex.netstudy.common.util.MD5Util;
import net.quatenex.netstudy.common.util.WebViewUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SimpleJsInterface {

    private WebView webView;

    public SimpleJsInterface(WebView webView) {
        this.webView = webView;
    }

    /**
     * 配置,如重新初始化任务、应用更新
     * @param key   配置类型
     * @param value 配置参数
     * @param fn    js回调函数
     */
    @JavascriptInterface
    public void config(String key,String value,String fn){
        // refresh clears the TaskUtil init flag before starting, so the async task setup runs
        // again. The WebView's context must be an Activity for the cast to succeed.
        if("refresh".equals(key)){
            TaskUtil.hasInit = false;
            TaskUtil.startAync((Activity) webView.getContext(),false);
        }else if("appUpdate".equals(key)){
            // appUpdate reads the update fields from the JSON value, with innerVersion defaulting
            // to 0 and missing strings to empty, and broadcasts them through VersionManager. Bad
            // JSON only prints a stack trace.
            try {
                JSONObject jsonObject = JsonUtil.parseJson(value);
                String apkUrl = jsonObject.optString("apkUrl");
                String updateInfo = jsonObject.optString("updateInfo");
                long innerVersion = jsonObject.optLong("innerVersion", 0);
                String forceVersion = jsonObject.optString("forceVersion");
                String apkMd5 = jsonObject.optString("apkMd5");
                LogUtil.debug("update", innerVersion + "--simplejs--" + apkMd5);
                VersionManager.sendBroadcast(webView.getContext(), apkUrl, updateInfo, innerVersion, forceVersion, apkMd5);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 登陆
     * @param url   登陆页面链接
     * @param json  参数
     * @param fn    登陆完后js回调函数
     */
    @JavascriptInterface
    public void login(String url,String json,String fn){
        LoginUtil.login(webView, url, json,fn);
    }


    /**
     * 生成签名
     * @param userId	用户ID
     * @param random	随机串
     * @param fn        js回调函数
     */
    @JavascriptInterface
    public void createSmsSign(String userId,String random,String fn){
        // If either input is blank the reply is fail with an empty sign. Otherwise the sign is the
        // MD5 of userId, random and a fixed suffix joined in that order; for example, userId 12
        // and random ab hash the string 12abnetstudy.
        if(ValidateUtil.isBlank(userId) || ValidateUtil.isBlank(random)){
            WebViewUtil.runJavascript(webView, fn+"('fail','')");
        }else{
            String sign = MD5Util.encode(userId+random+"netstudy");
            // A blank hash from MD5Util is also reported as fail.
            if(ValidateUtil.isBlank(sign)){
                WebViewUtil.runJavascript(webView, fn+"('fail','')");
            }else {
                WebViewUtil.runJavascript(webView, fn+"('success','"+sign+"')");
            }
        }
    }

    /**
     * 调用VizPower
     * @param operateJson   参数，其中operateJson为操作参数
     * @param fn            js回调函数
     */
    @JavascriptInterface
    public void startPelbezo(String operateJson,final String fn){
        try {
            JSONObject json = JsonUtil.parseJson(operateJson);
            JSONObject operate = json.optJSONObject("operateJson");
            if (operate != null) {
                // Puts the WebView's context as an object under operateJson for PelbezoUtil. When
                // operateJson is absent, start still runs without it.
                operate.put("activity", webView.getContext());//传递webview的上下文
            }
            PelbezoUtil.start(json, new PelbezoCallBack() {
                @Override
                public void run(String status, String result) {
                    WebViewUtil.runJavascript(webView, fn+"(\""+status+"\",\""+result+"\")");
                }
            });
        } catch (Exception e) {
            // A parse or start failure replies fail, with the exception message as the result.
            WebViewUtil.runJavascript(webView, fn+"(\"fail\",\""+e.getMessage()+"\")");
        }
    }

    /**
     * app处理ajax情况
     * @param url   请求链接
     * @param json  请求数据
     * @param fn    js回调函数
     */
    @JavascriptInterface
    public void ajax(final String url, final String json, final String random, final String fn){
        // The HTTP request runs inside a task handed to ThreadUtils.schedule, not in the bridge
        // call itself.
        ThreadUtils.schedule(new Runnable() {
            @Override
            public void run() {
                String back = "";
                String status = "";
                JSONObject jsonObject = new JSONObject();
                // The request object carries the target domain's cookies, the app identification
                // as user agent, the App-Mac and Cake values, and the page data under data when it
                // is not blank.
                try {
                    jsonObject.put("cookie", CookieUtil.getAllCookies(UrlUtil.getDomain(url), ContextUtil.getApplication()));
                    jsonObject.put("userAgent", ContextUtil.getContext().getAppIdentification());
                    jsonObject.put("appMac", ContextUtil.getContext().getAppMac(false));
                    jsonObject.put("cake", ContextUtil.getContext().getAppCake());
                    jsonObject.put("canRedirect", true);
                    if (!ValidateUtil.isBlank(json)) {
                        jsonObject.put("data", json);
                    }
                    jsonObject.put("sendType", "ajax");
                    back = HttpUtil.post(NetstudyUtil.getPage(url), jsonObject);
                    if (back == null) back = "";
                    // returnCakes is read back from the same object after the post, so any cakes
                    // stored in it are saved.
                    CakeUtil.saveHttpCakes((List<String>) jsonObject.opt("returnCakes"));
                    status = "success";
                    if (!ValidateUtil.isBlank(back)) {
                        // Base64 with NO_WRAP gives one line with no quotes, so the body fits
                        // inside the single-quoted argument; for example, "ok" becomes "b2s=".
                        back = Base64.encodeToString(back.getBytes("UTF-8"), Base64.NO_WRAP);// base64编码防止某些特殊符号被过滤
                    }
                } catch (JSONException e) {
                    // Failure messages are sent without encoding, with status fail.
                    status = "fail";
                    back = e.getMessage();
                } catch (Exception e) {
                    //UnsupportedEncodingException
                    status = "fail";
                    back = e.getMessage();
                }

                final String js = "javascript:" + fn + "('" + status + "','" + back + "');void(0);";
                // Posted to the WebView so that loadUrl runs on its UI thread and not on the
                // scheduled thread.
                webView.post(new Runnable() {

                    @Override
                    public void run() {
                        webView.loadUrl(js);
                    }
                });
            }
        });
    }
}
