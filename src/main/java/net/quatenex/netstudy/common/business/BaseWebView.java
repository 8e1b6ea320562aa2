/*
 * Wraps Android's WebView with page-load masking, a pull-to-refresh link, local and cached
 * resource serving, inline PDF display and several overridable hooks. The constructor configures
 * settings, then installs a WebViewClient, a JavaScript bridge, a WebChromeClient and a
 * DownloadListener. The page callbacks share currentUrl, maskBmp and the RefreshView with
 * initRefreshViewEvent and toReload: onPageStarted covers the view with a mask and starts the
 * loading indicator, onPageFinished removes both, and refresh or reload re-request currentUrl.
 * Resource requests may be answered from local files, a resource cache or a socket request before
 * the WebView's own loading is used.
 */
package net.quatenex.netstudy.common.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Date;

import net.quatenex.netstudy.common.component.dialog.AlertView;
import net.quatenex.netstudy.common.component.dialog.MessageToast;
import net.quatenex.netstudy.common.component.refresh.DefaultRefreshViewEvent;
import net.quatenex.netstudy.common.component.refresh.RefreshView;
import net.quatenex.netstudy.common.component.refresh.ScrollYInterface;
import net.quatenex.netstudy.common.util.ContextUtil;
import net.quatenex.netstudy.common.util.CookieUtil;
import net.quatenex.netstudy.common.util.FileUtil;
import net.quatenex.netstudy.common.util.NetworkUtil;
import net.quatenex.netstudy.common.util.ResourceCacheUtil;
import net.quatenex.netstudy.common.util.ThreadUtils;
import net.quatenex.netstudy.common.util.ValidateUtil;
import net.quatenex.netstudy.common.util.http.HttpDNSUtil;
import net.quatenex.netstudy.common.util.http.HttpUtil;
import net.quatenex.netstudy.common.util.http.method.SocketHttpConnectionUtil;
import net.quatenex.netstudy.common.util.log.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseWebView extends WebView implements ScrollYInterface {

    /**
     * Created lazily on the first PDF download and added as a full-size child, so it covers the
     * web content from then on.
     */
    private PDFView pdfView;

    /**
     * Set by startVerticalRefresh and cleared in onPageFinished; while true, onPageStarted does
     * not start the loading indicator again.
     */
    private boolean isVerticalRefresh;

    /**
     * Timeout for a vertical refresh in milliseconds: 180 * 500 = 90000, i.e. 90 seconds before
     * the 404 page is shown.
     */
    private static final long refreshOverTime = 180 * 500;

    /**
     * Set only by initRefreshViewEvent; the page, error and download callbacks call it, so that
     * method must run before pages load.
     */
    protected RefreshView refreshView;

    /**
     * When true, shouldOverrideUrlLoading first offers each navigation to the changePage hook.
     */
    protected boolean changePage = false;

    /**
     * Snapshot taken by toReload; once set, every later page start shows it on the mask instead of
     * plain white.
     */
    private Bitmap maskBmp;

    /**
     * Last non-error URL seen by onPageStarted; reload and refresh both load this URL.
     */
    protected String currentUrl;

    /**
     * Raw Y of the last sampled touch position, used to tell upward from downward drags.
     */
    private float mY;

    /**
     * Offset that getScrollY1 scrolls to; zero disables touch sampling entirely.
     */
    private int marginTop = 0;

    /**
     * Enables lazyLoadWebResourceResponse in shouldInterceptRequest.
     */
    protected boolean cacheResource = false;

    /**
     * Returned by showVerticalRefresh to allow or block the pull-down refresh.
     */
    public boolean canToDown = false;

    /**
     * True when the last sampled move went upward (finger moved toward the top of the screen).
     */
    private boolean upd = false;

    /**
     * Counts move events between samples so direction is checked only on every third move.
     */
    private int num = 0;

    /**
     * Order matters: settings first, then the client whose mask view is added as a child, then the
     * JavaScript bridge exposed to page scripts as the object Android, then the chrome and
     * download handlers.
     */
    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        initWebViewClient();
        addJavascriptInterface(ContextUtil.getContext().getWebAppInterface(getContext(), this), "Android");
        initWebChromeClient();
        initDownLoadListener();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        WebSettings set = getSettings();
        set.setJavaScriptEnabled(true);
        set.setSavePassword(false);
        set.setSaveFormData(false);
        set.setUseWideViewPort(true);
        set.setLoadWithOverviewMode(true);
        // Starts at 25% zoom; with wide viewport and overview mode the page is fitted to the
        // screen width.
        setInitialScale(25);
        String ua = set.getUserAgentString();
        // Appends the app's identifier to the default user agent so servers can recognise requests
        // from this app.
        set.setUserAgentString(ua + " " + ContextUtil.getContext().getAppIdentification());
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Consuming every long press stops the WebView's default long-press handling such
                // as text selection.
                return true;
            }
        });
    }

    protected void initWebViewClient() {
        // Full-size invisible child brought to the front; onPageStarted shows it to hide the page
        // while it loads.
        final View maskView = new View(getContext());
        RelativeLayout.LayoutParams maskViewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        maskViewLayoutParams.setMargins(0, 0, 0, 0);
        maskView.setLayoutParams(maskViewLayoutParams);
        maskView.setVisibility(View.INVISIBLE);
        addView(maskView);
        bringChildToFront(maskView);

        setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Picks a bundled error page by connectivity: no network gives error_net.html,
                // otherwise 404.html. Loading that page fires onPageStarted and onPageFinished
                // again, and since it becomes lastUrl its finish stops the indicator.
                if (!NetworkUtil.isNetworkConnected(getContext())) {
                    loadUrl("file:///android_asset/error_net.html");
                } else {
                    loadUrl("file:///android_asset/404.html");
                }
                // The mask is hidden after 500 ms so the error page is revealed once it has had
                // time to draw.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        maskView.setVisibility(View.INVISIBLE);
                    }
                }, 500);
                loadError();
                refreshView.startLoading();
            }


            private String lastUrl;

            // Returning true keeps the WebView from loading the URL. mailto: and tel: links are
            // always consumed without further action; other URLs are consumed only when changePage
            // is enabled and the changePage hook accepts them, otherwise false lets the WebView
            // load them itself.
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                boolean b = true;
                if (!url.startsWith("mailto:") && !url.startsWith("tel:")) {
                    if (changePage) {
                        if (changePage(webView, url)) {
                            if (refreshView != null)
                                refreshView.stopLoading();
                            return true;
                        }
                    }
                    super.shouldOverrideUrlLoading(webView, url);
                    b = false;
                }
                return b;
            }

            public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
                if (maskBmp != null) {
                    maskView.setBackgroundDrawable(new BitmapDrawable(maskBmp));
                } else {
                    maskView.setBackgroundResource(android.R.color.white);
                }
                maskView.setVisibility(View.VISIBLE);

                // Remembered so onPageFinished can match the finish to the latest start; a finish
                // for an earlier URL in a redirect chain then leaves the indicator running.
                lastUrl = url;

                // Error pages do not overwrite currentUrl, so a later reload retries the page that
                // failed rather than the error page.
                if (url.indexOf("file:///android_asset/error_net.html") >= 0 || url.indexOf("file:///android_asset/404.html") >= 0) {

                } else {
                    currentUrl = url;
                    if (!isVerticalRefresh)
                        refreshView.startLoading();
                }
            }

            ;

            public void onPageFinished(WebView view, String url) {

                maskView.setVisibility(View.INVISIBLE);

                // Only the finish of the most recently started URL ends loading and the
                // vertical-refresh state.
                if (url.equals(lastUrl)) {
                    refreshView.stopLoading();
                    isVerticalRefresh = false;
                }
                if (url.indexOf("file:///android_asset/error_net.html") >= 0 || url.indexOf("file:///android_asset/404.html") >= 0) {

                } else {
                }
            }

            ;

            @SuppressLint("NewApi")
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                WebResourceResponse response = null;
                if (cacheResource)
                    response = lazyLoadWebResourceResponse(url);
                if (response == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                    response = super.shouldInterceptRequest(view, url);
                return response;
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @SuppressLint("NewApi")
            private WebResourceResponse lazyLoadWebResourceResponse(String url) {
                WebResourceResponse response = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    InputStream is = null;
                    if (url.startsWith("https://netstudy/")) {
                        String localPath = url.replace("https://netstudy/", "");
                        // Paths that climb out of the base folder are not opened, so the request
                        // falls through to the later steps.
                        if (staysInBaseFolder(localPath)) {
                            try {
                                is = FileUtil.getInputStream(localPath);
                            } catch (FileNotFoundException e) {
                                LogUtil.error(e, BaseWebView.class);
                            }
                        }
                    } else if (url.indexOf(".htm") > 0) {
                        is = loadHtmlTemp(url);
                    } else if (url.indexOf(".css") > 0) {

                    } else if (ValidateUtil.contain(url, new String[]{".jpg", ".png", ".gif", ".js", ".css", ".ico"})) {
                        is = ResourceCacheUtil.lazyLoad(url);
                    }
                    // 开启HttpDNS时通过Socket直接请求资源
                    if (is == null && HttpDNSUtil.isOpenHttpDNS(url)) {
                        // Sends the domain's cookies, the app identifier and permission to follow
                        // redirects, so the socket request carries the same session as the
                        // WebView.
                        JSONObject params = new JSONObject();
                        try {
                            params.put("cookie", CookieUtil.getAllCookies(ContextUtil.getContext().getDomain(), ContextUtil.getContext()));
                            params.put("userAgent", ContextUtil.getContext().getAppIdentification());
                            params.put("canRedirect", true);
                            is = SocketHttpConnectionUtil.getStream(url, params);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (is != null) {
                        if (url.indexOf(".htm") > 0) {
                            response = new WebResourceResponse("text/html", "UTF-8", is);
                        } else if (url.indexOf(".js") > 0) {
                            response = new WebResourceResponse("application/x-javascript", "UTF-8", is);
                        } else if (url.indexOf(".css") > 0) {
                            response = new WebResourceResponse("text/css", "UTF-8", is);
                        } else if (url.indexOf(".jpg") > 0) {
                            response = new WebResourceResponse("image/jpeg", "UTF-8", is);
                        } else if (url.indexOf(".png") > 0) {
                            response = new WebResourceResponse("image/png", "UTF-8", is);
                        } else if (url.indexOf(".gif") > 0) {
                            response = new WebResourceResponse("image/gif", "UTF-8", is);
                        } else if (url.indexOf(".ico") > 0) {
                            response = new WebResourceResponse("image/x-icon", "UTF-8", is);
                        }
                    }
                }
                return response;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling makes any page or resource with a certificate error fail to load
                // instead of proceeding.
                handler.cancel();
            }
        });
    }

    /**
     * Returns null here, so .htm requests fall through to the socket step or the WebView; a
     * subclass can override it to supply page content.
     */
    protected InputStream loadHtmlTemp(String url) {
        return null;
    }

    /**
     * Percent escapes are decoded before checking, so an encoded %2E%2E is still caught. The path
     * is split on both slash and backslash and rejected if any trimmed segment is exactly two
     * dots: a/../b gives false, while a/..b gives true.
     */
    private static boolean staysInBaseFolder(String relativePath) {
        String decoded = Uri.decode(relativePath);
        for (String segment : decoded.split("[/\\\\]")) {
            if ("..".equals(segment.trim())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Wires pull-to-refresh to this view and stores the RefreshView used by the page callbacks.
     */
    public void initRefreshViewEvent(RefreshView refreshView) {
        this.refreshView = refreshView;
        refreshView.setRefreshViewEvent(new DefaultRefreshViewEvent() {
            // Timestamp of the latest refresh; each timeout runnable compares it with the value it
            // captured.
            private long currentRequestId = -1;

            @Override
            public void startVerticalRefresh() {
                isVerticalRefresh = true;

                // On KitKat and later a refresh first discards the resource cache and the WebView
                // cache so the reload fetches fresh copies.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    ResourceCacheUtil.deleteResource();
                    clearCache(true);
                }

                // Posted so the reload runs on the view's thread after the refresh callback
                // returns.
                post(new Runnable() {
                    @Override
                    public void run() {
                        loadUrl(currentUrl);
                    }
                });
                currentRequestId = new Date().getTime();
                refreshView.postDelayed(new Runnable() {
                    // Captured when the runnable is created. A refresh at time 1000 followed by
                    // another at 5000 leaves the first timer holding 1000 against a current 5000,
                    // so only the newest refresh can trigger the timeout page.
                    private long targetRequestId = currentRequestId;

                    @Override
                    public void run() {
                        // The 404 page is shown only if the indicator is still loading 90 seconds
                        // later and no newer refresh has started.
                        if (refreshView.isLoading() && currentRequestId == targetRequestId)
                            loadUrl("file:///android_asset/404.html");
                    }
                }, refreshOverTime);
            }

            @Override
            public boolean showVerticalRefresh() {
                return canToDown;
            }

        });

    }

    public void initWebChromeClient() {
        setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // Shows the script's alert text in the app's own dialog. The JsResult is cancelled
                // at once, so the script continues without waiting for the dialog, and returning
                // true suppresses the WebView's default alert.
                final AlertView alert = new AlertView(getContext());
                alert.setTitleMsg("");
                alert.setContentMsg(message);
                alert.setOkBtnListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alert.dismiss();
                    }
                });
                alert.show();
                result.cancel();
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                changeTitle(title);
            }
        });
    }

    public void initDownLoadListener() {
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(final String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // URLs whose extension starts with pdf, compared in lower case, are shown inside
                // this view; anything else is handed to an ACTION_VIEW intent for another app to
                // open.
                if(FileUtil.getFileExt(url).toLowerCase().indexOf("pdf") == 0) {
                    refreshView.startLoading();
                    changeTitle("PDF");
                    if (pdfView == null) {
                        pdfView = new PDFView(getContext(), null);
                        addView(pdfView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    }
                    // Download and file checks run on a background thread; every view update is
                    // posted back to the view's thread.
                    ThreadUtils.schedule(new Runnable() {
                        @Override
                        public void run() {
                            String path = "/pdf/" + FileUtil.getFileName(url) + ".pdf";
                            boolean needLoad = true;
                            // An existing copy is reused only when its size equals the remote
                            // length; if the length request throws, needLoad stays true and the
                            // file is downloaded again.
                            if (FileUtil.isExists(path)) {
                                long localFileLength = FileUtil.getFileSize(path);
                                try {
                                    long remoteFileLength = HttpUtil.getRemoteFileLength(url);
                                    if (localFileLength == remoteFileLength)
                                        needLoad = false;
                                } catch (Exception e) {
                                    LogUtil.error(e, BaseWebView.class);
                                }
                            }
                            try {
                                if (needLoad)
                                    HttpUtil.downLoadFile(url, path);
                                final File file = FileUtil.getFile(path);
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        refreshView.stopLoading();
                                        // Opens at the first page with annotations, a scroll
                                        // handle and 1 unit of spacing between pages.
                                        pdfView.fromFile(file)
                                                .defaultPage(0)
                                                .enableAnnotationRendering(true)
                                                .scrollHandle(new DefaultScrollHandle(getContext()))
                                                .spacing(1)
                                                .load();
                                    }
                                });
                            } catch (Exception e) {
                                LogUtil.error(e, BaseWebView.class);
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        refreshView.stopLoading();
                                        MessageToast.make(getContext(), "PDF下载失败").show();
                                    }
                                });
                            }
                        }
                    });
                }else{
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    getContext().startActivity(intent);
                }
            }
        });
    }

    /**
     * Sampling happens only when marginTop is positive, and the event always goes on to the
     * WebView afterwards.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(marginTop > 0) {
            int action = ev.getAction();
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    mY = ev.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                    mY = 0;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Direction is checked on every third move: with a down at y 500, the first
                    // two moves only raise num to 2, and a third move at 470 sets upd true because
                    // 500 > 470, then stores 470 and resets num.
                    if(num >=2 ) {
                        if (mY > ev.getRawY()) {
                            upd = true;
                        }else {
                            upd = false;
                        }
                        mY = ev.getRawY();
                        num = 0;
                        break;
                    }
                    num++;
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    /**
     * When the last sampled drag went upward, scrolls the content to marginTop; it always reports
     * 0 to the ScrollYInterface caller.
     */
    @Override
    public int getScrollY1() {
        if(upd && marginTop > 0) {
            scrollTo(0, marginTop);
        }
        return 0;
    }

    public void setMarginTop(int marginTop) {
        this.marginTop = marginTop;
    }

    /**
     * Draws the current content into a bitmap and stores it as maskBmp, so while currentUrl
     * reloads the mask shows the old page instead of a white screen.
     */
    public void toReload() {
        Picture snapShot = capturePicture();
        Bitmap bmp = Bitmap.createBitmap(snapShot.getWidth(),
                snapShot.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        snapShot.draw(canvas);
        maskBmp = bmp;
        loadUrl(currentUrl);
    }

    /**
     * Empty here; called with each received page title and with PDF when a PDF download begins,
     * for a subclass to override.
     */
    public void changeTitle(String title) {

    }

    /**
     * Returns false here, so no navigation is taken over unless a subclass overrides it and
     * changePage is set.
     */
    public boolean changePage(WebView webView, String url) {
        return false;
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    public void setCurrentUrl(String currentUrl) {
        this.currentUrl = currentUrl;
    }

    /**
     * Empty here; called after an error page has been requested in onReceivedError.
     */
    public void loadError() {

    }

    public RefreshView getRefreshView() {
        return refreshView;
    }
}
