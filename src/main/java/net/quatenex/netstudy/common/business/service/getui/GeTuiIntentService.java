/*
 * Handles push callbacks from the Getui SDK. For each pass-through message it sends a feedback
 * receipt, then parses the payload as JSON. A payload without "cmdForPush" becomes a local
 * notification posted through the handler. Any other payload is dispatched through NotifyUtil
 * under "notify_url". In both cases the msgId is then reported on a scheduled thread. The client
 * id delivered by the SDK is saved through DataUtil, and the remaining callbacks do nothing.
 */
package net.quatenex.netstudy.common.business.service.getui;

import android.content.Context;
import android.os.Handler;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import java.util.HashMap;
import java.util.Map;

import net.quatenex.netstudy.common.libutil.ContextUtil;
import net.quatenex.netstudy.common.libutil.DataUtil;
import net.quatenex.netstudy.common.libutil.JsonUtil;
import net.quatenex.netstudy.common.libutil.NotifyUtil;
import net.quatenex.netstudy.common.libutil.ThreadUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个推开发者应用定义处理收到的个推消息的IntentService，继承自GTIntentService，开发者可以在onReceiveMessageData 中实现具体的指令逻辑<br>
 */

public class GeTuiIntentService extends GTIntentService {
    /**
     * Bound to the looper of the thread that runs onCreate, so onCreate must have run before
     * onReceiveMessageData posts to it.
     */
    private Handler handler;

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler();
    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {

    }

    // 接收透传数据线程消息并返回，
    @Override
    public void onReceiveMessageData(final Context context, GTTransmitMessage msg) {
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        final byte[] payload = msg.getPayload();

        // 透传消息返回透传消息结果的反馈
        PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);

        if (payload != null) {
            try {
                // Decodes with the platform default charset.
                final String data = new String(payload);
                JSONObject dataJson = JsonUtil.parseJson(data);
                // A payload that does not parse returns here, so neither a notification nor a
                // msgId report happens.
                if (dataJson == null) return ;
                // optInt gives 0 when msgId is missing or not numeric, so the report then sends
                // "0".
                final int msgId = dataJson.optInt("msgId");
                // True when the key is absent or holds JSON null.
                if (dataJson.isNull("cmdForPush")) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Parses the string again because dataJson is not final. The
                                // JSONException is caught here because the runnable runs later,
                                // outside the outer try.
                                GeTuiPushService.addNotification(context, JsonUtil.parseJson(data));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("info", dataJson);
                    NotifyUtil.getInstance().notify("notify_url", map);
                }

                ThreadUtils.schedule(new Runnable() {
                    @Override
                    public void run() {
                        // Runs for both branches, turning msgId into a string by concatenation.
                        ContextUtil.getContext().hasRevievedPushMsg(""+msgId);
                    }
                });
            } catch (JSONException e) {

            }
        }

    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        DataUtil.setData("ge_tui_client_id", clientid);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
    }

}
