/*
 * Installs itself as the process-wide default handler for uncaught throwables and keeps the
 * previously installed handler as a fallback. A non-null throwable is logged and passed to both
 * abstract hooks, handleExceptions first and then uncaughtExceptions. The saved default runs only
 * when the throwable is null and a previous default existed.
 */
package com.selmelia.jyt.tool.common;

import com.selmelia.jyt.tool.utils.LogUtils;

/**
 * 简单的应用错误信息收集器<br>
 * 可实现将错误信息上传至后台或者本地记录
 */
public abstract class JytCrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "JytCrashHandler";

    // 系统默认的UncaughtException处理类
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    /**
     * Call this once at startup. The old default is read before it is replaced so that
     * uncaughtException can still defer to it.
     */
    public void init() {
        // 获取系统默认的UncaughtException处理器
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // 设置该CrashHandler为程序的默认处理器
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * 当UncaughtException发生时会转入该重写的方法来处理
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        if (!handleException(ex) && mDefaultHandler != null) {
            // 如果自定义的没有处理则让系统默认的异常处理器来处理
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            LogUtils.error(TAG, ex);
            uncaughtExceptions(thread, ex);
        }
    }

    /**
     * Returns false only for null. For any other throwable it logs and runs the subclass hook, and
     * uncaughtException then logs the throwable a second time.
     */
    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }
        // 记录异常并交由子类处理
        LogUtils.error(TAG, ex);
        handleExceptions(ex);
        return true;
    }

    protected abstract void handleExceptions(Throwable ex);

    protected abstract void uncaughtExceptions(Thread thread, Throwable ex);

}
