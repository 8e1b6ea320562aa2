/*
 * Reads this app's version name and version code from the PackageManager entry for its own
 * package, found through the Application held by ContextUtil. When no Application is registered or
 * the lookup fails, the getters return "" and 0.
 */
package net.quatenex.netstudy.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import net.quatenex.netstudy.common.libutil.ContextUtil;

/**
 * 本应用的版本名, 版本号
 */
public class VersionUtil {

    private static PackageInfo packageInfo() {
        Context context = ContextUtil.getApplication();
        if (context == null) {
            return null;
        }
        try {
            // Flags 0 requests no optional sections, since only the base version fields are read.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getVersionName() {
        PackageInfo info = packageInfo();
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode() {
        PackageInfo info = packageInfo();
        return info == null ? 0 : info.versionCode;
    }
}
