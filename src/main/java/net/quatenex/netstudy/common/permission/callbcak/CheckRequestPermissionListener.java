/*
 * Callback for one permission's outcome, granted or denied, each carrying that Permission.
 */
package net.quatenex.netstudy.common.permission.callbcak;

import net.quatenex.netstudy.common.permission.bean.Permission;

/**
 * 单个权限的检查/申请结果
 */
public interface CheckRequestPermissionListener {
    void onPermissionOk(Permission permission);

    void onPermissionDenied(Permission permission);
}
