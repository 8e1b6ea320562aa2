/*
 * Bridges page JavaScript in a NetstudyWebView to native app features such as login, payment,
 * video, sharing, page navigation, settings and raw HTTP requests. Most bridge methods take the
 * name of a page function, `fn`, and answer by building a string like "javascript:fn(...)" and
 * loading it into the same web view, or by passing "fn(...)" to WebViewUtil.runJavascript. Bridge
 * calls arrive on a WebView background thread, so work on views and activities is mostly handed to
 * the UI thread with webView.post. Several flows register a NotifyUtil listener first and then
 * start another screen, and that screen later feeds its result back through the listener key. Many
 * methods cast the context to Activity, so the bridge must be built with an Activity context.
 */
package net.quatenex.netstudy.js;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;

import java.net.URLEncoder;
import java.util.Date;
import java.util.Map;

import net.quatenex.netstudy.NetstudyApplication;
import net.quatenex.netstudy.activity.CenterActivity;
import net.quatenex.netstudy.common.activity.QrActivity;
import net.quatenex.netstudy.common.business.BaseWebView;
import net.quatenex.netstudy.common.business.UrlInputView;
import net.quatenex.netstudy.common.business.VersionManager;
import net.quatenex.netstudy.common.business.service.AlipayService;
import net.quatenex.netstudy.common.business.service.QQService;
import net.quatenex.netstudy.common.business.service.ShareSdkService;
import net.quatenex.netstudy.common.business.service.WxbService;
import net.quatenex.netstudy.common.component.dialog.AlertView;
import net.quatenex.netstudy.common.component.dialog.ToastView;
import net.quatenex.netstudy.common.util.AppUtil;
import net.quatenex.netstudy.common.util.ContextUtil;
import net.quatenex.netstudy.common.util.CookieUtil;
import net.quatenex.netstudy.common.util.CropperUtil;
import net.quatenex.netstudy.common.util.DataUtil;
import net.quatenex.netstudy.common.util.JsonUtil;
import net.quatenex.netstudy.common.util.NotifyUtil;
import net.quatenex.netstudy.common.util.SoundRecordUtil;
import net.quatenex.netstudy.common.util.ThreadUtils;
import net.quatenex.netstudy.common.util.UrlUtil;
import net.quatenex.netstudy.common.util.ValidateUtil;
import net.quatenex.netstudy.common.util.http.HttpDNSUtil;
import net.quatenex.netstudy.common.util.http.method.SocketHttpConnectionUtil;
import net.quatenex.netstudy.common.util.log.LogUtil;
import net.quatenex.netstudy.entity.NavBean;
import net.quatenex.netstudy.util.Bug6401Util;
import net.quatenex.netstudy.util.ClearCacheUtil;
import net.quatenex.netstudy.util.CourseTimerUtil;
import net.quatenex.netstudy.util.ExerUtil;
import net.quatenex.netstudy.util.GetuiUtil;
import net.quatenex.netstudy.util.LoginUtil;
import net.quatenex.netstudy.util.NetstudyUtil;
import net.quatenex.netstudy.util.NoticeUtil;
import net.quatenex.netstudy.util.PageUtil;
import net.quatenex.netstudy.util.RegionUtil;
import net.quatenex.netstudy.util.TaskUtil;
import net.quatenex.netstudy.util.WebViewUtil;
import net.quatenex.netstudy.util.nav.NavUtil;
import net.quatenex.netstudy.util.video.ReviewWatchUtil;
import net.quatenex.netstudy.util.video.VodWatchUtil;
import net.quatenex.netstudy.util.pelbezo.PelbezoCallBack;
import net.quatenex.netstudy.util.pelbezo.PelbezoUtil;
import net.quatenex.netstudy.view.NetstudyWebView;
import net.quatenex.netstudy.view.WebContentView;
import net.quatenex.netstudy.view.header.WebHeaderView;

import org.json.JSONException;
import org.json.JSONObject;

import pelbezo.common.VPUtils;

