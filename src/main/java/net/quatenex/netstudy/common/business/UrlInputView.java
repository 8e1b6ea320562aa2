/*
 * Shows a dialog that takes a site address, typed, passed in from a browser or read from a QR
 * code, and checks it on a background thread. The check fetches the site's mobile configuration
 * over HTTP and confirms it with a server test call. If the check passes, the config goes to the
 * global context and the default page goes to the registered UrlListener. A queued animation state
 * machine (applyForAmination, runAmination, runNextAmination) slides a progress view in during a
 * check and back out when it ends. The fields config and errorMsg carry results from the worker
 * thread back to the UI thread. A passing check also notifies the "welcome_remove" listener and
 * closes the dialog; a failing one re-enables input and shows the message.
 */
package net.quatenex.netstudy.common.business;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.quatenex.netstudy.common.component.dialog.BoxView;
import net.quatenex.netstudy.common.component.progress.ProgressView;
import net.quatenex.netstudy.common.util.ContextUtil;
import net.quatenex.netstudy.common.util.CookieUtil;
import net.quatenex.netstudy.common.util.DataUtil;
import net.quatenex.netstudy.common.util.NetworkUtil;
import net.quatenex.netstudy.common.util.NotifyUtil;
import net.quatenex.netstudy.common.util.QrScanUtil;
import net.quatenex.netstudy.common.util.UrlUtil;
import net.quatenex.netstudy.common.util.ValidateUtil;
import net.quatenex.netstudy.common.util.http.HttpUtil;
import net.quatenex.netstudy.common.util.http.HttpUtilException;
import net.quatenex.netstudy.common.util.log.LogUtil;
import net.quatenex.netstudy_android_lib.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * URL输入提示
 */
public class UrlInputView extends BoxView implements View.OnClickListener {

    private EditText txt;

    private Button btn;

    private Button btnEsc;

    private ProgressView waitView;

    private View containerView;

    private View contentView;

    private TextView errorMsgView;

    public static interface UrlListener {
        void url(String url);
    }

    private UrlListener listener;

    // 二维码按钮
    private ImageButton qrBtn;

    private QrScanUtil.QrScanCallBack qrScanCallBack;

    private Activity activity;

    // 记录一下启动时候从浏览器传过来的地址
    private String browserStartUrl;

