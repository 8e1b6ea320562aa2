// Stand-in for the OPPO push SDK's PushService: hands a start intent that carries a message (sent only by a test here) to processMessage.
package com.coloros.mcssdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.coloros.mcssdk.mode.AppMessage;
import com.coloros.mcssdk.mode.CommandMessage;
import com.coloros.mcssdk.mode.SptDataMessage;

import java.io.Serializable;

public class PushService extends Service {

    /** Extra holding a CommandMessage, AppMessage or SptDataMessage. */
    public static final String EXTRA_MESSAGE = "mcs_message";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Serializable message = intent == null ? null : intent.getSerializableExtra(EXTRA_MESSAGE);
        if (message instanceof CommandMessage) {
            processMessage(getApplicationContext(), (CommandMessage) message);
        } else if (message instanceof AppMessage) {
            processMessage(getApplicationContext(), (AppMessage) message);
        } else if (message instanceof SptDataMessage) {
            processMessage(getApplicationContext(), (SptDataMessage) message);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** A command reply: a register reply goes to the callback given to PushManager.register. */
    public void processMessage(Context context, CommandMessage commandMessage) {
        PushManager.getInstance().onCommand(commandMessage);
    }

    /** A notification message; nothing to do by default. */
    public void processMessage(Context context, AppMessage appMessage) {
    }

    /** A pass-through message; nothing to do by default. */
    public void processMessage(Context context, SptDataMessage sptDataMessage) {
    }
}
