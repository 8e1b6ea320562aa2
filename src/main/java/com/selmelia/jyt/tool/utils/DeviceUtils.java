/*
 * Decides whether the app is in the background by looking among the running processes for the one
 * named after the package.
 */
package com.selmelia.jyt.tool.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * 应用前后台判断
 */
public class DeviceUtils {

    /**
     * 本应用没有处于前台的进程时为 true
     */
    public static boolean isApplicationBroughtToBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            // Without an ActivityManager the app is treated as being in the foreground.
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return true;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            // Only the process whose name equals the package name counts; no match, or no process
            // list, means background.
            if (info.processName.equals(context.getPackageName())) {
                return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return true;
    }
}
