/*
 * Reads device facts from Build, Settings.Secure and the network interfaces; getModel,
 * getAndroidID and getMacAddress return "" instead of null.
 */
package org.norletia.common.util.util;

import android.annotation.SuppressLint;
import android.os.Build;
import android.provider.Settings;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * Facts about the device.
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /** Model name without spaces, e.g. "Pixel_5". */
    public static String getModel() {
        String model = Build.MODEL;
        // Trims, then deletes every run of whitespace, e.g. " Model X 2 " becomes "ModelX2".
        return model == null ? "" : model.trim().replaceAll("\\s*", "");
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidID() {
        String id = Settings.Secure.getString(Utils.getApp().getContentResolver(), Settings.Secure.ANDROID_ID);
        // Null when the setting is absent; callers get "" instead.
        return id == null ? "" : id;
    }

    /**
     * MAC address of wlan0 (or eth0), as "aa:bb:cc:dd:ee:ff"; "" when it cannot be read.
     */
    public static String getMacAddress() {
        try {
            // Takes the first interface, in enumeration order, named wlan0 or eth0 (case ignored)
            // that has a non-empty hardware address.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(ni.getName()) && !"eth0".equalsIgnoreCase(ni.getName())) {
                    continue;
                }
                byte[] mac = ni.getHardwareAddress();
                if (mac == null || mac.length == 0) {
                    continue;
                }
                StringBuilder builder = new StringBuilder();
                for (byte b : mac) {
                    // %02x prints a byte as its unsigned value, e.g. bytes 0x0A and -1 give
                    // "0a:ff:", and the trailing colon is cut below.
                    builder.append(String.format("%02x:", b));
                }
                return builder.substring(0, builder.length() - 1);
            }
        } catch (SocketException | NullPointerException e) {
            e.printStackTrace();
        }
        return "";
    }
}
