/*
 * Extends JytCrashHandler with app-specific crash handling. handleExceptions shows a Chinese exit
 * notice in a toast on its own thread and logs the error. uncaughtExceptions waits, saves the
 * error log to a file and ends the process.
 */
package com.selmelia.jyt.demo.common;

import android.app.Application;
import android.os.Looper;
import android.widget.Toast;

import com.selmelia.jyt.tool.common.JytCrashHandler;
import com.selmelia.jyt.tool.utils.FileUtils;
import com.selmelia.jyt.tool.utils.LogUtils;

/**
 * 全局crash 捕获统一处理<br>
 */
public class CrashHandler extends JytCrashHandler {

    private static final String TAG = "CrashHandler";

    private Application mApplication;

    public CrashHandler(Application application) {
        this.mApplication = application;
    }

    @Override
    protected void uncaughtExceptions(Thread thread, Throwable ex) {

        // 如果自定义错误日志处理方式,在这里添加即可
        try {
            // Waits two seconds before the process is killed, giving any toast already posted time
            // to appear.
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            LogUtils.error(TAG, e);
        }

        FileUtils.saveErrorLog(TAG, ex);

        // 关闭进程
        android.os.Process.killProcess(android.os.Process.myPid());
        // Runs after killProcess as a further exit path, with a non-zero status.
        System.exit(1);
    }

    @Override
    protected void handleExceptions(Throwable ex) {

        // OutOfMemoryError gets its own out-of-memory message. Every other Throwable gets a
        // generic error message.
        final String tip = ex instanceof OutOfMemoryError ? "很抱歉，程序内存溢出崩溃，即将退出。" : "很抱歉，程序出现异常，即将退出。";

        Thread toastThread = new Thread() {
            public void run() {
                try {
                    // A Toast needs a Looper on its thread. prepare creates one, and loop keeps
                    // the thread alive so the toast can display.
                    Looper.prepare();
                    Toast.makeText(mApplication.getApplicationContext(), tip, Toast.LENGTH_LONG).show();
                    Looper.loop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        toastThread.setName("AppApplication");
        toastThread.start();

        LogUtils.error(TAG, "检测到严重错误，程序即将退出", ex);
    }

}
