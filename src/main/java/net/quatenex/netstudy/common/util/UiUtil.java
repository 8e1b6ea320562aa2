/*
 * Central access to the application context, its resources and a lazily created main-thread
 * Handler. post, postDelayed and runInMainThread all route through that single Handler, and the
 * color, drawable and dimension getters resolve ids against the application context held by
 * ContextUtil.
 */
package net.quatenex.netstudy.common.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import net.quatenex.netstudy.common.libutil.ContextUtil;
import net.quatenex.netstudy.common.libutil.Util;

import java.util.UUID;

/**
 * 界面工具: 主线程投递, 资源读取, 平板判断
 */
public class UiUtil {

    /**
     * Created on the first getHandler call and reused afterwards; the synchronized getter ensures
     * only one instance exists across threads.
     */
    private static Handler handler;

    public static Context getApplicationContext() {
        return ContextUtil.getApplication();
    }

    public static Resources getResources() {
        return getApplicationContext().getResources();
    }

    public static synchronized Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    public static boolean isRunInMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * 投递到主线程队列
     */
    public static boolean post(Runnable runnable) {
        // Returns Handler.post's result, which is false when the main looper is quitting and the
        // runnable was dropped.
        return getHandler().post(runnable);
    }

    public static boolean postDelayed(Runnable runnable, long delayMillis) {
        return getHandler().postDelayed(runnable, delayMillis);
    }

    /**
     * 在主线程则立即执行, 否则投递到主线程
     */
    public static void runInMainThread(Runnable runnable) {
        // On the main thread the runnable runs synchronously before this method returns; from any
        // other thread it is queued and runs later.
        if (isRunInMainThread()) {
            runnable.run();
        } else {
            post(runnable);
        }
    }

    public static boolean isPad() {
        return Util.isPad();
    }

    public static int getColor(int id) {
        return ContextCompat.getColor(getApplicationContext(), id);
    }

    public static ColorStateList getColorStateList(int id) {
        return ContextCompat.getColorStateList(getApplicationContext(), id);
    }

    public static Drawable getDrawable(int id) {
        return ContextCompat.getDrawable(getApplicationContext(), id);
    }

    /**
     * 尺寸(像素, 取整)
     */
    public static int getDimension(int id) {
        // The cast truncates, so 12.8 px becomes 12.
        return (int) getResources().getDimension(id);
    }

    public static int dp2px(int dp) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28. Negative inputs truncate toward zero instead, so -10
        // dp gives -27.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dp(int px) {
        return (int) (px / getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 32 位无横线的唯一标识
     */
    public static String guid() {
        // Removes the four hyphens of a random UUID, leaving 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }
}
