// Stand-in for the Getui push SDK's PushManager (not rebuilt): initializing keeps the context and the app's registered
// GTIntentService; a message arrives only when a test hands one to transmit, which starts that service with it.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.message.GTTransmitMessage;

import java.util.ArrayList;
import java.util.List;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private Context context;
    private String clientId;
    private Class<? extends GTIntentService> intentService;
    private final List<String> feedbacks = new ArrayList<>();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** Starts the push service; its client id would come later through the app's GTIntentService. */
    public synchronized void initialize(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The app's service that gets the client id and the messages from then on. */
    public synchronized void registerPushIntentService(Context context, Class<? extends GTIntentService> service) {
        this.intentService = service;
    }

    /**
     * Hands a pass-through message to the registered GTIntentService, as the push service does when
     * one arrives for this client. False (nothing sent) before initialize and registration.
     */
    public synchronized boolean transmit(GTTransmitMessage message) {
        if (context == null || intentService == null) {
            return false;
        }
        context.startService(new Intent(context, intentService).putExtra(GTIntentService.EXTRA_MESSAGE, message));
        return true;
    }

    /** The client id that reached the app's GTIntentService, or null. */
    public synchronized String getClientid(Context context) {
        return clientId;
    }

    synchronized void setClientid(String clientId) {
        this.clientId = clientId;
    }

    /**
     * Records the app's feedback on a received message. There is no server to report it to, so it
     * only counts as sent when the message has a task and message id.
     */
    public synchronized boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        if (taskId == null || messageId == null) {
            return false;
        }
        feedbacks.add(taskId + ":" + messageId + ":" + actionId);
        return true;
    }
}
