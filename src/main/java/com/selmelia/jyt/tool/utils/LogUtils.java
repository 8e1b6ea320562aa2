/*
 * Writes to Android's Log; debug output depends on ApplicationConfigHelper.isDevMode(), and error
 * output is always written.
 */
package com.selmelia.jyt.tool.utils;

import android.util.Log;

import com.selmelia.jyt.tool.helper.ApplicationConfigHelper;

/**
 * 日志：debug 只在开发模式输出，error 总是输出
 */
public class LogUtils {

    public static void debug(String tag, String msg) {
        if (ApplicationConfigHelper.isDevMode()) {
            // String.valueOf logs a null message as the text null.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void debug(String tag, String msg, Throwable tr) {
        if (ApplicationConfigHelper.isDevMode()) {
            Log.d(tag, String.valueOf(msg), tr);
        }
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, Throwable tr) {
        // With a null Throwable an empty message is logged.
        Log.e(tag, tr == null ? "" : String.valueOf(tr.getMessage()), tr);
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}
