/*
 * Counts started Activities through Application lifecycle callbacks. It tells registered listeners
 * when the count goes from zero to one (onForeground) or back to zero (onBackground).
 * registerBackgroundNotify must be called with the Application before the count means anything,
 * and isBackground reads the same counter. Listeners live in a static list that can change while a
 * notification loop is running.
 */
package net.quatenex.netstudy.common.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 应用前后台切换通知: 按已启动的 Activity 数判断, 从 0 变 1 为回到前台, 从 1 变 0 为进入后台
 */
public class BackgroundNotifyUtil {

    public interface BackgroundNotifyInterface {
        void onForeground();

        void onBackground();
    }

    /**
     * Copy-on-write, so adding or removing a listener during a notification loop does not disturb
     * that iteration.
     */
    private static final List<BackgroundNotifyInterface> listeners = new CopyOnWriteArrayList<>();
    /**
     * Number of Activities between onStart and onStop; e.g. A started, B started, A stopped leaves
     * 1, so switching screens sends no background event.
     */
    private static int startedCount;
    private static boolean registered;

    public static synchronized void registerBackgroundNotify(Application application) {
        // A second call returns here, so callbacks are never registered twice and counts are not
        // doubled.
        if (registered) {
            return;
        }
        registered = true;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Fires only on the step from 0 to 1; further starts while already in the
                // foreground notify no one.
                if (++startedCount == 1) {
                    for (BackgroundNotifyInterface listener : listeners) {
                        listener.onForeground();
                    }
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // The > 0 guard keeps the count from going negative if a stop arrives without a
                // matching start.
                if (startedCount > 0 && --startedCount == 0) {
                    for (BackgroundNotifyInterface listener : listeners) {
                        listener.onBackground();
                    }
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public static void addBackgroundNotifyInterface(BackgroundNotifyInterface listener) {
        // null and listeners already in the list are ignored, so each listener is notified once
        // per event.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeBackgroundNotifyInterface(BackgroundNotifyInterface listener) {
        listeners.remove(listener);
    }

    public static boolean isBackground() {
        // Also true before registration or before any Activity has started.
        return startedCount == 0;
    }
}
