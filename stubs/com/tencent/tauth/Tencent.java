// Stand-in for the QQ sign-in SDK's Tencent entry point (not rebuilt): a sign-in reports "not available" to the listener.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class Tencent {

    /** Error code reported when sign-in cannot be done on this device. */
    public static final int ERROR_NOT_AVAILABLE = -6;

    private final String appId;
    private final Context context;

    private Tencent(String appId, Context context) {
        this.appId = appId;
        this.context = context;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context == null ? null : context.getApplicationContext());
    }

    /**
     * Starts a sign-in. The QQ client is not available, so the listener hears an error, posted to
     * the main thread like a result that comes back from another app (after the caller has had
     * the chance to register for it). Returns the error code.
     */
    public int login(Activity activity, String scope, final IUiListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(new UiError(ERROR_NOT_AVAILABLE, "QQ sign-in is not available", null));
                }
            });
        }
        return ERROR_NOT_AVAILABLE;
    }

    /**
     * Hands an activity result from the QQ client to the listener. No sign-in activity is ever
     * started here, so no result is ours: returns false.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
