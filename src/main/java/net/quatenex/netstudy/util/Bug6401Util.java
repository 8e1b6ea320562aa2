/*
 * Checks whether an app package is installed and launches it, reporting the launch result to a
 * page in a WebView through a JavaScript callback. A blank package name falls back to the default
 * package constant.
 */
package net.quatenex.netstudy.util;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import net.quatenex.netstudy.common.util.AppUtil;
import net.quatenex.netstudy.common.util.ValidateUtil;
import net.quatenex.netstudy.common.util.log.LogUtil;

/**
 * Bug6410加载js
 *
 */
public class Bug6401Util {

    private static final String new_package_name = "net.quatenex.netstudy";

    public static boolean hasInstall6410(Activity activity, String packageName) {
        if (ValidateUtil.isBlank(packageName)) {
            packageName = new_package_name;
        }
        boolean isInstall;
        try {
            isInstall = AppUtil.isInstall(activity, packageName);
            if (isInstall) {
                return true;
            }
        } catch (Exception e) {
            // Any failure from the install check is logged and reported as not installed.
            LogUtil.error(e, Bug6401Util.class);
        }
        return false;
    }

    public static void start6410(Activity activity, String packageName, WebView webView, String fn) {
        if (ValidateUtil.isBlank(packageName)) {
            packageName = new_package_name;
        }
        Boolean isSuccess = false;
        try {
            Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent != null) {
                activity.startActivity(intent);
                isSuccess = true;
            }
        } catch (Exception e) {
            LogUtil.error(e, Bug6401Util.class);
        }
        // The callback runs whether or not the launch worked. With fn "done" it evaluates
        // "done(true)" after a launch, and "done(false)" when no launch intent exists or
        // startActivity throws.
        WebViewUtil.runJavascript(webView, fn + "(" + isSuccess + ")");
    }

}
