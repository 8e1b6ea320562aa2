/*
 * Guesses which vendor system the phone runs. It reads system properties through reflection, and
 * for EMUI it also checks Build.MANUFACTURER. Each test is independent and returns false when its
 * marker property is empty or cannot be read.
 */
package pelbezo.common;

import android.os.Build;

/**
 * 判断手机厂商系统(ROM).
 */
public class Rom {

    /**
     * The property class is not public SDK API, so it is reached by reflection. A missing class or
     * method, a failed call or a null value each give "", and the callers read "" as absent.
     */
    private static String getSystemProperty(String key) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Object v = c.getMethod("get", String.class).invoke(null, key);
            return v == null ? "" : v.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** 华为 EMUI */
    public static boolean isEmui() {
        // A non-empty EMUI version property is enough; otherwise the manufacturer name decides,
        // compared without regard to case.
        if (!getSystemProperty("ro.build.version.emui").isEmpty()) {
            return true;
        }
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
        return manufacturer.equalsIgnoreCase("HUAWEI") || manufacturer.equalsIgnoreCase("HONOR");
    }

    /** 小米 MIUI */
    public static boolean isMiui() {
        return !getSystemProperty("ro.miui.ui.version.name").isEmpty();
    }

    /** OPPO ColorOS */
    public static boolean isOppo() {
        return !getSystemProperty("ro.build.version.opporom").isEmpty();
    }

    /** vivo FuntouchOS */
    public static boolean isVivo() {
        return !getSystemProperty("ro.vivo.os.version").isEmpty();
    }
}
