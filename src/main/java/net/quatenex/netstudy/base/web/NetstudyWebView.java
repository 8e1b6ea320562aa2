/*
 * Android WebView for app pages that decides whether each navigation reloads in place, opens a
 * native page or a new app screen, or is left to the WebView. loadUrl adds an "__ar=no" marker
 * and, for the app's own URLs, extra headers. changePage routes links using that marker and the
 * current page's relative path. A BaseContentView supplied through setContentView receives titles
 * and load errors, and its header view is refreshed after each load.
 */
package net.quatenex.netstudy.base.web;

import android.annotation.SuppressLint;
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
import net.quatenex.netstudy.base.deprecated.BaseContentView;
import net.quatenex.netstudy.base.nav.NavBean;
import net.quatenex.netstudy.base.nav.util.NavUtil;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.PageUtil;
import net.quatenex.netstudy.base.util.TaskUtil;
import net.quatenex.netstudy.base.util.web.HtmlTemplateUtil;
import net.quatenex.netstudy.base.util.web.WebActivityTaskUtil;
import net.quatenex.netstudy.common.libutil.ContextUtil;
import net.quatenex.netstudy.common.libutil.UrlUtil;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.util.AppUtil;

/**
 * webView
 */
public class NetstudyWebView extends BaseWebView {
    // webView所在的contentView
    private BaseContentView contentView;
    /**
     * 头部view
     */
    private WebHeaderView headerView;
    /**
     * 重设标题变量
     */
    private boolean needFreshTitle;

    /**
     * Every constructor ends with prepare(), so the JavaScript bridge is registered however the
     * view is created.
     */
    public NetstudyWebView(Context context) {
        super(context);
        prepare();
    }

