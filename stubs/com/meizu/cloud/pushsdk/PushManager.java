// Stand-in for the Meizu push SDK's PushManager (not rebuilt): registering returns, and no push id arrives unless a test sends one.
package com.meizu.cloud.pushsdk;

import android.content.Context;

import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;

public class PushManager {

    private static String appId;
    private static String pushId;
    private static String alias;

    /**
     * Records the app's id and key. The registration reply arrives later as a broadcast to the
     * app's MzPushMessageReceiver; here none comes unless a test sends it.
     */
    public static synchronized void register(Context context, String id, String appKey) {
        appId = id;
    }

    /** The push id of the last successful registration reply, or null. */
    public static synchronized String getPushId(Context context) {
        return pushId;
    }

    public static synchronized void subScribeAlias(Context context, String id, String appKey, String currentPushId, String newAlias) {
        alias = newAlias;
    }

    public static synchronized void unSubScribeAlias(Context context, String id, String appKey, String currentPushId, String oldAlias) {
        if (oldAlias != null && oldAlias.equals(alias)) {
            alias = null;
        }
    }

    /** Keeps the push id of a registration reply that reached the receiver. */
    static synchronized void onRegisterStatus(RegisterStatus status) {
        if (status.getPushId() != null && status.getPushId().length() > 0) {
            pushId = status.getPushId();
        }
    }
}