public class WebAppInterface{

    /**
     * Cast to Activity by startWxb, startQrCode, alipay, qqLogin, updateVersion, closePage,
     * chooseSchool and others, so a non-Activity context makes those calls throw
     * ClassCastException.
     */
    Context context;
    /**
     * Every callback script is loaded here, and the activity, content view, header and refresh
     * view used below are all reached through it.
     */
    NetstudyWebView webView;

    /** Instantiate the interface and set the context */
    public WebAppInterface(Context c,BaseWebView webView) {
        this.context = c;
        // The BaseWebView argument must really be a NetstudyWebView, or construction fails with
        // ClassCastException.
        this.webView = (NetstudyWebView) webView;
    }

    @JavascriptInterface
    public void showToast(String toast) {
        ToastView.makeText(context, toast).show();
    }

    @JavascriptInterface
    public String attachJs() {
        // Returns script text for the page to evaluate, defining two globals; a domain of
        // example.com yields "var domain = 'example.com';var isApp = true;".
        String js = "var domain" + " = " + "'" + ContextUtil.getContext().getDomain() + "';";
        js += "var isApp" + " = " + "true;";
        return js;
    }

    @JavascriptInterface
    @SuppressLint("NewApi")
    public void clipboard(String text){
         // The clipboard copy only runs from API 11 upward; on older releases the text is silently
         // not copied.
         if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){  //3.0以上
             ClipboardManager cmb = (ClipboardManager) ContextUtil.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
             cmb.setText(text);
         }
    }

    @JavascriptInterface
    public void changeUrl(){
        // Delegates with a null callback, which makes the posted block at the end of the other
        // overload do nothing.
        changeUrl(null);
    }

    @JavascriptInterface
    public void changeUrl(final String fn){
        // Shows the address input dialog; the listener below runs only when the user confirms a
        // URL, and it switches to the UI thread through ContextUtil.post.
        UrlInputView urlView = new UrlInputView(context,null);
        urlView.setUrlListener(new UrlInputView.UrlListener() {
            @Override
            public void url(String url) {
                ContextUtil.post(new Runnable() {
                    @Override
                    public void run() {
                        // Picks what to reload: a relative "/login.htm" page is reloaded through
                        // NetstudyUtil.getPage; otherwise a tracked current URL is reloaded; only
                        // when neither exists is the entered url itself loaded.
                        String oldUrl = UrlUtil.getRelativeUrl(webView.getUrl());

                        if(oldUrl != null && oldUrl.equals("/login.htm")){
                            oldUrl = NetstudyUtil.getPage(oldUrl);
                            webView.loadUrl(oldUrl);
                        }else if(webView.getCurrentUrl() != null){
                            oldUrl = UrlUtil.getRelativeUrl(webView.getCurrentUrl());
                            // indexOf(...) == 0 acts as a startsWith test, so local asset pages
                            // such as the 404 page from loadError are not reloaded; the course
                            // list page is opened with changePage instead.
                            if(oldUrl.indexOf("file:///") == 0){
                                oldUrl = NetstudyUtil.getPage("/student/myCourse.htm");
                                webView.changePage(webView, oldUrl);
                            }else{
                                oldUrl = NetstudyUtil.getPage(oldUrl);
                                webView.loadUrl(oldUrl);
                            }
                        }else{
                            webView.loadUrl(url);
                        }
                    }
                });
            }
        });

        urlView.show();
        // Posted right after the dialog appears, not after a URL is chosen, so fn() runs in the
        // page while the dialog is still open.
        webView.post(new Runnable() {
            @Override
            public void run() {
                if(fn != null){
                    String javascript = "javascript:" + fn + "();";
                    webView.loadUrl(javascript);
                }
            }
        });
    }

    @JavascriptInterface
    public void startPelbezo(String dataJsonStr,final String fn){
        try {
            // Adds the Activity context to operateJson under "activity" before starting, so
            // PelbezoUtil receives it inside the same JSON; if operateJson is absent nothing is
            // added.
            JSONObject dataJson = JsonUtil.parseJson(dataJsonStr);
            JSONObject operateJson = dataJson.optJSONObject("operateJson");
            if (operateJson != null) {
                operateJson.put("activity", this.context);
            }
            PelbezoUtil.start(dataJson, new PelbezoCallBack() {
                @Override
                public void run(String status, String msg) {
                    // Status and message are passed as two double-quoted string arguments, e.g.
                    // status "ok" and msg "done" give fn("ok","done").
                    WebViewUtil.runJavascript(webView, fn + "(\"" + status + "\",\"" + msg + "\")");
                }
            });
        } catch (Exception e) {
            // Any failure, including unparseable input, reports fn("fail", message) using the
            // exception's message text.
            WebViewUtil.runJavascript(webView, fn + "(\"fail\",\"" + e.getMessage() + "\")");
        }
    }

    @JavascriptInterface
    public void startVideo(String type,String videoParams,String fileExt,final String fn){
        // Only a "vod" video with extension "wrf" goes through startPelbezo and uses fn; other vod
        // files and "review" videos open native players without a callback, and unknown types do
        // nothing.
        if("vod".equals(type)){ //点播
            if ("wrf".equals(fileExt)) {
                startPelbezo(videoParams,fn);
            } else {
                VodWatchUtil.vodWatch(context, videoParams);
            }
        }else if("review".equals(type)){  //回看视频
            ReviewWatchUtil.reviewWatch(context, videoParams);
        }
    }

    @JavascriptInterface
    public void startWxb(String info){
        // Step markers are appended as the method progresses, and the finally block sends them to
        // the server log even on the early returns; blank info, for example, logs only markers 1
        // and 2.
        String log = "WebAppInterface.startWxb_1\n";
        try {
            log += "WebAppInterface.startWxb_2\n";
            if (info == null || info.trim().equals("")) {
                return;
            }
            log += "WebAppInterface.startWxb_3\n";
            Map<String,String> params = JsonUtil.parseToMap(info);
            log += "WebAppInterface.startWxb_4\n";
            // A parsed map with an "error" entry is shown as a toast and stops before WxbService
            // is reached.
            if(params.get("error") != null){
                log += "WebAppInterface.startWxb_5\n";
                ToastView.makeText(context, params.get("error")).show();
                return;
            }
            log += "WebAppInterface.startWxb_6\n";
            // The CenterActivity check only adds marker 7; the service is opened either way.
            if (context instanceof CenterActivity) {
                log += "WebAppInterface.startWxb_7\n";
            }
            log += "WebAppInterface.startWxb_8\n";
            // A failure here, such as a non-Activity context, is caught below and logged as marker
            // 10 plus the exception message.
            WxbService.getInstance().openWxb((Activity) context, params);
            log += "WebAppInterface.startWxb_9\n";
        } catch (Exception e) {
            log += "WebAppInterface.startWxb_10_" + e.getMessage();
        }finally{
            LogUtil.logToServer(log);
            LogUtil.syncLogToServer();
        }
    }

    @JavascriptInterface
    public void startQrCode(String fn){
        Intent intent = new Intent();
        // CLEAR_TOP reuses an existing QrActivity in the task, and the callback name travels as
        // the "fn" extra; request code 1 marks this request in the caller's activity results.
        intent.setClass(context, QrActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("fn", fn);
        ((Activity)context).startActivityForResult(intent, 1);
        ToastView.makeText(context, "启动二维码").show();
    }

    @JavascriptInterface
    public void alipay(String payInfo,String fn){
        try {
            // Exceptions thrown by pay are only printed, so the page's fn gets no answer from this
            // method in that case.
            AlipayService.pay(payInfo,fn,(Activity)context,webView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void qqLogin(final String fn){
        webView.notReload = true;
        // The key is "qq_" plus the current time in milliseconds, making it differ per call; the
        // same key is handed to QQService and to the listener so the login result reaches this
        // callback.
        final String notifyKey = "qq_" + new Date().getTime();
        QQService.getInstance().qqLogin((Activity)context,notifyKey);
        NotifyUtil.getInstance().register(notifyKey,new NotifyUtil.NotifyListen() {
            @Override
            public void run(Map<String, Object> params) {
                // The listener removes itself on its first delivery, so each login answers fn at
                // most once.
                NotifyUtil.getInstance().remove(notifyKey);
                // The params must carry an Integer "status": 1000 calls fn with the data JSON
                // object as a literal, 1001 calls fn('error'), 1002 calls fn('cancel'), and any
                // other code calls nothing.
                Integer status = (Integer) params.get("status");
                if(status.intValue() == 1000){
                    Object response = params.get("data");
                    JSONObject jsonResponse = (JSONObject) response;
                    if(jsonResponse != null && jsonResponse.length() == 0) {
                    }
                    String javascript = "javascript:" + fn + "(" + jsonResponse.toString() + ");";
                    webView.loadUrl(javascript);
                }else if(status.intValue() == 1001){
                    String javascript = "javascript:" + fn + "('error');";
                    webView.loadUrl(javascript);
                }else if(status.intValue() == 1002){
                    String javascript = "javascript:" + fn + "('cancel');";
                    webView.loadUrl(javascript);
                }
            }
        });
    }

    @JavascriptInterface
    public void setMarginTop(int marginTop) {
        webView.setMarginTop(marginTop);
    }

    @JavascriptInterface
    public void updateVersion(){
        // hasInit is reset before starting the async task; refreshConfig runs the same two steps.
        TaskUtil.hasInit = false;
        TaskUtil.startAync((Activity)context);
    }

    public void getGeTuiClientId(final String fn){
        String clientId = DataUtil.getData("ge_tui_client_id");
        // The stored client id is placed inside single quotes, and the load is posted to the UI
        // thread.
        final String javascript = "javascript:" + fn + "('" + clientId + "');";
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(javascript);
            }
        });
    }

    @JavascriptInterface
    public void startPage(final String url,final String fn){
        // A blank url ends the call before any listener is registered or page started.
        if(ValidateUtil.isBlank(url)){
            return;
        }
        if(!ValidateUtil.isBlank(fn)) {
            // The fixed key "notifyPageData" receives data sent back by the opened page, which is
            // passed to fn as a single-quoted string.
            NotifyUtil.getInstance(context).register("notifyPageData", new NotifyUtil.NotifyListen() {
                @Override
                public void run(Map<String, Object> params) {
                    String data = (String) params.get("data");
                    String javascript = "javascript:" + fn + "('" + data + "');";
                    webView.loadUrl(javascript);
                }
            });
        }

        webView.post(new Runnable() {
            @Override
            public void run() {
                // The relative path of the url selects the NavBean that configures the native
                // page; the full url and fn are passed along unchanged.
                NavBean navBean = NavUtil.getNavBean(UrlUtil.getRelativeUrl(url));
                PageUtil.startAskActivity(context, navBean, url, fn);
            }
        });
    }

    @JavascriptInterface
    public void closePage(final String data){
        webView.post(new Runnable() {
            @Override
            public void run() {
                ((NetstudyApplication)NetstudyApplication.getContext()).actionNum--;
                Intent resultIntent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("data", data);
                resultIntent.putExtras(bundle);
                ((Activity) context).setResult(7, resultIntent);
                ((Activity) context).finish();
            }
        });
    }

    @JavascriptInterface
    public void selectSchool(final String fn){
        // Registers before starting the school page so the choice made there is delivered to fn.
        NotifyUtil.getInstance(context).register("notifySelectSchool",new NotifyUtil.NotifyListen() {
            @Override
            public void run(Map<String, Object> params) {
                String id = (String) params.get("id");
                String name = (String) params.get("name");
                // The id is inserted without quotes and the name inside quotes, so id 12 and name
                // A give fn(12,'A'); the id must therefore be a valid script literal.
                String javascript = "javascript:" + fn + "(" + id + ",'" + name + "');";
                webView.loadUrl(javascript);
            }
        });
        webView.post(new Runnable() {
            @Override
            public void run() {
                PageUtil.startSchool(context);
            }
        });
    }

    /**
     * Counterpart of selectSchool, run inside the school page: returns id and name with result
     * code 6 and closes the page.
     */
    @JavascriptInterface
    public void chooseSchool(final String id,final String name){
        webView.post(new Runnable() {
            @Override
            public void run() {
                Intent resultIntent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("id", id);
                bundle.putString("name", name);
                resultIntent.putExtras(bundle);
                ((Activity) context).setResult(6, resultIntent);
                ((Activity) context).finish();
            }
        });
    }
	@JavascriptInterface
    public void updateAgencyNoticeStatus(){
        // Copies the read-notice id from the domain cookie into local data; cookie "5" with local
        // "4" stores "5", while equal values or a blank cookie leave local data untouched.
        String cookieNoticeId = CookieUtil.getCookie("AGENCY_BULLENTIN_BEEN_READ",
                NetstudyUtil.getDomain(), webView.getContext());

        if(ValidateUtil.isBlank(cookieNoticeId)){
            return;
        }
        String localNoticeId = DataUtil.getData("AGENCY_BULLENTIN_BEEN_READ");
        if(ValidateUtil.isBlank(localNoticeId) || !localNoticeId.equals(cookieNoticeId)){
            DataUtil.setData("AGENCY_BULLENTIN_BEEN_READ", cookieNoticeId);
        }
    }


    @JavascriptInterface
    public void toReload(){
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.toReload();
            }
        });
    }

    @JavascriptInterface
    public void downloadApk(){
        // Opens the site domain in an external viewer through ACTION_VIEW rather than downloading
        // anything itself.
        Uri uri = Uri.parse(NetstudyUtil.getDomain());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(intent);
    }

    @JavascriptInterface
    public void unInstallApk(){
        AppUtil.uninstall(context, "com.net.quatenex.netstudy.netstudy_v5_mobile_app");
    }


    @JavascriptInterface
    public void refreshConfig(){
        TaskUtil.hasInit = false;
        TaskUtil.startAync((Activity)context);
    }

    @JavascriptInterface
    public void updateNoticeStatus(String json){
        // A null argument is ignored, and JSON that fails to parse is logged without updating
        // notice status.
        if(json != null){
            try {
                JSONObject jsonObject = JsonUtil.parseJson(json);
                NoticeUtil.showNoticeStatus(jsonObject, this.webView);
            } catch (JSONException e) {
                LogUtil.error(e, WebAppInterface.class);
            }
        }
    }

    @JavascriptInterface
    public void share(String jsonStr){
        try {
            // Parsing happens on the bridge thread; only a successful parse posts the share dialog
            // to the UI thread, while bad JSON is just logged.
            final JSONObject json = JsonUtil.parseJson(jsonStr);
            webView.post(new Runnable() {
                 @Override
                 public void run() {
                     ShareSdkService.showShare(json, context);
                 }
            });
        } catch (JSONException e) {
            LogUtil.error(e, WebAppInterface.class);
        }

    }

    @JavascriptInterface
    public void goBack(){
        // Only marks the content view to go back; the navigation itself is left to WebContentView.
        // A missing content view makes this a no-op.
        WebContentView contentView = (WebContentView)webView.getContentView();
        if(contentView != null){
            contentView.setGoBack(true);
        }

    }

    @JavascriptInterface
    public void pageBack(){
        if(webView != null){
            // Unlike goBack, this finishes the hosting activity immediately.
            webView.getActivity().finish();
        }
    }

    @JavascriptInterface
    public void qqJoinGroup(String groupId,String groupKey,final String fn){
        webView.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                // The group key is appended to a fixed app-scheme URI.
                intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + groupKey));
                String result = "false";
                try {
                    // If no installed app handles the URI, startActivity throws, result stays
                    // "false" and fn(false) is called; otherwise fn(true). The result is a bare
                    // boolean literal.
                    webView.getActivity().startActivity(intent);
                    result = "true";
                } catch (Exception e) {}
                String javascript = "javascript:" + fn + "(" + result + ");";
                webView.loadUrl(javascript);
            }
        });
    }

    @JavascriptInterface
    public void telCall(String phoneNumber,String fn) {
        String result = "false";
        try {
            // ACTION_CALL dials directly and needs the call permission; without it the
            // SecurityException is caught and fn(false) is reported.
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            webView.getActivity().startActivity(intent);
            result = "true";
        } catch (SecurityException e) {
        } catch (Exception e1) {
        }

        String javascript = "javascript:" + fn + "(" + result + ");";
        webView.loadUrl(javascript);
    }


    @JavascriptInterface
    public void changeTitle(final String title) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.getContentView().setNavTitle(title);
            }
        });
    }

    @JavascriptInterface
    public void test(String text1,String text2,final String fn){
        // Shows both texts joined as one toast, then calls fn() with no arguments on the UI
        // thread.
        ToastView.makeText(context, text1 + text2).show();
        final String javascript = "javascript:" + fn + "();";
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(javascript);
            }
        });
    }

    @JavascriptInterface
    public void loadRegion(final String fn) {
        String region = RegionUtil.loadRegion();
        // A blank region means fn is never called.
        if (ValidateUtil.isBlank(region)) {
            return;
        }
        // The region text is inserted unquoted, so it must already be a valid script literal such
        // as a JSON array.
        final String javascript = "javascript:" + fn + "(" + region + ");";
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(javascript);
            }
        });
    }

    @JavascriptInterface
    public void startCourseCenter(final String url) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                PageUtil.startCourseCenter(webView.getActivity(), url);
            }
        });
    }

    @JavascriptInterface
    public void courseTimerSchedule(String delay){
        try {
            // The delay string is parsed as a long; non-numeric text throws NumberFormatException,
            // which is logged and no timer is scheduled. The other two arguments are fixed at 1
            // and true.
            CourseTimerUtil.schedule(webView.getContentView(), 1l, Long.parseLong(delay), true);
        } catch (Exception e) {
            LogUtil.error(e, WebAppInterface.class);
        }
    }

    @JavascriptInterface
    public void startLoading(){
        // Pages without a refresh view get a no-op; stopLoading checks the same way.
        if(webView.getRefreshView() != null){
            webView.getRefreshView().startLoading();
        }
    }

    @JavascriptInterface
    public void stopLoading(){
        if(webView.getRefreshView() != null){
            webView.getRefreshView().stopLoading();
        }
    }

    @JavascriptInterface
    public void loadError(final String status,final String msg) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                // Replaces the page with the bundled 404 asset, then shows the error as status and
                // message joined by an underscore, e.g. "500_Server Error"; OK only dismisses the
                // dialog.
                webView.loadUrl("file:///android_asset/404.html");
                final AlertView alert = new AlertView(context);
                alert.setTitleMsg("错误提示");
                alert.setContentMsg(status + "_" + msg);
                alert.setOkBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alert.dismiss();
                    }
                });
                alert.show();
            }
        });
    }

    @JavascriptInterface
    public void getHtmlContent(String key,String content) {
        // Blank content, or the literal text "undefined", is stored as null under the key.
        WebViewUtil.setContent(key, ValidateUtil.isBlank(content) || content.equals("undefined") ? null : content);
    }

    @JavascriptInterface
    public void login(String cmd,String identity,String fn) {
        LoginUtil.login(webView, cmd, identity, fn);
    }

    @JavascriptInterface
    public void logout() {
        LoginUtil.logout((Activity) context);
    }

    @JavascriptInterface
    public void ajax(final String url,final String data,String async,final String fn) {
                // Runs the request on a ThreadUtils worker so the network call stays off the
                // bridge and UI threads; the result is posted back to the UI thread at the end.
                ThreadUtils.schedule(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject params = new JSONObject();
                        String status = "";
                        String result = "";
                        try {
                            // The request carries the domain's cookies, the app identification as
                            // user agent and permission to follow redirects; data is added only
                            // when not blank.
                            params.put("cookie", CookieUtil.getAllCookies(ContextUtil.getContext().getDomain(), ContextUtil.getContext()));
                            params.put("userAgent", ContextUtil.getContext().getAppIdentification());
                            params.put("canRedirect", true);

                            if(!ValidateUtil.isBlank(data)){
                                params.put("data", data);
                            }
                            params.put("sendType", "ajax");

                            // The page-supplied url is resolved through NetstudyUtil.getPage
                            // before posting.
                            String url2 = NetstudyUtil.getPage(url);

                            result = SocketHttpConnectionUtil.post(url2, params);
                            status = "success";
                            // escape double quotes, then URL-encode for safe embedding in the JS call
                            result = URLEncoder.encode(result.replaceAll("\\\"", "\\\\\""), "utf-8");

                        } catch (JSONException e) {
                            // On failure, status is "fail" and result holds the raw exception
                            // message without the encoding above.
                            status = "fail";
                            result = e.getMessage();
                        } catch(Exception e){
                            status = "fail";
                            result = e.getMessage();
                        }

                        final String javascript = "javascript:" + fn + "('" + status + "','" + result + "');";

                        webView.post(new Runnable() {
                            @Override
                            public void run() {
                                webView.loadUrl(javascript);
                            }
                        });
                    }
                });
    }

    @JavascriptInterface
    public void isOpenHttpDNS(String url,final String fn) {
        // The url is resolved the same way as in ajax before asking HttpDNSUtil, and fn receives a
        // bare true or false.
        String url2 = NetstudyUtil.getPage(url);
        boolean isOpenHttpDNS = HttpDNSUtil.isOpenHttpDNS(url2);
        final String javascript = "javascript:" + fn + "(" + (isOpenHttpDNS ? "true" : "false") + ");";
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(javascript);
            }
        });
    }

    @JavascriptInterface
    public void startVoice(String fn) {
        SoundRecordUtil.startRecord(fn, webView);
    }

    @JavascriptInterface
    public void stopVoice(String data, String fn) {
        SoundRecordUtil.stopRecord(data, fn, webView);
    }

    @JavascriptInterface
    public void chooseImage(final String fn) {
        CropperUtil.chooseImage((Activity) context, new CropperUtil.CropperUtilCallBack() {
            @Override
            public void run(String status, String content) {
                content = "https://netstudy/" + content;
                WebViewUtil.runJavascript(webView, fn + "('" + status + "','" + content + "')");
            }
        });
    }

    @JavascriptInterface
    public void exer(String operate, String data, String fn) {
        // "init" ignores data and fn; unknown operations do nothing and never call fn.
        if ("init".equals(operate)) { //初始化
            ExerUtil.initExer();
        } else if ("nextStep".equals(operate)) { //下一步
            ExerUtil.nextStep(fn, data, webView);
        } else if ("save".equals(operate)) { //保存
            ExerUtil.saveExer(fn, data, webView);
        } else if ("upload".equals(operate)) { //上传回答
            ExerUtil.upload(fn, data, webView);
        }
    }

    @JavascriptInterface
    public void setting(String cmd,String fn) {
        // Starts empty, so an unknown cmd still calls fn('{}').
        JSONObject dataJson = new JSONObject();
        if ("setting".equals(cmd)) {
            try {
                dataJson.put("isTeacher", LoginUtil.isTeacher(context));
                dataJson.put("phone", LoginUtil.getPhone());
                dataJson.put("turnOnPush", GetuiUtil.isPushTurnedOn());
            } catch (JSONException e) { }
        } else if ("role".equals(cmd)) {
            JSONObject userJson = LoginUtil.getUserJson();
            if (userJson != null) {
                JSONObject teacher = userJson.optJSONObject("teacher");
                JSONObject student = userJson.optJSONObject("student");
                if (teacher != null) {
                    try {
                        dataJson.put("teacher", teacher.optString("schoolName"));
                    } catch (JSONException e) { }
                }
                if (student != null) {
                    try {
                        // Only the school name is followed by a space; school S, section Grade 1
                        // and class Class 2 give "S Grade 1Class 2", and null fields are skipped.
                        String content = "";
                        if (!student.isNull("schoolName")) {
                            content += student.optString("schoolName") + " ";
                        }
                        if (!student.isNull("section")) {
                            content += student.optString("section");
                        }
                        if (!student.isNull("className")) {
                            content += student.optString("className");
                        }
                        dataJson.put("student", content);
                    } catch (JSONException e) { }
                }
            }
        } else if ("about".equals(cmd)) {
            try {
                dataJson.put("version", VersionManager.getLocalVersion());
                dataJson.put("wxbVersion", VPUtils.getAppVersionCode(context));
            } catch (JSONException e) {
                LogUtil.error(e, WebAppInterface.class);
            }
        }
        // The JSON is passed as a single-quoted string, so the page must parse it itself.
        WebViewUtil.runJavascript(webView, fn + "('" + dataJson.toString() + "')");
    }

    @JavascriptInterface
    public void turnOnPush(String open,String fn) {
        // Only the exact string "true" turns push on; anything else, null included, turns it off,
        // and fn('success') is called either way.
        if ("true".equals(open)) {
            GetuiUtil.turnOnPush((Activity) context);
        } else {
            GetuiUtil.turnOffPush((Activity) context);
        }
        WebViewUtil.runJavascript(webView, fn + "('success')");
    }

    @JavascriptInterface
    public void clearCache(String fn) {
        // Reports 'success' after clearCache returns; no failure result is sent from here.
        ClearCacheUtil.clearCache();
        WebViewUtil.runJavascript(webView, fn + "('success')");
    }

    @JavascriptInterface
    public void startApp(String packageName,String fn) {
        Bug6401Util.start6410((Activity) context, packageName, webView, fn);
    }

    @JavascriptInterface
    public void isInstall(String packageName,String fn) {
        String installed = "false";
        // Reports a bare true or false literal for whether the package is installed.
        if (Bug6401Util.hasInstall6410((Activity) context, packageName)) {
            installed = "true";
        }
        WebViewUtil.runJavascript(webView, fn + "(" + installed + ")");
    }

    @JavascriptInterface
    public void openBroswer(String url) {
        Uri uri = Uri.parse(url);
        // Hands the url to whichever app handles ACTION_VIEW for it.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(intent);
    }

    @JavascriptInterface
    public void changeHeader(final String cmd,final String data,String fn) {
        // The header is only changed when both the content view and its header view exist; the
        // header is fetched on the bridge thread and changed on the UI thread.
        if (webView.getContentView() != null && webView.getContentView().getHeaderView() != null) {
            final WebHeaderView headerView = (WebHeaderView) webView.getContentView().getHeaderView();
            webView.post(new Runnable() {
                @Override
                public void run() {
                    if ("linkName".equals(cmd)) { //导航连接文本
                        headerView.changeLinkName(data);
                    } else if ("linkUrl".equals(cmd)) {//导航连接地址
                        headerView.changeLinkUrl(data);
                    } else if ("link".equals(cmd)) {
                        try {
                            // The "link" command expects JSON; optString gives an empty string for
                            // a missing linkName or linkUrl, and bad JSON is only logged.
                            JSONObject dataJson = JsonUtil.parseJson(data);
                            headerView.changeLinkName(dataJson.optString("linkName"));
                            headerView.changeLinkUrl(dataJson.optString("linkUrl"));
                        } catch (JSONException e) {
                            LogUtil.error(e, WebAppInterface.class);
                        }
                    }
                }
            });
        }
    }

}
