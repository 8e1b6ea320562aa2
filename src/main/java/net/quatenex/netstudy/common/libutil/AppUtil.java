/*
 * Static helpers built on PackageManager, Intents and system services: package checks, launching
 * other apps by action and category with string extras, version and metadata reads, and device and
 * process info. Methods that take a Context route it through ctx, so null falls back to
 * ContextUtil.getApplication. checkApp and getVersionCode always use that fallback. Both start
 * families build the Intent with newIntent and differ only in whether extras are copied from a Map
 * or a JSONObject.
 */
package net.quatenex.netstudy.common.libutil;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import net.quatenex.netstudy.common.util.LiuHaiScreenUtil;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 应用相关: 第三方应用是否安装, 启动其它应用, 版本, 元数据, 刘海屏
 */
public class AppUtil {

    private static Context ctx(Context context) {
        return context != null ? context : ContextUtil.getApplication();
    }

    public static boolean isInstall(Context context, String packageName) {
        // A null name returns false before any package lookup.
        if (packageName == null) {
            return false;
        }
        try {
            // This is only an existence test: a missing package throws NameNotFoundException,
            // which becomes false.
            ctx(context).getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isWeixinAvilible(Context context) {
        // Checks one fixed package name.
        return isInstall(context, "com.tencent.mm");
    }

    public static boolean isQQClientAvailable(Context context) {
        // Either of two fixed package names counts as available.
        return isInstall(context, "com.tencent.mobileqq") || isInstall(context, "com.tencent.tim");
    }

    /**
     * 已安装且应用名一致
     */
    public static boolean checkApp(String packageName, String appName) {
        Context context = ctx(null);
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            CharSequence label = pm.getApplicationLabel(info);
            // A null appName skips the label comparison, so installation alone passes; otherwise
            // the label must equal it exactly.
            return appName == null || (label != null && appName.equals(label.toString()));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 已安装应用的版本号, 未安装为 -1
     */
    public static int getVersionCode(String packageName) {
        try {
            PackageInfo info = ctx(null).getPackageManager().getPackageInfo(packageName, 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    public static void uninstall(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
        // NEW_TASK is needed because the context may be the application rather than an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx(context).startActivity(intent);
    }

    /**
     * Shorthand for the Map form with no extra flags.
     */
    public static void start(Activity activity, String action, String category, Map<String, String> params) {
        start(activity, action, category, params, null);
    }

    /**
     * 以 action + category 启动其它应用, params 作为 extras
     */
    public static void start(Activity activity, String action, String category, Map<String, String> params, List<Integer> flags) {
        Intent intent = newIntent(action, category, flags);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Each entry becomes a string extra; a null map adds none.
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }
        activity.startActivity(intent);
    }

    /**
     * Shorthand for the JSONObject form with no extra flags.
     */
    public static void start(Activity activity, String action, String category, JSONObject params) {
        start(activity, action, category, params, null);
    }

    public static void start(Activity activity, String action, String category, JSONObject params, List<Integer> flags) {
        Intent intent = newIntent(action, category, flags);
        if (params != null) {
            Iterator<String> keys = params.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // optString gives each value's string form, so numbers and nested objects arrive
                // as text.
                intent.putExtra(key, params.optString(key));
            }
        }
        activity.startActivity(intent);
    }

    private static Intent newIntent(String action, String category, List<Integer> flags) {
        Intent intent = new Intent(action);
        if (category != null) {
            // The category is optional; a null one leaves only the action.
            intent.addCategory(category);
        }
        if (flags != null) {
            for (Integer flag : flags) {
                // Each flag is OR-ed into the Intent's flags.
                intent.addFlags(flag);
            }
        }
        return intent;
    }

    public static int getStatusBarHeight(Context context) {
        return Util.getStatusBarHeight(ctx(context));
    }

    /**
     * 设备标识(ANDROID_ID)
     */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(ctx(context).getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getProcessName(Context context) {
        // Finds this process by matching its own pid in the running process list. Returns null
        // when the service, the list or a match is missing.
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) ctx(context).getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo process : processes) {
                    if (process.pid == pid) {
                        return process.processName;
                    }
                }
            }
        }
        return null;
    }

    private static Bundle metaData(Context context) {
        try {
            // GET_META_DATA is required; without it metaData is not filled in.
            ApplicationInfo info = ctx(context).getPackageManager()
                    .getApplicationInfo(ctx(context).getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getAppMetaDataString(Context context, String key, String defValue) {
        Bundle bundle = metaData(context);
        if (bundle == null || !bundle.containsKey(key)) {
            return defValue;
        }
        Object value = bundle.get(key);
        // Any stored type is turned into text, so an integer 5 becomes "5"; a null value falls
        // back to defValue.
        return value == null ? defValue : String.valueOf(value);
    }

    public static boolean getAppMetaDataBoolean(Context context, String key, boolean defValue) {
        Bundle bundle = metaData(context);
        // getBoolean also returns defValue when the key is absent or not a boolean.
        return bundle == null ? defValue : bundle.getBoolean(key, defValue);
    }

    /**
     * 刘海屏且未沉浸时不做沉浸式处理, 返回 false; 其它返回 true
     */
    public static boolean dealNotch(Activity activity) {
        if (activity == null) {
            return false;
        }
        // The result is true exactly when LiuHaiScreenUtil.isImmersion returns 0.
        return LiuHaiScreenUtil.isImmersion(activity) == 0;
    }
}
