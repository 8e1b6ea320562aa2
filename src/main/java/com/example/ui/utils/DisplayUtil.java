/*
 * Scales a dip value by the display density and rounds half up: 3 dip at density 1.5 gives 4.5 +
 * 0.5 = 5.
 */
package com.example.ui.utils;

import android.content.Context;

public class DisplayUtil {

    /** dip to whole pixels, rounded. */
    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }
}
