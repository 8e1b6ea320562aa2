/*
 * A WebView subclass that adds request headers and a user-agent suffix for the app's own URLs,
 * shows bundled asset pages on main-frame errors, and can serve requests from local files, a
 * resource cache or an HttpUtil fetch. After construction, initWebView must be called to install
 * the settings, WebViewClient, WebChromeClient and download listener. initRefreshView optionally
 * links a SmartRefreshLayout whose pull-to-refresh reloads currentUrl. PDF downloads are fetched
 * on a background thread and shown in an embedded PDFView, and other downloads go to an
 * ACTION_VIEW intent. Subclasses customise behaviour through changePage, changeTitle, loadHtmlTemp
 * and loadError.
 */
package net.quatenex.netstudy.base.web;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.impl.ScrollBoundaryDeciderAdapter;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import net.quatenex.netstudy.base.component.toast.ToastUtil;
import net.quatenex.netstudy.base.util.CakeUtil;
import net.quatenex.netstudy.base.util.ProxyUtil;
import net.quatenex.netstudy.common.libutil.ContextUtil;
import net.quatenex.netstudy.common.libutil.FileUtil;
import net.quatenex.netstudy.common.libutil.ResourceCacheUtil;
import net.quatenex.netstudy.common.libutil.ThreadUtils;
import net.quatenex.netstudy.common.libutil.UrlUtil;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.libutil.http.HttpUtil;
import net.quatenex.netstudy.common.libutil.http.HttpUtilException;
import net.quatenex.netstudy.common.util.NetworkUtil;
import net.quatenex.netstudy.common.util.UiUtil;

import org.json.JSONObject;

public class BaseWebView extends WebView {
    /**
     * Stays true until initWebView overwrites it. False turns on DOM storage in init and makes
     * onPageFinished end the loading indicator on every finished page.
     */
    private boolean isSelfUrl = true;
    /**
     * Holds the last started URL that is not one of the two error asset pages. Because of that,
     * toReload and pull-to-refresh retry the failed page rather than the error page.
     */
    protected String currentUrl;
    // 页面是否已加载完毕
    public boolean pageHasLoaded;

    /**
     * Created lazily on the first PDF download and added as a full-size child view, then reused
     * for later PDFs.
     */
    private PDFView pdfView;

    // 是否缓存资源
    protected boolean cacheResource = false;
    // 是否可以拖动刷新
    public boolean canToDown = false;
    // 滑动到顶部
    private boolean mIsScrollToTop = false;

    /**
     * Stays null until initRefreshView is called, so every use below checks for null first.
     */
    private SmartRefreshLayout refreshLayout;

    public BaseWebView(Context context) {
        super(context);
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP) public BaseWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * isSelfUrl must be stored before init runs, because init reads it to decide on DOM storage.
     */
    public void initWebView(boolean isSelfUrl) {
        this.isSelfUrl = isSelfUrl;
        init();            // 基础设置初始化
        initWebViewClient();     // WebViewClient 初始化
        initWebChromeClient();      // WebChromeClient 初始化
        initDownLoadListener();     // DownLoadListener 初始化
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        // 非本站页面启用DOM存储
        if (!isSelfUrl)
        {
            webSettings.setDomStorageEnabled(true);
        }
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        setInitialScale(25);
        // UA设置
        webSettings.setUserAgentString(webSettings.getUserAgentString() + " " + ContextUtil.getContext().getAppIdentification());
        // Returning true consumes every long press, so the WebView's own long-press handling never
        // runs.
        setOnLongClickListener(new View.OnLongClickListener() {

            @Override public boolean onLongClick(View v) {
                return true;
            }
        });
    }

    /**
     * Every load in this class comes through here, including the asset error pages and the
     * javascript: URL from onPageFinished. The two headers go only on URLs the context reports as
     * its own; any other URL gets an empty header map.
     */
    @Override public void loadUrl(String url) {
        Map<String, String> map = new HashMap<String, String>();
        if (ContextUtil.getContext().isSelfUrl(url)) {
            map.put("Cake", ContextUtil.getContext().getAppCake());
            map.put("App-Mac", ContextUtil.getContext().getAppMac(false));
        }
        super.loadUrl(url, map);
    }

