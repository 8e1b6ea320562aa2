// Stand-in for the vivo push SDK's PushClient (not rebuilt): turning push on or off reports "not supported"; no reg id arrives unless a test sends one.
package com.vivo.push;

import android.content.Context;

public class PushClient {

    /** State reported when the device's push service cannot be reached. */
    public static final int STATE_NOT_SUPPORTED = 101;

    private static PushClient instance;

    private final Context context;
    private boolean initialized;
    private String regId;

    private PushClient(Context context) {
        this.context = context;
    }

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) {
            instance = new PushClient(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized void initialize() {
        initialized = true;
    }

    /** The reg id the push service gave, or null. */
    public synchronized String getRegId() {
        return regId;
    }

    /** Keeps the reg id that reached the app's receiver (called by OpenClientPushMessageReceiver). */
    public synchronized void setRegId(String regId) {
        this.regId = regId;
    }

    public void turnOnPush(IPushActionListener listener) {
        if (listener != null) {
            listener.onStateChanged(STATE_NOT_SUPPORTED);
        }
    }

    public void turnOffPush(IPushActionListener listener) {
        if (listener != null) {
            listener.onStateChanged(STATE_NOT_SUPPORTED);
        }
    }
}
