/*
 * Guesses the device's system build by reading vendor system properties through reflection on the
 * hidden android.os.SystemProperties class. Some checks also read Build.MANUFACTURER or
 * Build.DISPLAY, and where a check has two sources, either one suffices.
 */
package net.quatenex.netstudy.common.util;

import android.os.Build;

import java.lang.reflect.Method;

/**
 * 手机系统(ROM)判断
 */
public class Rom {

    private static String getProp(String name) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class);
            // get is static, so invoke receives a null target; any reflection failure, such as the
            // class or method being unavailable, returns null.
            return (String) get.invoke(null, name);
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean hasProp(String name) {
        String value = getProp(name);
        // An empty value counts as absent, the same as null.
        return value != null && value.length() > 0;
    }

    /**
     * 华为 EMUI
     */
    public static boolean isEmui() {
        return hasProp("ro.build.version.emui") || "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * 小米 MIUI
     */
    public static boolean isMiui() {
        return hasProp("ro.miui.ui.version.name");
    }

    public static boolean isOppo() {
        return hasProp("ro.build.version.opporom") || "OPPO".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isVivo() {
        return hasProp("ro.vivo.os.version") || "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isFlyme() {
        // Only Build.DISPLAY is consulted here, upper-cased so the match ignores case.
        return Build.DISPLAY != null && Build.DISPLAY.toUpperCase().contains("FLYME");
    }
}
