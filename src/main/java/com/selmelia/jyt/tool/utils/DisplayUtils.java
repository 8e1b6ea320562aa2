/*
 * Converts between dp, design pixels and device pixels using the screen's DisplayMetrics.
 */
package com.selmelia.jyt.tool.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 尺寸换算
 */
public class DisplayUtils {

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int getPxByDp(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 gives 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 按 360dp 宽的设计稿把 px 换成本机的 px
     */
    public static int getRealPx(Context context, int designPx) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // density cancels out, leaving designPx * widthPixels / 720; on a 1080-pixel-wide screen
        // 100 design px becomes 150.
        return (int) (designPx * (dm.widthPixels / (360f * dm.density)) * dm.density / 2 + 0.5f);
    }

    public static int getStatusBarHeight(Context context) {
        return StatusBarUtil.getStatusBarHeight(context);
    }
}
