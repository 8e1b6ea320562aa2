/*
 * WebView page built in code. showWebViewPageByUrl puts the url and two flags in the intent.
 * onCreate builds a vertical layout holding an optional title bar and a WebView, enables
 * JavaScript and DOM storage, appends the configured user-agent suffix, and exposes
 * createJsInterface's object under JsInterface.NAME. It then loads the url with the configured
 * headers. Links to another scheme or authority go to an external viewer, the title bar follows
 * the page title, and back walks web history before closing.
 */
package com.selmelia.jyt.tool.activity.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.tool.R;
import com.selmelia.jyt.tool.activity.base.BaseActivity;
import com.selmelia.jyt.tool.common.JsInterface;
import com.selmelia.jyt.tool.entity.JytEnvConfigs;

import java.util.Map;

/**
 * 通用网页：可选标题栏，带 WebView 请求头与 UserAgent 配置，注入 JsInterface
 */
public class CommonWebViewActivity extends BaseActivity {

    public static final String EXTRA_URL = "url";
    public static final String EXTRA_SHOW_TITLE = "showTitle";
    public static final String EXTRA_HIDE_NAVIGATION_BAR = "hideNavigationBar";

    protected WebView webView;
    protected TextView titleTv;

    public static void showWebViewPageByUrl(Context context, String url, boolean showTitle, boolean hideNavigationBar) {
        showWebViewPageByUrl(context, CommonWebViewActivity.class, url, showTitle, hideNavigationBar);
    }

    /**
     * Subclasses pass their own class to reuse the same extras; a null context or an empty url
     * starts nothing.
     */
    protected static void showWebViewPageByUrl(Context context, Class<?> activityClass, String url, boolean showTitle,
                                               boolean hideNavigationBar) {
        if (context == null || Validators.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, activityClass);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_SHOW_TITLE, showTitle);
        intent.putExtra(EXTRA_HIDE_NAVIGATION_BAR, hideNavigationBar);
        // A non-activity context needs FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 子类可换成自己的接口
     */
    protected JsInterface createJsInterface() {
        return new JsInterface(this, getApplicationContext());
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String url = intent.getStringExtra(EXTRA_URL);
        // Defaults when the extras are absent: the title is shown and the navigation bar is not
        // hidden.
        boolean showTitle = intent.getBooleanExtra(EXTRA_SHOW_TITLE, true);
        boolean hideNavigationBar = intent.getBooleanExtra(EXTRA_HIDE_NAVIGATION_BAR, false);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout head = new RelativeLayout(this);
        // The frameHead id lets BaseActivity pad this bar by the status bar height when
        // setContentView runs.
        head.setId(R.id.frameHead);
        head.setBackgroundColor(getResources().getColor(R.color.jyt_color_head));
        titleTv = new TextView(this);
        titleTv.setGravity(Gravity.CENTER);
        titleTv.setTextColor(getResources().getColor(R.color.jyt_color_333333));
        titleTv.setTextSize(17);
        // Bar height is 48 dp converted through density; for example, density 3 gives 144 px.
        head.addView(titleTv, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (48 * getResources().getDisplayMetrics().density)));
        // The bar is visible only when showTitle is true and hideNavigationBar is false.
        head.setVisibility(showTitle && !hideNavigationBar ? View.VISIBLE : View.GONE);
        root.addView(head, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        webView = new WebView(this);
        // A height of 0 with weight 1 makes the WebView fill all the space below the bar.
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        // Runs only after the head has its id, so BaseActivity's padding step can find it.
        setContentView(root);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        String userAgent = JytEnvConfigs.getInstance().getWebViewUserAgent();
        if (!Validators.isEmpty(userAgent)) {
            // The suffix is added after a space, keeping the default user agent string in front.
            settings.setUserAgentString(settings.getUserAgentString() + " " + userAgent);
        }
        // Registered before loadUrl, so the first page loaded already has the interface.
        webView.addJavascriptInterface(createJsInterface(), JsInterface.NAME);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                // 网页接口只给打开的站点，其它站点交给系统浏览器打开
                Uri uri = Uri.parse(link);
                // Compares against the url from the intent, not the current page. A link stays in
                // the WebView only if its scheme and authority (host and port) match, so the same
                // host on a different port counts as another site.
                Uri home = Uri.parse(url);
                if (TextUtils.equals(uri.getScheme(), home.getScheme()) && TextUtils.equals(uri.getAuthority(), home.getAuthority())) {
                    return false;
                }
                // When no app handles ACTION_VIEW the exception is caught, and returning true
                // still keeps the link out of the WebView.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The title text follows each page's reported title, even when the bar is hidden.
                titleTv.setText(title);
            }
        });
        Map<String, String> headers = JytEnvConfigs.getInstance().getWebHeaderMap();
        // A null header map means a plain load with no extra headers.
        if (headers != null) {
            webView.loadUrl(url, headers);
        } else {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onBackPress() {
        // Back steps through web history first and closes the page only when there is no history
        // left.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the activity's own teardown runs.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
