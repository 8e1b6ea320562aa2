/*
 * Handles push-notification side effects: reacting to pushed messages that ask for a header
 * refresh, marking a notice read on the server, and switching push delivery on or off. The on/off
 * choice is kept locally under push_status, which isPushTurnedOn reads. Server calls run in tasks
 * passed to ThreadUtils.schedule and are made only when a ge_tui_client_id token is stored, while
 * the local flag is written even without a token.
 */
package net.quatenex.netstudy.base.util.getui;

import android.app.Activity;
import android.view.View;

import java.net.UnknownHostException;
import java.util.Map;

import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.TaskUtil;
import net.quatenex.netstudy.base.util.http.NetstudyHttpUtil;
import net.quatenex.netstudy.common.libutil.ContextUtil;
import net.quatenex.netstudy.common.libutil.CookieUtil;
import net.quatenex.netstudy.common.libutil.DataUtil;
import net.quatenex.netstudy.common.libutil.NotifyUtil;
import net.quatenex.netstudy.common.libutil.ThreadUtils;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.libutil.http.HttpUtil;
import net.quatenex.netstudy.common.log.LogUtil;

import org.json.JSONObject;

public class GetuiUtil {

    /**
     * Storage key for the local push switch: "0" means off, "1" means on, and no value is read as
     * on.
     */
    public static final String push_status = "push_status";

    public static void registeNotify(Activity activity, final View view) {

        // Any listener already registered under notify_url is removed before this one is
        // registered.
        NotifyUtil.getInstance().remove("notify_url");

        NotifyUtil.getInstance().register("notify_url", new NotifyUtil.NotifyListen() {

            @Override
            public void run(final Map<String, Object> params) {

                if (params != null) {
                    // The handling is posted to the view's thread. params must carry a JSONObject
                    // under info, or the cast or the optInt call fails there.
                    view.post(
                            new Runnable() {
                                @Override
                                public void run() {
                                    JSONObject pushMsgJson = (JSONObject) params.get("info");
                                    int msgId = pushMsgJson.optInt("msgId");
                                    // Only a positive msgId with a non-null cmdForPush equal to
                                    // changeHeader sets the flag; every other message is ignored.
                                    if (msgId > 0) {
                                        if (!pushMsgJson.isNull("cmdForPush")) {
                                            String cmdForPush = pushMsgJson.optString("cmdForPush");
                                            if ("changeHeader".equals(cmdForPush)) {
                                                // Sets a shared static flag; nothing in this code
                                                // clears it.
                                                TaskUtil.needRefreshHeader = true;
                                            }
                                        }
                                    }
                                }
                            });
                }

            }
        });
    }

    /**
     * 显示消息通知
     *
     */
    public static void showNotify(Activity activity, String url, final Long id) {

        ThreadUtils.schedule(new Runnable() {
            @Override
            public void run() {
                String cookie = CookieUtil.getAllCookies(NetstudyUtil.getDomain(), ContextUtil.getApplication());
                // The read-mark request is built from id, so id 42 gives
                // .../notice/course-readed.htm?pushMsgId=42, and a null id gives pushMsgId=null.
                String url = NetstudyUtil.getPage("/notice/course-readed.htm") + "?pushMsgId=" + String.valueOf(id);
                try {
                    HttpUtil.getString(url, cookie);
                } catch (Exception e) {
                    //网络访问异常不处理
                    if (e instanceof UnknownHostException) {
                    } else {
                        LogUtil.error(e);
                    }
                }
            }
        });

        // This notify is sent at once, without waiting for the scheduled request to finish.
        NotifyUtil.getInstance().notify("ge_tui_notify_id_remove", null);

    }


    /**
     * 打开推送消息
     *
     */
    public static void turnOnPush(final Activity context) {

        ThreadUtils.schedule(new Runnable() {
            @Override
            public void run() {
                //验证token
                String pushToken = DataUtil.getData("ge_tui_client_id");
                try {
                    if (!ValidateUtil.isBlank(pushToken)) {

                        // pushStatus=1 in the query asks the server to resume delivery to this
                        // token.
                        String uri = NetstudyUtil.getPage("/app/config/updatePushStatus.htm") + "?pushStatus=1&pushToken=" + pushToken;

                        //开启推送消息
                        NetstudyHttpUtil.getString(uri, context, true);

                    }

                    //记录
                    DataUtil.setData(push_status, "1");

                } catch (Exception e) {
                    // Every failure, network ones included, is logged here, unlike showNotify. If
                    // the request throws, the local flag is not written.
                    LogUtil.error(e);
                }

            }
        });


    }

    /**
     * 关闭推送消息
     *
     */
    public static void turnOffPush(final Activity context) {

        ThreadUtils.schedule(new Runnable() {
            @Override
            public void run() {
                //验证token
                String pushToken = DataUtil.getData("ge_tui_client_id");
                try {
                    if (!ValidateUtil.isBlank(pushToken)) {

                        // Same flow as turnOnPush, but with pushStatus=0 and a local value of "0".
                        String uri = NetstudyUtil.getPage("/app/config/updatePushStatus.htm") + "?pushStatus=0&pushToken=" + pushToken;

                        //关闭推送消息
                        NetstudyHttpUtil.getString(uri, context, true);

                    }

                    //记录
                    DataUtil.setData(push_status, "0");

                } catch (Exception e) {
                    LogUtil.error(e);
                }

            }
        });


    }


    /**
     * 是否打开了推送
     * 没有关闭的记录就默认为打开了
     */
    public static boolean isPushTurnedOn() {

        // Any value other than "0", including no stored value, counts as on.
        return !"0".equals(DataUtil.getData(push_status));

    }

}
