/*
 * Adapts Tinker's logging to LogUtil, filtered by one static level shared by all instances. Each
 * method formats the message with its arguments when they are non-null and logs it under the fixed
 * "tinker" tag, ignoring the tag passed in. Verbose, info and warning calls all go to
 * LogUtil.info, debug goes to LogUtil.debug, and errors and stack traces go to LogUtil.error.
 */
package net.quatenex.netstudy.tinker.log;

import android.util.Log;

import com.tencent.tinker.lib.util.TinkerLog;

import net.quatenex.netstudy.common.log.LogUtil;

public class TinkerLogImp implements TinkerLog.TinkerLogImp {
    private static final String TAG = "tinker";
    public static final int LEVEL_VERBOSE = 0;
    public static final int LEVEL_DEBUG = 1;
    public static final int LEVEL_INFO = 2;
    public static final int LEVEL_WARNING = 3;
    public static final int LEVEL_ERROR = 4;
    public static final int LEVEL_NONE = 5;
    /**
     * A call logs only when this level is at or below that call's own level, so the default
     * LEVEL_VERBOSE lets everything through and LEVEL_NONE silences every call except
     * printErrStackTrace, which has no level check. For example, level 3 keeps w and e but drops
     * v, d and i.
     */
    private static int level = LEVEL_VERBOSE;

    public static int getLogLevel() {
        return level;
    }
    public static void setLevel(int level) {
        TinkerLogImp.level = level;
        LogUtil.info(TAG, "new log level: " + level);
    }

    @Override
    public void v(String tag, String msg, Object... objects) {
        if (level <= LEVEL_VERBOSE) {
            LogUtil.info(TAG, objects != null ? String.format(msg, objects) : msg);
        }
    }

    @Override
    public void i(String tag, String msg, Object... objects) {
        if (level <= LEVEL_INFO) {
            LogUtil.info(TAG, objects != null ? String.format(msg, objects) : msg);
        }
    }

    @Override
    public void w(String tag, String msg, Object... objects) {
        if (level <= LEVEL_WARNING) {
            LogUtil.info(TAG, objects != null ? String.format(msg, objects) : msg);
        }
    }

    @Override
    public void d(String tag, String msg, Object... objects) {
        if (level <= LEVEL_DEBUG) {
            LogUtil.debug(TAG, objects != null ? String.format(msg, objects) : msg);
        }
    }

    @Override
    public void e(String tag, String msg, Object... objects) {
        if (level <= LEVEL_ERROR) {
            LogUtil.error(TAG, objects != null ? String.format(msg, objects) : msg);
        }
    }

    @Override
    public void printErrStackTrace(String tag, Throwable tr, String format, Object... objects) {
        String log = format;
        if (objects != null) {
            log = String.format(format, objects);
        }
        if (log == null) {
            log = "";
        }
        log = log + "  " + Log.getStackTraceString(tr);
        LogUtil.error(TAG, log);
    }
}
