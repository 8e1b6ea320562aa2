/*
 * Shows a dialog where the user enters or scans a site address. The address is checked by fetching
 * that site's mobile config JSON on a worker thread, trying the typed scheme first and then the
 * other one. On success it refreshes the app config, passes the home page URL to the UrlListener
 * and dismisses itself. While a request runs, a progress view slides across and the input is
 * disabled; these show/hide transitions go through a queue so they run one at a time and in order.
 */
package net.quatenex.netstudy.base.view;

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

import net.quatenex.netstudy.base.component.qrCode.QrScanUtil;
import net.quatenex.netstudy.base.interfaces.CommonCallBack;
import net.quatenex.netstudy.base.util.PermissionUtil;
import net.quatenex.netstudy.base.util.http.NetstudyHttpUtil;
import net.quatenex.netstudy.common.component.dialog.BoxView;
import net.quatenex.netstudy.common.component.progress.ProgressView;
import net.quatenex.netstudy.common.libutil.ContextUtil;
import net.quatenex.netstudy.common.libutil.DataUtil;
import net.quatenex.netstudy.common.libutil.NotifyUtil;
import net.quatenex.netstudy.common.libutil.UrlUtil;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.libutil.http.HttpUtil;
import net.quatenex.netstudy.common.libutil.http.HttpUtilException;
import net.quatenex.netstudy.common.util.KeyboardUtil;
import net.quatenex.netstudy.common.util.NetworkUtil;
import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy_android_lib.R;

import org.json.JSONException;
import org.json.JSONObject;

public class UrlInputView extends BoxView implements View.OnClickListener {

    /**
     * Values for animationStatus; its initial 0 means "never shown", which the hide check treats
     * the same as hidden.
     */
    private static final int ANIMATION_WAIT_SHOW = 1;
    private static final int ANIMATION_WAIT_HIDE = 2;

    /**
     * Last requested wait state (show or hide). It is set before the animation starts, so it
     * describes the target state, not what is on screen yet.
     */
    private int animationStatus;
    EditText txt;
    private Button btn;
    private Button btnEsc;
    private View containerView;// 中间父布局
    private View contentView;
    private ProgressView waitView;// 等待布局
    private TextView errorMsgView;// 提示信息布局
    /**
     * Time in milliseconds when the last show animation began; a hide uses it to let the indicator
     * stay up for at least a second.
     */
    private long startAnimation;
    /**
     * Message from the last failed check; setEditable(true) shows it when the hide animation ends,
     * and nothing here clears it.
     */
    private String errorMsg;
    /**
     * Filled by validateAndGetConfig on the worker thread and then read by onClick on that same
     * thread; each confirmation resets it to null first.
     */
    JSONObject config;

    /**
     * Queue of pending {status, dismiss} requests; the head entry is the one running and is
     * removed only when that run ends or is skipped.
     */
    private List<Object[]> aminationAsks =
            Collections.synchronizedList(new ArrayList<Object[]>());
    UrlListener listener;

    private String browserStartUrl;
    Activity activity;
    private ImageButton qrBtn;
    /**
     * Kept in a field so the scan callback stays referenced while the scanner is open.
     */
    QrScanUtil.QrScanCallBack qrScanCallBack;

    public interface UrlListener {
        void url(String homeUrl);
    }

