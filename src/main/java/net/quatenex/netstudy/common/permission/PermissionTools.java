/*
 * Builds intents that open the system settings screen for this app's own package. One opens the
 * app details page, where runtime permissions are switched on or off. The other opens the
 * dedicated page for one Special permission. Both put the context's package name into a "package:"
 * URI. getSpecialPermissionIntent only returns the intent and leaves starting it to its caller.
 */
package net.quatenex.netstudy.common.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import net.quatenex.netstudy.common.permission.bean.Special;

/**
 * 跳转到本应用的系统设置页
 */
public class PermissionTools {

    /**
     * 应用详情页(在那里开关权限)
     */
    public static void jumpPermissionPage(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
        // A context that is not an Activity has no task to launch into, so startActivity needs
        // FLAG_ACTIVITY_NEW_TASK; an Activity keeps the settings page in its own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 打开某个特殊权限的设置页
     */
    static Intent getSpecialPermissionIntent(Context context, Special special) {
        Uri packageUri = Uri.parse("package:" + context.getPackageName());
        switch (special) {
            case NOTIFICATION:
                // The per-app notification settings action exists only from API 26 (O); older
                // devices fall back to the app details page.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    return new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                            .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
                }
                return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
            case SYSTEM_ALERT:
                return new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, packageUri);
            case UNKNOWN_APP_SOURCES:
                return new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
            case WRITE_SETTINGS:
            // Any value not matched above, including WRITE_SETTINGS, gets the write-settings page.
            default:
                return new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, packageUri);
        }
    }
}
