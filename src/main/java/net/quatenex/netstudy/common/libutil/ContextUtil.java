/*
 * Abstract base that keeps one process-wide instance together with the Application and a Handler,
 * all set by register(). Static helpers use that Handler to run work on its thread, and cache
 * whether the app is debuggable. The many abstract methods are hooks a concrete subclass must
 * supply: domains, web themes, activity classes, notices and patch installation. register() must
 * run before post, isMainThread, runInMainThread or getApplication are used; until then handler
 * and mApplication are null.
 */
package net.quatenex.netstudy.common.libutil;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONObject;

public abstract class ContextUtil {
    protected static ContextUtil mContext;
    private static Boolean isDebug;
    protected static Application mApplication;
    protected static Handler handler;
    /**
     * Weak, so holding it does not keep a finished Activity alive; getCurrentActivity returns null
     * when this is unset or already cleared.
     */
    public WeakReference<Activity> activityWeakReference;
    public int actionNum = 0;

    public static void register(final ContextUtil context, Application application) {
        mContext = context;
        mApplication = application;
        // The no-argument Handler binds to the calling thread's Looper, so register must be called
        // on the thread meant as the main one.
        handler = new Handler();
    }

    public static ContextUtil getContext() {
        return mContext;
    }

    public static Application getApplication() {
        return mApplication;
    }

    public static void post(final Runnable runnable) {
        // Runs synchronously when already on the handler's thread, which keeps the order of calls;
        // otherwise queues the runnable to run later on that thread.
        if (Looper.myLooper() == handler.getLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == handler.getLooper();
    }

    /**
     * On the main thread the runnable runs at once; otherwise post queues it on the Handler.
     */
    public static void runInMainThread(Runnable runnable) {
        if (isMainThread()) {
            runnable.run();
        } else {
            post(runnable);
        }
    }

    public abstract void loadLibrary(String url);

    public abstract String getDomain();

    public abstract void refreshConfig(JSONObject mobileConfig, Context context);

    public abstract int getPadWebTheme();

    public abstract int getPhoneWebTheme();

    public abstract Object getWebAppInterface(Context mContext, WebView webView);

    public abstract String getSimpleDomain();

    public abstract String[] getTabUrls(Activity activity);

    public abstract Class<?> getCenterActivity();

    public abstract boolean isSelfUrl(String format);

    public abstract Intent createNoticeIntent(Context mContext, String url);

    public abstract String getDefaultNotifyUrl();

    public abstract boolean hasCenterTabbarView(Activity activity);

    public abstract void showNewNoticeTag(Activity activity, boolean hasNew, int num);

    public Activity getCurrentActivity() {
        Activity activity = null;
        if (activityWeakReference != null) {
            activity = activityWeakReference.get();
        }
        return activity;
    }

    public abstract void hasRevievedPushMsg(String taskId);

    /**
     * Computed once and cached; the debuggable bit is tested with a mask, so a flags value with
     * FLAG_DEBUGGABLE set gives true.
     */
    public static boolean isDebug() {
        if (isDebug == null) {
            try {
                isDebug = (getApplication().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            } catch (Exception e) {
                // Any failure, such as calling this before register, caches false for the rest of
                // the process.
                isDebug = false;
            }
        }
        return isDebug;
    }

    public boolean isBackground() {
        ActivityManager am = (ActivityManager) getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for at most one task, the topmost; an empty list makes the method return false.
        List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(1);
        if (!runningTasks.isEmpty()) {
            // True only when the top task's top activity belongs to another package.
            if (!runningTasks.get(0).topActivity.getPackageName().equals(getApplication().getPackageName())) {
                return true;
            }
        }
        return false;
    }

    public abstract String getDefaultPage();

    public abstract String getAppMac(boolean isExternal);

    public abstract String getAppIdentification();

    public abstract String getConfigUrl();

    public abstract Class<?> getSplashActivity();

    public abstract void checkAndInstallTinkerApk(String mPath, String configUrl, String versionName);

    public abstract Class<?> getEditAvatarActivity();

    public abstract String getTinkerVersion();

    public abstract String getAppCake();
}
