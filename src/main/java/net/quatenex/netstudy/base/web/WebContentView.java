/*
 * Builds a web page screen in code: an optional WebHeaderView on top, a SmartRefreshLayout body
 * holding a NetstudyWebView, and an optional comment bar at the bottom. The navigation fields it
 * reads (navType, url, backUrl, headerHeight and others) come from BaseContentView and must be set
 * before creation. createHeader runs its body only when the Phone_NoHeader bit is clear, and
 * createBody sizes itself by whether a header was made. Pause and resume call the page's
 * window.App.Leave and window.App.Back handlers, or reload the page. backPage chooses between
 * header back, a configured backUrl, WebView history and closing the activity.
 */
package net.quatenex.netstudy.base.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import net.quatenex.netstudy.base.deprecated.BaseContentView;
import net.quatenex.netstudy.base.nav.NavBean;
import net.quatenex.netstudy.base.nav.NavTypeOption;
import net.quatenex.netstudy.base.nav.util.NavUtil;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.PageUtil;
import net.quatenex.netstudy.base.util.RequestUtil;
import net.quatenex.netstudy.common.libutil.ContextUtil;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.util.WebViewUtil;

public class WebContentView extends BaseContentView {

    private NetstudyWebView webView;
    private FindCommentView findCommentView;

    private String[] tabNames;

    public WebContentView(Context context, AttributeSet attrs) {
        // The base constructor receives null as its second argument.
        super(context, null, attrs);
    }

    @Override
    protected void createHeader() {
        // When the Phone_NoHeader bit is set, no header is built here, and createBody then treats
        // headerView as null.
        if ((navType & NavTypeOption.Phone_NoHeader.getValue()) > 0) {
            return;
        }
        WebHeaderView headerView = new WebHeaderView(getContext());
        headerView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, headerHeight));
        addView(headerView);
        headerView.setUrl(url);
        headerView.setNavType(navType);
        headerView.setNavStyle(navStyle);
        headerView.setLinkName(linkName);
        headerView.setLinkUrl(linkUrl);
        headerView.setBackUrl(backUrl);
        headerView.setBackType(backType);
        headerView.setNavTitle(navTitle);
        headerView.setTabNames(tabNames);
        headerView.initUI();
        // Assigned only after initUI, once the header is fully set up.
        this.headerView = headerView;
    }

    @Override
    @SuppressLint("NewApi")
    protected void createBody() {
        // The body starts below the header, or at the top when there is no header.
        int headerH = headerView == null ? 0 : headerHeight;
        SmartRefreshLayout bodyView = new SmartRefreshLayout(getContext());
        bodyView.setBackgroundResource(android.R.color.white);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(0, headerH, 0, 0);
        bodyView.setLayoutParams(params);
        addView(bodyView);

        webView = new NetstudyWebView(activity);
        // initWebView is told whether the URL belongs to the app's own site.
        webView.initWebView(ContextUtil.getContext().isSelfUrl(url));

        webView.setContentView(this);

        RelativeLayout.LayoutParams wvParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(wvParams);
        boolean canReload = false;
        //外部配置的支持反弹刷新，或者调试app都可以
        if ((navType & NavTypeOption.Phone_CanReload.getValue()) > 0 || ContextUtil.isDebug()) {
            canReload = true;
        }
        // canToDown is set before initRefreshView is handed the refresh layout.
        webView.canToDown = canReload;
        webView.initRefreshView(bodyView);
        bodyView.addView(webView, wvParams);
        if (url != null) {
            // The URL passes through NetstudyUtil.getPage before loading; nothing loads when url
            // is null.
            webView.loadUrl(NetstudyUtil.getPage(url));
        }
        if (headerView != null) {
            ((WebHeaderView) headerView).setWebView(webView);
        }

        // 底部评论栏
        if ((navType & NavTypeOption.Phone_FindComment.getValue()) > 0) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            findCommentView = new FindCommentView(getContext(), webView);
            addView(findCommentView, layoutParams);
        }

        if (ContextUtil.isDebug()) {
            // Remote debugging of web contents is turned on only in debug builds, and only on
            // KitKat or later, where this method exists.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }
    }

    @Override
    public void refreshPage() {
        if (webView != null) {
            webView.reload();
        }
    }

    @Override
    public void onPause() {
        if (webView != null) {
            // Calls the page's leave handler; void(0) keeps the javascript: URL from replacing the
            // page content.
            webView.loadUrl("javascript:window.App.Leave.run();void(0);");
        }
    }

    @Override
    public void onResume() {
        // Runs only when reload is set, a web view exists and the view has not just been rotated.
        // With Phone_BackNotReload the page only gets its back handler. Otherwise a valid
        // requestId causes a refresh and stores the newest id, and an invalid one falls back to
        // the back handler.
        if (reload && webView != null && !rotated) {
            if ((navType & NavTypeOption.Phone_BackNotReload.getValue()) > 0) {
                webView.loadUrl("javascript:window.App.Back.run();void(0);");
            } else {
                if (RequestUtil.validateRequestId(requestId, getContext())) {
                    requestId = RequestUtil.getNewestRequestId(getContext());
                    RequestUtil.refreshWebView(webView, webView.getCurrentUrl(), url);
                } else {
                    webView.loadUrl("javascript:window.App.Back.run();void(0);");
                }
            }
        }

        super.onResume();
    }

    public void setWebView(NetstudyWebView webView) {
        this.webView = webView;
    }

    @Override
    public NetstudyWebView getWebView() {
        return webView;
    }

    @Override
    public void setNavTitle(String pageTitle) {
        super.setNavTitle(pageTitle);

        if (headerView != null) {
            headerView.setNavTitle(pageTitle);
        }
    }

    public void setGoBack(boolean goBack) {
        if (headerView != null) {
            // Passed to the header only when one exists; without a header the flag is dropped.
            headerView.goBack = goBack;
        }
    }

    @Override
    public void backPage() {
        // For the app's own URLs, a header defers to the base back handling. Without a header, a
        // non-blank backUrl wins. For example, "list.htm" has ".htm" at index 4, so it opens that
        // page natively, lowers actionNum and finishes. Text without ".htm", or with it at index
        // 0, runs as JavaScript.
        if (ContextUtil.getContext().isSelfUrl(url)) {
            if (headerView != null) {
                super.backPage();

            } else if (!ValidateUtil.isBlank(backUrl)) {
                // 指定了返回页面或者js事件,123.htm这样的页面或者js事件
                if (backUrl.indexOf(".htm") > 0) {
                    --ContextUtil.getContext().actionNum;
                    NavBean navBean = NavUtil.getNavBean(backUrl);
                    PageUtil.startActivity(getContext(), navBean, NetstudyUtil.getPage(backUrl), null);

                    activity.finish();

                } else {
                    WebViewUtil.runJavascript(webView, backUrl);
                }
                // The return keeps the backUrl case from also going back in history or finishing.
                return;

            } else if (webView != null && webView.canGoBack()) {
                webView.goBack();
            } else {
                activity.finish();
            }
        } else if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            activity.finish();
        }
    }

    public void setTabNames(String[] tabNames) {
        this.tabNames = tabNames;
    }

    public FindCommentView getFindCommentView() {
        return findCommentView;
    }
}
