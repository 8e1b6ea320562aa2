/*
 * Picks a ROM family by probing vendor system properties in a fixed order, then checks the build
 * display string for Flyme, and otherwise returns OTHER. Properties are read by reflection on
 * android.os.SystemProperties, and any failure there counts as an empty value, so the probe does
 * not throw.
 */
package com.selmelia.jyt.tool.utils;

import android.os.Build;

import java.lang.reflect.Method;

/**
 * 识别手机系统（用于选择推送渠道）
 */
public class OSUtils {

    public enum ROM_TYPE {
        /**
         * The label on each constant is only returned by getName; detection does not use it.
         */
        MIUI("MIUI"), EMUI("EMUI"), FLYME("FLYME"), OPPO("ColorOS"), VIVO("FuntouchOS"), OTHER("Android");

        private final String name;

        ROM_TYPE(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    public static ROM_TYPE getRomType() {
        // The order decides ties: a device exposing both the MIUI and EMUI keys is reported as
        // MIUI.
        if (!isEmpty(getSystemProperty("ro.miui.ui.version.name"))) {
            return ROM_TYPE.MIUI;
        }
        if (!isEmpty(getSystemProperty("ro.build.version.emui"))) {
            return ROM_TYPE.EMUI;
        }
        if (!isEmpty(getSystemProperty("ro.build.version.opporom"))) {
            return ROM_TYPE.OPPO;
        }
        if (!isEmpty(getSystemProperty("ro.vivo.os.version"))) {
            return ROM_TYPE.VIVO;
        }
        String display = Build.DISPLAY;
        if (display != null && display.toLowerCase().contains("flyme")) {
            return ROM_TYPE.FLYME;
        }
        return ROM_TYPE.OTHER;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    private static String getSystemProperty(String key) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Throwable e) {
            return null;
        }
    }
}
