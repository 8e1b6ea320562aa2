/*
 * Shows the course evaluation page. initOnCreate builds the query URL, fetches the HTML on a
 * worker thread and loads it into a JavaScript-enabled WebView on the main thread. The page's
 * script calls submitEvaluate through the interface registered under JS_NAME. That method sends
 * the parameters on another worker thread and, on success, marks the meeting evaluated in the
 * hosting activity and closes it. m_strPageURL is set once in initOnCreate and reused by the
 * submit request, so initOnCreate must run first. destroyWebview nulls the WebView, so a
 * page-fetch result that arrives later does nothing.
 */
package pelbezo.imeeting.viewcontroller;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import java.nio.ByteBuffer;

import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.imeeting.GlobalSetting;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.R;
import pelbezo.imeeting.iMeetingApp;

/**
 * 课程评价页: 从网站取评价页(课程设置里的评价地址, 带课堂号, 课次, 用户), 在 WebView 里显示; 页面的脚本
 * 经 vpevaluate.submitEvaluate(评价参数) 交卷, 参数发回评价地址, 成功后记下已评价并关闭.
 */
public class EvaluateController {
    public static final String JS_NAME = "vpevaluate";

    private final Activity m_Activity;
    /**
     * Worker threads post their results through this handler because views may be touched only on
     * the main thread.
     */
    private final Handler m_MainHandler = new Handler(Looper.getMainLooper());
    private WebView m_WebView = null;
    private TextView m_StatusView = null;
    private String m_strPageURL = "";

    public EvaluateController(Activity act) {
        m_Activity = act;
    }

    public void initOnCreate(ViewGroup view) {
        m_StatusView = (TextView) m_Activity.findViewById(R.id.evaluate_status);
        m_Activity.findViewById(R.id.evaluate_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doExit();
                m_Activity.finish();
            }
        });
        m_WebView = new WebView(m_Activity);
        m_WebView.getSettings().setJavaScriptEnabled(true);
        // Exposes this object's @JavascriptInterface methods to page scripts under the name
        // vpevaluate.
        m_WebView.addJavascriptInterface(this, JS_NAME);
        view.addView(m_WebView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        m_strPageURL = getPageURL();
        // An empty evaluation URL in the settings means nothing is fetched and the WebView stays
        // blank.
        if (m_strPageURL.isEmpty()) {
            m_StatusView.setText("本课程没有评价");
            return;
        }
        m_StatusView.setText("正在打开评价页...");
        new Thread("EvaluatePage") {
            @Override
            public void run() {
                // Network I/O runs here, off the main thread; null marks a failed request.
                final String strHtml = request(m_strPageURL);
                m_MainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The controller may have been torn down while the request ran.
                        if (m_WebView == null)
                            return;
                        if (strHtml == null) {
                            m_StatusView.setText("评价页打开失败");
                        } else {
                            m_StatusView.setText("");
                            // Using the page URL as the base lets relative links and resources in
                            // the HTML resolve against the evaluation site.
                            m_WebView.loadDataWithBaseURL(m_strPageURL, strHtml, "text/html", "utf-8", null);
                        }
                    }
                });
            }
        }.start();
    }

    /** 评价地址后接课堂号, 课次, 用户 */
    private static String getPageURL() {
        String strURL = GlobalSetting.getInstance().m_strEvaluateURL;
        if (strURL.isEmpty())
            return "";
        String strParam = String.format("meetingid=%d&timesid=%d&userid=%d", MeetingMgr.meetingID(),
                MeetingMgr.timesID(), MeetingMgr.myWebUserID());
        // Separator rule: a base with no "?" gets "?", one that already has a query gets "&", and
        // one ending in "?" or "&" gets nothing. Then meetingid, timesid and userid follow.
        return strURL + (strURL.contains("?") ? (strURL.endsWith("?") || strURL.endsWith("&") ? "" : "&") : "?") + strParam;
    }

    /** 网站的回答(UTF-8 文本); 失败为 null */
    private static String request(String strURL) {
        // One-element arrays act as out-parameters for the status code and the body that
        // getHTTPContent fills.
        Integer[] code = {0};
        ByteBuffer[] data = new ByteBuffer[1];
        if (!VPUtils.getHTTPContent(strURL, code, data)) {
            // The code is logged only when the call reports failure.
            VPLog.logW("evaluate request failed %d", code[0]);
            return null;
        }
        // Decodes the buffer's whole backing array as UTF-8 text.
        return new String(data[0].array(), java.nio.charset.StandardCharsets.UTF_8);
    }

    /** 页面交卷: 评价参数(如 "score=5&comment=...")发回评价地址 */
    @JavascriptInterface
    public void submitEvaluate(final String strParams) {
        // The request runs on its own thread, and the result returns to the main thread to touch
        // the UI.
        new Thread("EvaluateSubmit") {
            @Override
            public void run() {
                // The submit URL is the page URL with "&action=submit&" and the page's parameters
                // appended as given, so "score=5" ends up after ...&userid=N&action=submit&.
                final String strRet = request(m_strPageURL + "&action=submit&" + strParams);
                m_MainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (strRet == null) {
                            iMeetingApp.getInstance().showAppTips("评价提交失败，请稍后再试");
                            return;
                        }
                        // The meeting ID string is the key passed to setEvaluated on whichever of
                        // the two activity types hosts this controller. Any other activity is only
                        // closed.
                        String strMeetingID = String.valueOf(MeetingMgr.meetingID());
                        if (m_Activity instanceof EvaluateActivity)
                            ((EvaluateActivity) m_Activity).setEvaluated(strMeetingID);
                        else if (m_Activity instanceof EvaluateActivityHD)
                            ((EvaluateActivityHD) m_Activity).setEvaluated(strMeetingID);
                        iMeetingApp.getInstance().showAppTips("评价已提交，谢谢！");
                        m_Activity.finish();
                    }
                });
            }
        }.start();
    }

    public WebView getEvaluateHtml() {
        return m_WebView;
    }

    /** 离开评价页 */
    public void doExit() {
        // Sets the exit animation for the finish that callers run right after, as the back button
        // does.
        m_Activity.overridePendingTransition(R.anim.vp_push_right_out, R.anim.vp_push_right_in);
    }

    public void destroyWebview() {
        if (m_WebView == null)
            return;
        // The WebView is detached from its parent before destroy, so the layout no longer holds a
        // destroyed view. Nulling the field makes a second call return at once.
        if (m_WebView.getParent() instanceof ViewGroup)
            ((ViewGroup) m_WebView.getParent()).removeView(m_WebView);
        m_WebView.destroy();
        m_WebView = null;
    }
}
