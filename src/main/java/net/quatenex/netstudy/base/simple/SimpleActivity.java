/*
 * Hosts one WebView inside a pull-to-refresh container and shows the page passed in the "url"
 * extra of the launching intent. Every load goes through loadUrl, including navigations caught in
 * shouldOverrideUrlLoading and pull refreshes. For each URL, loadUrl decides whether to send the
 * login headers and whether to expose the SimpleJsInterface bridge as "Android". Links that the
 * helpers classify as mobile pages open native screens instead. A VersionManager receiver is
 * registered in onCreate and unregistered in finish, and cookies are synced on pause.
 */
package net.quatenex.netstudy.base.simple;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.Map;

import net.quatenex.netstudy.base.component.toast.ToastUtil;
import net.quatenex.netstudy.base.nav.NavBean;
import net.quatenex.netstudy.base.nav.util.NavUtil;
import net.quatenex.netstudy.base.util.ActivityUtil;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.PageUtil;
import net.quatenex.netstudy.base.util.install.VersionManager;
import net.quatenex.netstudy.common.component.refresh.DefaultRefreshViewEvent;
import net.quatenex.netstudy.common.component.refresh.RefreshView;
import net.quatenex.netstudy.common.libutil.ContextUtil;
import net.quatenex.netstudy.common.libutil.UrlUtil;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.util.NetworkUtil;
import net.quatenex.netstudy.common.util.UiUtil;

/**
 * 这个界面只负责外网页面的跳转跟访问
 */
public class SimpleActivity extends Activity {

    private WebView webView;

    /**
     * True while a pull refresh is running, so that onPageStarted skips the container's loading
     * indicator; onPageFinished clears it.
     */
    private boolean isVerticalRefresh = false;

    /**
     * The last URL passed to loadUrl. A pull refresh loads it again with freshly computed headers,
     * or falls back to WebView.reload when it is blank.
     */
    private String currentUrl;

    private VersionManager versionManager;

    private SimpleJsInterface jsInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The orientation is locked before super.onCreate: landscape on tablets, portrait
        // otherwise.
        if (UiUtil.isPad()) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        super.onCreate(savedInstanceState);
        // Precondition: the launching intent must carry extras with a "url" string, because
        // getExtras returns null when it has none.
        Bundle bundle = getIntent().getExtras();
        String url = bundle.getString("url");
        setContentView(createContentView(url));
        //初始化版本管理对象并注册监听
        versionManager = new VersionManager(this);
        // The update callback is empty, so this activity takes no action on its result.
        versionManager.setListener(new VersionManager.CheckVersionListener() {
            @Override
            public void needUpdate(boolean isUpdate) {

            }
        });
        versionManager.registerReceiver();
    }

    @SuppressLint({ "NewApi", "JavascriptInterface", "SetJavaScriptEnabled" })
    private View createContentView(String url) {
        RefreshView scrollView = new RefreshView(this);
        scrollView.setBackgroundResource(android.R.color.white);
        RelativeLayout.LayoutParams tableLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        tableLayoutParam.setMargins(0, 0, 0, 0);
        scrollView.setLayoutParams(tableLayoutParam);

        this.webView = new WebView(this);
        scrollView.setRefreshViewEvent(new DefaultRefreshViewEvent() {
            @Override
            public boolean showVerticalRefresh() {
                return true;
            }
            @Override
            public void startVerticalRefresh() {
                isVerticalRefresh = true;
                if(ValidateUtil.isBlank(currentUrl)){
                    webView.reload();
                }else{
                    loadUrl(currentUrl);
                }
            }
        });

        RelativeLayout.LayoutParams linearLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(linearLayoutParams);

        // Settings, clients and the bridge object must be in place before the first loadUrl,
        // because loadUrl may register jsInterface, which initWebview creates.
        this.initWebview(webView, scrollView);
        this.loadUrl(url);
        scrollView.addView(webView, linearLayoutParams);
        return scrollView;
    }

    @SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
    private void initWebview(WebView webView, final RefreshView refreshView) {

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webView.setInitialScale(25);

        // Appends the app identification to the platform's default user agent, separated by a
        // space.
        String userAgent = webSettings.getUserAgentString();
        userAgent += " " + ContextUtil.getContext().getAppIdentification();
        webSettings.setUserAgentString(userAgent);
        jsInterface = new SimpleJsInterface(webView);

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Page alerts become in-app alert dialogs. Cancelling the JsResult releases the
                // page's blocked alert call at once, and returning true suppresses the default
                // dialog.
                ToastUtil.showAlert(SimpleActivity.this, null, message);
                result.cancel();
                return true;
            }

            @Override
            public void onReceivedTitle(WebView webView, String title) {
            }

        });
        //设置是否在webview内部跳转
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Load errors show a bundled asset page: the offline page when there is no
                // connection, the not-found page otherwise.
                if (!NetworkUtil.isConnected(SimpleActivity.this)) {
                    webView.loadUrl("file:///android_asset/error_net.html");
                } else {
                    webView.loadUrl("file:///android_asset/404.html");
                }
            }

            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Both branches return true, so the WebView never navigates by itself; ordinary
                // links go back through loadUrl so that headers and the bridge are recomputed for
                // the new URL.
                super.shouldOverrideUrlLoading(view, url);
                if (NetstudyUtil.isMobilePage(url)) { //跳转Native界面页面
                    // A mobile-page URL is reduced to its relative path and mapped to a navigation
                    // bean, then opened as a native activity that also receives the full URL.
                    String page = UrlUtil.getRelativeUrl(url);
                    NavBean bean = NavUtil.getNavBean(page);
                    PageUtil.startActivity(SimpleActivity.this, bean, url, null);
                    return true;
                } else {
                    loadUrl(url);
                    return true;
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if(!isVerticalRefresh){
                    refreshView.startLoading();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                isVerticalRefresh = false;
                refreshView.stopLoading();
            }

            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                // Any SSL error cancels the load instead of proceeding.
                handler.cancel();

            }
        });
        //禁止webview长按处理
        webView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {

                // Returning true consumes every long press, so the WebView's default long-press
                // handling never runs.
                return true;
            }
        });
    }

    /**
     * Site and simplified-domain URLs get the Cake and App-Mac headers plus the Android bridge.
     * Any other URL is loaded with no headers and with the bridge removed, so pages outside those
     * hosts do not get it.
     */
    private void loadUrl(String url){
        Map<String, String> heads = new HashMap<>();
        // 登录头和js接口只给本站（及简化版）页面
        if (NetstudyUtil.isNetstudyUrl(url) || NetstudyUtil.startsWithHost(url, NetstudyUtil.getSimplDomain())) {
            heads.put("Cake", ContextUtil.getContext().getAppCake());
            heads.put("App-Mac", ContextUtil.getContext().getAppMac(false));
            webView.addJavascriptInterface(jsInterface, "Android");
        } else {
            webView.removeJavascriptInterface("Android");
        }
        webView.loadUrl(url, heads);
        // Saved after the load call so that a pull refresh repeats the same URL.
        this.currentUrl = url;
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Flushes WebView cookies to persistent storage whenever the activity pauses.
        CookieSyncManager.getInstance().sync();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key presses go entirely to ActivityUtil, which also decides the return value.
        return ActivityUtil.onKeyDown(keyCode, event, this);
    }

    @Override
    public void finish() {
        // Setting the field to null after unregistering means a second finish call skips the
        // unregister.
        if (null != versionManager) {
            versionManager.unregisterReceiver();
            versionManager = null;
        }
        super.finish();
    }

}
