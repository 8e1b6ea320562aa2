// Stand-in for the Xiaomi push SDK's Logger: keeps the app's LoggerInterface and writes the SDK's own lines to it.
package com.xiaomi.mipush.sdk;

import android.content.Context;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;

public class Logger {

    private static volatile LoggerInterface logger;

    public static void setLogger(Context context, LoggerInterface newLogger) {
        logger = newLogger;
        if (newLogger != null) {
            newLogger.setTag("xiaomi_push");
        }
    }

    /** Writes one SDK log line through the logger set by the app, if any. */
    static void log(String content) {
        LoggerInterface l = logger;
        if (l != null) {
            l.log(content);
        }
    }
}