    public UrlInputView(Context context, String browserStartUrl) {
        super(context);
        this.browserStartUrl = browserStartUrl;
        activity = (Activity) context;
        // If a welcome screen has registered this notification, it is told it may not close while
        // the address is still unknown.
        if (NotifyUtil.getInstance().hasNotify("welcome_remove")) {
            Map<String, Object> removeMap = new HashMap<>();
            removeMap.put("operate", "canNotClose");
            NotifyUtil.getInstance().notify("welcome_remove", removeMap);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kh_url_view);
        txt = (EditText) findViewById(R.id.txt);
        // 监听回车事件
        txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search action confirms the same way as pressing the button.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    btn.performClick();
                    return true;
                }
                return false;
            }
        });

        txt.setText(DataUtil.getData("user_data_train_url"));

        // With no saved address, the field is prefilled with a scheme: plain http in debug builds,
        // https otherwise.
        if (ValidateUtil.isBlank(txt.getText().toString())) {
            if (ContextUtil.isDebug()) {
                txt.setText("http://");
            } else {
                txt.setText("https://");
            }
        }

        txt.setSelection(txt.getText().length());
        // The keyboard is opened in a post so it runs once the field is attached and can take
        // focus.
        txt.post(new Runnable() {

            @Override
            public void run() {
                KeyboardUtil.showSoftInput(txt);
            }
        });
        btn = (Button) findViewById(R.id.btn);
        btn.setOnClickListener(this);

        btnEsc = (Button) findViewById(R.id.btn_esc);
        errorMsgView = (TextView) findViewById(R.id.error);
        btnEsc.setOnClickListener(new View.OnClickListener() {

            @SingleClick
            @Override
            public void onClick(final View view) {
                // A hide is queued only if a request is in flight, and dismiss() runs right away
                // without waiting for it.
                applyForAmination(ANIMATION_WAIT_HIDE, false);
                dismiss();
            }
        });
        qrBtn = (ImageButton) findViewById(R.id.qrBtn);
        qrBtn.setOnClickListener(new View.OnClickListener() {

            @SingleClick
            @Override
            public void onClick(View view) {
                // Scanning starts only after the camera permission callback, and the result goes
                // to qr().
                PermissionUtil.cameraPermission(activity, new CommonCallBack() {
                    @Override
                    public void back(String json, View v) {
                        qrScanCallBack = new QrScanUtil.QrScanCallBack() {
                            @Override
                            public void qr(String result) {
                                UrlInputView.this.qr(result);
                            }
                        };
                        QrScanUtil.openScan(activity, qrScanCallBack);
                    }
                });
            }
        });

        waitView = (ProgressView) findViewById(R.id.wait);

        containerView = findViewById(R.id.container);
        contentView = findViewById(R.id.content);

        // The start URL is applied only once the dialog is shown; a blank URL leaves the field as
        // prefilled.
        autoRefreshUrl(browserStartUrl, false);
    }

    /**
     * Puts the domain URL derived from url into the field and confirms it. When isInit is false
     * this waits for the dialog's show event, replacing any show listener set before. A blank url
     * does nothing.
     */
    public void autoRefreshUrl(final String url, boolean isInit) {
        if (!ValidateUtil.isBlank(url)) {
            if (!isInit) {
                setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        txt.setText(createDomainUrl(url));
                        btn.performClick();
                    }
                });
            } else {
                txt.setText(createDomainUrl(url));
                btn.performClick();
            }
        }
    }

    /**
     * Queues a wait-state change. It runs right away only when the queue was empty before the add
     * (size 1 now). Otherwise runNextAmination starts it when the current head finishes, so
     * transitions never overlap.
     */
    final void applyForAmination(int status, boolean dismiss) {
        aminationAsks.add(new Object[]{status, dismiss});
        if (aminationAsks.size() > 1) {
            return;
        }
        runAmination(status, dismiss);
    }

    /**
     * Runs the head request. A hide when nothing is shown, or a request for the current state, is
     * removed at once and the next one runs, so repeated show requests from qr() and onClick()
     * collapse into one.
     */
    private void runAmination(final int status, final boolean dismiss) {
        if (animationStatus != ANIMATION_WAIT_SHOW && status == ANIMATION_WAIT_HIDE) {
            aminationAsks.remove(0);
            runNextAmination();
            return;
        }

        if (status == animationStatus) {
            aminationAsks.remove(0);
            runNextAmination();
            return;
        }

        long wait = 0;
        // 如果当前动画还没执行超过一秒，那么给它一秒的时间执行完动画，再隐藏
        if (status == ANIMATION_WAIT_HIDE && animationStatus == ANIMATION_WAIT_SHOW) {
            // Example: the show began 300 ms ago, so wait = 1000 - 300 = 700 ms before hiding;
            // after 1200 ms the result is negative and clamps to 0.
            wait = 1000 - (new Date().getTime() - startAnimation);
            if (wait <= 0) {
                wait = 0;
            }
        }

        if (status == ANIMATION_WAIT_SHOW) {
            startAnimation = new Date().getTime();
        }

        animationStatus = status;

        // The progress view's own animation starts on every change; only the hide branch at the
        // end stops it.
        waitView.runAnimation();

        // 注意顺序
        final AlphaAnimation alphaAnimation = new AlphaAnimation(status == ANIMATION_WAIT_SHOW ? 1f : 0f,
                status == ANIMATION_WAIT_SHOW ? 0f : 1f);
        alphaAnimation.setStartOffset(wait);
        alphaAnimation.setDuration(200);
        alphaAnimation.setFillAfter(true);
        // Slide distance is half the combined widths, e.g. container 600 px and indicator 80 px
        // give 340 px. The slide always goes to the right, for both show and hide.
        final int direction = (containerView.getWidth() + waitView.getWidth()) / 2;
        final TranslateAnimation translateAnimation = new TranslateAnimation(0, direction, 0, 0);
        translateAnimation.setFillBefore(true);
        translateAnimation.setFillAfter(true);
        translateAnimation.setDuration(200);
        translateAnimation.setStartOffset(wait);

        translateAnimation.setInterpolator(new DecelerateInterpolator());

        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Fill-after only moves the drawing, so the end position is written into the real
                // margins. A show moves the left margin by the slide distance. A hide parks the
                // view one width off the left edge, which is where the next show starts from.
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) waitView.getLayoutParams();
                if (status == ANIMATION_WAIT_SHOW) {
                    params.setMargins(params.leftMargin + direction, params.topMargin, 0,
                            params.bottomMargin);
                } else {
                    params.setMargins(-waitView.getWidth(), params.topMargin, 0,
                            params.bottomMargin);
                }

                // The animation is cleared before the new layout params are set, so the view is
                // not drawn at the slide offset on top of the moved margin.
                waitView.clearAnimation();
                waitView.setLayoutParams(params);

                if (status == ANIMATION_WAIT_SHOW) {
                    setEditable(false);
                } else {
                    waitView.stopAnimation();
                    setEditable(true);
                }

                // The head is removed only now, after this transition has ended, and the next
                // queued request starts. Dismissing comes last so the queue moves on first.
                aminationAsks.remove(0);
                runNextAmination();

                if (dismiss) {
                    dismiss();
                }
            }
        });

        // The animations start in a later UI pass, after the margin and width values used above
        // have been computed.
        post(new Runnable() {

            @Override
            public void run() {
                // 开始动画
                contentView.startAnimation(alphaAnimation);
                waitView.startAnimation(translateAnimation);
            }
        });
    }

    /**
     * Takes the next request from the head but leaves it in the queue; runAmination or its end
     * callback removes it.
     */
    private void runNextAmination() {
        if (aminationAsks.size() > 0) {
            Object[] ask = aminationAsks.get(0);
            if (ask != null) {
                runAmination((Integer) ask[0], (Boolean) ask[1]);
            }
        }
    }

    /**
     * Handles a scan result. A blank result becomes an error. Otherwise the text goes into the
     * field on the UI thread and the normal confirmation runs, whose extra show request is dropped
     * as a duplicate.
     */
    public void qr(final String url) {
        applyForAmination(ANIMATION_WAIT_SHOW, false);
        // 扫描结果不为空时填入输入框并触发确认
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    if (ValidateUtil.isBlank(url)) {
                        error("url为空！");
                        return;
                    }
                    post(new Runnable() {
                        @Override
                        public void run() {
                            txt.setText(createDomainUrl(url));
                            btn.performClick();
                        }
                    });

                } catch (Exception e) {
                    error("获取配置信息失败！");
                }
            }
        }).start();
    }

    @SingleClick
    @Override
    public void onClick(final View v) {
        applyForAmination(ANIMATION_WAIT_SHOW, false);
        // 开启一个子线程验证地址并获取配置，当前协议失败时再尝试另一种协议
        new Thread(new Runnable() {

            @Override
            public void run() {
                config = null;
                // Any address not recognised as http is tried as https first.
                boolean isHttps =
                        !UrlUtil.isHttp(txt.getText().toString());
                String error = validateAndGetConfig(isHttps);
                // The other scheme is tried only after the first fails, and the first error is
                // shown only if both fail. When the fallback succeeds it leaves its config in the
                // field.
                if (!ValidateUtil.isBlank(error) && !ValidateUtil.isBlank(validateAndGetConfig(!isHttps))) {
                    error(error);
                    return;
                }
                try {
                    // setUrlListener must have been called, because listener is used without a
                    // check. Any exception here, including a missing agencyId string, ends in the
                    // generic config error.
                    ContextUtil.getContext().refreshConfig(config, activity);
                    String homeUrl = ContextUtil.getContext().getDefaultPage();
                    if (config.opt("agencyId") != null) {
                        homeUrl += "?aid=" + config.getString("agencyId");
                    }

                    // The listener is called on this worker thread, not the UI thread.
                    listener.url(homeUrl);
                    // Tells a waiting welcome screen it may close now, then unregisters it so
                    // later checks skip this.
                    if (NotifyUtil.getInstance().hasNotify("welcome_remove")) {
                        Map<String, Object> removeMap = new HashMap<>();
                        removeMap.put("operate", "close");
                        NotifyUtil.getInstance().notify("welcome_remove", removeMap);
                        NotifyUtil.getInstance().remove("welcome_remove");
                    }
                    post(new Runnable() {

                        @Override
                        public void run() {
                            // Hiding with dismiss=true closes the dialog after the slide-out.
                            applyForAmination(ANIMATION_WAIT_HIDE, true);
                        }
                    });
                } catch (Exception e) {
                    error("获取配置信息失败！");
                }
            }
        }).start();
    }

    /**
     * Returns null on success, with config loaded and its trainDomain set, or a user message on
     * failure. It reads the field from the worker thread and performs blocking network calls, so
     * it must not run on the UI thread.
     */
    final String validateAndGetConfig(boolean https) {
        String url = txt.getText().toString();

        if (ValidateUtil.isBlank(url)) {
            return "网址不能为空！";
        }

        if (!NetworkUtil.isConnected(getContext())) {
            return "网络访问不通！";
        }

        // Query parameters are read before spaces are removed, and only the domain is kept, so a
        // path in the typed address is dropped.
        Map<String, String> params = UrlUtil.getParams(url);
        url = url.replaceAll(" ", "");
        url = https ? UrlUtil.getHttpsDomain(url) : UrlUtil.getHttpDomain(url);
        url += "/app/config/mobileConfig.htm";

        String aid = params.get("aid");
        // aid is forwarded only if it is numeric; any other aid is ignored.
        if (!ValidateUtil.isBlank(aid) && ValidateUtil.isNumeric(aid)) {
            url += "?aid=" + aid;
        }

        String version = DataUtil.getData("user_data_config_version");

        if (!ValidateUtil.isBlank(version)) {
            url = UrlUtil.addParams(url, "configVersion=" + version);
        }

        // The default stays set for any exception the branches below do not match, so those
        // failures also reach the fallback request.
        String httpError = "地址访问失败";
        try {
            config = NetstudyHttpUtil.getJson(url, ContextUtil.getApplication(), true);
            httpError = null;
        } catch (ConnectException e1) {
            httpError = "网络连接失败";
        } catch (SocketTimeoutException e1) {
            httpError = "网络连接超时";
        } catch (JSONException e1) {
            httpError = "返回数据格式不对，请检查域名";
        } catch (UnknownHostException e1) {
            httpError = "域名无法解析";
        } catch (HttpUtilException e1) {
            // Known status codes get specific messages; any other code is shown after the generic
            // text, e.g. 418 gives "地址访问失败418".
            if (e1.getCode() == 502) {
                httpError = "连接不到服务器";
            } else if (e1.getCode() == 404) {
                httpError = "该地址不存在";
            } else if (e1.getCode() == 500) {
                httpError = "服务器开小差";
            } else if (e1.getCode() == 503) {
                httpError = "服务器可能正在维护";
            } else {
                httpError = "地址访问失败" + e1.getCode();
            }
        } catch (Exception e1) {
            // 这里catch后走到下一步
        }


        try {
            if (!ValidateUtil.isBlank(httpError)) {
                // After a failed primary request, a plain request tagged callfrom=mobileApp is
                // tried. If that also fails, the message from the first failure is returned.
                try {
                    config = HttpUtil.getJson(UrlUtil.addParams(url, "callfrom=mobileApp"));
                } catch (Exception e1) {
                    return httpError;
                }
            }

            if (config == null) {// 区分一下是域名访问失败了
                return "域名访问失败！";
            }
            // A response without mobileDomain is not accepted as this app's config.
            if (ValidateUtil.isBlank(config.optString("mobileDomain"))) {
                return "地址校验不通过！";
            }

            String mobileDomain = UrlUtil.getDomain(config.getString("mobileDomain"));

            String ag = config.optString("agencyId");
            // trainDomain falls back to mainTrainDomain and then to the domain of the config URL,
            // so the stored config always has one.
            String trainDomain = UrlUtil.getDomain(config.optString("trainDomain"));
            if (ValidateUtil.isBlank(trainDomain)) {
                trainDomain = UrlUtil.getDomain(config.optString("mainTrainDomain"));
                if (ValidateUtil.isBlank(trainDomain)) {
                    trainDomain = UrlUtil.getDomain(url);
                }
            }
            config.put("trainDomain", trainDomain);
        } catch (Exception e) {
            return "网络访问失败！";
        }

        return null;
    }

    /**
     * Can be called from any thread. On the UI thread it queues a hide and records the message,
     * which appears once the hide ends and the input is enabled again.
     */
    final void error(final String msg) {
        post(new Runnable() {

            @Override
            public void run() {
                applyForAmination(ANIMATION_WAIT_HIDE, false);
                errorMsg = msg;
            }
        });
    }

    /**
     * Locks or unlocks input while a request runs. Locking clears the old message; unlocking shows
     * errorMsg if there is one.
     */
    private void setEditable(boolean editable) {
        if (editable) {// 网络请求完成，直接显示 errorMsg
            if (!ValidateUtil.isBlank(errorMsg)) {
                errorMsgView.setText(errorMsg);
            }
            txt.setEnabled(true);
            btn.setClickable(true);
            btn.setTextColor(activity.getResources().getColor(R.color.kh_url_view_confirm_color));
        } else {
            errorMsgView.setText("");
            txt.setEnabled(false);
            btn.setClickable(false);
            btn.setTextColor(activity.getResources().getColor(R.color.kh_url_view_cancel_color));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with no saved address ends the process, because the app cannot continue without
        // one. Returning false without calling super skips the dialog's own back handling.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (ValidateUtil.isBlank(DataUtil.getData("user_data_train_url"))) {
                System.exit(0);
            }
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public void setUrlListener(UrlListener l) {
        this.listener = l;
    }

    /**
     * Runs all posted work on the button's UI queue; before onCreate has found the button, posted
     * work is dropped.
     */
    @Override
    public void post(Runnable action) {
        if (btn != null) {
            btn.post(action);
        }
    }

    /**
     * 通过原始网址生成含域名的网址，如："http://e.example?domain=XXX" 生成网址 "http://XXX"
     * 
     * @param browserStartUrl 原始网址
     * @return 最终获取到的domain网址
     */
    private String createDomainUrl(String browserStartUrl) {
        // Only a non-blank domain parameter changes the result; otherwise the input comes back
        // unchanged. A numeric aid is added back as the only query parameter, e.g. domain=X&aid=12
        // gives the domain form of X plus "?aid=12".
        Map<String, String> params = UrlUtil.getParams(browserStartUrl);
        String domain = null;
        if (params != null && params.size() > 0) {
            domain = params.get("domain");
            if (!ValidateUtil.isBlank(domain)) {
                String preHttp = UrlUtil.getDomain(domain);
                String aid = params.get("aid");
                if (!ValidateUtil.isBlank(aid) && ValidateUtil.isNumeric(aid)) {
                    return preHttp + "?aid=" + aid;
                } else {
                    return preHttp;
                }
            }
        }
        return browserStartUrl;
    }
}
