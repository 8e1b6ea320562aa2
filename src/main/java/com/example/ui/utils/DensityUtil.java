/*
 * Converts dp to whole pixels by multiplying by the display density, adding 0.5 and truncating, so
 * 10 dp at density 1.5 gives 15.5, which becomes 15.
 */
package com.example.ui.utils;

import android.content.Context;

public class DensityUtil {

    /** dp to whole pixels, rounded. */
    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
