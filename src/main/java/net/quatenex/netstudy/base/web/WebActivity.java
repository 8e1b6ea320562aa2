/*
 * Hosts one of the app's web pages inside a WebContentView, configured from the launch bundle's
 * URL and navigation options. On creation it bumps the global actionNum counter and registers
 * itself with WebActivityTaskUtil under its URL. onDestroy removes it from that stack and tears
 * down the web view. Lifecycle events, the back key and activity results are forwarded to the
 * content view, ActivityUtil and CropperUtil. The status bar's colour, fitting and keyboard
 * handling come from navStyle and the navType bit flags, and the bar is rebuilt after resume when
 * notch handling asks for it.
 */
package net.quatenex.netstudy.base.web;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;

import butterknife.BindView;

import com.gyf.barlibrary.ImmersionBar;

import net.quatenex.netstudy.base.R;
import net.quatenex.netstudy.base.R2;
import net.quatenex.netstudy.base.mvp.BaseActivity;
import net.quatenex.netstudy.base.nav.NavStyleEnum;
import net.quatenex.netstudy.base.nav.NavTypeOption;
import net.quatenex.netstudy.base.util.ActivityUtil;
import net.quatenex.netstudy.base.util.TaskUtil;
import net.quatenex.netstudy.base.util.business.CropperUtil;
import net.quatenex.netstudy.base.util.web.WebActivityTaskUtil;
import net.quatenex.netstudy.common.libutil.ContextUtil;
import net.quatenex.netstudy.common.libutil.NotifyUtil;
import net.quatenex.netstudy.common.util.AppUtil;
import net.quatenex.netstudy.common.util.UiUtil;

/**
 * The task-util delegate role gives WebActivityTaskUtil access to this page's web view through
 * getWebView, and the NotifyBean role exposes mNotifyBean.
 */
public class WebActivity extends BaseActivity implements WebActivityTaskUtil.WebActivityTaskDelegate, NotifyUtil.NotifyBean {

    @BindView(R2.id.contentView)
    WebContentView mContentView;

    private String mActivityUrl;
    private NavStyleEnum mNavStyle;
    private long mNavType;
    private String[] mLinkName;
    private String[] mLinkUrl;
    private String mBackUrl;
    private int mBackType;
    private String mNavTitle;
    private String[] mTabNames;
    /**
     * Each activity has its own NotifyUtil, which getBean returns.
     */
    private NotifyUtil mNotifyBean = new NotifyUtil();

    @Override
    public void setTheme(int resid) {
        // The resid passed in is ignored, and the pad or phone web theme from the app context is
        // always applied instead.
        if (UiUtil.isPad()) {//平板
            int padWebTheme = ContextUtil.getContext().getPadWebTheme();
            super.setTheme(padWebTheme);
        } else {
            int webTheme = ContextUtil.getContext().getPhoneWebTheme();
            super.setTheme(webTheme);
        }
    }

