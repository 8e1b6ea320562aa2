/*
 * Keeps the older two-argument soft keyboard calls working by forwarding only the view to
 * KeyboardUtil; the context argument is not passed on.
 */
package net.quatenex.netstudy.common.util;

import android.content.Context;
import android.view.View;

/**
 * v4 的软键盘工具, 做法同 KeyboardUtil
 */
public class SoftInputUtil {

    public static void showSoftInput(Context context, View view) {
        KeyboardUtil.showSoftInput(view);
    }

    public static void hideSoftInput(Context context, View view) {
        KeyboardUtil.hideSoftInput(view);
    }
}
