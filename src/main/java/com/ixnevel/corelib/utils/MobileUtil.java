package com.ixnevel.corelib.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.singsound.mrouter.core.BuildConfigs;

/**
 * Facts about the installed app, read through the application in BuildConfigs.
 */
public class MobileUtil {

    public static String getPackageName() {
        return BuildConfigs.getInstance().getApplication().getPackageName();
    }

    /** "" when the package cannot be read. */
    public static String getAppVersionName() {
        Context context = BuildConfigs.getInstance().getApplication();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
