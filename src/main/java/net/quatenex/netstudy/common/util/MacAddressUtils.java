/*
 * Looks up the network interface named wlan0 and formats its hardware address as colon-separated
 * lowercase hex pairs. It falls back to DEFAULT_MAC when that interface is absent, has no address,
 * or enumerating interfaces throws.
 */
package net.quatenex.netstudy.common.util;

import android.content.Context;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 设备 WLAN 网卡的 MAC 地址(形如 aa:bb:cc:dd:ee:ff); 取不到时为系统给的占位值 02:00:00:00:00:00
 */
public class MacAddressUtils {

    private static final String DEFAULT_MAC = "02:00:00:00:00:00";

    public static String getMac(Context context) {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // The name match ignores case, and every other interface is skipped, so a device
                // without wlan0 falls through to the default.
                if (!"wlan0".equalsIgnoreCase(networkInterface.getName())) {
                    continue;
                }
                byte[] mac = networkInterface.getHardwareAddress();
                if (mac == null || mac.length == 0) {
                    return DEFAULT_MAC;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    // A colon goes before every byte but the first, so bytes 0x0A, 0x1B give
                    // "0a:1b".
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    sb.append(String.format("%02x", b & 0xff));
                }
                return sb.toString();
            }
        } catch (Exception ignored) {
            // 没有权限或没有网卡时用占位值
        }
        return DEFAULT_MAC;
    }
}
