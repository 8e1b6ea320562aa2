/*
 * Sets the app icon's unread badge according to the ROM type from AppConstants.getRomType(). On
 * MIUI, setBadgeCount writes the count into the notification by reflection, and setAllBadgeCount
 * does nothing. On EMUI it calls the launcher's badge ContentProvider, and on any other ROM it
 * sends a badge-count broadcast. Both non-MIUI paths need the app's launcher activity class and
 * quietly skip when there is none.
 */
package com.selmelia.jyt.sdk.utils;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.selmelia.jyt.tool.common.AppConstants;
import com.selmelia.jyt.tool.utils.LogUtils;
import com.selmelia.jyt.tool.utils.OSUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 桌面图标角标：小米随通知设置，华为、其他启动器通过广播或 ContentProvider 设置
 */
public class BadgeUtils {

    private static final String TAG = BadgeUtils.class.getSimpleName();

    /**
     * 设置全部未读数角标（小米的角标随通知，这里不处理）
     */
    public static void setAllBadgeCount(Context context, int count) {
        if (context == null) {
            return;
        }
        // Negative counts are clamped to 0, the same value resetBadgeCount passes to clear the
        // badge.
        if (count < 0) {
            count = 0;
        }
        OSUtils.ROM_TYPE romType = AppConstants.getRomType();
        if (romType == OSUtils.ROM_TYPE.EMUI) {
            setHuaweiBadge(context, count);
        } else if (romType != OSUtils.ROM_TYPE.MIUI) {
            setDefaultBadge(context, count);
        }
    }

    /**
     * 通知带角标数（小米需把数量放进通知）
     */
    public static void setBadgeCount(Context context, int count, Notification notification) {
        // Only MIUI with a non-null notification takes the reflection path. MIUI with a null
        // notification falls through to setAllBadgeCount, which does nothing for MIUI.
        if (AppConstants.getRomType() == OSUtils.ROM_TYPE.MIUI && notification != null) {
            try {
                // Reads the notification's extraNotification field and calls its
                // setMessageCount(int). Any failure is logged, and the method returns without
                // trying the other badge paths.
                Field field = notification.getClass().getDeclaredField("extraNotification");
                Object extraNotification = field.get(notification);
                Method method = extraNotification.getClass().getDeclaredMethod("setMessageCount", int.class);
                method.invoke(extraNotification, count);
            } catch (Exception e) {
                LogUtils.error(TAG, "小米角标设置失败", e);
            }
            return;
        }
        setAllBadgeCount(context, count);
    }

    public static void resetBadgeCount(Context context) {
        setAllBadgeCount(context, 0);
    }

    private static String getLauncherClassName(Context context) {
        // The launcher class is the component of the package's launch intent; the result is null
        // when the app has no launcher entry.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName component = intent == null ? null : intent.getComponent();
        return component == null ? null : component.getClassName();
    }

    private static void setHuaweiBadge(Context context, int count) {
        String launcher = getLauncherClassName(context);
        if (launcher == null) {
            return;
        }
        try {
            Bundle extra = new Bundle();
            extra.putString("package", context.getPackageName());
            extra.putString("class", launcher);
            extra.putInt("badgenumber", count);
            // Calls the provider method change_badge with package, class and badgenumber extras;
            // any exception, such as a missing provider, is logged and ignored.
            context.getContentResolver().call(android.net.Uri.parse("content://com.huawei.android.launcher.settings/badge/"),
                    "change_badge", null, extra);
        } catch (Exception e) {
            LogUtils.error(TAG, "华为角标设置失败", e);
        }
    }

    private static void setDefaultBadge(Context context, int count) {
        String launcher = getLauncherClassName(context);
        if (launcher == null) {
            return;
        }
        // The broadcast carries the count, package and launcher class, and its delivery is not
        // checked.
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", launcher);
        context.sendBroadcast(intent);
    }
}
