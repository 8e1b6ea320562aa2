// Stand-in for the OPPO push SDK's PushManager (not rebuilt): push is supported only where the vendor's push service app is installed; registering returns, and no register id arrives unless a test sends one.
package com.coloros.mcssdk;

import android.content.Context;
import android.content.pm.PackageManager;

import com.coloros.mcssdk.callback.PushAdapter;
import com.coloros.mcssdk.mode.CommandMessage;

public class PushManager {

    /** Packages of the vendor's push service app. */
    private static final String[] SERVICE_PACKAGES = {"com.coloros.mcs", "com.heytap.mcs"};

    private static final PushManager INSTANCE = new PushManager();

    private Context context;
    private String appKey;
    private String appSecret;
    private PushAdapter callback;
    private String registerID;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** Whether the device has the vendor's push service app. */
    public static boolean isSupportPush(Context context) {
        PackageManager pm = context.getPackageManager();
        for (String pkg : SERVICE_PACKAGES) {
            try {
                pm.getPackageInfo(pkg, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                // not this one
            }
        }
        return false;
    }

    /**
     * Records the app's key, secret and callback. The register reply comes back later through
     * the app's PushService; here none comes unless a test sends it.
     */
    public synchronized void register(Context context, String appKey, String appSecret, PushAdapter callback) {
        this.context = context.getApplicationContext();
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.callback = callback;
    }

    /** Drops the registration; the callback hears onUnRegister with code 0. */
    public synchronized void unRegister() {
        PushAdapter cb = callback;
        registerID = null;
        callback = null;
        if (cb != null) {
            cb.onUnRegister(0);
        }
    }

    /** The register id from the last successful register reply, or null. */
    public synchronized String getRegisterID() {
        return registerID;
    }

    /** Takes a register reply that reached PushService and tells the callback. */
    synchronized void onCommand(CommandMessage message) {
        if (message.getCommand() != CommandMessage.COMMAND_REGISTER) {
            return;
        }
        if (message.getResponseCode() == 0) {
            registerID = message.getContent();
        }
        if (callback != null) {
            callback.onRegister(message.getResponseCode(), message.getContent());
        }
    }
}
