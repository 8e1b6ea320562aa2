/*
 * Keeps a static list of live activities, fed by lifecycle callbacks once register has been
 * called, so that finishAllActivity can close every tracked page. Activities enter the list when
 * they are created and leave it when they are destroyed. All access to the list is synchronized on
 * the class.
 */
package com.selmelia.jyt.tool.model;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开的页面，可一次关闭全部
 */
public class ActivityManager {

    /**
     * Holds strong references until an activity is destroyed or finishAllActivity clears the list.
     */
    private static final List<Activity> ACTIVITIES = new ArrayList<Activity>();

    public static void register(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Only creation and destruction matter here; the other lifecycle hooks are empty.
                addActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                removeActivity(activity);
            }
        });
    }

    public static synchronized void addActivity(Activity activity) {
        // Skips duplicates, so an activity added both by hand and by the callback appears only
        // once.
        if (!ACTIVITIES.contains(activity)) {
            ACTIVITIES.add(activity);
        }
    }

    public static synchronized void removeActivity(Activity activity) {
        ACTIVITIES.remove(activity);
    }

    public static synchronized void finishAllActivity() {
        // Iterates over a copy, so the list can change while activities are finishing.
        for (Activity activity : new ArrayList<Activity>(ACTIVITIES)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // The list is cleared at once, so the destroy callbacks that follow remove nothing.
        ACTIVITIES.clear();
    }
}