    /**
     * The context is cast to Activity, so it must be one. If a "welcome_remove" notify is
     * registered, it is told "canNotClose" while this dialog is up.
     */
    public UrlInputView(Context context, String urlFromBrowser) {
        super(context);
        this.browserStartUrl = urlFromBrowser;
        activity = (Activity) context;
        if (NotifyUtil.getInstance().hasNotify("welcome_remove")) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("operate", "canNotClose");
            NotifyUtil.getInstance().notify("welcome_remove", params);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kh_url_view);
        txt = (EditText) findViewById(R.id.txt);
        // The keyboard's search action works the same as tapping the confirm button. Other actions
        // return false so the default handling still runs.
        txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    btn.performClick();
                    flag = true;
                }
                return flag;
            }
        });
        // Prefills the saved address. When none is saved, only a scheme prefix is entered, chosen
        // by the debug flag, and the cursor is moved to the end.
        txt.setText(DataUtil.getData("user_data_train_url"));
        if (ValidateUtil.isBlank(txt.getText().toString())) {
            if (ContextUtil.getContext().isDebug()) {
                txt.setText("http://");
            } else {
                txt.setText("https://");
            }
        }
        txt.setSelection(txt.getText().length());
        btn = (Button) findViewById(R.id.btn);
        btn.setOnClickListener(this);
        btnEsc = (Button) findViewById(R.id.btn_esc);
        errorMsgView = (TextView) findViewById(R.id.error);
        // Cancel queues a hide request and dismisses at once, without waiting for that animation.
        btnEsc.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                applyForAmination(ANIMATION_WAIT_HIDE, false);
                dismiss();
            }
        });
        qrBtn = (ImageButton) findViewById(R.id.qrBtn);
        qrBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The callback is kept in a field and sends the decoded text to qr().
                QrScanUtil.openScan(activity, qrScanCallBack = new QrScanUtil.QrScanCallBack() {
                    public void qr(String url) {
                        UrlInputView.this.qr(url);
                    }
                });
            }
        });

        waitView = (ProgressView) findViewById(R.id.wait);
        containerView = findViewById(R.id.container);
        contentView = findViewById(R.id.content);

        // Runs after all views are found, because the check fills txt and clicks btn. Passing
        // false defers the check until the dialog is shown.
        autoRefreshUrl(this.browserStartUrl, false);
    }

    /**
     * 是否刷新地址进行校验
     *
     * @param urlFromBrowser 需要校验的地址
     * @param inited         是否初始化完成，界面初始化完成就不需要监听事件
     */
    public void autoRefreshUrl(final String urlFromBrowser, boolean inited) {
        // A blank address does nothing. Before the UI is ready, an OnShowListener fills the field
        // and clicks on show; afterwards this happens immediately.
        if (!ValidateUtil.isBlank(urlFromBrowser)) {
            if (!inited) {
                setOnShowListener(new DialogInterface.OnShowListener() {
                    public void onShow(DialogInterface dialog) {
                        txt.setText(createDomainUrl(urlFromBrowser));
                        btn.performClick();
                    }
                });
            } else {
                txt.setText(createDomainUrl(urlFromBrowser));
                btn.performClick();
            }
        }
    }

    /**
     * animationStatus starts at 0, which is neither state, so the first hide request is dropped
     * until a show has run.
     */
    private static final int ANIMATION_WAIT_SHOW = 1;

    private static final int ANIMATION_WAIT_HIDE = 2;

    /**
     * Synchronized; requests, including the final hide-and-dismiss, are queued on the UI
     * thread.
     */
    private List<Object[]> aminationAsks = Collections.synchronizedList(new ArrayList<Object[]>());

    /**
     * Time in ms when the last show animation began. A later hide is delayed so the progress view
     * stays visible for at least 1000 ms.
     */
    private long startAnimation;

    private int animationStatus;

    /**
     * Each request stays at index 0 of the queue until its animation ends. It starts right away
     * only if the queue was empty; otherwise the running animation's end handler starts the next
     * one.
     */
    private void applyForAmination(int toStatus, boolean toDismiss) {
        aminationAsks.add(new Object[] { toStatus, toDismiss });
        if (aminationAsks.size() <= 1) {
            runAmination(toStatus, toDismiss);
        }
    }

    /**
     * @param toStatus    1 隐藏内容区域，显示等待 2 隐藏等待，显示内容区域
     * @param toDismiss   动画结束后是否关闭
     */
    private void runAmination(final int toStatus, final boolean toDismiss) {
        // A hide request while nothing is showing, or a request for the state already reached, is
        // removed and skipped without animating.
        if (animationStatus != ANIMATION_WAIT_SHOW && toStatus == ANIMATION_WAIT_HIDE) {
            // 当前非正在移除，之前未加载，不予处理
            aminationAsks.remove(0);
            runNextAmination();
        } else if (toStatus == animationStatus) {
            aminationAsks.remove(0);
            runNextAmination();
        } else {
            long offset = 0;
            if (toStatus == ANIMATION_WAIT_HIDE && animationStatus == ANIMATION_WAIT_SHOW) {
                // Example: a show starts at t=0 and a hide arrives at t=300, so the offset is 700
                // ms. A hide arriving at t=1500 gives -500, which is clamped to 0.
                offset = 1000 - (new Date().getTime() - startAnimation);
                if (offset <= 0) {
                    offset = 0;
                }
            }
            if (toStatus == ANIMATION_WAIT_SHOW) {
                startAnimation = new Date().getTime();
            }
            animationStatus = toStatus;
            waitView.runAnimation();
            // On show the content fades from 1 to 0, and on hide it fades back from 0 to 1.
            final float alphaBegin = toStatus == ANIMATION_WAIT_SHOW ? 1.0f : 0.0f;
            final float alphaEnd = toStatus == ANIMATION_WAIT_SHOW ? 0.0f : 1.0f;
            final AlphaAnimation alphaAnimation = new AlphaAnimation(alphaBegin, alphaEnd);
            alphaAnimation.setStartOffset(offset);
            alphaAnimation.setDuration(200);
            alphaAnimation.setFillAfter(true);
            // The slide distance is half of the container width plus the progress width. For
            // example, 600 and 80 give 340 px to the right in both directions.
            final int direcion = (containerView.getWidth() + waitView.getWidth()) / 2;
            final TranslateAnimation translateAnimation = new TranslateAnimation(0, direcion, 0, 0);
            translateAnimation.setFillBefore(true);
            translateAnimation.setFillAfter(true);
            translateAnimation.setDuration(200);
            translateAnimation.setStartOffset(offset);
            translateAnimation.setInterpolator(new DecelerateInterpolator());
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                    // At the end, the translation is moved into the left margin: a show adds the
                    // distance, and a hide parks the view at minus its width, off the left edge.
                    // clearAnimation runs first so the fill-after offset is not added on top of
                    // the new margin.
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) waitView
                            .getLayoutParams();
                    if (toStatus == ANIMATION_WAIT_SHOW) {
                        lp.setMargins(lp.leftMargin + direcion, lp.topMargin, 0, lp.bottomMargin);
                    } else {
                        lp.setMargins(-waitView.getWidth(), lp.topMargin, 0, lp.bottomMargin);
                    }
                    waitView.clearAnimation();
                    waitView.setLayoutParams(lp);
                    // Input is locked while waiting. A hide unlocks it, which also displays any
                    // stored errorMsg.
                    if (toStatus == ANIMATION_WAIT_SHOW) {
                        setEditable(false);
                    } else {
                        waitView.stopAnimation();
                        setEditable(true);
                    }
                    // The finished request is removed before the next one starts, so index 0
                    // always holds the active request. The dismiss comes last.
                    aminationAsks.remove(0);
                    runNextAmination();
                    if (toDismiss) {
                        dismiss();
                    }
                }
            });
            // Both animations start through the button's message queue, so they run on the UI
            // thread.
            post(new Runnable() {
                public void run() {
                    contentView.startAnimation(alphaAnimation);
                    waitView.startAnimation(translateAnimation);
                }
            });
        }
    }

    /**
     * Reads the head of the queue without removing it; runAmination removes it once handled.
     */
    private void runNextAmination() {
        if (aminationAsks.size() > 0) {
            Object[] objs = aminationAsks.get(0);
            if (objs != null) {
                runAmination((Integer) objs[0], (Boolean) objs[1]);
            }
        }
    }

    /**
     * 扫到二维码后回调此方法
     *
     * @param url 二维码解析出的地址
     */
    public void qr(final String url) {
        // Shows progress first. A worker thread then reports a blank scan as an error, or posts
        // the address into the field and clicks confirm. The click's own show request matches the
        // current state and is skipped.
        applyForAmination(ANIMATION_WAIT_SHOW, false);
        final Thread thread = new Thread(new Runnable() {
            public void run() {
                try {
                    if (ValidateUtil.isBlank(url)) {
                        error("url\u4e3a\u7a7a\uff01");
                    } else {
                        // 跳转到二维码解析到的地址
                        post(new Runnable() {
                            @Override
                            public void run() {
                                // 先放入搜索框
                                txt.setText(createDomainUrl(url));
                                btn.performClick();
                            }
                        });
                    }
                } catch (Exception e) {
                    error("\u83b7\u53d6\u914d\u7f6e\u4fe1\u606f\u5931\u8d25\uff01");
                    LogUtil.error(e, UrlInputView.class);
                }

            }
        });
        thread.start();
    }

    @Override
    public void onClick(View v) {
        applyForAmination(ANIMATION_WAIT_SHOW, false);
        final Thread thread = new Thread(new Runnable() {
            public void run() {
                config = null;
                boolean isHttps = true;
                if (UrlUtil.isHttp(txt.getText().toString())) {
                    isHttps = false;
                }
                String errMsg = validateAndGetConfig(isHttps);
                if (!ValidateUtil.isBlank(errMsg)) {
                    String moreErrMsg = validateAndGetConfig(!isHttps);
                    if (!ValidateUtil.isBlank(moreErrMsg)) {
                        error(errMsg);
                        return;
                    }
                }
                try {

                    // 刷新配置到context 中
                    ContextUtil.getContext().refreshConfig(config, activity);
                    String destUrl = ContextUtil.getContext().getDefaultPage();
                    // opt returns null when agencyId is absent, so ?aid= is added only when the
                    // config has it.
                    if (config.opt("agencyId") != null) {
                        destUrl = destUrl + "?aid=" + config.getString("agencyId");
                    }
                    listener.url(destUrl);

                    // Tells the welcome listener to close and then unregisters it, so the request
                    // happens once.
                    if (NotifyUtil.getInstance().hasNotify("welcome_remove")) {
                        Map<String, Object> params = new HashMap<String, Object>();
                        params.put("operate", "close");
                        NotifyUtil.getInstance().notify("welcome_remove", params);
                        NotifyUtil.getInstance().remove("welcome_remove");
                    }

                    // The hide is posted to the UI thread with dismiss set, so the dialog closes
                    // after the progress view slides out.
                    post(new Runnable() {
                        public void run() {
                            applyForAmination(ANIMATION_WAIT_HIDE, true);
                        }
                    });
                } catch (Exception e) {
                    error("\u83b7\u53d6\u914d\u7f6e\u4fe1\u606f\u5931\u8d25\uff01");
                    LogUtil.error(e, UrlInputView.class);
                }
            }
        });
        thread.start();
    }

    /**
     * Written by the worker thread in validateAndGetConfig and read in onClick after it returns.
     */
    private JSONObject config;

    private String validateAndGetConfig(boolean isHttps) {
        final String urlTmp = txt.getText().toString();
        String errMsg = null;
        String url = urlTmp;
        if (ValidateUtil.isBlank(url)) {
            errMsg = "\u7f51\u5740\u4e0d\u80fd\u4e3a\u7a7a\uff01";
        } else if (!NetworkUtil.isNetworkConnected(getContext())) {
            errMsg = "\u7f51\u7edc\u8bbf\u95ee\u4e0d\u901a\uff01";
        } else {
            // Parameters are read from the raw text before spaces are removed.
            Map<String, String> params = UrlUtil.getParams(url);
            url = url.replaceAll(" ", "");
            if (isHttps) {
                url = UrlUtil.getHttpsDomain(url);
            } else {
                url = UrlUtil.getHttpDomain(url);
            }

            url += "/mobileConfig.htm";

            String aid = params.get("aid");
            if (!ValidateUtil.isBlank(aid) && ValidateUtil.isNumeric(aid)) {
                url += "?aid=" + aid;
            }
            try {
                try {
                    // Each failure type maps to its own message. HTTP errors are split by status
                    // code 502, 404, 500 and 503; any other code is appended to a generic message.
                    // Unknown hosts are not logged.
                    config = HttpUtil.getJson(url);
                } catch (ConnectException e) {
                    LogUtil.error(e, UrlInputView.class);
                    errMsg = "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25";
                } catch (SocketTimeoutException e) {
                    LogUtil.error(e, UrlInputView.class);
                    errMsg = "\u7f51\u7edc\u8fde\u63a5\u8d85\u65f6";
                } catch (JSONException e) {
                    LogUtil.error(e, UrlInputView.class);
                    errMsg = "\u8fd4\u56de\u6570\u636e\u683c\u5f0f\u4e0d\u5bf9\uff0c\u8bf7\u68c0\u67e5\u57df\u540d";
                } catch (UnknownHostException e) {
                    errMsg = "\u57df\u540d\u65e0\u6cd5\u89e3\u6790";
                } catch (HttpUtilException e) {
                    LogUtil.error(e, UrlInputView.class);
                    if (e.getCode() == 502) {
                        errMsg = "\u8fde\u63a5\u4e0d\u5230\u670d\u52a1\u5668";
                    } else if (e.getCode() == 404) {
                        errMsg = "\u8be5\u5730\u5740\u4e0d\u5b58\u5728";
                    } else if (e.getCode() == 500) {
                        errMsg = "\u670d\u52a1\u5668\u5f00\u5c0f\u5dee";
                    } else if (e.getCode() == 503) {
                        errMsg = "\u670d\u52a1\u5668\u53ef\u80fd\u6b63\u5728\u7ef4\u62a4";
                    } else {
                        errMsg = "\u5730\u5740\u8bbf\u95ee\u5931\u8d25" + e.getCode();
                    }
                } catch (Exception e) {
                    LogUtil.error(e, UrlInputView.class);
                    errMsg = "\u5730\u5740\u8bbf\u95ee\u5931\u8d25";
                }
                // After a failed first request, the same URL is tried again with
                // callfrom=mobileApp added. If that also throws, the first error is returned. If
                // it succeeds, the branches below replace the earlier message.
                if (!ValidateUtil.isBlank(errMsg)) {
                    // 老结构，使用配置页，的相关地址地址信息，直接跳转老部署方式
                    try {
                        config = HttpUtil.getJson(UrlUtil.addParams(url, "callfrom=mobileApp"));
                    } catch (Exception e) {
                        if (!(e instanceof UnknownHostException)) {
                            LogUtil.error(e, UrlInputView.class);
                        }
                        return errMsg;
                    }
                }
                // The config needs a non-blank mobileDomain. The test URL is built from that
                // domain and serverTest, and the check passes only if the response body, trimmed,
                // is exactly "1".
                if (config != null) {
                    if (ValidateUtil.isBlank(config.optString("mobileDomain"))) {
                        errMsg = "\u5730\u5740\u6821\u9a8c\u4e0d\u901a\u8fc7\uff01";
                    } else {
                        String domain = UrlUtil.getDomain(config.getString("mobileDomain"));
                        String validFeb = UrlUtil.createUrl(domain, config.getString("serverTest"));

                        // An empty map is passed to the test request only when agencyId is
                        // numeric. Whatever entries it holds after the call are set as cookies on
                        // the mobile domain.
                        Map<String, String> domainCookie = null;
                        String agencyId = config.optString("agencyId");
                        if (!ValidateUtil.isBlank(agencyId) && ValidateUtil.isNumeric(agencyId)) {
                            domainCookie = new HashMap<String, String>();
                            validFeb = UrlUtil.addParams(validFeb, "aid=" + agencyId);
                        }
                        String result = HttpUtil.getString(validFeb, null, domainCookie, null);
                        if (!ValidateUtil.isBlank(result) && "1".equals(result.trim())) {
                            // 检验通过 放入Cookie
                            String domainb = domain;
                            if (domainCookie != null && domainCookie.size() > 0) {
                                Set<String> cookies = domainCookie.keySet();
                                for (String name : cookies) {
                                    CookieUtil.setCookie(name, domainCookie.get(name), domainb, getContext());
                                }
                            }
                            // trainDomain falls back to mainTrainDomain, then to the domain of the
                            // config request URL. The chosen value is written back into config for
                            // later use.
                            String trainDomain = UrlUtil.getDomain(config.optString("trainDomain"));
                            if (ValidateUtil.isBlank(trainDomain)) {
                                trainDomain = UrlUtil.getDomain(config.optString("mainTrainDomain"));
                                if (ValidateUtil.isBlank(trainDomain)) {
                                    trainDomain = UrlUtil.getDomain(url);
                                }
                            }
                            config.put("trainDomain", trainDomain);
                            errMsg = null;
                        } else {
                            errMsg = "\u57df\u540d\u9a8c\u8bc1\u4e0d\u901a\u8fc7\uff01";
                        }
                    }
                } else {
                    errMsg = "\u57df\u540d\u8bbf\u95ee\u5931\u8d25\uff01";
                }
            } catch (Exception e) {
                if (!(e instanceof UnknownHostException)) {
                    LogUtil.error(e, UrlInputView.class);
                }
                errMsg = "\u7f51\u7edc\u8bbf\u95ee\u5931\u8d25\uff01";
            }
        }
        return errMsg;
    }

    private String errorMsg;

    /**
     * 报错的时候运行
     *
     * @param msg 错误信息
     */
    private void error(final String msg) {
        post(new Runnable() {
            public void run() {
                applyForAmination(ANIMATION_WAIT_HIDE, false);
                errorMsg = msg;
            }
        });
    }

    /**
     * 设置控件状态
     *
     * @param editable 是否可编辑
     */
    private void setEditable(boolean editable) {
        // A blank errorMsg leaves the shown text unchanged. Locking clears the shown text, but the
        // errorMsg field keeps its value.
        if (editable) {
            if (!ValidateUtil.isBlank(errorMsg)) {
                errorMsgView.setText(errorMsg);
            }
            txt.setEnabled(true);
            btn.setClickable(true);
            btn.setTextColor(activity.getResources().getColor(R.color.url_view_confirm_color));
        } else {
            errorMsgView.setText("");
            txt.setEnabled(false);
            btn.setClickable(false);
            btn.setTextColor(activity.getResources().getColor(R.color.url_view_cancel_color));
        }
    }

    /**
     * The back key is never passed on. With no saved address it ends the whole process; otherwise
     * it does nothing. Other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // 如果以前没有保存过地址
            if (ValidateUtil.isBlank(DataUtil.getData("user_data_train_url"))) {
                System.exit(0);
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    public void setUrlListener(UrlListener listener) {
        this.listener = listener;
    }

    @Override
    public void post(Runnable run) {
        if (btn != null) {
            btn.post(run);
        }
    }

    /**
     * 从地址的domain参数中解析出需要访问的域名，并带上数字形式的aid参数；<br>
     * 没有domain参数时原样返回地址
     */
    private String createDomainUrl(final String url) {
        String openUrl = url;
        Map<String, String> params = UrlUtil.getParams(url);
        if (params != null && params.size() > 0) {
            openUrl = params.get("domain");
            if (!ValidateUtil.isBlank(openUrl)) {
                openUrl = UrlUtil.getDomain(openUrl);
                // 加上aid参数
                String aid = params.get("aid");
                if (!ValidateUtil.isBlank(aid) && ValidateUtil.isNumeric(aid)) {
                    openUrl += "?aid=" + aid;
                }
            } else {
                openUrl = url;
            }
        }
        return openUrl;
    }
}
