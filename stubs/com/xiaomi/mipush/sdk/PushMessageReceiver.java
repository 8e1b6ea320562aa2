// Stand-in for the Xiaomi push SDK's PushMessageReceiver: hands a broadcast that carries a message (sent only by a test here) to the callbacks.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    /** Extra holding a MiPushMessage or a MiPushCommandMessage. */
    public static final String EXTRA_MESSAGE = "key_message";
    /** Extra telling what happened to a MiPushMessage: one of the TYPE_ values. */
    public static final String EXTRA_MESSAGE_TYPE = "key_message_type";
    public static final int TYPE_PASS_THROUGH = 0;
    public static final int TYPE_NOTIFICATION_ARRIVED = 1;
    public static final int TYPE_NOTIFICATION_CLICKED = 2;

    @Override
    public void onReceive(Context context, Intent intent) {
        Serializable message = intent.getSerializableExtra(EXTRA_MESSAGE);
        if (message instanceof MiPushMessage) {
            MiPushMessage pushMessage = (MiPushMessage) message;
            int type = intent.getIntExtra(EXTRA_MESSAGE_TYPE, TYPE_PASS_THROUGH);
            if (type == TYPE_NOTIFICATION_CLICKED) {
                onNotificationMessageClicked(context, pushMessage);
            } else if (type == TYPE_NOTIFICATION_ARRIVED) {
                onNotificationMessageArrived(context, pushMessage);
            } else {
                onReceivePassThroughMessage(context, pushMessage);
            }
        } else if (message instanceof MiPushCommandMessage) {
            MiPushCommandMessage commandMessage = (MiPushCommandMessage) message;
            if (MiPushClient.COMMAND_REGISTER.equals(commandMessage.getCommand())) {
                MiPushClient.onRegisterResult(context, commandMessage);
                onReceiveRegisterResult(context, commandMessage);
            }
            onCommandResult(context, commandMessage);
        }
    }

    /** A pass-through message arrived. Subclasses that care override it. */
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    /** The user tapped a pushed notification. */
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    /** A pushed notification was shown. */
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    /** Result of any command. */
    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    /** Result of the register command. */
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }

    /** The SDK needs runtime permissions it does not hold. */
    public void onRequirePermissions(Context context, String[] permissions) {
    }
}
