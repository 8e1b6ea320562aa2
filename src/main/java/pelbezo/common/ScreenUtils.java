/*
 * Decides whether the screen has a notch. On Android P and later it reads the window's
 * DisplayCutout; if no cutout is found, or on older systems, it asks the Huawei, vivo and OPPO
 * vendor hooks in turn. Each vendor hook catches every exception and reports false, so a missing
 * vendor class only means no. isNotchSwitchOpenAtHuawei is a separate query of a Huawei settings
 * value and is not part of hasNotchScreen.
 */
package pelbezo.common;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

/**
 * 刘海屏检测.
 */
public class ScreenUtils {

    /** 是否刘海屏: Android P 以上看 DisplayCutout, 否则看各厂商的接口. */
    public static boolean hasNotchScreen(Activity activity) {
        // A null activity is treated as no notch.
        if (activity == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            View decorView = activity.getWindow().getDecorView();
            // Root insets are null until the decor view is attached to a window, and then only the
            // vendor checks below can answer.
            WindowInsets insets = decorView.getRootWindowInsets();
            if (insets != null) {
                DisplayCutout cutout = insets.getDisplayCutout();
                // A cutout object with no bounding rects is not counted as a notch.
                if (cutout != null && !cutout.getBoundingRects().isEmpty()) {
                    return true;
                }
            }
        }
        // Runs on every Android version when the cutout check did not return true. The || stops at
        // the first vendor that reports a notch.
        return hasNotchAtHuawei(activity) || hasNotchAtVivo(activity) || hasNotchAtOppo(activity);
    }

    /** 华为: com.huawei.android.util.HwNotchSizeUtil.hasNotchInScreen */
    public static boolean hasNotchAtHuawei(Context context) {
        try {
            ClassLoader cl = context.getClassLoader();
            Class<?> c = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            // hasNotchInScreen is a static method, so the receiver passed to invoke is ignored.
            Object ret = c.getMethod("hasNotchInScreen").invoke(c);
            // Anything other than a Boolean true, including null, counts as no notch.
            return ret instanceof Boolean && (Boolean) ret;
        } catch (Exception e) {
            return false;
        }
    }

    /** 华为刘海开关: Settings.Secure 的 display_notch_status, 1 表示隐藏刘海区域 */
    public static int isNotchSwitchOpenAtHuawei(Context context) {
        try {
            // Returns the stored int, 0 when the setting does not exist, and also 0 if the lookup
            // throws.
            return Settings.Secure.getInt(context.getContentResolver(), "display_notch_status", 0);
        } catch (Exception e) {
            return 0;
        }
    }

    /** vivo: android.util.FtFeature.isFeatureSupport(0x20) */
    public static boolean hasNotchAtVivo(Context context) {
        try {
            ClassLoader cl = context.getClassLoader();
            Class<?> c = cl.loadClass("android.util.FtFeature");
            // Calls the vendor method with an int argument, as the comment above names it; only a
            // Boolean true result means a notch.
            Object ret = c.getMethod("isFeatureSupport", int.class).invoke(c, 0x00000020);
            return ret instanceof Boolean && (Boolean) ret;
        } catch (Exception e) {
            return false;
        }
    }

    /** OPPO: 系统特性 com.oppo.feature.screen.heteromorphism */
    public static boolean hasNotchAtOppo(Context context) {
        try {
            // Uses the public PackageManager feature check with the OPPO feature name, so no
            // reflection is needed here.
            return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        } catch (Exception e) {
            return false;
        }
    }
}