    /**
     * WebViewClient 初始化
     */
    protected void initWebViewClient() {
        setWebViewClient(new WebViewClient() {
            private String lastUrl;

            // Only main-frame failures replace the page; failed subresources are ignored. The
            // error page depends on connectivity: offline gives error_net.html, anything else
            // gives 404.html. finishRefresh(false) closes any running pull-to-refresh as failed.
            @Override @TargetApi(Build.VERSION_CODES.M) public void onReceivedError(final WebView view, final WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (request.isForMainFrame()) {
                    if (!NetworkUtil.isConnected(getContext())) {
                        loadUrl("file:///android_asset/error_net.html");
                    }
                    else {
                        loadUrl("file:///android_asset/404.html");
                    }
                    loadError();
                    ToastUtil.endLoading(BaseWebView.this);
                    if (refreshLayout != null) {
                        refreshLayout.finishRefresh(false);
                    }
                }
            }

            // This variant has no main-frame check, so each call replaces the page.
            // lazyLoadWebResourceResponse also calls it directly with a null failingUrl.
            @Override public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (!NetworkUtil.isConnected(getContext())) {
                    loadUrl("file:///android_asset/error_net.html");
                }
                else {
                    loadUrl("file:///android_asset/404.html");
                }
                loadError();
                ToastUtil.endLoading(BaseWebView.this);
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh(false);
                }
            }

            // mailto: and tel: links return true, so nothing is loaded and nothing else happens.
            // Every other URL goes to changePage. The default changePage loads the URL through
            // loadUrl and returns true, so the WebView only navigates on its own if a subclass's
            // changePage returns false.
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                if (url.startsWith("mailto:") || url.startsWith("tel:")) {
                    return true;
                }
                else if (BaseWebView.this.changePage(view, url)) {
                    ToastUtil.endLoading(BaseWebView.this);
                    if (refreshLayout != null) {
                        refreshLayout.finishRefresh(true);
                    }
                    return true;
                }
                else {
                    super.shouldOverrideUrlLoading(view, url);
                    return false;
                }
            }

            public void onPageStarted(WebView view, String url, Bitmap bitmap) {
                // lastUrl is stored before the error-page check, so onPageFinished compares
                // against the most recent start, error pages included.
                this.lastUrl = url;
                if (url.contains("file:///android_asset/error_net.html") || url.contains("file:///android_asset/404.html")) {
                    return;
                }

                currentUrl = url;
                if (refreshLayout != null) {
                    // 执行下拉刷新时，禁用此处的加载提示
                    if (refreshLayout.getState() != RefreshState.Refreshing) {
                        ToastUtil.startLoading(getContext(), BaseWebView.this);
                    }
                }

            }

            @Override
            public void onPageFinished(WebView view, final String url) {
                if (ContextUtil.getContext().isSelfUrl(url)) {
                    // The script runs through the overridden loadUrl as a javascript: URL and sets
                    // navigator.cake. The trailing void(0) keeps the page from being replaced by
                    // the script's result.
                    loadUrl("javascript:navigator.cake='" + ContextUtil.getContext().getAppCake() + "';void(0);");
                }
                pageHasLoaded = true;
                // The loading state ends only when the finished URL matches the most recent
                // onPageStarted URL. When isSelfUrl is false, every finished page ends it.
                if (url.equals(lastUrl) || !isSelfUrl)
                {
                    ToastUtil.endLoading(BaseWebView.this);
                    if (refreshLayout != null) {
                        refreshLayout.finishRefresh(true);
                    }
                }
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            // cacheResource is read on each request, so toggling it takes effect right away. A
            // null from the lazy loader falls back to the WebView's normal fetch.
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                WebResourceResponse response = cacheResource ? lazyLoadWebResourceResponse(url) : null;
                return (response == null) ? super.shouldInterceptRequest(view, url) : response;
            }

