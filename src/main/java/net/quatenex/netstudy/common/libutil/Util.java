/*
 * Screen helpers for an Android context: tablet detection from the configuration, display size in
 * pixels, status bar height and dp-to-pixel conversion, plus an MD5 hex digest of a string. Each
 * method reads the context's resources or window service at call time and caches nothing.
 */
package net.quatenex.netstudy.common.libutil;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 屏幕相关: 平板判断, 窗口宽高, 状态栏高度
 */
public class Util {

    /**
     * 屏幕尺寸为 large 及以上(或最小宽度不小于 600dp)的为平板
     */
    public static boolean isPad() {
        Context context = ContextUtil.getApplication();
        // When ContextUtil returns no application, the device is reported as not a tablet instead
        // of failing.
        if (context == null) {
            return false;
        }
        return isPad(context);
    }

    public static boolean isPad(Context context) {
        Configuration config = context.getResources().getConfiguration();
        // The mask keeps only the size bits of screenLayout; the size constants are ordered small
        // < normal < large < xlarge, so >= LARGE covers both large and xlarge.
        int size = config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE || config.smallestScreenWidthDp >= 600;
    }

    private static DisplayMetrics getMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            // The default display fills the metrics when a window service is returned; otherwise
            // the resources' display metrics are used as the fallback.
            wm.getDefaultDisplay().getMetrics(metrics);
        } else {
            metrics = context.getResources().getDisplayMetrics();
        }
        return metrics;
    }

    public static int getWindowWidth(Context context) {
        return getMetrics(context).widthPixels;
    }

    public static int getWindowHeight(Context context) {
        return getMetrics(context).heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the framework's own status_bar_height dimension by name; an id of 0 means the
        // resource was not found, and the height is then reported as 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * 沉浸式状态栏(4.4 起)时内容需要让出状态栏高度, 否则为 0
     */
    public static int getStatusHeightIfNeed(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return getStatusBarHeight(context);
        }
        return 0;
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10dp at density 1.5 gives 15
        // + 0.5 = 15.5, cast to 15, and 3dp at 1.5 gives 4.5 + 0.5 = 5.0, cast to 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dip2px(context, dp);
    }

    /**
     * 32 位小写十六进制 MD5
     */
    public static String md5(String str) {
        try {
            java.security.MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff makes a negative byte print in the range 00 to ff, and %02x
                // pads to two digits, so the 16 digest bytes give 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // MD5 and UTF-8 are required on every Java platform, so a checked exception here is
            // not expected and is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
