/*
 * Reads and sets screen brightness on the 0-255 scale used by the system setting, while the window
 * works in 0-1. Saving brightness and switching to automatic both change the current window and
 * try the system setting. When writing system settings is refused, only the window changes.
 * Reading prefers this window's override and falls back to the system value.
 */
package net.quatenex.netstudy.base.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

/**
 * 屏幕亮度（0-255）：读系统亮度，设置当前窗口亮度
 */
public class BrightnessUtil {

    /**
     * 开关系统自动亮度；没有写系统设置的权限时只对本窗口生效
     */
    public static void autoBrightness(Activity activity, boolean auto) {
        ContentResolver resolver = activity.getContentResolver();
        try {
            Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
                    auto ? Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC
                            : Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        } catch (SecurityException e) {
            // 没有WRITE_SETTINGS权限
        }
        if (auto) {
            // Clearing the window override lets the system's automatic level show in this window
            // again.
            setWindowBrightness(activity, WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE);
        }
    }

    /**
     * 当前亮度：本窗口设过则取窗口的，否则取系统的
     */
    public static int getScreenBrightness(Activity activity) {
        float windowBrightness = activity.getWindow().getAttributes().screenBrightness;
        // A negative screenBrightness means this window has no override; an override of 0.5 reads
        // back as 127.
        if (windowBrightness >= 0) {
            return (int) (windowBrightness * 255);
        }
        try {
            return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            // Full brightness is reported when the system value cannot be read.
            return 255;
        }
    }

    /**
     * 保存亮度：设置到本窗口，并尽量写入系统设置
     */
    public static void saveBrightness(Activity activity, int brightness) {
        // Clamped to 0-255 so the window value stays within 0-1; for example, 300 becomes 255,
        // which gives 1.0.
        if (brightness < 0) {
            brightness = 0;
        } else if (brightness > 255) {
            brightness = 255;
        }
        setWindowBrightness(activity, brightness / 255f);
        try {
            Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
        } catch (SecurityException e) {
            // 没有WRITE_SETTINGS权限时只改本窗口
        }
    }

    private static void setWindowBrightness(Activity activity, float brightness) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.screenBrightness = brightness;
        // The attributes must be set back on the window for the new value to take effect.
        window.setAttributes(lp);
    }
}
