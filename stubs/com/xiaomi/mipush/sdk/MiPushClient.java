// Stand-in for the Xiaomi push SDK's MiPushClient (not rebuilt): registering returns, and no reg id or message arrives unless a test sends one.
package com.xiaomi.mipush.sdk;

import android.content.Context;

import java.util.List;

public class MiPushClient {

    public static final String COMMAND_REGISTER = "register";

    private static String appId;
    private static String regId;
    private static String alias;

    /**
     * Records the app's id and key. The result of a registration arrives later as a broadcast to
     * the app's PushMessageReceiver; here none comes unless a test sends it.
     */
    public static synchronized void registerPush(Context context, String id, String appKey) {
        appId = id;
        Logger.log("registerPush appId=" + id);
    }

    /** The reg id from the last successful register result, or null. */
    public static synchronized String getRegId(Context context) {
        return regId;
    }

    public static synchronized void setAlias(Context context, String newAlias, String category) {
        alias = newAlias;
    }

    public static synchronized void unsetAlias(Context context, String oldAlias, String category) {
        if (oldAlias != null && oldAlias.equals(alias)) {
            alias = null;
        }
    }

    /** Removes the notifications the SDK has shown; the stand-in shows none. */
    public static void clearNotification(Context context) {
        Logger.log("clearNotification");
    }

    /** Keeps the reg id of a successful register result that reached the receiver. */
    static synchronized void onRegisterResult(Context context, MiPushCommandMessage message) {
        List<String> args = message.getCommandArguments();
        if (message.getResultCode() == 0 && args != null && !args.isEmpty()) {
            regId = args.get(0);
        }
    }
}
