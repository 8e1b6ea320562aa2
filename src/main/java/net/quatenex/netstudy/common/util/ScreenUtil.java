/*
 * Gives the screen size from the application's display metrics and the window size through Util.
 * Both use the application context, so no Activity is needed.
 */
package net.quatenex.netstudy.common.util;

import android.util.DisplayMetrics;

/**
 * 屏幕尺寸; 刘海屏判断继承自 LiuHaiScreenUtil
 */
public class ScreenUtil extends LiuHaiScreenUtil {

    private static DisplayMetrics metrics() {
        return UiUtil.getResources().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    public static int getWindowWidth() {
        return Util.getWindowWidth(UiUtil.getApplicationContext());
    }

    public static int getWindowHeight() {
        return Util.getWindowHeight(UiUtil.getApplicationContext());
    }
}
