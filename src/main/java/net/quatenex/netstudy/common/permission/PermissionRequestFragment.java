/*
 * A headless Fragment that asks for runtime permissions or for a special permission on behalf of
 * SoulPermission and turns the system's answer into listener calls. A request method stores the
 * listener and the request data. The system later calls onRequestPermissionsResult or
 * onActivityResult, and the fragment then clears its listener, removes itself and reports grant or
 * denial.
 */
package net.quatenex.netstudy.common.permission;

import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;

import net.quatenex.netstudy.common.permission.bean.Permission;
import net.quatenex.netstudy.common.permission.bean.Special;
import net.quatenex.netstudy.common.permission.callbcak.CheckRequestPermissionsListener;
import net.quatenex.netstudy.common.permission.callbcak.SpecialPermissionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 无界面的 Fragment: 替 SoulPermission 发起申请并接收结果, 收到后把自己移除
 */
public class PermissionRequestFragment extends Fragment {

    static final String TAG = "soul_permission_request";
    /**
     * Separate request codes let each callback ignore results that belong to the other flow.
     */
    static final int REQUEST_PERMISSIONS = 0x5001;
    static final int REQUEST_SPECIAL = 0x5002;

    private CheckRequestPermissionsListener permissionsListener;
    private String[] requestedPermissions;
    private Special special;
    private SpecialPermissionListener specialListener;

    void requestPermissions(String[] permissions, CheckRequestPermissionsListener listener) {
        this.permissionsListener = listener;
        this.requestedPermissions = permissions;
        requestPermissions(permissions, REQUEST_PERMISSIONS);
    }

    void requestSpecial(Special special, SpecialPermissionListener listener) {
        this.special = special;
        this.specialListener = listener;
        startActivityForResult(PermissionTools.getSpecialPermissionIntent(getActivity(), special), REQUEST_SPECIAL);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_PERMISSIONS || permissionsListener == null) {
            return;
        }
        List<Permission> all = new ArrayList<>();
        List<Permission> refused = new ArrayList<>();
        // When the system returns an empty permissions array, the stored names are used instead;
        // with no grant results, each of them then counts as denied.
        if (permissions.length == 0 && requestedPermissions != null) {
            permissions = requestedPermissions;
        }
        for (int i = 0; i < permissions.length; i++) {
            int result = i < grantResults.length ? grantResults[i] : PackageManager.PERMISSION_DENIED;
            // The rationale flag is only queried for permissions that were refused.
            boolean rationale = result != PackageManager.PERMISSION_GRANTED && shouldShowRequestPermissionRationale(permissions[i]);
            Permission permission = new Permission(permissions[i], result, rationale);
            all.add(permission);
            if (!permission.isGranted()) {
                refused.add(permission);
            }
        }
        CheckRequestPermissionsListener listener = permissionsListener;
        // The listener is cleared before the fragment is removed and the callback runs, so a
        // repeated result cannot report twice.
        permissionsListener = null;
        removeSelf();
        if (refused.isEmpty()) {
            listener.onAllPermissionOk(all.toArray(new Permission[0]));
        } else {
            listener.onPermissionDenied(refused.toArray(new Permission[0]));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_SPECIAL || specialListener == null) {
            return;
        }
        SpecialPermissionListener listener = specialListener;
        specialListener = null;
        // resultCode is ignored; whether access was granted is decided by checking the special
        // permission again once the activity returns.
        boolean granted = SoulPermission.getInstance().checkSpecial(special);
        removeSelf();
        if (granted) {
            listener.onGranted(special);
        } else {
            listener.onDenied(special);
        }
    }

    private void removeSelf() {
        if (getFragmentManager() != null) {
            // commitAllowingStateLoss lets the removal go ahead even after the activity has saved
            // its state, where commit would throw.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
