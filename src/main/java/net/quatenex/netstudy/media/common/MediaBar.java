/*
 * Applies a white status bar with dark status icons through ImmersionBar, but only when
 * AppUtil.dealNotch returns true for the activity; initWhiteBar builds the settings with whiteBar
 * and then calls init to apply them.
 */
package net.quatenex.netstudy.media.common;

import android.app.Activity;
import android.view.WindowManager;

import com.gyf.barlibrary.ImmersionBar;

import net.quatenex.netstudy.common.util.AppUtil;
import net.quatenex.netstudy.media.R;

public class MediaBar {

    public static void initWhiteBar(Activity context) {
        if (AppUtil.dealNotch(context)) {
            ImmersionBar immersionBar = whiteBar(context);
            if (immersionBar != null) immersionBar.init();
        }
    }


    private static ImmersionBar whiteBar(Activity context) {
        // The keyboard mode keeps the soft keyboard hidden when the screen opens and resizes the
        // window when the keyboard shows.
        return ImmersionBar.with(context)
                .statusBarDarkFont(true, 0.2f)
                .statusBarColor(R.color.white)
                .fitsSystemWindows(true)
                .keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
}
