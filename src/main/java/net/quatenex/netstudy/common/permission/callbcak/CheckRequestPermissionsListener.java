/*
 * Callback for a group: all checked Permissions when every one is granted, otherwise only the
 * refused ones.
 */
package net.quatenex.netstudy.common.permission.callbcak;

import net.quatenex.netstudy.common.permission.bean.Permission;

/**
 * 多个权限的检查/申请结果: 全部允许, 或给出被拒的那些
 */
public interface CheckRequestPermissionsListener {
    void onAllPermissionOk(Permission[] allPermissions);

    void onPermissionDenied(Permission[] refusedPermissions);
}
