/*
 * Handles callbacks from the vivo push SDK. A tapped notification is only logged with its message
 * id and content. A delivered registration id is passed to the pusher from AbstractPusher.get()
 * and reported as a success or a failure, tagged with the VIVO push type.
 */
package com.selmelia.jyt.sdk.vivo;

import android.content.Context;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.entity.AbstractPusher;
import com.selmelia.jyt.sdk.enums.PushTypeEnum;
import com.selmelia.jyt.tool.utils.LogUtils;

public class PushMessageReceiver extends OpenClientPushMessageReceiver {
    public static final String TAG = "PushMessageReceiver";

    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage msg) {
        String content = msg.getContent();
        LogUtils.debug(TAG, "通知点击 msgId " + msg.getMsgId() + " ;customContent=" + content);
    }

    @Override
    public void onReceiveRegId(Context context, String regId) {
        LogUtils.debug(TAG, "onReceiveRegId regId = " + regId);
        AbstractPusher pusher = AbstractPusher.get();
        // If no pusher is available, the registration result is dropped without being reported
        // anywhere.
        if (pusher == null) {
            return;
        }
        // An id that Validators.isEmpty accepts as present is a success with an empty message;
        // otherwise a failure is reported with an empty id.
        if (!Validators.isEmpty(regId)) {
            pusher.handleRegister(true, "", regId, PushTypeEnum.VIVO.getValue());
        } else {
            pusher.handleRegister(false, "vivo注册失败", "", PushTypeEnum.VIVO.getValue());
        }
    }
}
