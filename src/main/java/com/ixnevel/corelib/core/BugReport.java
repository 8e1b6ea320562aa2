/*
 * Installs a process-wide handler for uncaught exceptions that writes a report into a crash folder
 * under the app's files directory. The report holds the time, device, thread and stack trace. The
 * exception then goes on to the handler that was installed before. That previous handler is
 * captured when init constructs the report.
 */
package com.ixnevel.corelib.core;

import android.app.Application;
import android.os.Build;

import com.ixnevel.corelib.utils.LogUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Crash report: an uncaught exception is written to crash/crash_&lt;time&gt;.log under the app's files
 * directory, then handed on to the handler that was there before.
 */
public class BugReport implements Thread.UncaughtExceptionHandler {

    private final File mDir;
    private final Thread.UncaughtExceptionHandler mDefault;

    private BugReport(Application application) {
        mDir = new File(application.getFilesDir(), "crash");
        // Keeping the handler present at install time lets the usual crash handling still run
        // after the log is written.
        mDefault = Thread.getDefaultUncaughtExceptionHandler();
    }

    /** Installs the report unless it is already the default handler. */
    public static synchronized void init(Application application) {
        // Stops a report from being chained to another report, which would write each crash twice.
        if (Thread.getDefaultUncaughtExceptionHandler() instanceof BugReport) {
            return;
        }
        Thread.setDefaultUncaughtExceptionHandler(new BugReport(application));
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // A failure while saving is only logged, so the previous handler is still reached.
        try {
            save(thread, throwable);
        } catch (Exception e) {
            LogUtils.error("BugReport save failed: " + e);
        }
        // With no previous handler, the thread simply ends after the log is written.
        if (mDefault != null) {
            mDefault.uncaughtException(thread, throwable);
        }
    }

    File save(Thread thread, Throwable throwable) throws Exception {
        // Throws when the folder is missing and cannot be created, and uncaughtException logs that
        // failure.
        if (!mDir.exists() && !mDir.mkdirs()) {
            throw new IllegalStateException("cannot create " + mDir);
        }
        // Milliseconds in the name keep crashes within the same second apart, and Locale.US keeps
        // the digits ASCII.
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        File file = new File(mDir, "crash_" + time + ".log");
        PrintWriter writer = new PrintWriter(new FileWriter(file));
        try {
            writer.println("time: " + time);
            writer.println("device: " + Build.MANUFACTURER + " " + Build.MODEL + " android " + Build.VERSION.RELEASE);
            writer.println("thread: " + thread.getName());
            throwable.printStackTrace(writer);
        } finally {
            // Closing in finally means a failing stack-trace print does not leave the file open.
            writer.close();
        }
        return file;
    }
}
