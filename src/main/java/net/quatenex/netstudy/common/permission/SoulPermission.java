/*
 * Checks runtime permissions against the Application context and, for those not granted, requests
 * them through a PermissionRequestFragment attached to the most recent Activity; the outcome goes
 * to the caller's listener. init must run first: it stores the Application that every check uses
 * and registers lifecycle callbacks that keep a weak reference to the latest created or resumed
 * Activity. Special permissions are checked with platform APIs, depending on SDK level, and when
 * missing are handed to the same fragment. When no live Activity is available, a request is
 * answered as denied at once instead of waiting.
 */
package net.quatenex.netstudy.common.permission;

import android.app.Activity;
import android.app.Application;
import android.app.FragmentManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;

import net.quatenex.netstudy.common.permission.bean.Permission;
import net.quatenex.netstudy.common.permission.bean.Permissions;
import net.quatenex.netstudy.common.permission.bean.Special;
import net.quatenex.netstudy.common.permission.callbcak.CheckRequestPermissionListener;
import net.quatenex.netstudy.common.permission.callbcak.CheckRequestPermissionsListener;
import net.quatenex.netstudy.common.permission.callbcak.SpecialPermissionListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限: 先检查, 没有的向当前最上层的 Activity 申请, 结果回给监听;
 * 特殊权限(通知等)检查后跳设置页, 返回时再检查
 */
public class SoulPermission {

    /**
     * Created lazily; volatile so the double-checked lock in getInstance publishes a fully built
     * object to other threads.
     */
    private static volatile SoulPermission instance;
    private Application application;
    /**
     * Weak so the singleton does not keep an Activity in memory; null before any Activity is
     * created and after the tracked one is destroyed.
     */
    private WeakReference<Activity> topActivity;

    private SoulPermission() {
    }

    public static SoulPermission getInstance() {
        if (instance == null) {
            synchronized (SoulPermission.class) {
                if (instance == null) {
                    instance = new SoulPermission();
                }
            }
        }
        return instance;
    }

    /**
     * 在 Application 中调用: 记下应用并跟踪最上层的 Activity
     */
    public static void init(Application application) {
        SoulPermission soul = getInstance();
        // Calling init again with the same Application stops here, so the lifecycle callbacks are
        // registered only once for it.
        if (soul.application == application) {
            return;
        }
        soul.application = application;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Set on create and again on resume, so the reference follows whichever Activity
                // last came to the front.
                soul.topActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                soul.topActivity = new WeakReference<>(activity);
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
                // Cleared only when the destroyed Activity is the tracked one; destroying an
                // Activity further back leaves the reference alone.
                if (soul.topActivity != null && soul.topActivity.get() == activity) {
                    soul.topActivity = null;
                }
            }
        });
    }

    public Context getContext() {
        return application;
    }

    public Activity getTopActivity() {
        return topActivity == null ? null : topActivity.get();
    }

    public Permission checkSinglePermission(String permissionName) {
        // Uses the stored Application, so init must have run; the rationale flag is false here
        // because no Activity is consulted.
        int result = ContextCompat.checkSelfPermission(application, permissionName);
        return new Permission(permissionName, result, false);
    }

    public Permission[] checkPermissions(String... permissionNames) {
        Permission[] result = new Permission[permissionNames.length];
        for (int i = 0; i < permissionNames.length; i++) {
            result[i] = checkSinglePermission(permissionNames[i]);
        }
        return result;
    }

    public void checkAndRequestPermission(String permissionName, final CheckRequestPermissionListener listener) {
        // Adapts the multi-permission flow to one name by reading element 0 of whichever array the
        // outcome delivers.
        checkAndRequestPermissions(Permissions.build(permissionName), new CheckRequestPermissionsListener() {
            @Override
            public void onAllPermissionOk(Permission[] allPermissions) {
                listener.onPermissionOk(allPermissions[0]);
            }

            @Override
            public void onPermissionDenied(Permission[] refusedPermissions) {
                listener.onPermissionDenied(refusedPermissions[0]);
            }
        });
    }

    /**
     * 都已允许时直接回调 onAllPermissionOk; 否则只申请还没有的那些
     */
    public void checkAndRequestPermissions(Permissions permissions, CheckRequestPermissionsListener listener) {
        // Every requested name is checked first so granted ones are not asked again; e.g. CAMERA
        // granted and RECORD_AUDIO not sends only RECORD_AUDIO to the fragment.
        Permission[] checked = checkPermissions(permissions.getPermissionsString());
        List<String> missing = new ArrayList<>();
        for (Permission permission : checked) {
            if (!permission.isGranted()) {
                missing.add(permission.permissionName);
            }
        }
        // Nothing missing: the listener gets the full checked array synchronously and no fragment
        // is attached.
        if (missing.isEmpty()) {
            listener.onAllPermissionOk(checked);
            return;
        }
        // null when there is no tracked Activity or it is finishing.
        PermissionRequestFragment fragment = attachFragment();
        if (fragment == null) {
            // 没有可用的 Activity 时无法申请, 按被拒处理
            List<Permission> refused = new ArrayList<>();
            for (Permission permission : checked) {
                if (!permission.isGranted()) {
                    refused.add(permission);
                }
            }
            listener.onPermissionDenied(refused.toArray(new Permission[0]));
            return;
        }
        // Only the missing names are requested; the listener is passed on for the fragment to
        // answer.
        fragment.requestPermissions(missing.toArray(new String[0]), listener);
    }

    public boolean checkSpecial(Special special) {
        Context context = application;
        switch (special) {
            case NOTIFICATION:
                return NotificationManagerCompat.from(context).areNotificationsEnabled();
            case SYSTEM_ALERT:
                // canDrawOverlays exists from API 23 (M), so lower versions return true without
                // asking.
                return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
            case UNKNOWN_APP_SOURCES:
                // canRequestPackageInstalls exists from API 26 (O); below that the result is true.
                return Build.VERSION.SDK_INT < Build.VERSION_CODES.O || context.getPackageManager().canRequestPackageInstalls();
            case WRITE_SETTINGS:
            default:
                // Reached for WRITE_SETTINGS and any other value; Settings.System.canWrite exists
                // from API 23, so lower versions return true.
                return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(context);
        }
    }

    /**
     * 已有时直接 onGranted; 否则打开设置页, 返回后按当时状态回调
     */
    public void requestSpecialPermission(Special special, SpecialPermissionListener listener) {
        // Already granted: answered synchronously and no settings page is opened.
        if (checkSpecial(special)) {
            listener.onGranted(special);
            return;
        }
        PermissionRequestFragment fragment = attachFragment();
        if (fragment == null) {
            listener.onDenied(special);
            return;
        }
        // From here the fragment opens the settings page and reports the result to the listener.
        fragment.requestSpecial(special, listener);
    }

    /**
     * Returns the single fragment for the top Activity, reusing one found by TAG so repeated
     * requests do not stack duplicates.
     */
    private PermissionRequestFragment attachFragment() {
        Activity activity = getTopActivity();
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        FragmentManager manager = activity.getFragmentManager();
        PermissionRequestFragment fragment = (PermissionRequestFragment) manager.findFragmentByTag(PermissionRequestFragment.TAG);
        if (fragment == null) {
            fragment = new PermissionRequestFragment();
            // commitAllowingStateLoss lets the add go through even after the Activity saved its
            // state; executePendingTransactions then runs it at once so the fragment is attached
            // before the caller uses it.
            manager.beginTransaction().add(fragment, PermissionRequestFragment.TAG).commitAllowingStateLoss();
            manager.executePendingTransactions();
        }
        return fragment;
    }
}
