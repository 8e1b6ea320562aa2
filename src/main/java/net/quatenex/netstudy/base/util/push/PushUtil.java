/*
 * Wires the push SDK into the app and keeps the server informed about this device. create builds
 * the PushManager and must run before init, which hands it an Activity. A successful registration
 * triggers syncServer, which posts the push token, type and device id once per token-and-user
 * pair. Incoming messages are parsed as JSON, reported as read through updateMsgStatus and opened
 * as a page. clearOldToken, turnOn and turnOff send device-id requests on scheduled tasks, and the
 * on/off choice is kept under PUSH_STATUS for isOpen to read.
 */
package net.quatenex.netstudy.base.util.push;

import android.app.Activity;

import java.net.UnknownHostException;

import net.quatenex.netstudy.base.nav.NavBean;
import net.quatenex.netstudy.base.nav.util.NavBridgeUtil;
import net.quatenex.netstudy.base.nav.util.NavUtil;
import net.quatenex.netstudy.base.util.LoginUtil;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.PageUtil;
import net.quatenex.netstudy.base.util.http.NetstudyHttpUtil;
import net.quatenex.netstudy.common.libutil.ContextUtil;
import net.quatenex.netstudy.common.libutil.DataUtil;
import net.quatenex.netstudy.common.libutil.JsonUtil;
import net.quatenex.netstudy.common.libutil.ThreadUtils;
import net.quatenex.netstudy.common.libutil.UrlUtil;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.log.LogUtil;
import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.push.PushManager;
import net.quatenex.netstudy.push.PushMessageListener;
import net.quatenex.netstudy.push.PushRegisterListener;

import org.json.JSONException;
import org.json.JSONObject;

public class PushUtil {

    /**
     * Storage key for the marker that clearOldToken writes once old tokens for the current domain
     * and user have been cleared on the server.
     */
    private static final String PUSH_OLD_TOKEN_CLEAR = "PUSH_OLD_TOKEN_CLEAR";
    /**
     * In-memory copy of that marker, read from DataUtil on first use and overwritten when a clear
     * succeeds.
     */
    private static String cleared;

    /**
     * Assigned only by create; init dereferences it, so create has to run first.
     */
    private static PushManager pushManager;
    /**
     * Token plus user name from the last successful sync; for token "abc" and user "tom" it holds
     * "abctom", so a repeat sync for the same pair is skipped while a new token or another login
     * syncs again.
     */
    public static String savePushToken;
    /**
     * Storage key for the local push on/off flag, which holds "1" or "0".
     */
    public static final String PUSH_STATUS = "PUSH_STATUS";

