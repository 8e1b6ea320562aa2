/*
 * Shows short or long toasts and ignores a null context. The direct methods must be called on a
 * thread with a looper, normally the UI thread. The 2Ui and 2Handler variants post the same call
 * to the main looper or to a given handler, so background threads can use them.
 */
package com.selmelia.jyt.tool.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 提示
 */
public class ToastUtils {

    public static void displayTextShort(Context context, String text) {
        if (context == null) {
            return;
        }
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void displayTextLong(Context context, String text) {
        if (context == null) {
            return;
        }
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    /**
     * 可在任意线程调用，切回主线程显示
     */
    public static void displayTextShort2Ui(final Context context, final String text) {
        if (context == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Switches to the application context before showing, so the toast is not tied to
                // the caller's context; the 2Handler variant passes its context through unchanged.
                displayTextShort(context.getApplicationContext(), text);
            }
        });
    }

    /**
     * 通过给定的 Handler 切回主线程显示
     */
    public static void displayTextShort2Handler(final Context context, final String text, Handler handler) {
        if (context == null || handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                displayTextShort(context, text);
            }
        });
    }
}
