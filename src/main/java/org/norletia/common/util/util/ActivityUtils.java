package org.norletia.common.util.util;

import android.content.Intent;

/**
 * Starting activities without an activity at hand.
 */
public final class ActivityUtils {

    private ActivityUtils() {
    }

    /**
     * Starts the intent from the application context, so it opens in a new task.
     */
    public static void startActivity(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Utils.getApp().startActivity(intent);
    }
}
