/*
 * Asks the package manager, through UiUtil's application context, whether the device reports a
 * camera flash feature.
 */
package net.quatenex.netstudy.common.util;

import android.content.pm.PackageManager;

/**
 * 设备是否有闪光灯
 */
public class FlashlightUtil {

    public static boolean isFlashlightEnable() {
        return UiUtil.getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }
}
