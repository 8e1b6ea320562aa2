/*
 * Keeps the logged-in user's JSON in a static field and mirrors it to ConfigService under
 * "user_info+<domain>". initAsy fetches it from the server on a scheduled thread, falling back to
 * the stored copy. login saves or restores encrypted identity text in a file and calls a
 * JavaScript function with it. logout clears the stored copy and opens the logout page. The
 * getters read either userJson or cookies for the current domain.
 */
package net.quatenex.netstudy.util;

import android.app.Activity;
import android.content.Context;

import net.quatenex.netstudy.common.business.BaseWebView;
import net.quatenex.netstudy.common.util.ContextUtil;
import net.quatenex.netstudy.common.util.CookieUtil;
import net.quatenex.netstudy.common.util.DataUtil;
import net.quatenex.netstudy.common.util.FileUtil;
import net.quatenex.netstudy.common.util.JsonUtil;
import net.quatenex.netstudy.common.util.ThreadUtils;
import net.quatenex.netstudy.common.util.ValidateUtil;
import net.quatenex.netstudy.common.util.log.LogUtil;
import net.quatenex.netstudy.db.service.ConfigService;
import net.quatenex.netstudy.entity.NavBean;
import net.quatenex.netstudy.util.http.NetstudyHttpUtil;
import net.quatenex.netstudy.util.nav.NavUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录工具类
 *
 */
public class LoginUtil {

    /**
     * Null until initAsy or init sets it; the getters treat null as no user, returning false or an
     * empty string.
     */
    private static JSONObject userJson;
    private static WebViewUtil.WebViewContentCallBack callBack = null;
    private static ConfigService configService = new ConfigService();

    /**
     * 登录后的用户信息
     */
    public static void initAsy() {

        ThreadUtils.schedule(new Runnable() {

            @Override
            public void run() {
                boolean isFromServer = false;
                // Up to five tries, stopping on the first one that parses. userJson is not reset
                // first, so after five failures an earlier value stays and the fallback below is
                // skipped.
                for (int i = 0; i < 5; i++) {
                    try {
                        String jsonStr = NetstudyHttpUtil.post(NetstudyUtil.getPage("/student/index.htm"), null,
                                ContextUtil.getContext());
                        userJson = JsonUtil.parseJson(jsonStr);
                        isFromServer = true;
                        break;
                    } catch (Exception e) {
                        LogUtil.error(e, LoginUtil.class);
                    }
                }

                // The stored copy is only loaded into memory; it is not written back, because
                // isFromServer stays false.
                if (userJson == null) {
                    String jsonStr = configService.getConfig("user_info+" + NetstudyUtil.getDomain());
                    try {
                        userJson = JsonUtil.parseJson(jsonStr);
                    } catch (JSONException e) {
                        LogUtil.error(e, LoginUtil.class);
                    }
                }

                // Only server data goes through init, which rewrites the stored copy.
                if (isFromServer) {
                    LoginUtil.init(userJson);
                }

            }
        });

    }

    /**
     * 初始化是否登录
     *
     * @param user
     */
    public static void init(JSONObject user) {
        // user must be non-null. The full JSON is stored only when isLogin is true; otherwise the
        // entry is set to "", so a later offline fallback has no logged-out user to restore.
        userJson = user;
        if (user.optBoolean("isLogin")) {
            configService.updateConfig("user_info+" + NetstudyUtil.getDomain(), user.toString());
        } else {
            configService.updateConfig("user_info+" + NetstudyUtil.getDomain(), "");
        }
    }

    public static void init(Context context) {

    }

    /**
     * 记住登录信息
     *
     * @param cmd
     * @param identity
     * @param fn
     */
    public static void login(BaseWebView webView, String cmd, String identity, String fn) {
        // "save" writes the encrypted identity and then calls fn(); "init" reads it back and
        // passes it to fn; any other cmd does nothing.
        if ("save".equals(cmd)) {

            if (!ValidateUtil.isBlank(identity)) {   //加密用户名密码
                try {
                    String key = "AES_KEY_PLACEHOLDER";
                    String identityInfo = AESUtil.encrypt(key, identity);
                    FileUtil.saveFile(identityInfo, "/file/identity.data");
                } catch (Exception e) {
                    LogUtil.error(e, LoginUtil.class);
                }
            }

            // fn() runs even when identity is blank or encryption failed.
            WebViewUtil.runJavascript(webView,fn + "()");


        } else if ("init".equals(cmd)) {
            // The incoming identity is ignored for "init"; only the file's content is used.
            identity = null;
            try {
                identity = FileUtil.readFileByLines("/file/identity.data");
                if ((!ValidateUtil.isBlank(identity))) {
                    String key = "AES_KEY_PLACEHOLDER";
                    identity = AESUtil.decrypt(key, identity);
                }
            } catch (Exception e) {
                LogUtil.error(e, LoginUtil.class);
            }
            // The value goes into the script as raw text: a failed read gives "fn(null)", an empty
            // file gives "fn()", and a failed decrypt passes the still-encrypted text.
            WebViewUtil.runJavascript(webView,fn + "(" + identity + ")");
        }

    }

    /**
     * 注销登录
     *
     * @param activity
     */
    public static void logout(Activity activity) {
        // Only the stored copy is cleared here; userJson in memory keeps its value.
        configService.updateConfig("user_info+" + NetstudyUtil.getDomain(), "");

        // 退出时带上推送的token
        String pushToken = DataUtil.getData("ge_tui_client_id");
        String url = "/logout.htm?pushToken=" + pushToken;
        NavBean navBean = NavUtil.getNavBean("/logout.htm");
        PageUtil.startActivity(activity, navBean, NetstudyUtil.getPage(url), null);
    }

    /**
     * 登录返回true
     *
     * @param activity
     * @return
     */
    public static boolean isLogin(Context activity) {
        // Logged in only when the isLogin cookie for the mobile domain is exactly "1".
        return "1".equals(CookieUtil.getCookie("isLogin", NetstudyUtil.getDomain(), activity));
    }

    public static boolean isTeacher(Context activity) {
        return "1".equals(CookieUtil.getCookie("userType", NetstudyUtil.getDomain(), activity));
    }

    public static boolean isTeacherAndStudent(Context activity) {
        // True only when both the "student" and "teacher" keys are present and not JSON null.
        return (userJson != null && (!userJson.isNull("student"))
                && (!userJson.isNull("teacher")));
    }

    public static String getPhone() {
        if (userJson != null) {
            JSONObject userInfo = userJson.optJSONObject("user");
            if (userInfo != null) {
                // optString gives "" when "mainPhone" is missing.
                return userInfo.optString("mainPhone");
            }
        }
        return "";
    }

    public static boolean canModifyPhone() {
        if (userJson != null) {
            return userJson.optBoolean("canModifyPhone");
        }
        return false;
    }

    public static JSONObject getUserJson() {
        return userJson;
    }

    /**
     * Sends a fire-and-forget request only while the login cookie is set; failures are logged by
     * message only.
     */
    public static void loginLog() {
        if (isLogin(ContextUtil.getContext())) {
            ThreadUtils.schedule(new Runnable() {
                @Override
                public void run() {
                    try {
                        String url = NetstudyUtil.getPage("/loginLog.htm");
                        NetstudyHttpUtil.getString(url, ContextUtil.getContext(), true);
                    } catch (Exception e) {
                        LogUtil.error(e.getMessage());
                    }
                }
            });
        }
    }
}
