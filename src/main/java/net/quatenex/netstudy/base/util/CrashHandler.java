/*
 * Installs itself as the process-wide handler for uncaught exceptions, records each crash and then
 * passes it on. The single instance comes from getInstance and must be set up with init.
 * uncaughtException builds a text report with time, thread, device model, SDK level and stack
 * trace. It writes the report to the log and to a timestamped file under files/crash, then calls
 * the handler that was installed before init.
 */
package net.quatenex.netstudy.base.util;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.quatenex.netstudy.common.log.LogUtil;

/**
 * 未捕获异常：把设备信息与堆栈写入日志和crash目录，再交给系统原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static CrashHandler instance;

    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private Context mContext;

    private CrashHandler() {
    }

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void init(Context context) {
        // Only the first call takes effect, so a later init cannot overwrite the saved previous
        // handler with this instance.
        if (mContext != null) {
            return;
        }
        // The application context is kept so the long-lived singleton does not hold on to an
        // activity.
        mContext = context.getApplicationContext();
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        if (mDefaultHandler != this) {
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            String info = buildCrashInfo(thread, ex);
            LogUtil.error("crash", info);
            saveCrashFile(info);
        } catch (Throwable t) {
            // 写日志失败时仍交给系统处理
        }
        // Skipping itself avoids calling this method recursively. When no previous handler exists,
        // nothing more is done after the report is written.
        if (mDefaultHandler != null && mDefaultHandler != this) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    private String buildCrashInfo(Thread thread, Throwable ex) {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        printWriter.println("time=" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        printWriter.println("thread=" + thread.getName());
        printWriter.println("model=" + Build.MODEL + ",sdk=" + Build.VERSION.SDK_INT);
        ex.printStackTrace(printWriter);
        printWriter.close();
        return writer.toString();
    }

    private void saveCrashFile(String info) throws Exception {
        File dir = new File(mContext.getFilesDir(), "crash");
        // When the directory cannot be created, no file is written; the log entry made in
        // uncaughtException still exists.
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        // Names have one-second resolution, so two crashes within the same second produce the same
        // file name.
        String name = "crash-" + new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.CHINA).format(new Date()) + ".log";
        FileOutputStream fos = new FileOutputStream(new File(dir, name));
        try {
            fos.write(info.getBytes("UTF-8"));
        } finally {
            fos.close();
        }
    }
}
