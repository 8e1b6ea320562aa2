/*
 * Receives vivo push callbacks and only logs them. A tapped notification logs its message id and
 * skip content, and a new registration id is logged as received; neither value is stored or passed
 * on.
 */
package net.quatenex.netstudy.push.vivo;

import android.content.Context;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import net.quatenex.netstudy.common.log.LogUtil;

/**
 * Vivo推送接收器
 */
public class VivoPushMessageReceiver extends OpenClientPushMessageReceiver {

    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage msg) {
        // The skip content is only concatenated into the log line, so a null value shows up as the
        // text null.
        String customContent = msg.getSkipContent();
        LogUtil.info("vivo_push", "通知点击 msgId " + msg.getMsgId() + " ;customContent=" + customContent);
    }

    @Override
    public void onReceiveRegId(Context context, String s) {
        LogUtil.info("vivo_push", "onReceiveRegId regId = " + s);
    }
}
