package net.quatenex.netstudy.push.xiaomi;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

/***
 * 新增Activity用来在targetSdkVersion >= 23 并且运行在Android 6.0及以上的设备上面的时候(Android M)来动态申请权限
 */
public class PermissionActivity extends Activity {

    private static final int PERMISSION_REQUEST = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Below API 23 this activity never calls finish and stays open. When every permission
        // is already granted it finishes at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The "permissions" extra must be present; without it, reading length throws
            // NullPointerException.
            String[] permissions = getIntent().getStringArrayExtra("permissions");
            for (int i = 0; i < permissions.length; i++) {
                if (checkSelfPermission(permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    // The whole array is requested as soon as any one permission is missing.
                    this.requestPermissions(permissions, PERMISSION_REQUEST);
                    return;
                }
            }
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST) {
            // This becomes true if at least one permission was granted, not all of them. An empty
            // result from a cancelled request leaves it false.
            boolean granted = false;
            // Note: If request is cancelled, the result arrays are empty.
            for(int i = 0; i < grantResults.length; i++){
                if(grantResults[i] == PackageManager.PERMISSION_GRANTED){
                    granted = true;
                }
            }
            if (granted) {
                Log.w("PermissionActivity", "Permissions granted:");
                if (XiaoMiPusher.get() != null) {
                    XiaoMiPusher.get().create();
                }
            }
            // Finishes whether or not anything was granted.
            finish();
        }
    }
}