    public NetstudyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        prepare();
    }

    public NetstudyWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        prepare();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public NetstudyWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        prepare();
    }

    @SuppressLint("JavascriptInterface")
    private void prepare(){
        this.cacheResource = true;
        // Page scripts reach the object returned by getWebAppInterface under the global name
        // "Android".
        this.addJavascriptInterface(ContextUtil.getContext().getWebAppInterface(getContext(), this), "Android");
    }

    /**
     *
     * @param uri 请求地址
     */
    @Override
    public void loadUrl(String uri) {
        if(ValidateUtil.isBlank(uri)) {
            return;
        }
        // "javascript:" calls and the bundled fallback page skip the marker, the headers and the
        // header refresh.
        if(uri.indexOf("javascript:") == 0) {
            super.loadUrl(uri);
            return;
        }
        if(uri.equals("file:///android_asset/can_not_use_app.html")) {
            super.loadUrl(uri);
            return;
        }
        if(uri.indexOf("__ar=no") == -1 && uri.indexOf("file:///") != 0) {
            uri = UrlUtil.addParams(uri, "__ar=no");//添加请求的参数
        }
        // cookie
        Map<String, String> additionalHttpHeaders = new HashMap<String, String>();
        // Both headers go only to URLs the context reports as the app's own.
        if (ContextUtil.getContext().isSelfUrl(uri)) {
            additionalHttpHeaders.put("Cake", ContextUtil.getContext().getAppCake());
            additionalHttpHeaders.put("App-Mac", ContextUtil.getContext().getAppMac(false));
        }
        super.loadUrl(uri, additionalHttpHeaders);
        // 刷新头部
        if(headerView != null) {
            headerView.refreshHeader();
        }

        // When the URL carries a "uin" parameter, a chat deep link is opened with that value. If
        // the last "/cgi/wpa.php" entry on the web task stack is then popped, the user does not
        // return to that intermediate page. Values starting with "400" launch nothing, and a
        // missing client shows a warning toast instead.
        String uin = UrlUtil.getParamByKey("uin", uri);//跳转的管理员的聊天界面
        if(uin != null) {
            if(AppUtil.isQQClientAvailable(getActivity())) {
                if(!uin.startsWith("400")) {
                    String url = "mqqwpa://im/chat?chat_type=crm&uin="+uin+"&version=1&src_type=web&web_src=http:://wpa.b.qq.com";
                    getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    // 取消在堆栈中的url
                    String lastUrl = WebActivityTaskUtil.getInstance().getLastUrlFromStack("/cgi/wpa.php");
                    WebActivityTaskUtil.getInstance().popActivityTop(NetstudyUtil.getPage(lastUrl), false);
                }
            } else {
                ToastUtil.showWarn(getActivity(), "您还没有安装这个App");
            }
        }
    }

    /**
     * A true return means this view handled the link itself, and false lets the WebView load it.
     */
    @Override
    public boolean changePage(WebView view, String uri) {
        if(uri == null) {
            return false;
        }
        // 打开一个本地页面
        if(NetstudyUtil.isSimpleUrl(uri)){
            NavBean navBean = NavUtil.getNavBean(UrlUtil.getRelativeUrl(uri));
            PageUtil.startActivity(getContext(), navBean, uri, null);
            return true;
        }
        //在原界面上刷新当前页
        if(uri.contains("__ar=no")) {
            post(new Runnable() {
                @Override
                public void run() {
                    loadUrl(uri);
                }
            });
            return true;
        }
        String relativeUri = UrlUtil.getRelativeUrl(uri);//打开url的相对路径
        String curr = UrlUtil.getRelativeUrl(view.getUrl());
        if(curr != null) {
            // A link to the current relative path, for example "/a.htm" while on "/a.htm", reloads
            // in place unless "__ar=yes" asks for a new screen.
            if(relativeUri.equals(curr) && !uri.contains("__ar=yes")) {
                loadUrl(uri);
                return true;
            }
            if(curr.equals("/app/login.htm") && relativeUri.equals("/app/qq-login.htm")) // 秘密放行的
                return false;
            // When neither the target nor the current URL is a mobile page, the WebView navigates
            // normally.
            if(!NetstudyUtil.isMobilePage(uri) && !NetstudyUtil.isMobilePage(view.getUrl())) {
                return false;
            }
        }
        // In cannot-use-app mode the link is consumed and nothing opens.
        if(TaskUtil.isCannotUseApp()) {
            return true;
        }
        String pageUrl = UrlUtil.addParams(uri, "__ar=no");
        //想要打开的页面url对应的应用内页面bean
        NavBean navBean = NavUtil.getNavBean(relativeUri);
        // The new screen gets the marked URL plus the current relative path, which is null when
        // the view has no URL.
        PageUtil.startActivity(getContext(), navBean, pageUrl, curr);
        return true;
    }

    @Override
    public void changeTitle(String title) {
        if(contentView == null) {
            return;
        }
        // After the first non-blank page title is applied, needFreshTitle stays true, so later
        // page titles keep replacing it. A title the content view already had before that blocks
        // page titles.
        if(ValidateUtil.isBlank(contentView.getNavTitle()) || needFreshTitle) {
            if(!ValidateUtil.isBlank(title)) {
                needFreshTitle = true;
                contentView.setNavTitle(title);
            }
        }
    }

    /**
     * 加载失败
     */
    @Override
    public void loadError() {
        // A request id of -1 marks the content view's load as failed.
        contentView.setRequestId(-1L);
    }

    /**
     * 加载html模板
     */
    @Override
    protected InputStream loadHtmlTemp(String file) {
        return HtmlTemplateUtil.loadHTML(file);
    }

    public void setContentView(BaseContentView contentView) {
        this.contentView = contentView;
        if(contentView != null) {
            // The content view's header must be a WebHeaderView, or this cast throws.
            headerView = (WebHeaderView) contentView.getHeaderView();
        }
    }

    public BaseContentView getContentView() {
        return contentView;
    }

    public Activity getActivity() {
        // Valid only when the view was created with an Activity context; loadUrl calls this for
        // "uin" links.
        return (Activity)getContext();
    }

}
