// Stand-in for the Huawei push SDK's PushReceiver: hands a broadcast that carries a token, message or event (sent only by a test here) to the callbacks.
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public abstract class PushReceiver extends BroadcastReceiver {

    /** Extra holding a new token (UTF-8 bytes). */
    public static final String EXTRA_TOKEN = "device_token";
    /** Extra holding a pass-through message (bytes). */
    public static final String EXTRA_MESSAGE = "msg_data";
    /** Extra holding the name of an Event. */
    public static final String EXTRA_EVENT = "event_type";

    public enum Event {
        NOTIFICATION_OPENED,
        NOTIFICATION_CLICK_BTN,
        PLUGINRSP
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
        byte[] token = intent.getByteArrayExtra(EXTRA_TOKEN);
        if (token != null) {
            onToken(context, new String(token, java.nio.charset.StandardCharsets.UTF_8), extras);
        }
        byte[] msg = intent.getByteArrayExtra(EXTRA_MESSAGE);
        if (msg != null) {
            onPushMsg(context, msg, extras);
        }
        String event = intent.getStringExtra(EXTRA_EVENT);
        if (event != null) {
            onEvent(context, Event.valueOf(event), extras);
        }
    }

    public void onToken(Context context, String token, Bundle extras) {
    }

    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        return false;
    }

    /** An event on a pushed notification; nothing to do by default. */
    public void onEvent(Context context, Event event, Bundle extras) {
    }
}
