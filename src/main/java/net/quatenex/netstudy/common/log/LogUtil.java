/*
 * Static entry point for logging: until initLog supplies a Log, each call goes straight to
 * android.util.Log, and afterwards it is routed through that Log's reportLog, reportError or
 * sendServer. The one-argument overloads use the shared tag "netstudy".
 */
package net.quatenex.netstudy.common.log;

import net.quatenex.netstudy.common.libutil.ContextUtil;

/**
 * 日志工具类。直接使用
 * <p/>
 */
public class LogUtil {
    private static final String TAG = "netstudy";

    private static Log log;

    /**
     * 初始化log
     *
     * @param logWrapper
     */
    public static void initLog(Log logWrapper) {
        // Passing null switches output back to android.util.Log.
        log = logWrapper;
    }

    /**
     * 调式日志。正式环境不输出
     *
     * @param tag
     * @param msg
     */
    public static void debug(String tag, String msg) {
        // Debug output is dropped on both paths when ContextUtil.isDebug() returns false.
        if (!ContextUtil.isDebug()) {
            return;
        }
        if (log == null) {
            android.util.Log.d(tag, msg);
        } else {
            log.reportLog(tag, msg, Log.LEVEL_DEBUG);
        }
    }

    public static void debug(String msg) {
        debug(TAG, msg);
    }

    /**
     * 信息日志输出
     * 默认记录
     *
     * @param tag
     * @param msg
     */
    public static void info(String tag, String msg) {
        if (log == null) {
            android.util.Log.i(tag, msg);
        } else {
            log.reportLog(tag, msg, Log.LEVEL_INFO);
        }
    }

    public static void info(String msg) {
        info(TAG, msg);
    }

    /**
     * 错误日志
     * 输出报错和记录
     *
     * @param tag
     * @param msg
     */
    public static void error(String tag, String msg) {
        if (log == null) {
            android.util.Log.e(tag, msg);
        } else {
            log.reportLog(tag, msg, Log.LEVEL_ERROR);
        }
    }

    public static void error(String tag, Throwable throwable) {
        if (log == null) {
            // The throwable is passed on so android.util.Log prints its stack trace.
            android.util.Log.e(tag, null, throwable);
        } else {
            log.reportError(tag, throwable);
        }
    }

    public static void error(Throwable throwable) {
        error(TAG, throwable);
    }

    public static void error(String msg) {
        error(TAG, msg);
    }

    /**
     * 同步到服务器
     * 此功能与log的模式无关
     *
     * @param tag
     */
    public static void syncServer(String tag, int overDay) {
        // Without a Log, only an error line is printed and nothing is sent; overDay goes on as
        // sendServer's overFileOffset.
        if (log == null) {
            android.util.Log.e(tag, "执行失败，log未初始化");
        } else {
            log.sendServer(tag, overDay);
        }
    }

}
