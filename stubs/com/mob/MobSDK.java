// Stand-in for the share SDK's MobSDK entry point (not rebuilt): init only keeps the application context.
package com.mob;

import android.content.Context;

public class MobSDK {

    private static Context context;

    /**
     * Keeps the application context for the share stand-ins; no app key is checked and nothing is
     * sent anywhere.
     */
    public static synchronized void init(Context ctx) {
        context = ctx == null ? null : ctx.getApplicationContext();
    }
}