            private WebResourceResponse lazyLoadWebResourceResponse(String url) {
                InputStream inputStream = null;
                if (url.startsWith("https://netstudy/")) {
                    // 本地缓存文件
                    try {
                        inputStream = FileUtil.getAbsoluteInputStream(url.replace("https://netstudy/", ""));
                    } catch (FileNotFoundException e) {
                    }
                }
                else if (url.indexOf(".htm") > 0) {
                    // htm
                    inputStream = loadHtmlTemp(url);
                }
                else if (url.indexOf(".css") > 0) {
                    // css
                }
                else if (ValidateUtil.contain(url, new String[]{".jpg", ".jpeg", ".png", ".gif", ".js", ".css", ".ico"})) {
                    // img -- 本地缓存文件
                    inputStream = ResourceCacheUtil.lazyLoad(url);
                }

                // The remote fetch runs only when nothing local was found, the API level is 21 or
                // higher, ProxyUtil has a proxy for the URL, and the URL starts with http. jsonObj
                // carries the request options in, and statusCode and location are then read back
                // from the same object.
                if (inputStream == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && ProxyUtil.getProxy(url) != null && url.startsWith("http")) {
                    // 必须对 http(s) 资源请求(  htm页 )，统一列入远程加载
                    JSONObject jsonObj = new JSONObject();
                    try {
                        jsonObj.put("cake", CakeUtil.getFormatCakes(UrlUtil.getJustDomain(url)));
                        jsonObj.put("canReturnCookies", true);
                        jsonObj.put("canRedirect", false);
                        jsonObj.put("userAgent", ContextUtil.getContext().getAppIdentification());
                        jsonObj.put("appMac", ContextUtil.getContext().getAppMac(false));
                        inputStream = HttpUtil.getInputStream(url, jsonObj);
                        int statusCode = jsonObj.optInt("statusCode");
                        // optInt returns 0 when statusCode is absent, so only an explicit 301 or
                        // 302 on an .htm URL triggers this. Returning null makes
                        // shouldInterceptRequest fall back to the WebView's own request.
                        if ((statusCode==302 || statusCode==301) && url.indexOf(".htm") > 0) {
                            final String location = jsonObj.optString("location");
                            // shouldInterceptRequest runs off the UI thread, so the navigation to
                            // location is posted back to it.
                            UiUtil.post(new Runnable() {
                                @Override public void run() {
                                    shouldOverrideUrlLoading(BaseWebView.this, location);
                                }
                            });
                            return null;
                        }
                    }
                    catch (final HttpUtilException e){
                        // Only .htm requests report the failure, through the legacy
                        // onReceivedError with the exception's code. Failed images and scripts
                        // silently fall back to the WebView's own request.
                        if (url.indexOf(".htm") > 0) {
                            UiUtil.post(new Runnable() {
                                @Override public void run() {
                                    onReceivedError(BaseWebView.this, e.getCode(), "", null);
                                }
                            });
                        }
                        return null;
                    }
                    catch (Exception e){
                        return null;
                    }
                }

                // The MIME type comes from the first extension match in this order. So "page.html"
                // gives text/html, and "data.json" contains ".js" and gives
                // application/x-javascript. A stream matching none of these returns null.
                if (inputStream != null) {
                    if (url.indexOf(".htm") > 0) {
                        return new WebResourceResponse("text/html", "UTF-8", inputStream);
                    }
                    else if (url.indexOf(".js") > 0) {
                        return new WebResourceResponse("application/x-javascript", "UTF-8", inputStream);
                    }
                    else if (url.indexOf(".css") > 0) {
                        return new WebResourceResponse("text/css", "UTF-8", inputStream);
                    }
                    else if (url.indexOf(".jpg") > 0 || url.indexOf(".jpeg") > 0 || url.lastIndexOf("jpg") > 0) {
                        return new WebResourceResponse("image/jpeg", "UTF-8", inputStream);
                    }
                    else if (url.indexOf(".png") > 0) {
                        return new WebResourceResponse("image/png", "UTF-8", inputStream);
                    }
                    else if (url.indexOf(".gif") > 0) {
                        return new WebResourceResponse("image/gif", "UTF-8", inputStream);
                    }
                    else if (url.indexOf(".ico") > 0) {
                        return new WebResourceResponse("image/x-icon", "UTF-8", inputStream);
                    }
                }
                return null;
            }
        });
    }

    /**
     * canToDown is read only here, so it must be set before this call. Load-more is always off,
     * and the content cannot be used while a refresh runs.
     */
    public void initRefreshView(SmartRefreshLayout smartRefreshLayout) {
        this.refreshLayout = smartRefreshLayout;
        refreshLayout.setEnableRefresh(canToDown);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setDisableContentWhenRefresh(true);// 是否在刷新的时候禁止列表的操作

        // 设置刷新公共属性
        if (canToDown) {
            refreshLayout.finishRefresh(90000, false);
            // A pull counts as a refresh only while mIsScrollToTop is true. overScrollBy sets that
            // flag, and onTouchEvent clears it.
            refreshLayout.setScrollBoundaryDecider(new ScrollBoundaryDeciderAdapter() {
                @Override
                public boolean canRefresh(View content) {
                    return mIsScrollToTop;
                }
            });
            refreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                    // clearCache(true) also removes disk files, so the reload of currentUrl
                    // fetches fresh content.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        clearCache(true);
                    }
                    loadUrl(currentUrl);
                }
            });
        }
    }

    /**
     * WebChromeClient 初始化
     */
    public void initWebChromeClient() {
        setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // The message is shown through ToastUtil, and the JsResult is cancelled at once.
                // Returning true suppresses the WebView's own dialog, so the page's alert()
                // returns without waiting for the user.
                ToastUtil.showAlert(getContext(),"提示",message);
                result.cancel();
                return true;
            }

            public void onReceivedTitle(WebView view, String title) {
                // Page titles go to the changeTitle hook, which does nothing in this class.
                changeTitle(title);
            }
        });
    }

    /**
     * initDownLoadListener  初始化
     */
    public void initDownLoadListener() {

        setDownloadListener(new DownloadListener() {
            public void onDownloadStart(final String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // The lowercased extension only has to start with "pdf". For example, "PDF"
                // becomes "pdf", which matches at index 0.
                if (FileUtil.getFileExt(url).toLowerCase().indexOf("pdf") == 0) {
                    ToastUtil.startLoading(getContext(), BaseWebView.this);
                    changeTitle("PDF");
                    if (pdfView == null) {
                        pdfView = new PDFView(getContext(), null);
                        addView(pdfView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    }
                    // The download runs on a ThreadUtils thread, and all view changes are posted
                    // back through post.
                    ThreadUtils.schedule(new Runnable() {
                        @Override
                        public void run() {
                            boolean needDown = true;
                            String imgPath = "/pdf/" + FileUtil.getFileName(url) + ".pdf";
                            // A cached file is reused only when its size equals the remote length.
                            // If the remote length lookup throws, needDown stays true and the file
                            // is downloaded again.
                            if (FileUtil.isExists(imgPath)) {
                                long remoteLength = FileUtil.getFileSize(imgPath);
                                try {
                                    if (remoteLength == HttpUtil.getRemoteFileLength(url)) {
                                        needDown = false;
                                    }
                                } catch (Exception e) {
                                }
                            }
                            try {
                                if (needDown) {
                                    HttpUtil.downLoadFile(url, imgPath);
                                }

                                File pdf = FileUtil.getFile(imgPath);
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.endLoading(BaseWebView.this);
                                        // The PDF opens at page 0 with annotations rendered, a
                                        // default scroll handle and 1 unit of spacing between
                                        // pages.
                                        pdfView.fromFile(pdf).defaultPage(0).enableAnnotationRendering(true).
                                                scrollHandle(new DefaultScrollHandle(getContext())).
                                                spacing(1).load();
                                    }
                                });

                            } catch (Exception e) {
                                // A failure in either the download or the file lookup ends the
                                // loading indicator and shows a "PDF下载失败" alert.
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.endLoading(BaseWebView.this);
                                        ToastUtil.showAlert(getContext(), "提示", "PDF下载失败");
                                    }
                                });
                            }
                        }
                    });
                }
                else {
                    // Any other download is handed to whatever app handles ACTION_VIEW for the
                    // URI.
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    getContext().startActivity(intent);
                }
            }
        });
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // Being at or above the top with a negative deltaY means the user is pulling down past the
        // top. For example, scrollY 0 and deltaY -12 set the flag. Once set, it stays set until
        // onTouchEvent clears it.
        if (scrollY <= 0 && !mIsScrollToTop) {
            // 已在顶部且继续向下拉
            if (deltaY < 0) {
                mIsScrollToTop = true;
            }
        }
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Clearing on both ACTION_DOWN and ACTION_UP means each gesture must overscroll at the top
        // again before a refresh is allowed. ACTION_MOVE leaves the flag alone.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mIsScrollToTop = false;
                break;
            case MotionEvent.ACTION_UP:
                mIsScrollToTop = false;
                break;
        }
        return super.onTouchEvent(event);
    }

    public void toReload() {
        // Going through the overridden loadUrl re-adds the headers for the app's own URLs.
        loadUrl(currentUrl);
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    public void setCurrentUrl(String currentUrl) {
        this.currentUrl = currentUrl;
    }

    /**
     * Default hook for shouldOverrideUrlLoading. Returning true marks the navigation as handled
     * here, and the URL is loaded with headers through loadUrl.
     */
    public boolean changePage(WebView view, String url) {
        loadUrl(url);
        return true;
    }

    public void startLoading() {
        ToastUtil.startLoading(getContext(), BaseWebView.this);
    }

    public void endLoading() {
        ToastUtil.endLoading(BaseWebView.this);
    }

    public void setCacheResource(boolean cacheResource) {
        this.cacheResource = cacheResource;
    }

    /**
     * No-op hook, called with page titles and with "PDF" when a PDF download starts.
     */
    public void changeTitle(String title) {
    }

    /**
     * Returning null sends .htm requests on to the remote fetch or the WebView's own load.
     */
    protected InputStream loadHtmlTemp(String url) {
        return null;
    }

    /**
     * No-op hook, called right after an error asset page starts loading.
     */
    public void loadError() {

    }

}
