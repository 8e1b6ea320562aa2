// Stand-in for the Meizu push SDK's MzPushMessageReceiver: hands a broadcast that carries a reply or message (sent only by a test here) to the callbacks.
package com.meizu.cloud.pushsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

import java.io.Serializable;

public abstract class MzPushMessageReceiver extends BroadcastReceiver {

    /** Extra holding a status reply or an MzPushMessage. */
    public static final String EXTRA_MESSAGE = "mz_message";
    /** Extra holding a pass-through message text. */
    public static final String EXTRA_TEXT = "mz_text";
    /** Extra telling what happened to an MzPushMessage: one of the TYPE_ values. */
    public static final String EXTRA_MESSAGE_TYPE = "mz_message_type";
    public static final int TYPE_NOTIFICATION_ARRIVED = 0;
    public static final int TYPE_NOTIFICATION_CLICKED = 1;
    public static final int TYPE_NOTIFICATION_DELETED = 2;

    @Override
    public void onReceive(Context context, Intent intent) {
        String text = intent.getStringExtra(EXTRA_TEXT);
        if (text != null) {
            onMessage(context, text);
        }
        Serializable message = intent.getSerializableExtra(EXTRA_MESSAGE);
        if (message instanceof RegisterStatus) {
            PushManager.onRegisterStatus((RegisterStatus) message);
            onRegisterStatus(context, (RegisterStatus) message);
        } else if (message instanceof UnRegisterStatus) {
            onUnRegisterStatus(context, (UnRegisterStatus) message);
        } else if (message instanceof PushSwitchStatus) {
            onPushStatus(context, (PushSwitchStatus) message);
        } else if (message instanceof SubTagsStatus) {
            onSubTagsStatus(context, (SubTagsStatus) message);
        } else if (message instanceof SubAliasStatus) {
            onSubAliasStatus(context, (SubAliasStatus) message);
        } else if (message instanceof MzPushMessage) {
            MzPushMessage pushMessage = (MzPushMessage) message;
            int type = intent.getIntExtra(EXTRA_MESSAGE_TYPE, TYPE_NOTIFICATION_ARRIVED);
            if (type == TYPE_NOTIFICATION_CLICKED) {
                onNotificationClicked(context, pushMessage);
            } else if (type == TYPE_NOTIFICATION_DELETED) {
                onNotificationDeleted(context, pushMessage);
            } else {
                onUpdateNotificationBuilder(new PushNotificationBuilder());
                onNotificationArrived(context, pushMessage);
            }
        }
    }

    @Deprecated
    public abstract void onRegister(Context context, String pushId);

    public abstract void onMessage(Context context, String message);

    @Deprecated
    public abstract void onUnRegister(Context context, boolean success);

    public abstract void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus);

    public abstract void onRegisterStatus(Context context, RegisterStatus registerStatus);

    public abstract void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus);

    public abstract void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus);

    public abstract void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus);

    /** A pushed notification was shown. */
    public void onNotificationArrived(Context context, MzPushMessage mzPushMessage) {
    }

    /** The user tapped a pushed notification. */
    public void onNotificationClicked(Context context, MzPushMessage mzPushMessage) {
    }

    /** The user dismissed a pushed notification. */
    public void onNotificationDeleted(Context context, MzPushMessage mzPushMessage) {
    }

    /** Lets the app change how a notification looks before it is shown. */
    public void onUpdateNotificationBuilder(PushNotificationBuilder pushNotificationBuilder) {
    }
}