    /**
     * 创建
     */
    public static void create() {
        // The builder collects both listeners and the optional push-type override below; the
        // manager only exists after build.
        PushManager.Builder builder = new PushManager.Builder()
                .application(ContextUtil.getApplication())
                .register(new PushRegisterListener() {

                    @Override
                    public void success(String pushType, String deviceId) {
                        super.success(pushType, deviceId);
                        // syncServer makes a synchronous HTTP post, so it is handed to
                        // ThreadUtils.schedule instead of running inside the SDK callback.
                        ThreadUtils.schedule(new Runnable() {
                            @Override
                            public void run() {
                                syncServer();
                            }
                        });
                    }

                    @Override
                    public void error(String msg) {
                        super.error(msg);
                    }
                })
                .message(new PushMessageListener() {
                    @Override
                    public void message(String pushType, final String msg) {
                        try {
                            // A message is dropped without logging unless it is non-blank JSON
                            // carrying a non-blank url.
                            if (ValidateUtil.isBlank(msg)) {
                                return;
                            }

                            JSONObject jsonObject = JsonUtil.parseJson(msg);
                            if (null == jsonObject) {
                                return;
                            }

                            String url = jsonObject.optString("url");

                            if (ValidateUtil.isBlank(url)) {
                                return;
                            }

                            // getString throws JSONException when msgId is missing, so such a
                            // message is logged by the catch below and never opened; url uses
                            // optString, where a missing key just gives a blank value.
                            String msgId = jsonObject.getString("msgId");					//推送消息id
                            if (!ValidateUtil.isBlank(msgId)) {
                                updateMsgStatus(msgId);
                            }

                            // On tablets the url is mapped through NavBridgeUtil first, so the pad
                            // address feeds both the nav lookup and the page address.
                            if (UiUtil.isPad()) {

                                url = NavBridgeUtil.getPadUrl(url);
                            }

                            // The NavBean comes from the relative path while the started page gets
                            // the full address from NetstudyUtil.getPage; both are final so the
                            // Runnable can capture them.
                            final NavBean bean = NavUtil.getNavBean(UrlUtil.getRelativeUrl(url));
                            final String _url = NetstudyUtil.getPage(url);

                            // The activity is started from the application context inside a
                            // Runnable passed to UiUtil.post, not directly in the push callback.
                            UiUtil.post(new Runnable() {
                                @Override
                                public void run() {
                                    PageUtil.startActivity(ContextUtil.getApplication(), bean, _url, null);
                                }
                            });


                        } catch (JSONException e) {
                            LogUtil.error("PushUtil_PUSH", e);
                        }

                        // Reached after a page is queued or a JSONException is logged, but not
                        // after any of the early returns.
                        LogUtil.debug("PushUtil_PUSH", "PushUtil_PUSH" + "返回内容：" + msg);
                    }
                });

        // Only when isLinChuang holds is the push type forced to "getui"; otherwise no type is set
        // here.
        if (NetstudyUtil.isLinChuang()){
            builder.pushType("getui");
        }

        pushManager = builder.build();
    }

    /**
     * 初始化
     */
    public static void init(Activity activity) {
        pushManager.init(activity);
    }

    /**
     * Set while a sync request is in flight so overlapping syncServer calls return early; it is
     * cleared after the try/catch, so a failed post does not block later syncs.
     */
    private static boolean isSyncLoading;

    /**
     * 同步服务器端
     */
    public static void syncServer() {
        // Nothing is sent unless a user is logged in and a token, type and device id are all
        // present; the savePushToken check runs before the in-flight check.
        if (!LoginUtil.isLogin(ContextUtil.getApplication())) {
            return;
        }
        String pushToken = net.quatenex.netstudy.push.PushUtil.getPushToken();
        if (ValidateUtil.isBlank(pushToken)) {
            return;
        }
        if ((pushToken + LoginUtil.getUserName()).equals(savePushToken)) {
            return;
        }
        String pushType = net.quatenex.netstudy.push.PushUtil.getPushType();
        String deviceId = net.quatenex.netstudy.push.PushUtil.getDeviceId();
        if (ValidateUtil.isBlank(pushType) || ValidateUtil.isBlank(deviceId)) {
            return;
        }
        if (isSyncLoading) {
            return;
        }
        isSyncLoading = true;
        try {
            JSONObject param = new JSONObject();
            param.put("pushToken", pushToken);
            param.put("pushType", pushType);
            param.put("deviceId", deviceId);

            // Only the exact reply "success" records the pair in savePushToken; any other reply
            // leaves it unchanged, so the next call sends again.
            String result = NetstudyHttpUtil.post(NetstudyUtil.getPage("/app/config/updatePushClientId.htm"), param, null);
            if ("success".equals(result)) {
                savePushToken = pushToken + LoginUtil.getUserName();
            }
        } catch (Exception e) {
            // UnknownHostException, as when there is no network, is swallowed without logging;
            // every other failure is logged.
            if (!(e instanceof UnknownHostException)) {
                LogUtil.error(e);
            }
        }
        isSyncLoading = false;

    }

    /**
     * 阅读消息
     */
    public static void updateMsgStatus(final String msgId) {
        // Read receipts are sent only for a logged-in user; the GET runs on a scheduled task and a
        // failure is only logged.
        if (!LoginUtil.isLogin(ContextUtil.getApplication())) {
            return;
        }

        ThreadUtils.schedule(new Runnable() {
            @Override
            public void run() {
                try {
                    NetstudyHttpUtil.getString(NetstudyUtil.getPage("/app/notice/readed.htm") + "?pushMsgId=" + msgId, ContextUtil.getApplication(), true);

                } catch (Exception e) {
                    LogUtil.error(e);
                }
            }
        });
    }

