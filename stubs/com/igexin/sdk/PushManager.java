// Stand-in for the Getui push SDK's PushManager (not rebuilt): initializing returns, and no client id or message arrives unless a test sends one.
package com.igexin.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private Context context;
    private String clientId;
    private final List<String> feedbacks = new ArrayList<>();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** Starts the push service; its client id would come later through the app's GTIntentService. */
    public synchronized void initialize(Context context) {
        this.context = context.getApplicationContext();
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