    @Override
    public int padSmallActivity() {
        if (UiUtil.isPad()) {
            return 1;
        }
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.kh_base_ac_web;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        if (UiUtil.isPad()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // The app-wide actionNum counter goes up on every creation. WebContentView.backPage lowers
        // it when it leaves by opening a backUrl page.
        ++ContextUtil.getContext().actionNum;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initBundle(Bundle bundle) {
        mActivityUrl = bundle.getString("url");
        mNavType = bundle.getLong("navType");
        mNavStyle = (NavStyleEnum) bundle.get("navStyle");
        mLinkName = bundle.getStringArray("linkName");
        mLinkUrl = bundle.getStringArray("linkUrl");
        mBackUrl = bundle.getString("backUrl");
        // An absent backType becomes 0. An absent navType becomes 0L, and any absent string or
        // array becomes null.
        mBackType = bundle.getInt("backType", 0);
        mNavTitle = bundle.getString("navTitle");
        mTabNames = bundle.getStringArray("tabNames");
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        if (UiUtil.isPad()) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected ImmersionBar initImmersionBar() {
        // Any existing bar for this activity is destroyed first, because onResume's notch handling
        // calls this method again.
        ImmersionBar.with(this).destroy();
        int statusBarColor = R.color.kh_base_nav_color_white;
        boolean statusBarDarkFont = true;
        // The red nav style gets a red bar with light icons; every other style, including null,
        // keeps the white bar with dark icons.
        if (NavStyleEnum.Red == mNavStyle) {
            statusBarColor = R.color.kh_base_nav_color_red;
            statusBarDarkFont = false;
        }

        boolean fitsSystemWindows = false;
        // The Phone_NoStatusView bit lets the page draw under a transparent status bar. For
        // example, when that bit is clear, mNavType & bit is 0, so fitsSystemWindows is true and
        // the colour chosen above is kept.
        if ((mNavType & NavTypeOption.Phone_NoStatusView.getValue()) <= 0) {
            fitsSystemWindows = true;
        }

        if (!fitsSystemWindows) {
            statusBarColor = android.R.color.transparent;
        }

        boolean keyboardEnable = false;
        // Keyboard handling is switched on only when the Phone_KeyboardListener bit is set.
        if ((mNavType & NavTypeOption.Phone_KeyboardListener.getValue()) > 0) {
            keyboardEnable = true;
        }

        return ImmersionBar.with(this)
                .statusBarDarkFont(statusBarDarkFont, 0.2f)
                .statusBarColor(statusBarColor)
                .fitsSystemWindows(fitsSystemWindows)
                .keyboardEnable(keyboardEnable, 19);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        // If ActivityUtil rejects this launch, finish is posted to the UI thread. The early return
        // skips both the stack registration and mContentView.create.
        if (!ActivityUtil.onCreateActivity(getIntent().getExtras(), this)) {
            UiUtil.post(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
            return;
        }

        // Registered under mActivityUrl; onDestroy removes the entry by the same key.
        WebActivityTaskUtil.getInstance().putActivityToStack(mActivityUrl, this);

        // Every option must be set before create(), which builds the header and body from these
        // values.
        mContentView.setNavType(mNavType);
        mContentView.setNavStyle(mNavStyle);
        mContentView.setLinkName(mLinkName);
        mContentView.setLinkUrl(mLinkUrl);
        mContentView.setBackUrl(mBackUrl);
        mContentView.setBackType(mBackType);
        mContentView.setNavTitle(mNavTitle);
        mContentView.setTabNames(mTabNames);
        mContentView.setUrl(mActivityUrl);
        mContentView.create();
    }

    @Override
    public NotifyUtil getBean() {
        return mNotifyBean;
    }

    @Override
    public NetstudyWebView getWebView() {
        // Returns null until the content view is bound.
        return mContentView != null ? mContentView.getWebView() : null;
    }

    public WebContentView getContentView() {
        return mContentView;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The page is told it is being left, and cookies are synced so that session changes made
        // on this page are saved.
        mContentView.onPause();
        ActivityUtil.onPause(this);

        CookieSyncManager.getInstance().sync();
    }

    @Override
    protected void onResume() {
        super.onResume();

        mContentView.onResume();
        ActivityUtil.onResume(this);

        //适配刘海屏
        UiUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (AppUtil.dealNotch(WebActivity.this)) {
                    if (isImmersionBarEnabled()) {
                        WebActivity.this.mImmersionBar = initImmersionBar();
                        if (WebActivity.this.mImmersionBar != null) {
                            WebActivity.this.mImmersionBar.init();
                        }
                    }
                }
            }
        }, 1000);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes to the content view's backPage, which picks between header back,
        // backUrl, web history and finishing. Other keys, and back while the app is blocked for
        // the user, return false without calling super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 用户被禁止使用该应用时不能使用后退键
            if (mContentView != null && !TaskUtil.isCannotUseApp()) {
                mContentView.backPage();
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // Unregistered before teardown. The web view is detached from its parent before destroy is
        // called on it.
        WebActivityTaskUtil.getInstance().removeActivityFromStack(mActivityUrl);

        NetstudyWebView webView = getWebView();
        if (webView != null) {
            ViewGroup parent = (ViewGroup) webView.getParent();
            parent.removeView(webView);
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Each result is passed to both ActivityUtil and CropperUtil.
        ActivityUtil.onActivityResult(requestCode, resultCode, data, this);
        CropperUtil.onActivityResult(requestCode, resultCode, data);
    }
}
