package com.ixnevel.corelib.utils;

import android.util.Log;

/**
 * Log lines of the modules, under one tag.
 */
public class LogUtils {
    private static final String TAG = "XSLog";

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
