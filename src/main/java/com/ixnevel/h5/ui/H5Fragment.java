/*
 * Hosts a web page in a freshly built WebView and acts as the native side of its JavaScript
 * bridge. The page's requests arrive through the registered bridge callbacks and are parsed from
 * JSON, and most answers go back by loading a javascript: URL that calls a function name the page
 * supplied. Connectivity and the user's class id decide whether the layout shows a no-network
 * panel, a join-class panel or the WebView, and each rebuild of the page discards the old WebView
 * and reloads mLoadurl. Audio scoring goes through EngineManager, playback through AudioRecorder
 * and file fetching through DownLoadeManagerNew, with the pending callback names and the
 * isH5DownLoad flag kept in fields between a request and its asynchronous result. Listeners are
 * registered in setupViews and when the fragment is shown again, and they are removed when it is
 * hidden or its view is destroyed.
 */
package com.ixnevel.h5.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.constraint.ResultBody;
import com.example.ui.utils.DensityUtil;
import com.example.ui.utils.DisplayUtil;
import com.example.ui.utils.DrawableUtil;
import com.example.ui.utils.StringUtil;
import com.example.ui.widget.dialog.LoadingProgressDialog;
import com.example.ui.widget.dialog.XSDialogHelper;
import com.example.ui.widget.progress.ProgressView;
import com.example.ui.widget.toolbar.SToolBar;
import com.ixnevel.corelib.core.DownLoadeManagerNew;
import com.ixnevel.corelib.core.EventBusManager;
import com.ixnevel.corelib.core.base.BaseFragment;
import com.ixnevel.corelib.core.oldnetwork.RequestTypeEnum;
import com.ixnevel.corelib.core.oldnetwork.RequestUtil;
import com.ixnevel.corelib.entity.FileDownloadEntity;
import com.ixnevel.corelib.manager.StateUpdateManager;
import com.ixnevel.corelib.utils.FileUtil;
import com.ixnevel.corelib.utils.LogUtils;
import com.ixnevel.corelib.utils.MobileUtil;
import com.ixnevel.corelib.utils.ToastUtils;
import com.ixnevel.h5.R;
import com.ixnevel.h5.callback.AudioStateCallback;
import com.ixnevel.h5.callback.JsNativeCallBack;
import com.ixnevel.h5.core.AudioRecorder;
import com.ixnevel.h5.core.EngineManager;
import com.ixnevel.h5.core.WebViewJavascriptBridge;
import com.ixnevel.h5.utils.ActivityUtil;
import com.ixnevel.h5.utils.H5PathUtils;
import com.singsound.mrouter.CoreRouter;
import com.singsound.mrouter.callback.RouterNavCallback;
import com.singsound.mrouter.core.BuildConfigs;
import com.singsound.mrouter.core.NativeConfigs;
import com.singsound.mrouter.core.UserInfoConfigs;
import com.xs.utils.AiUtil;
import com.xs.utils.NetWorkUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class H5Fragment extends BaseFragment implements RequestUtil.OnHttpCallBack, JsNativeCallBack, EngineManager.SingCallBack, DownLoadeManagerNew.OnDownLoadCallback, AudioStateCallback {
    /**
     * Besides logging, this value tags the batch downloads started by downLoadUrl, which
     * downloadCompleted tells apart from TAG_INFO_DOWN single-file downloads.
     */
    private static final String TAG = "HomeWorkFragment";

    /**
     * Timeout message: stopRecordEvent schedules it 5000 ms after stopping, and OnResult or onEnd
     * remove it once the engine answers.
     */
    protected static final int MESSAGE_TASK = 0x65;
    protected static final String BUNDLE_DISPLAY_HOME = "isDisplayHomeAsUpEnabled";
    /**
     * Tag for single audio files fetched by playMP3; downloadFilesSuccess plays only entities that
     * carry it, and downloadCompleted ignores batches whose first entity carries it.
     */
    private static final String TAG_INFO_DOWN = "-AC32DS43_00000";

    // 加入班级界面
    private RelativeLayout mAddClassView;
    //网络异常
    protected RelativeLayout mNoNetworkView;
    //用于存放webView
    private LinearLayout mWebviewLineView;
    private TextView mTextAddClassView;
    private RelativeLayout mRefreshView;


    protected SToolBar sToolBar;

    protected ProgressBar mProgressView;
    protected TextView mTextFreshView;

    /**
     * 是否是练习
     */
    private Boolean mIsPractice;

    /**
     * 作业webView
     */
    private WebView mWebView;
    private ProgressView progressView;
    private View loadView;
    protected String mLoadurl;

    private RequestUtil mRequestUtil;
    private EngineManager mEngineManager;
    private DownLoadeManagerNew mDownLoadeManager;

    private AudioRecorder mAudioRecorder;
    private boolean mIsNoHidden = true;
    private WebViewJavascriptBridge bridge;
    /**
     * h5Param and callBackDownload are saved by downloadUrlsEvent and replayed as
     * callBackDownload('h5Param') once the files are on disk, either at once or from
     * downloadCompleted.
     */
    private String h5Param;
    private String callBackDownload = "";
    /**
     * Page function that receives {"duration":N} from audioUrlDuration; each playRecordEvent
     * overwrites it.
     */
    private String callBackUrlDuration = "";
    /**
     * Page function for scoring results, set by startRecordEvent and called with isSuccess 1 from
     * OnResult, or 0 from onEnd or from the timeout handler.
     */
    private String callBackGetResult = "";
    /**
     * Time of the last back press that showed the exit toast; exit compares against it using a
     * 2000 ms window.
     */
    private long mClickTime = 0;
    /**
     * Directory where downloaded audio is stored and looked up by file name; filled from
     * NativeConfigs in setupViews.
     */
    public String mRecordDownloadPath;
    /**
     * True while the current download was started by the page through downLoadUrl; playMP3 clears
     * it so that its downloads do not trigger the page's download callback.
     */
    private boolean isH5DownLoad = false;
    private LoadingProgressDialog loadingProgressDialog;
    /**
     * Static flags raised outside this class and consumed in onResume to rebuild the page; being
     * static, they are shared by every instance of this fragment.
     */
    public static boolean sUpdateClassSuccess;
    public static boolean sFlushPractice;
    public static boolean sFlushHomeWork;


    /**
     * Created without a Looper argument, so it runs on the looper of the thread that constructs
     * the fragment; when MESSAGE_TASK fires, the recording is cancelled and the page is told that
     * scoring failed.
     */
    protected Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MESSAGE_TASK) {
                if (mEngineManager != null) {
                    mEngineManager.cancelRecord();
                }
                if (mWebView != null && !TextUtils.isEmpty(callBackGetResult)) {
                    // Failure uses the same shape OnResult uses for success, with isSuccess "0"
                    // and an empty result.
                    mWebView.loadUrl("javascript:" + callBackGetResult + "({\"isSuccess\":\"0\",\"result\":\"\"})");
                    LogUtils.error("onResultjavascript:" + callBackGetResult + "({\"isSuccess\":\"0\",\"result\":\"\"})");
                }
            }

            return true;
        }
    });

    /**
     * 初始化H5 Fragment
     *
     * @param loadUrl 页面 地址
     */
    public static H5Fragment newInstance(String loadUrl) {
        // The URL travels in the arguments under the key LOADURL, so initDatas can read it back
        // after the fragment is recreated.
        H5Fragment fragment = new H5Fragment();
        Bundle bundle = new Bundle();
        bundle.putString("LOADURL", loadUrl);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_home_work;
    }

    @Override
    protected void setupViews() {
        mAddClassView = (RelativeLayout) findViewById(R.id.rv_add_class);
        mNoNetworkView = (RelativeLayout) findViewById(R.id.rv_no_network);
        mTextAddClassView = (TextView) findViewById(R.id.tv_addclass);
        mWebviewLineView = (LinearLayout) findViewById(R.id.webviewline);
        mRefreshView = (RelativeLayout) findViewById(R.id.rv_refresh_layout);
        mProgressView = (ProgressBar) findViewById(R.id.progress_view);
        mTextFreshView = (TextView) findViewById(R.id.text_fresh_homework);
        sToolBar = (SToolBar) findViewById(R.id.id_home_work_tool_bar);

        mTextFreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshView();
            }
        });

        // The bridge is a shared singleton; registering routes the page's calls to the
        // JsNativeCallBack methods below until onDestroyView unregisters it.
        bridge = WebViewJavascriptBridge.getInstance();
        bridge.regist(this);
        mRecordDownloadPath = NativeConfigs.getRecordDownloadPath(mActivity);
        // Creates the engine, recorder and download manager that the bridge handlers,
        // onHiddenChanged and onDestroyView then use without null checks.
        initOther();

        // Requests microphone access with request code 1, which doNext checks when the result
        // arrives.
        if (ContextCompat.checkSelfPermission(mActivity, "android.permission.RECORD_AUDIO") != PermissionChecker.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(mActivity, new String[]{"android.permission.RECORD_AUDIO"}, 1);
        }
        // Created once here and shown only by downLoadUrl; hiding the fragment or destroying its
        // view dismisses it.
        loadingProgressDialog = new LoadingProgressDialog(mActivity, R.style.CustomDialog, "下载中");

    }

    private void initOther() {
        // The engine is initialised as soon as it is created, and this fragment listens for its
        // scoring results through OnResult and onEnd.
        mEngineManager = new EngineManager(mActivity);
        mEngineManager.addSingCallBack(this);
        mEngineManager.initEngine();
        mAudioRecorder = AudioRecorder.GetInstance();
        mAudioRecorder.regist(this);
        mDownLoadeManager = new DownLoadeManagerNew(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, 
                                           @NonNull
                                                   String[] permissions, 
                                           @NonNull
                                                   int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        doNext(requestCode, grantResults);
    }

    private void doNext(int requestCode, int[] grantResults) {
        if (requestCode == 1) {
            // -1 is PERMISSION_DENIED; only the first entry is checked, which covers request code
            // 1 since that request asks for the microphone alone.
            if (grantResults.length > 0 && grantResults[0] == -1) {
                ToastUtils.showLong(mActivity, "禁止'录音权限'将影响您的使用,请开启");
            }
        }
    }

    protected void refreshView() {
        // Hides the no-network panel and rebuilds the page; the progress bar is shown and hidden
        // within this one call, around the synchronous initHomeUI, which shows the panel again if
        // the device is still offline.
        if (mNoNetworkView != null) {
            mNoNetworkView.setVisibility(View.GONE);
            mProgressView.setVisibility(View.VISIBLE);
            initHomeUI();
            mProgressView.setVisibility(View.GONE);
        }
    }

    protected void initDatas() {
        // Arguments take priority over the current mLoadurl; when there are no arguments or no
        // LOADURL key, the existing value is kept.
        mLoadurl = getArguments() == null ? mLoadurl : getArguments().getString("LOADURL", mLoadurl);
        mProgressView.setVisibility(View.GONE);
        // initHomeUI calls contains on mLoadurl, so the URL must be set by the line above first.
        initHomeUI();
        initRequest();
    }

    protected void initHomeUI() {
        // A page counts as practice when its URL contains the substring practice; the class-id
        // check below and onResume both depend on this.
        mIsPractice = mLoadurl.contains("practice");
        initSkin(mTextAddClassView);
        mTextAddClassView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddClassDialog();
            }
        });
        mRefreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initHomeUI();
            }
        });

        // When offline, every content panel except the no-network one is hidden and the method
        // stops, so the WebView is not rebuilt.
        if (NetWorkUtil.getInstance().isConnected(mActivity)) {
            mNoNetworkView.setVisibility(View.GONE);
        } else {
            mAddClassView.setVisibility(View.GONE);
            mWebviewLineView.setVisibility(View.GONE);
            mNoNetworkView.setVisibility(View.VISIBLE);
            return;
        }

        UserInfoConfigs instance = UserInfoConfigs.getInstance();
        // A class id that is non-null but empty or "0" means the user has no class: id "0" on a
        // homework URL shows the join-class panel, while a practice URL still gets the page. A
        // null id also falls through to the page.
        if (null != instance.getClassId() &&
                (TextUtils.isEmpty(instance.getClassId()) || "0".equals(instance.getClassId()))) {
            if (mIsPractice) {
                //练习，可以加入班级
                showViewByClassId(false);
            } else {
                showViewByClassId(true);
            }
        } else {
            showViewByClassId(false);
        }
    }


    protected void initRequest() {
        mRequestUtil = RequestUtil.newInstance();
        mRequestUtil.mOnHttpCallBack = this;
    }


    private void initSkin(View view) {
        if (view == null || mActivity == null) {
            return;
        }
        // The join-class button gets a rounded background whose 50 dp radius is converted to
        // pixels for this screen.
        int radius = DisplayUtil.dip2px(mActivity, 50);
        DrawableUtil.getInstance().setButtonBackground(mActivity, view, radius);
    }

    /**
     * 弹出加入班级dialog
     */
    private void showAddClassDialog() {
        ActivityUtil.startActivity(getActivity(),
                AddToClassActivity.class, null);
    }

    /**
     * 根据是否加入班级来显示界面
     *
     * @param visiable true 显示没有加入班级，false显示加入班级
     */
    private void showViewByClassId(boolean visiable) {
        if (mActivity == null) {
            return;
        }
        mAddClassView.setVisibility(visiable ? View.VISIBLE : View.GONE);
        mWebviewLineView.setVisibility(visiable ? View.GONE : View.VISIBLE);
        // Showing the page always removes every child of the container and builds a new WebView,
        // so each call reloads mLoadurl from scratch.
        if (!visiable) {
            removeAndClearWebView();
            addWebView();
        }
    }


    private void addWebView() {
        mWebView = null;
        mWebView = new WebView(mActivity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mWebView.setLayoutParams(layoutParams);

        ViewGroup.LayoutParams progressParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.dp2px(mActivity, 2));

        progressView = new ProgressView(mActivity);
        progressView.setLayoutParams(progressParams);
        progressView.setColor(mActivity.getResources().getColor(R.color.colorPrimary));
        // A 2 dp progress strip, seeded at 10 so that it is visible before the first progress
        // callback.
        progressView.setProgress(10);

        loadView = View.inflate(mActivity, com.example.ui.R.layout.loading_layout, null);
        loadView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // Children are added in this order: progress strip, loading overlay, then the WebView;
        // onPageFinished later hides the first two.
        mWebviewLineView.addView(progressView);
        mWebviewLineView.addView(loadView);
        mWebviewLineView.addView(mWebView);

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // 开启 DOM storage API 功能
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);

        // 不缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Appends a space, a fixed tag, the package name in parentheses, a slash and the version
        // name to the default user agent.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + " "
                + "singsound" +
                "(" + MobileUtil.getPackageName() + ")"
                + "/"
                + MobileUtil.getAppVersionName());
        // 文字缩放固定为100%
        webSettings.setTextZoom(100);
        //绑定js的类 注意js中调用的名称 提供调用java的方法类
        mWebView.addJavascriptInterface(bridge, "WebNativeBridge");
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // 100 is skipped so the strip never fills; it keeps its last value until
                // onPageFinished hides it.
                if (newProgress != 100) {
                    progressView.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                Log.e(TAG, "onConsoleMessage: msg " + consoleMessage.message() +
                        " sourceId :" + consoleMessage.sourceId()
                        + "  messageLevel :" + consoleMessage.messageLevel()
                        + "  lineNumber :" + consoleMessage.lineNumber());
                return super.onConsoleMessage(consoleMessage);
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 原生桥只给本模块站点的页面，其它站点交给系统浏览器打开
                Uri uri = Uri.parse(url);
                // Compares the scheme and the authority (host and port) with the hosted page; a
                // navigation that matches both stays in the WebView.
                Uri home = Uri.parse(mLoadurl);
                if (TextUtils.equals(uri.getScheme(), home.getScheme()) && TextUtils.equals(uri.getAuthority(), home.getAuthority())) {
                    return false;
                }
                // Other targets go to an ACTION_VIEW intent; if no app can handle it, the
                // exception is printed and the navigation is still consumed by returning true.
                try {
                    mActivity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                LogUtils.error("onPageStarted");
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                LogUtils.error(url);
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                LogUtils.error("onPageFinished");

                // After a 1000 ms delay the strip, loading overlay and toolbar are hidden; this
                // runs after every page finish, including later navigations inside the WebView.
                mWebView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressView.setVisibility(View.GONE);
                        loadView.setVisibility(View.GONE);

                        sToolBar.setVisibility(View.GONE);
                    }
                }, 1000);
                super.onPageFinished(view, url);
            }
        });

        mWebView.loadUrl(mLoadurl);
    }


    private void removeAndClearWebView() {
        // Removes every child, including the progress strip and the loading overlay, not just the
        // WebView.
        if (mWebviewLineView != null) {
            mWebviewLineView.removeAllViews();
        }
    }

    @Override
    public void onFailed(String msg) {
        ToastUtils.showShort(mActivity, msg);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing again re-registers the engine and recorder listeners and calls onResume so that
        // pending refresh flags are honoured; hiding dismisses the download dialog and unregisters
        // both listeners.
        if (!hidden) {
            mEngineManager.addSingCallBack(this);
            mAudioRecorder.regist(this);
            onResume();
        } else {
            loadingProgressDialog.dismiss();
            mAudioRecorder.unregist(this);
            mEngineManager.removeSingCallBack(this);
        }
        mIsNoHidden = !hidden;
    }


    @Override
    public void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(mLoadurl)) {
            // sFlushPractice and sFlushHomeWork are cleared only by a page whose URL contains the
            // matching word, so a page of the other kind leaves them for the right page.
            if (sFlushPractice && mLoadurl.contains("practice")) {
                initHomeUI();
                sFlushPractice = false;
            }
            if (sFlushHomeWork && mLoadurl.contains("homework")) {
                initHomeUI();
                sFlushHomeWork = false;
            }

            // A class change rebuilds only non-practice pages, because practice pages show the
            // WebView whatever the class id; the flag is cleared either way.
            if (sUpdateClassSuccess) {
                if (!mIsPractice) {
                    initHomeUI();
                }
                sUpdateClassSuccess = false;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Because the bridge is a shared singleton, unregistering here stops page calls from
        // reaching this fragment after its view is gone.
        if (bridge != null) {
            bridge.unregist();
        }
        removeAndClearWebView();
        loadingProgressDialog.dismiss();
        mAudioRecorder.unregist(this);
        mEngineManager.removeSingCallBack(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void tokenOutTimeEvent() {
        // Delegates to the app-wide timeout callback if one has been set; otherwise the event is
        // dropped.
        if (BuildConfigs.getInstance().getTimeOutCallBack() != null) {
            BuildConfigs.getInstance().getTimeOutCallBack().timeOutCallback();
        }
    }

    @Override
    public void playRecordEvent(final String json) {
        // Bridge methods are invoked on the WebView's JavaScript thread, so parsing and playback
        // are moved onto the UI thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (json != null) {
                    try {
                        ArrayList<String> urls = new ArrayList<>();
                        JSONObject jsonObject = new JSONObject(json);
                        // getString throws JSONException when callBack, tokenId, url or type is
                        // missing; the exception is printed and nothing is played.
                        callBackUrlDuration = jsonObject.getString("callBack");
                        String tokenId = jsonObject.getString("tokenId");
                        String url = jsonObject.getString("url");
                        String type = jsonObject.getString("type");
                        urls.add(url);
                        playMP3(tokenId, type, urls);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    /**
     * Picks a source in order: a local recording for type "2" if it exists, then a cached
     * download, and otherwise a new download whose success handler starts playback.
     */
    private void playMP3(String tokenId, String type, ArrayList<String> urls) {
        if (urls == null || urls.size() == 0) {
            ToastUtils.showShort(mActivity, "音频地址有误");
            return;
        }
        //回放
        if ("2".equals(type) && !StringUtil.isEmpty(tokenId) && !tokenId.equals("0") && !tokenId.equals("-1")) {
            String recordDir = AiUtil.externalFilesDir(mActivity) + "/record";
            String localpath = recordDir + "/" + tokenId + ".wav";
            // isInsideDir turns away a tokenId containing path parts such as ../ that would
            // resolve outside the record directory.
            if (isInsideDir(recordDir, localpath) && fileIsExists(localpath)) {
                mAudioRecorder.onPlay(true, localpath);
                return;
            }
        }

        if (urls.size() == 1) {
            // Cached downloads are keyed only by the last URL path segment, so two URLs ending in
            // the same file name map to one cached file.
            String fileName = getDownLoadFileName(urls.get(0));
            String downloadFilePath = mRecordDownloadPath + "/" + fileName;

            if (fileIsExists(downloadFilePath)) {
                mAudioRecorder.onPlay(true, downloadFilePath);
            } else {
                FileDownloadEntity fileDownloadEntity = new FileDownloadEntity();
                // Tagged TAG_INFO_DOWN so that downloadFilesSuccess plays the file when it lands;
                // isH5DownLoad is cleared so downloadCompleted does not call the page's download
                // callback.
                fileDownloadEntity.setFileDownloadInfo(mActivity,TAG_INFO_DOWN, urls.get(0), mRecordDownloadPath);
                isH5DownLoad = false;
                mDownLoadeManager.startDownloadTask(fileDownloadEntity);
            }
        } else {
            // With several URLs, the expected cache paths go straight to the playlist and no
            // download is started here.
            ArrayList<String> strs = new ArrayList<>();
            for (int i = 0; i < urls.size(); i++) {
                String fileName = getDownLoadFileName(urls.get(i));
                String downloadFilePath = mRecordDownloadPath + "/" + fileName;
                strs.add(downloadFilePath);
            }
            isH5DownLoad = false;
            mAudioRecorder.onPlayList(true, strs);
        }
    }


    private static boolean isInsideDir(String dir, String path) {
        // Both paths are made canonical, resolving .. and symbolic links, and the target must
        // start with the base plus a separator: for base /d/record, /d/record/a.wav passes, while
        // /d/record2/a.wav and /d/record/../a.wav fail. An IOException gives false.
        try {
            String base = new File(dir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    public boolean fileIsExists(String strFile) {
        // Any exception raised while checking is reported the same way as a missing file.
        try {
            File f = new File(strFile);
            if (!f.exists()) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    public String getDownLoadFileName(String download_url) {
        // Returns the text after the last '/', so a URL ending in /audio/a1.mp3 gives a1.mp3;
        // String.split drops trailing empty pieces, so a URL ending in '/' yields the segment
        // before it.
        String[] split = download_url.split("/");
        int length = split.length;
        return split[length - 1];
    }

    @Override
    public void pauseRecordEvent() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Calls the recorder with false and no list, the counterpart of the true used
                    // by playMP3 to start a playlist; errors are printed and do not reach the
                    // bridge.
                    mAudioRecorder.onPlayList(false, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void cancelRecordEvent() {
        Log.e(TAG, "cancelRecordEvent: ");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mEngineManager.cancelRecord();
            }
        });
    }

    @Override
    public void downloadUrlsEvent(final String json) {
        // Parsed on the calling thread; h5Param and the callback name are stored in fields that
        // downloadCompleted reads later.
        com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(json);
        h5Param = jsonObject.getString("h5Param");
        Object callBack = jsonObject.get("callBack");
        callBackDownload = callBack.toString();//js中传过来的回调函数

        LogUtils.error("h5Param:" + h5Param);

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // When every file is already cached, the page's callback is called at once with
                // h5Param and the later checks are skipped.
                if (!checkIsDownload(json)) {//检查文件是否已下载
                    mWebView.loadUrl("javascript:" + callBackDownload + "('" + h5Param + "')");
                    return;
                }

                // The remaining checks run in order: network, free storage, then WiFi; the first
                // that fails ends the flow with a toast or a dialog.
                if (!NetWorkUtil.getInstance().isConnected(mActivity)) {
                    ToastUtils.showCenterToast(mActivity, getResources().getString(R.string.no_net));
                    return;
                }

                // Below the getRamSize threshold, the user is offered a cache clear instead of the
                // download; after clearing, nothing restarts the download.
                if (!getRamSize()) {
                    XSDialogHelper.createSuccessDialog(mActivity)
                            .setCancelable(false)
                            .setNegativeButtonText(R.string.txt_add_to_class_cancel)
                            .setNegativeButtonClickListener(new CancelClickListener(H5Fragment.this))
                            .setPositiveButtonText(R.string.txt_clear_cache)
                            .setPositiveButtonClickListener(new ClearCacheListener(H5Fragment.this))
                            .setMsgTitle("内存空间不足100M！")
                            .setMsgDesc("需清除缓存才能作答")
                            .create()
                            .show();
                    return;
                }

                if (!getWifiStatu()) {//如果不是 WiFi 网络再提示用户
                    // The continue button passes the original json to DownloadContinueListener,
                    // which calls downLoadUrl with it, the same path taken directly on WiFi.
                    XSDialogHelper.createDownloadDialog(mActivity)
                            .setCancelable(false)
                            .setNegativeButtonText(R.string.txt_add_to_class_cancel)
                            .setNegativeButtonClickListener(new CancelDownloadListener(H5Fragment.this))
                            .setPositiveButtonText(R.string.txt_download_continue)
                            .setPositiveButtonClickListener(new DownloadContinueListener(H5Fragment.this, json))
                            .setMsgTitle("当前是非WiFi网络！")
                            .setMsgDesc("是否使用流量继续下载？")
                            .create()
                            .show();
                } else {
                    downLoadUrl(json);
                }
            }
        });
    }

    public void downLoadUrl(String downloadUrls) {
        // Reads the url array and builds one entity per entry, tagged TAG and saved under
        // mRecordDownloadPath, then starts them as one batch with the loading dialog shown. Null
        // input is ignored, and a missing url key or bad JSON is printed with nothing started.
        if (downloadUrls != null) {
            try {
                ArrayList<FileDownloadEntity> downloadEntitys = new ArrayList<>();
                JSONObject jsonObject = new JSONObject(downloadUrls);
                JSONArray urls = jsonObject.getJSONArray("url");
                for (int i = 0; i < urls.length(); i++) {
                    String downloadUrl = urls.getString(i);
                    FileDownloadEntity fileDownloadEntity = new FileDownloadEntity();
                    fileDownloadEntity.setFileDownloadInfo(mActivity, TAG, downloadUrl, mRecordDownloadPath);
                    downloadEntitys.add(fileDownloadEntity);
                }

                // Set before starting so that downloadCompleted, when the batch ends, calls the
                // page's download callback.
                isH5DownLoad = true;
                mDownLoadeManager.startDownloadTask(downloadEntitys);
                loadingProgressDialog.show();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean getWifiStatu() {
        // Defaults to true, so if the WiFi check throws, the non-WiFi prompt is skipped.
        boolean isWifi = true;
        try {
            isWifi = NetWorkUtil.getInstance().isWifi(mActivity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isWifi;
    }

    public boolean getRamSize() {
        boolean isRam = true;
        try {
            long size = FileUtil.getAvailableInternalMemorySize();
            // The threshold is 100 * 1024 * 1024 = 104857600 bytes of free internal storage; at or
            // below it the result is false, and if the size query throws the check passes with
            // true.
            if (size <= 100 * 1024 * 1024) {
                isRam = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isRam;
    }

    /**
     * 检查音频文件是否需要下载
     *
     * @param json 音频url数组
     * @return the boolean
     */
    public boolean checkIsDownload(String json) {
        // Returns true as soon as one URL's file name is missing from mRecordDownloadPath; it
        // returns false when all files exist, the array is empty, json is null, or the JSON cannot
        // be read.
        if (json != null) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                JSONArray urls = jsonObject.getJSONArray("url");
                for (int i = 0; i < urls.length(); i++) {
                    String downloadUrl = urls.getString(i);
                    String fileName = getDownLoadFileName(downloadUrl);
                    String audioPath = mRecordDownloadPath + "/" + fileName;
                    File audioFile = new File(audioPath);
                    if (!audioFile.exists()) {
                        return true;    //有音频需要下载
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public void homeToExamEvent(String json) {
        Log.w(TAG, "homeToExamEvent loadUrl: " + mLoadurl);
        com.alibaba.fastjson.JSONObject jsonObj = JSON.parseObject(json);
        String id = jsonObj.getString("id");
        String taskId = jsonObj.getString("taskId");
        String taskName = jsonObj.getString("taskName");

        // Only homework and homerecord pages open the answering screen; on any other page the
        // event is ignored.
        if (mLoadurl.contains("homework") || mLoadurl.contains("homerecord")) {
            startActivityAnswerHome(id, taskId, taskName);
        }
    }

    @Override
    public void homeToExamDetailsEvent(String json) {
        Log.w(TAG, "homeToExamDetailsEvent loadUrl: " + mLoadurl);
        com.alibaba.fastjson.JSONObject jsonObj = JSON.parseObject(json);
        String resultId = jsonObj.getString("resultId");

        // Same URL check as homeToExamEvent, here opening the report for resultId.
        if (mLoadurl.contains("homework") || mLoadurl.contains("homerecord")) {
            mockExamActivitySchoolReport(resultId);
        }
    }

    /**
     * 微信支付：参数同微信的 PayReq（appid、partnerid、prepayid、package、noncestr、timestamp、sign），callBack 为页面的回调；
     * 没有安装微信或版本不支持时回调页面 {"status":"uninstalled"}
     */
    @Override
    public void wxPayActionEvent(String json) {
        // Parsed on the calling thread; the WeChat SDK calls are made on the UI thread.
        final com.alibaba.fastjson.JSONObject jsonObj = JSON.parseObject(json);
        final String callBack = jsonObj.getString("callBack");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IWXAPI api = WXAPIFactory.createWXAPI(mActivity, null);
                // The app must be installed and report an API level of at least
                // PAY_SUPPORTED_SDK_INT; otherwise the page's callback gets the uninstalled status
                // and no request is sent.
                if (!api.isWXAppInstalled() || api.getWXAppSupportAPI() < com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT) {
                    mWebView.loadUrl("javascript:" + callBack + "({\"status\":\"uninstalled\",\"msg\":\"微信未安装或版本不支持支付\"})");
                    return;
                }
                // The app id is registered with the API before the request is sent, and the same
                // id is copied into the request; this method does not deliver the payment result.
                api.registerApp(jsonObj.getString("appid"));
                PayReq req = new PayReq();
                req.appId = jsonObj.getString("appid");
                req.partnerId = jsonObj.getString("partnerid");
                req.prepayId = jsonObj.getString("prepayid");
                req.packageValue = jsonObj.getString("package");
                req.nonceStr = jsonObj.getString("noncestr");
                req.timeStamp = jsonObj.getString("timestamp");
                req.sign = jsonObj.getString("sign");
                api.sendReq(req);
            }
        });
    }

    /**
     * 通知控制栏隐藏显示
     *
     * @param json isShow: 是否显示 或者隐藏控制
     */
    @Override
    public void nativeFunControlBarEvent(String json) {
        com.alibaba.fastjson.JSONObject jsonObj = JSON.parseObject(json);
        boolean isShowBar = jsonObj.getBoolean("isShow");

        //事件通知
        StateUpdateManager.getInstance().notifyStateUpdate(isShowBar);
    }

    /**
     * 支付宝支付：payInfo 为订单信息，callBack 为页面的回调，支付结果编码后回调页面（同 netstudy 的 AlipayService）
     */
    @Override
    public void aliPayActionEvent(String json) {
        com.alibaba.fastjson.JSONObject jsonObj = JSON.parseObject(json);
        final String payInfo = jsonObj.getString("payInfo");
        final String callBack = jsonObj.getString("callBack");
        // 必须异步调用
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String result = new PayTask(mActivity).pay(payInfo, true);
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The result is URL-encoded as UTF-8 before it goes inside single
                            // quotes, so quotes or line breaks in it cannot end the JavaScript
                            // string literal.
                            mWebView.loadUrl("javascript:" + callBack + "('" + URLEncoder.encode(result, "utf-8") + "')");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    public void nativeFunChangeColorEvent(String json) {

    }

    /**
     * H5进入VIP中心
     */
    @Override
    public void h5EnterVipCenterEvent(String json) {
        //通过路由动态加载模块
        CoreRouter.getInstance().payActivityVipCenter(mActivity, new RouterNavCallback() {
            // When the route to the VIP screen is not registered, the app-wide pay callback is
            // used if set; otherwise a toast reports that no pay page is present.
            @Override
            public void onLost(Postcard postcard) {
                super.onLost(postcard);

                //未添加路由的情况下，接口回调，
                if (BuildConfigs.getInstance().getPayActivityCallback() != null) {
                    BuildConfigs.getInstance().getPayActivityCallback().payActivityCallback();
                } else {
                    ToastUtils.showShort(mActivity, "未添加支付页面");
                }
            }
        });
    }

    @Override
    public void backToNativeEvent(String json) {
        // Ends the host activity rather than removing this fragment; getActivity can already be
        // null after detach, hence the check.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public void startRecordEvent(final String json) {
        // Parameters are read with optString, so missing keys become empty strings; the callback
        // name is stored before recording starts so the result handlers can find it.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String refText = jsonObject.optString("refText");
                    String coreType = jsonObject.optString("coreType");
                    callBackGetResult = jsonObject.optString("callBack");
                    mEngineManager.startRecord(refText, coreType);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    @Override
    public void stopRecordEvent() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // After stopping, a single MESSAGE_TASK is scheduled 5000 ms ahead, replacing any
                // earlier one; if neither OnResult nor onEnd removes it first, the handler reports
                // failure to the page.
                mEngineManager.stopRecord();
                mHandler.removeMessages(MESSAGE_TASK);
                mHandler.sendEmptyMessageDelayed(MESSAGE_TASK, 5000);

            }
        });
    }

    @Override
    public void audioPlayError() {
    }


    /**
     * @param messageEvent 1.支付成功
     *                     2.兑换成功
     */
    @Override
    public void onEventHandler(EventBusManager.MessageEvent messageEvent) {
        // Event types are compared as plain ints; any other type is ignored.
        switch (messageEvent.eventType) {
            case 50000100:                               //支付成功
                LogUtils.error("支付成功：重新加載 " + mLoadurl);
                if (mWebView != null) {
                    // Reloads the current mLoadurl in the existing WebView without rebuilding the
                    // layout.
                    mWebView.loadUrl(mLoadurl);
                }
                break;
            case 60000100:                               //兑换成功
                if (mWebView != null && (mLoadurl.contains("homework") || mLoadurl.contains("homerecord"))) {
                    // mLoadurl itself is replaced, so later rebuilds through initHomeUI and the
                    // URL checks in onResume use the URL from H5PathUtils.h5Complete(0).
                    mLoadurl = H5PathUtils.h5Complete(0);
                    mWebView.loadUrl(mLoadurl);
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void OnResult(final JSONObject result) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Removing the timeout first means the page cannot also receive a failure
                    // after this success.
                    mHandler.removeMessages(MESSAGE_TASK);
                    LogUtils.error("callBackGetResult:" + callBackGetResult);
                    // The engine's result object is embedded as raw JSON, so a result of {"a":1}
                    // gives {"isSuccess":"1","result":{"a":1}}.
                    String contentJson = "{\"isSuccess\":\"1\",\"result\":" + result.toString() + "}";

                    if (!TextUtils.isEmpty(callBackGetResult)) {
                        mWebView.loadUrl("javascript:" + callBackGetResult + "(" + contentJson + ")");
                        LogUtils.error("onResultjavascript:" + callBackGetResult + "(" + contentJson + ")");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }

    @Override
    public void OnError(String content, String type) {

    }

    @Override
    public void audioPlayCompelete() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public void audioUrlDuration(final long duration) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Sends the raw long to the function saved by playRecordEvent, so 3500 gives
                    // {"duration":3500}.
                    String durationJson = "{\"duration\":" + duration + "}";
                    mWebView.loadUrl("javascript:" + callBackUrlDuration + "(" + durationJson + ")");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onEnd(final ResultBody resultBody) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    mHandler.removeMessages(MESSAGE_TASK);
                    // The timeout is cleared in both cases; a code of 0 is left to OnResult, and
                    // any other code sends the failure payload.
                    if (resultBody.getCode() != 0) {
                        if (!TextUtils.isEmpty(callBackGetResult)) {
                            mWebView.loadUrl("javascript:" + callBackGetResult + "({\"isSuccess\":\"0\",\"result\":\"\"})");
                            LogUtils.error("onResultjavascript:" + callBackGetResult + "({\"isSuccess\":\"0\",\"result\":\"\"})");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public void OnReadyCompelete() {
    }

    @Override
    public void onRecordStop() {

    }

    @Override
    public void downloadFilesFailed(int state, String errorMsg, FileDownloadEntity fileEntity) {
        LogUtils.debug("downloadFilesFailed code: " + state + "  message: " + errorMsg + "  entity: " + fileEntity);
    }

    @Override
    public void downloadFilesSuccess(final FileDownloadEntity fileEntity) {
        LogUtils.debug("downloadFilesSuccess entity: " + fileEntity);
        // Skips playback when the host activity is gone or destroyed.
        if (!isCanShow()) {
            return;
        }
        // Only single-file downloads started by playMP3 are played here; page batches are handled
        // in downloadCompleted.
        if (!TAG_INFO_DOWN.equals(fileEntity.fileTag)) {

            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    mAudioRecorder.onPlay(true, fileEntity.filePath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    protected boolean isCanShow() {
        FragmentActivity activity = getActivity();
        // isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so older devices check only for a
        // null activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (activity == null || activity.isDestroyed()) {
                return false;
            }
        } else {
            if (activity == null) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void downloadCompleted(ArrayList<FileDownloadEntity> fileEntityArrayList) {
        if (!isCanShow()) {
            return;
        }
        // The loading dialog is dismissed for every completed batch while the activity is alive,
        // before the tag check.
        loadingProgressDialog.dismiss();
        LogUtils.debug("downloadCompleted entities: " + fileEntityArrayList);
        if (fileEntityArrayList == null || fileEntityArrayList.size() <= 0) {
            return;
        }
        FileDownloadEntity fileDownloadEntity = fileEntityArrayList.get(0);
        // Only the first entity's tag is checked to tell a playMP3 download from a page batch.
        if (TAG_INFO_DOWN.equals(fileDownloadEntity.fileTag)) {

            return;
        }

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // isH5DownLoad keeps the page from being called when the most recent download
                    // was started by playMP3.
                    if (isH5DownLoad) {
                        mWebView.loadUrl("javascript:" + callBackDownload + "('" + h5Param + "')");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onSuccessful(RequestTypeEnum type, Object data) {

    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView history, so after visiting two pages, two presses go back
        // before the exit logic is reached.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView != null && mWebView.canGoBack()) {
            Log.d("H5Fragment事件", "OK");
            mWebView.goBack();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) { // 2次点击返回键退出应用
            exit();
            return true;
        } else {
            // Every other key, and back presses that repeat while held down, are also consumed by
            // returning true.
            return true;
        }
    }

    /**
     * 连按两次返回键退出程序
     */
    protected void exit() {
        // The first press records the time and shows a toast; a second press within 2000 ms
        // finishes the activity and its task affinity and ends the process. Presses at 0 and 1500
        // ms exit; presses at 0 and 2500 ms show the toast again and restart the clock.
        if ((System.currentTimeMillis() - mClickTime) > 2000) {
            Toast.makeText(mActivity, "再按一次后退键退出程序", Toast.LENGTH_SHORT).show();
            mClickTime = System.currentTimeMillis();
        } else {
            mActivity.finish();
            ActivityCompat.finishAffinity(mActivity);
            System.exit(0);
        }
    }

    private void startActivityAnswerHome(final String id, final String taskId, final String taskName) {
        // Routes to the answering screen with the ids and true; if the route cannot be found,
        // onLost shows a toast instead.
        CoreRouter.getInstance().mockExamActivityAnswerHome(getActivity(), id, taskId,
                taskName, true, new RouterNavCallback() {
                    @Override
                    public void onLost(Postcard postcard) {
                        super.onLost(postcard);
                        //做丢失的处理
                        ToastUtils.showShort(getActivity(), "未安装模考模块");
                    }
                });
    }

    private void mockExamActivitySchoolReport(final String resultId) {
        // Routes to the report screen for resultId; a missing route ends in the same toast as
        // startActivityAnswerHome.
        CoreRouter.getInstance().mockExamActivitySchoolReport(getActivity(), resultId, true
                , new RouterNavCallback() {
                    @Override
                    public void onLost(Postcard postcard) {
                        super.onLost(postcard);
                        //做丢失的处理
                        ToastUtils.showShort(getActivity(), "未安装模考模块");
                    }
                });
    }


}
