/*
 * Shows an outside web page in a plain WebView under a fixed header that has only a back button
 * and a title. initBundle stores the launch options, and initView builds the header, sets up the
 * WebView and installs the clients that route links, alerts and titles. initData then loads the
 * stored mUrl, so it relies on initBundle having already filled that field. Links to the app's own
 * mobile pages, and to two payment or messaging schemes, never load here: they are handed to a
 * native page or to the system.
 */
package net.quatenex.netstudy.base.web;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.gyf.barlibrary.ImmersionBar;

import net.quatenex.netstudy.base.R;
import net.quatenex.netstudy.base.R2;
import net.quatenex.netstudy.base.component.toast.ToastUtil;
import net.quatenex.netstudy.base.mvp.BaseActivity;
import net.quatenex.netstudy.base.nav.NavBean;
import net.quatenex.netstudy.base.nav.NavStyleEnum;
import net.quatenex.netstudy.base.nav.NavTypeOption;
import net.quatenex.netstudy.base.nav.util.NavUtil;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.PageUtil;
import net.quatenex.netstudy.common.libutil.ContextUtil;
import net.quatenex.netstudy.common.libutil.UrlUtil;
import net.quatenex.netstudy.common.util.UiUtil;

public class ThirdWebActivity extends BaseActivity {

    @BindView(R2.id.webView)
    WebView mWebView;
    @BindView(R2.id.headerView)
    WebHeaderView mHeaderView;

    private String mUrl;
    private long mNavType;
    private NavStyleEnum mNavStyle;
    private int mBackType;

    @Override
    public void setTheme(int resid) {
        // The resid passed in is ignored. The theme always comes from the app context: the tablet
        // web theme on a pad and the phone web theme otherwise.
        if (UiUtil.isPad()) {//平板
            int padWebTheme = ContextUtil.getContext().getPadWebTheme();
            super.setTheme(padWebTheme);
        } else {
            int webTheme = ContextUtil.getContext().getPhoneWebTheme();
            super.setTheme(webTheme);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.kh_base_third_webview;
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        // The immersion status bar is used only on phones, so a pad keeps the system's default
        // bar.
        if (UiUtil.isPad()) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected ImmersionBar initImmersionBar() {
        // A white status bar with dark icons; fitsSystemWindows keeps the content below the bar
        // instead of drawing under it.
        return ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .statusBarColor(R.color.kh_base_nav_color_white)
                .fitsSystemWindows(true)
                .keyboardEnable(true, 19);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The orientation is fixed before super.onCreate runs, so the base setup already sees
        // landscape on a pad and portrait on a phone.
        if (UiUtil.isPad()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public int padSmallActivity() {
        // 1 on a pad and 0 on a phone.
        return UiUtil.isPad() ? 1 : 0;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        mUrl = bundle.getString("url");
        mNavType = bundle.getLong("navType");
        // navStyle arrives as a serialized enum and is cast back; Bundle.get yields null when the
        // key is absent, so mNavStyle can be null.
        mNavStyle = (NavStyleEnum) bundle.get("navStyle");
        mBackType = bundle.getInt("backType");
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        mHeaderView.setUrl(mUrl);
        // The header flags are built by OR-ing the back and title options, so the navType from the
        // bundle has no effect on this header.
        mHeaderView.setNavType(NavTypeOption.Phone_Back.getValue() | NavTypeOption.Phone_Title.getValue());
        mHeaderView.setNavStyle(mNavStyle);
        mHeaderView.setBackType(1);
        mHeaderView.initUI();
        // backBtn is checked for null after initUI. Pressing it closes the activity at once and
        // does not step back through the WebView's history.
        if (mHeaderView.backBtn != null) {
            mHeaderView.backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        WebSettings settings = mWebView.getSettings();
        // Cached copies are used even when stale, and the network is used only when nothing is
        // cached.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setJavaScriptEnabled(true);
        settings.setSavePassword(false); // 不保存密码
        settings.setSaveFormData(false); // 不保存表单数据
        settings.setDomStorageEnabled(true);
        // A wide viewport plus overview mode fits the page to the screen width, starting from a 25
        // percent initial scale.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        mWebView.setInitialScale(25);
        // UserAgent追加应用标识
        String userAgent = settings.getUserAgentString();
        // The app's identification is appended after a space, so pages can tell requests from this
        // app apart from plain browser requests.
        userAgent += " " + ContextUtil.getContext().getAppIdentification();
        settings.setUserAgentString(userAgent);

        // Returning true consumes every long press, so the WebView shows no default text-selection
        // or context menu.
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // weixin: and alipays: links are handed to the system with ACTION_VIEW. If no app
                // can take them, the exception is only printed, the page stays as it is, and
                // control falls through to the final return true.
                if (url.startsWith("weixin:")
                        || url.startsWith("alipays:")) {
                    try {
                        Intent i = new Intent();
                        i.setAction(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        startActivity(i);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (NetstudyUtil.isMobilePage(url)) {
                    // 移动端页面转换成原生的打开，还要带上__ar=no参数
                    url = UrlUtil.addParams(url, "__ar=no");
                    // The app's mobile pages are opened natively with the __ar=no parameter added.
                    // Their relative URL is looked up in the nav table, and when no entry matches,
                    // this activity just closes.
                    NavBean navBean = NavUtil.getNavBean(UrlUtil.getRelativeUrl(url));
                    if (navBean == null) {
                        finish();
                    } else {
                        PageUtil.startActivity(ThirdWebActivity.this, navBean, url, null);
                    }
                    return true;
                } else {
                    // Any other URL returns false, so the WebView loads it itself.
                    super.shouldOverrideUrlLoading(view, url);
                    return false;
                }
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // On any certificate error the load is cancelled, so the page is not shown.
                handler.cancel();
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // A page alert is shown as a native alert. result.cancel answers the page at once,
                // and returning true stops the WebView from showing its own dialog.
                ToastUtil.showAlert(ThirdWebActivity.this, "提示", message);
                result.cancel();
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (mHeaderView != null) {
                    // The header title follows each page's document title.
                    mHeaderView.setNavTitle(title);
                }
            }
        });

        // Flushes the cookie store so that cookies are persisted.
        CookieSyncManager.getInstance().sync();
    }

    @Override
    protected void initData() {
        mWebView.loadUrl(mUrl);
    }
}
