/*
 * Hosts one web page in a PadWebView under a header view and a pull-to-refresh layout, set up from
 * the launching bundle. initBundle reads the URL and navigation options, initView wires the header
 * and web view, and initData registers this activity in the WebActivityTaskUtil stack under its
 * URL before loading the page; onDestroy removes that entry. Lifecycle events are passed to page
 * JavaScript hooks: App.Back on resume, App.Leave on pause and App.GoBack on a back press. A
 * request id decides on resume whether the page is refreshed, and the web view can reset it
 * through setRequestId.
 */
package net.quatenex.netstudy.pad.business.web.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.CookieSyncManager;

import butterknife.BindView;

import com.gyf.barlibrary.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import net.quatenex.netstudy.base.mvp.BaseActivity;
import net.quatenex.netstudy.base.nav.NavBean;
import net.quatenex.netstudy.base.nav.NavStyleEnum;
import net.quatenex.netstudy.base.nav.NavTypeOption;
import net.quatenex.netstudy.base.nav.util.NavUtil;
import net.quatenex.netstudy.base.util.ActivityUtil;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.PageUtil;
import net.quatenex.netstudy.base.util.RequestUtil;
import net.quatenex.netstudy.base.util.web.WebActivityTaskUtil;
import net.quatenex.netstudy.base.web.BaseWebView;
import net.quatenex.netstudy.common.libutil.ContextUtil;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.util.WebViewUtil;
import net.quatenex.netstudy.pad.R;
import net.quatenex.netstudy.pad.R2;
import net.quatenex.netstudy.pad.business.exer.util.ExerPadUtil;
import net.quatenex.netstudy.pad.business.web.ui.view.PadWebHeaderView;
import net.quatenex.netstudy.pad.business.web.ui.view.PadWebView;

public class PadWebActivity extends BaseActivity implements WebActivityTaskUtil.WebActivityTaskDelegate {
    @BindView(R2.id.mWebView)
    PadWebView mWebView;
    @BindView(R2.id.header)
    PadWebHeaderView mHeaderView;
    @BindView(R2.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;

    private NavStyleEnum mNavStyle;
    private long mNavType;
    private String mNavTitle;
    private String mUrl;
    private long mRequestId;
    /**
     * Set from outside through setGoBack. The next back press consumes it: it clears the flag and
     * runs App.GoBack in the page instead of leaving.
     */
    private boolean mGoBack;
    private int mBackType;
    private String mBackUrl;
    private String[] mLinkName;
    private String[] mLinkUrl;

    public PadWebActivity() {
        // The id stays -1 until initView stores the newest id. -1 is also the value
        // PadWebView.loadError sets after a failed load.
        mRequestId = -1;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.kh_pad_ac_web;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        mUrl = bundle.getString("url");
        mNavType = bundle.getLong("navType");
        // bundle.get returns Object, so the value is cast. If the key is absent this is null, and
        // initImmersionBar then keeps the white default.
        mNavStyle = (NavStyleEnum) bundle.get("navStyle");
        mLinkName = bundle.getStringArray("linkName");
        mLinkUrl = bundle.getStringArray("linkUrl");
        mBackUrl = bundle.getString("backUrl");
        // Defaults to 0 when the launcher did not supply a back type.
        mBackType = bundle.getInt("backType", 0);
        mNavTitle = bundle.getString("navTitle");
    }

    @Override
    protected ImmersionBar initImmersionBar() {
        int color = R.color.kh_base_nav_color_white;
        boolean darkFont = true;

        // Only the Red style changes the bar, to red with light icons. Any other style, including
        // null, keeps white with dark icons.
        if (NavStyleEnum.Red == mNavStyle) {
            color = R.color.kh_base_nav_color_red;
            darkFont = false;
        }

        // mNavType is a bit set of NavTypeOption values. Keyboard handling is on only when the
        // Pad_KeyboardListener bit is set.
        boolean keyboardEnable = (mNavType & NavTypeOption.Pad_KeyboardListener.getValue()) > 0;
        return ImmersionBar.with(this)
                .statusBarDarkFont(darkFont, 0.200f)
                .statusBarColor(color)
                .fitsSystemWindows(true)
                .keyboardEnable(keyboardEnable, 19);
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mRequestId = RequestUtil.getNewestRequestId(this);

        mHeaderView.init(mWebView, mNavType, mBackType, mNavTitle, mLinkName, mLinkUrl);
        // Pull-down reload is allowed when the Pad_CanReload bit is set, and always in debug
        // builds.
        mWebView.canToDown = (mNavType & NavTypeOption.Pad_CanReload.getValue()) > 0 || ContextUtil.isDebug();
        mWebView.initRefreshView(mRefreshLayout);
        // Tells initWebView whether isSelfUrl accepts the page URL.
        mWebView.initWebView(ContextUtil.getContext().isSelfUrl(mUrl));
    }

    @Override
    protected void initData() {
        // The activity is registered under mUrl before the load, so stack lookups and pops by URL
        // can reach it. onDestroy removes the same key.
        WebActivityTaskUtil.getInstance().putActivityToStack(mUrl, this);
        mWebView.loadUrl(NetstudyUtil.getPage(mUrl));
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityUtil.onResume(this);

        // With the Pad_BackNotReload bit, returning to the page never reloads it and only runs the
        // App.Back hook. Otherwise an accepted request id is advanced to the newest one and the
        // view is refreshed. A rejected id also only runs App.Back.
        if ((mNavType & NavTypeOption.Pad_BackNotReload.getValue()) > 0) {
            mWebView.loadUrl("javascript:window.App.Back.run();void(0);");
        } else {
            if (RequestUtil.validateRequestId(mRequestId, this)) {
                mRequestId = RequestUtil.getNewestRequestId(this);
                RequestUtil.refreshWebView(mWebView, mWebView.getCurrentUrl(), mUrl);
            } else {
                mWebView.loadUrl("javascript:window.App.Back.run();void(0);");
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        ActivityUtil.onPause(this);
        // The page's App.Leave hook runs on every pause. CookieSyncManager then writes the
        // WebView's in-memory cookies to storage.
        mWebView.loadUrl("javascript:window.App.Leave.run();void(0);");
        CookieSyncManager.getInstance().sync();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ActivityUtil.onActivityResult(requestCode, resultCode, data, this);
        // Results go to both ActivityUtil and the ExerPadUtil singleton.
        ExerPadUtil.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        if (mGoBack) {
            mGoBack = false;
            mWebView.loadUrl("javascript:window.App.GoBack.run();void(0);");
        } else if (!ValidateUtil.isBlank(mBackUrl)) {
            // A back URL containing ".htm" after its first character is treated as a page. It is
            // opened in a new activity, for example "/app/home.htm", and this activity then
            // closes. Any other string is run as JavaScript in this page, and the activity stays
            // open.
            if (mBackUrl.indexOf(".htm") > 0) {
                NavBean navBean = NavUtil.getNavBean(mBackUrl);
                PageUtil.startActivity(this, navBean, NetstudyUtil.getPage(mBackUrl), null);
                super.onBackPressed();
            } else {
                WebViewUtil.runJavascript(mWebView, mBackUrl);
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the stack entry that initData added under the same URL.
        WebActivityTaskUtil.getInstance().removeActivityFromStack(mUrl);
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public BaseWebView getWebView() {
        return mWebView;
    }

    public PadWebHeaderView getHeaderView() {
        return mHeaderView;
    }

    public void setGoBack(boolean goBack) {
        mGoBack = goBack;
    }

    public void setRequestId(long requestId) {
        mRequestId = requestId;
    }
}