    /**
     * 清理老token
     */
    public static void clearOldToken() {
        // cleared is loaded from storage only while it is null, so after a value has been stored,
        // storage is read once per process.
        cleared = cleared == null ? DataUtil.getData(PUSH_OLD_TOKEN_CLEAR) : cleared;

        // The marker is domain plus user name plus "_1"; domain "d" and user "tom" give "dtom_1",
        // so the clear runs once per domain and user and again after either changes.
        if ((NetstudyUtil.getDomain() + LoginUtil.getUserName() + "_1").equals(cleared)) {
            return;
        }
        if (!LoginUtil.isLogin(ContextUtil.getApplication())) {
            return;
        }
        final String deviceId = net.quatenex.netstudy.push.PushUtil.getDeviceId();

        if (ValidateUtil.isBlank(deviceId)) {
            return;
        }
        ThreadUtils.schedule(new Runnable() {
            @Override
            public void run() {
                try {
                    String result = NetstudyHttpUtil.getString(NetstudyUtil.getPage("/app/config/clearOldTokens.htm") + "?deviceId=" + deviceId, ContextUtil.getApplication(), true);
                    // The marker goes to storage and to cleared only on an exact "success" reply,
                    // and it is rebuilt from the domain and user at that moment.
                    if ("success".equals(result)) {
                        DataUtil.setData(PUSH_OLD_TOKEN_CLEAR, cleared = (NetstudyUtil.getDomain() + LoginUtil.getUserName() + "_1"));
                    }
                } catch (Exception e) {
                    LogUtil.error(e);
                }
            }
        });
    }

    /**
     * Asks the server to enable pushes for this device for a logged-in user with a device id; once
     * the request returns without throwing, PUSH_STATUS becomes "1" whatever the reply text.
     */
    public static void turnOn(final Activity context) {
        if (!LoginUtil.isLogin(ContextUtil.getApplication())) {
            return;
        }
        final String deviceId = net.quatenex.netstudy.push.PushUtil.getDeviceId();

        if (ValidateUtil.isBlank(deviceId)) {
            return;
        }
        ThreadUtils.schedule(new Runnable() {
            @Override
            public void run() {
                try {
                    NetstudyHttpUtil.getString(NetstudyUtil.getPage("/app/config/updatePushStatus.htm") + "?pushStatus=1&deviceId=" + deviceId, context, true);
                    DataUtil.setData(PUSH_STATUS, "1");

                } catch (Exception e) {
                    LogUtil.error(e);
                }
            }
        });
    }

    /**
     * Writes only the local flag and sends no server request, unlike turnOn and turnOff.
     */
    public static void updatePushStatus(boolean isOpen){
        DataUtil.setData(PUSH_STATUS, isOpen?"1":"0");
    }

    /**
     * Mirror of turnOn with pushStatus=0; PUSH_STATUS stays as it was if the user is logged out,
     * has no device id, or the request throws.
     */
    public static void turnOff(final Activity context) {
        if (!LoginUtil.isLogin(ContextUtil.getApplication())) {
            return;
        }
        final String deviceId = net.quatenex.netstudy.push.PushUtil.getDeviceId();

        if (ValidateUtil.isBlank(deviceId)) {
            return;
        }
        ThreadUtils.schedule(new Runnable() {
            @Override
            public void run() {
                try {
                    NetstudyHttpUtil.getString(NetstudyUtil.getPage("/app/config/updatePushStatus.htm") + "?pushStatus=0&deviceId=" + deviceId, context, true);
                    DataUtil.setData(PUSH_STATUS, "0");

                } catch (Exception e) {
                    LogUtil.error(e);
                }
            }
        });
    }

    /**
     * Any stored value other than "0", including none at all, counts as open, so pushes are
     * treated as on until turned off.
     */
    public static boolean isOpen(){
       return !"0".equals(DataUtil.getData(PUSH_STATUS));
    }
}
