/*
 * Checks the storage and phone-state permissions, plus microphone and camera when asked, and
 * requests only the missing ones. When all are already granted, the caller's callback runs at once
 * with an all-granted result. Otherwise a wrapper stored in the static sPermissionCallBack waits
 * for the activity to forward the system result. Both the wrapper and requestPermissions update a
 * static microphone flag that getMicPermissionResult reports.
 */
package pelbezo.common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * Android 6.0 以后的运行时权限申请.
 * 申请结果由 BaseActivity.onRequestPermissionsResult 转给 sPermissionCallBack.
 */
public class PermissionUtil {

    public interface PermissionCallBack {
        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }

    /**
     * Holds one pending request; a new requestPermissions call with missing permissions replaces
     * any earlier wrapper.
     */
    public static PermissionCallBack sPermissionCallBack = null;

    private static boolean s_bMicPermission = false;

    private static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
    };

    private static final String[] AV_PERMISSIONS = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA,
    };

    public static boolean isAndroidMOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    private static boolean isGranted(Context context, String permission) {
        // Below Android 6.0 every permission counts as granted, so requestPermissions never asks
        // and reports everything as granted.
        if (!isAndroidMOrLater()) {
            return true;
        }
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 申请存储权限(bWithAV 时另加麦克风和摄像头).
     * 权限已全有时立即回调并返回 false; 需要向用户申请时返回 true, 结果到达后回调.
     */
    public static boolean requestPermissions(Activity activity, boolean bWithAV, int requestCode, PermissionCallBack callBack) {
        List<String> all = new ArrayList<String>();
        for (String p : STORAGE_PERMISSIONS) all.add(p);
        if (bWithAV) {
            for (String p : AV_PERMISSIONS) all.add(p);
        }

        List<String> missing = new ArrayList<String>();
        for (String p : all) {
            if (!isGranted(activity, p)) {
                missing.add(p);
            }
        }
        // Recorded from the current state even when bWithAV is false, so the flag is refreshed on
        // every call.
        s_bMicPermission = isGranted(activity, Manifest.permission.RECORD_AUDIO);

        if (missing.isEmpty()) {
            // The synthetic result lists every checked permission as PERMISSION_GRANTED and is
            // delivered on the calling thread before returning false.
            String[] permissions = all.toArray(new String[0]);
            int[] results = new int[permissions.length];
            for (int i = 0; i < results.length; i++) {
                results[i] = PackageManager.PERMISSION_GRANTED;
            }
            if (callBack != null) {
                callBack.onRequestPermissionsResult(requestCode, permissions, results);
            }
            return false;
        }

        final PermissionCallBack userCallBack = callBack;
        sPermissionCallBack = new PermissionCallBack() {
            @Override
            public void onRequestPermissionsResult(int req, String[] permissions, int[] grantResults) {
                // Guards against null or unequal arrays by stopping at the shorter one.
                for (int i = 0; permissions != null && grantResults != null && i < permissions.length && i < grantResults.length; i++) {
                    if (Manifest.permission.RECORD_AUDIO.equals(permissions[i])) {
                        s_bMicPermission = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                    }
                }
                if (userCallBack != null) {
                    userCallBack.onRequestPermissionsResult(req, permissions, grantResults);
                }
            }
        };
        // Only the missing permissions are asked for, so the callback later sees just those, not
        // the full list. This call is reached only on Android 6.0 or later, because below it
        // nothing is ever missing.
        activity.requestPermissions(missing.toArray(new String[0]), requestCode);
        return true;
    }

    public static boolean checkSDStoragePermission(Context context) {
        return isGranted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && isGranted(context, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * 最近一次检查或申请得到的麦克风权限.
     */
    public static boolean getMicPermissionResult() {
        return s_bMicPermission;
    }
}
