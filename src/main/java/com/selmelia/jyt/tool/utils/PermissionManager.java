/*
 * Checks runtime permissions and asks the system for any that are missing, using one request code
 * per permission kind. The answer arrives later in the activity's onRequestPermissionsResult,
 * where it can be matched by REQUEST_RECORD, REQUEST_CAMERA or REQUEST_READ_EXTERNAL.
 */
package com.selmelia.jyt.tool.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * 运行时权限：检查，没有时申请
 */
public class PermissionManager {

    public static final int REQUEST_RECORD = 101;
    public static final int REQUEST_CAMERA = 102;
    public static final int REQUEST_READ_EXTERNAL = 103;

    public static boolean checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns true only when every permission is already granted. At the first missing one it
     * requests the whole array at once and returns false, so false means the caller must wait for
     * the callback. An empty array returns true.
     */
    private static boolean request(Activity activity, int requestCode, String... permissions) {
        for (String permission : permissions) {
            if (!checkPermission(activity, permission)) {
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
                return false;
            }
        }
        return true;
    }

    public static boolean recordPermission(Activity activity) {
        return request(activity, REQUEST_RECORD, Manifest.permission.RECORD_AUDIO);
    }

    public static boolean cameraPermission(Activity activity) {
        return request(activity, REQUEST_CAMERA, Manifest.permission.CAMERA);
    }

    public static boolean readExternalPermission(Activity activity) {
        return request(activity, REQUEST_READ_EXTERNAL, Manifest.permission.READ_EXTERNAL_STORAGE);
    }
}
