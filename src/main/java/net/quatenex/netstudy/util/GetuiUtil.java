/*
 * Handles push messages and the push on/off setting. registeNotify puts one "notify_url" listener
 * in place of any earlier one; for each message with a positive msgId, the listener either raises
 * a header-refresh flag or shows a confirm dialog whose "view" button opens the notice page
 * through showNotify. turnOnPush and turnOffPush report the choice to the server when a push
 * client id is stored and keep it under push_status, which isPushTurnedOn reads back. The static
 * isAlert flag, shared by registeNotify and alertNotification, keeps at most one dialog open at a
 * time.
 */
package net.quatenex.netstudy.util;

import android.app.Activity;
import android.view.View;

import java.util.Map;

import net.quatenex.netstudy.common.business.service.getui.GeTuiPushService;
import net.quatenex.netstudy.common.component.dialog.ConfirmView;
import net.quatenex.netstudy.common.util.DataUtil;
import net.quatenex.netstudy.common.util.NotifyUtil;
import net.quatenex.netstudy.common.util.ThreadUtils;
import net.quatenex.netstudy.common.util.ValidateUtil;
import net.quatenex.netstudy.common.util.log.LogUtil;
import net.quatenex.netstudy.util.http.NetstudyHttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GetuiUtil {
    public static final String push_status = "push_status";

    /**
     * Set while a dialog is showing; it is cleared only by the dialog's two buttons or by
     * registeNotify.
     */
    private static boolean isAlert = false;

    public static void registeNotify(final Activity activity, final View view) {
        // Removing before registering leaves a single listener, bound to the latest activity and
        // view.
        NotifyUtil.getInstance().remove("notify_url");
        isAlert = false;
        NotifyUtil.getInstance().register("notify_url", new NotifyUtil.NotifyListen() {
            @Override
            public void run(final Map<String, Object> params) {
                if(params != null) {
                    try {
                        // Handling is posted to the view, so the dialog is built on that view's
                        // thread and not on the notifier's thread.
                        view.post(new Runnable() {
                            @Override
                            public void run() {
                                JSONObject pushMsgJson;
                                try {
                                    pushMsgJson = (JSONObject)params.get("info");
                                    int msgId = pushMsgJson.optInt("msgId");
                                    //msgId大于0 显示通知
                                    if(msgId > 0) {
                                        // A message that carries "cmdForPush" never shows a
                                        // dialog; only the "changeHeader" command has an effect,
                                        // which is to raise TaskUtil.needRefreshHeader.
                                        if(!pushMsgJson.isNull("cmdForPush")) {
                                            if("changeHeader".equals(pushMsgJson.optString("cmdForPush"))) {
                                                TaskUtil.needRefreshHeader = true;
                                            }
                                        } else {
                                            alertNotification(activity, pushMsgJson);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch(Exception e) {
                        LogUtil.error(e, TaskUtil.class);
                    }
                }
            }
        });
    }

    /**
     * 显示通知
     */
    public static void alertNotification(final Activity activity, final JSONObject dataJson) throws JSONException {
        // A second message that arrives while a dialog is open is dropped, not queued.
        if(!isAlert) {
            isAlert = true;
            final ConfirmView confirm = new ConfirmView(activity);
            confirm.setTitleMsg("消息通知");
            confirm.setOkBtnName("查看");
            if(!dataJson.isNull("content")) {
                confirm.setContentMsg(dataJson.optString("content"));
            }
            confirm.setCancelBtnName("关闭");
            confirm.setOkBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirm.dismiss();
                    // Passes -1 as the id, so showNotify keeps the current activity open.
                    showNotify(activity, dataJson.optString("url"), -1);
                    isAlert = false;
                }
            });

            confirm.setCancelBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirm.dismiss();
                    isAlert = false;
                }
            });
            confirm.show();
        }
    }

    /**
     * Opens the notice page for url, sends "ge_tui_notify_id_remove" with no parameters, and
     * finishes the activity only when id is greater than 0.
     */
    public static void showNotify(Activity activity, final String url, int id) {
        PageUtil.startNoticeDetail(activity, url);
        //删除通知事件
        NotifyUtil.getInstance().notify("ge_tui_notify_id_remove", null);
        //结束当前Activity
        if(id > 0) {
            activity.finish();
        }
    }


    /**
     * 打开推送
     */
    public static void turnOnPush(final Activity context) {
        ThreadUtils.schedule(new Runnable() {
            @Override
            public void run() {
                // Without a stored client id no request is made, but the local setting is still
                // saved as on.
                String pushToken = DataUtil.getData("ge_tui_client_id");
                try {
                    if(!ValidateUtil.isBlank(pushToken)) {
                        String uri = NetstudyUtil.getPage("/updatePushStatus.htm") + "?pushStatus=1&pushToken=" + pushToken;
                        NetstudyHttpUtil.getString(uri, context, true);
                    }
                    // Saved only after the request returns; if the request throws, the error is
                    // logged and the stored setting stays as it was.
                    DataUtil.setData(GetuiUtil.push_status, "1");
                } catch(Exception e) {
                    LogUtil.error(e, GeTuiPushService.class);
                }
            }
        });
    }

    /**
     * 关闭推送
     */
    public static void turnOffPush(final Activity context) {
        ThreadUtils.schedule(new Runnable() {
            @Override
            public void run() {
                String pushToken = DataUtil.getData("ge_tui_client_id");
                try {
                    if(!ValidateUtil.isBlank(pushToken)) {
                        String uri = NetstudyUtil.getPage("/updatePushStatus.htm") + "?pushStatus=0&pushToken=" + pushToken;
                        NetstudyHttpUtil.getString(uri, context, true);
                    }
                    // Same order as turnOnPush: a failing request leaves the stored setting
                    // unchanged.
                    DataUtil.setData(GetuiUtil.push_status, "0");
                } catch(Exception e) {
                    LogUtil.error(e, GeTuiPushService.class);
                }
            }
        });
    }

    /**
     * 是否打开了推送
     */
    public static boolean isPushTurnedOn() {
        // Only a stored "0" counts as off; a value that was never stored (null) reads as on, so
        // push defaults to enabled.
        return !"0".equals(DataUtil.getData(GetuiUtil.push_status));
    }
}
