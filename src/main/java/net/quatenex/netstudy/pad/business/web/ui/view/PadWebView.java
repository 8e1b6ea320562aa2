/*
 * WebView subclass for the pad app that decides how each URL is loaded or routed. loadUrl passes
 * javascript: URLs and one asset page straight through. It appends __ar=no to other non-file URLs,
 * adds app headers for URLs isSelfUrl accepts, and then checks for a uin parameter to hand off to
 * the QQ client. changePage either reloads in place, returns false to leave the URL to the
 * WebView, or opens a new activity through PageUtil with __ar=no added. Title changes and load
 * errors reach the host only when it is a PadWebActivity. Every constructor calls prepare, which
 * turns on resource caching and exposes PadWebAppInterface to JavaScript as "Android".
 */
package net.quatenex.netstudy.pad.business.web.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.webkit.WebView;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import net.quatenex.netstudy.base.component.toast.ToastUtil;
import net.quatenex.netstudy.base.nav.NavBean;
import net.quatenex.netstudy.base.nav.util.NavUtil;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.PageUtil;
import net.quatenex.netstudy.base.util.TaskUtil;
import net.quatenex.netstudy.base.util.web.HtmlTemplateUtil;
import net.quatenex.netstudy.base.util.web.WebActivityTaskUtil;
import net.quatenex.netstudy.base.web.BaseWebView;
import net.quatenex.netstudy.common.libutil.ContextUtil;
import net.quatenex.netstudy.common.libutil.UrlUtil;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.util.AppUtil;
import net.quatenex.netstudy.pad.business.web.js.PadWebAppInterface;
import net.quatenex.netstudy.pad.business.web.ui.activity.PadWebActivity;

public class PadWebView extends BaseWebView {

    public PadWebView(Context context) {
        super(context);
        prepare();
    }

    public PadWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        prepare();
    }

    public PadWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        prepare();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PadWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        prepare();
    }

    @Override
    protected InputStream loadHtmlTemp(String templateUrl) {
        return HtmlTemplateUtil.loadHTML(templateUrl);
    }

    @Override
    public void loadUrl(String url) {
        if (ValidateUtil.isBlank(url)) {
            return;
        }
        // An index of 0 means the URL starts with "javascript:". Such script URLs run as they are,
        // without the marker parameter or headers.
        if (url.indexOf("javascript:") == 0) {
            super.loadUrl(url);
            return;
        }
        if (url.equals("file:///android_asset/can_not_use_app.html")) {
            super.loadUrl(url);
            return;
        }

        if (url.indexOf("__ar=no") == -1 && url.indexOf("file:///") != 0) {
            url = UrlUtil.addParams(url, "__ar=no");
        }

        Map<String, String> additionalHttpHeaders = new HashMap<>();
        // The Cake and App-Mac headers are added only when isSelfUrl accepts the URL. Other URLs
        // load with an empty header map.
        if (ContextUtil.getContext().isSelfUrl(url)) {
            additionalHttpHeaders.put("Cake", ContextUtil.getContext().getAppCake());
            additionalHttpHeaders.put("App-Mac", ContextUtil.getContext().getAppMac(false));
        }
        super.loadUrl(url, additionalHttpHeaders);

        // 处理QQ联系
        String uin = UrlUtil.getParamByKey("uin", url);
        if (uin == null) {
            return;
        }
        // The page load has already started, so a missing QQ client only adds a warning toast.
        if (!AppUtil.isQQClientAvailable(getActivity())) {
            ToastUtil.showWarn(getActivity(), "您还没有安装这个App");
            return;
        }
        // A uin starting with "400" opens nothing more. Any other uin opens a QQ chat through the
        // mqqwpa scheme, then pops the stack using the page of the latest "/cgi/wpa.php" entry.
        if (!uin.startsWith("400")) {
            String qqUrl = "mqqwpa://im/chat?chat_type=crm&uin=" + uin + "&version=1&src_type=web&web_src=http:://wpa.b.qq.com";
            getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(qqUrl)));
            String lastWpaUrl = WebActivityTaskUtil.getInstance().getLastUrlFromStack("/cgi/wpa.php");
            WebActivityTaskUtil.getInstance().popActivityTop(NetstudyUtil.getPage(lastWpaUrl), false);
        }
    }

    @Override
    public boolean changePage(WebView view, String url) {
        if (NetstudyUtil.isSimpleUrl(url)) {
            NavBean navBean = NavUtil.getNavBean(UrlUtil.getRelativeUrl(url));
            PageUtil.startActivity(getContext(), navBean, url, null);
            return true;
        }

        // A null URL is left to the WebView by returning false.
        if (url == null) {
            return false;
        }

        // A URL already carrying the marker stays in this view instead of opening a new activity.
        if (url.contains("__ar=no")) {
            loadUrl(url);
            return true;
        }

        // 相对地址一样，不触发
        String relativeUrl = UrlUtil.getRelativeUrl(url);
        // view.getUrl() can be null before any page has loaded. The in-place rules below are then
        // skipped, and the URL goes to a new activity.
        String currentRelativeUrl = UrlUtil.getRelativeUrl(view.getUrl());
        // For example, with current page /app/a.htm, a link to /app/a.htm?p=2 shares the relative
        // URL and reloads here, unless it carries __ar=yes.
        if (currentRelativeUrl != null) {
            // /app/login.htm?__ar=yes
            if (relativeUrl.equals(currentRelativeUrl) && !url.contains("__ar=yes")) {
                loadUrl(url);
                return true;
            }
            // 处理PC版QQ登录，需要重定位
            if (currentRelativeUrl.equals("/app/login.htm") && relativeUrl.equals("/app/qq-login.htm")) {
                // Returning false lets the WebView follow this redirect itself.
                return false;
            }
            // 两端都不是Mobile页面时，由WebView直接加载
            if (!NetstudyUtil.isMobilePage(url) && !NetstudyUtil.isMobilePage(view.getUrl())) {
                return false;
            }
        }

        // While the app is marked unusable, the navigation is swallowed: the method returns true
        // and nothing is loaded.
        if (TaskUtil.isCannotUseApp()) {
            return true;
        }

        // The new activity receives the URL already marked, so its own loadUrl and changePage do
        // not route it again. The current relative URL, possibly null, is passed along as well.
        String appUrl = UrlUtil.addParams(url, "__ar=no");
        NavBean navBean = NavUtil.getNavBean(relativeUrl);
        PageUtil.startActivity(getContext(), navBean, appUrl, currentRelativeUrl);
        return true;
    }

    @Override
    public void changeTitle(String title) {
        // The title reaches the header only when the context is a PadWebActivity; otherwise it is
        // ignored.
        if (getContext() instanceof PadWebActivity)
            ((PadWebActivity) getContext()).getHeaderView().changeTitle(title);
    }

    @Override
    public void loadError() {
        // Sets the host's request id back to -1, its starting value, before onResume validates it.
        if (getContext() instanceof PadWebActivity)
            ((PadWebActivity) getContext()).setRequestId(-1L);
    }

    private void prepare() {
        cacheResource = true;
        this.addJavascriptInterface(new PadWebAppInterface(getContext(), this), "Android");
    }

    public Activity getActivity() {
        // Casts the context directly. The QCQ handling in loadUrl relies on it being an Activity.
        return (Activity) getContext();
    }
}
