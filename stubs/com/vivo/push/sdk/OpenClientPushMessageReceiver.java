// Stand-in for the vivo push SDK's OpenClientPushMessageReceiver: hands a broadcast that carries a reg id or clicked message (sent only by a test here) to the callbacks.
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.PushClient;
import com.vivo.push.model.UPSNotificationMessage;

import java.io.Serializable;

public abstract class OpenClientPushMessageReceiver extends BroadcastReceiver {

    /** Extra holding a new reg id. */
    public static final String EXTRA_REG_ID = "vivo_reg_id";
    /** Extra holding a clicked UPSNotificationMessage. */
    public static final String EXTRA_MESSAGE = "vivo_message";

    @Override
    public void onReceive(Context context, Intent intent) {
        String regId = intent.getStringExtra(EXTRA_REG_ID);
        if (regId != null) {
            PushClient.getInstance(context).setRegId(regId);
            onReceiveRegId(context, regId);
        }
        Serializable message = intent.getSerializableExtra(EXTRA_MESSAGE);
        if (message instanceof UPSNotificationMessage) {
            onNotificationMessageClicked(context, (UPSNotificationMessage) message);
        }
    }

    public abstract void onNotificationMessageClicked(Context context, UPSNotificationMessage msg);

    public abstract void onReceiveRegId(Context context, String regId);
}
