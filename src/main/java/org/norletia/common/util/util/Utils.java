/*
 * Finds the process's Application by reflection through ActivityThread.currentApplication on first
 * use, then caches it in a static field for later calls.
 */
package org.norletia.common.util.util;

import android.annotation.SuppressLint;
import android.app.Application;

import java.lang.reflect.Method;

/**
 * The application these utilities work in, taken from the running ActivityThread.
 */
public final class Utils {

    @SuppressLint("StaticFieldLeak")
    private static Application sApplication;

    private Utils() {
    }

    /**
     * Throws IllegalStateException when reflection fails or returns null, so callers never receive
     * null; a null result is not cached, so the next call tries again.
     */
    public static Application getApp() {
        if (sApplication != null) {
            return sApplication;
        }
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Method currentApplication = activityThread.getMethod("currentApplication");
            sApplication = (Application) currentApplication.invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("no application in this process", e);
        }
        if (sApplication == null) {
            throw new IllegalStateException("no application in this process");
        }
        return sApplication;
    }
}
