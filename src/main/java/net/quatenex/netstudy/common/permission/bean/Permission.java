/*
 * Holds one permission name together with its PackageManager grant result and a rationale flag.
 * isGranted compares the result with PERMISSION_GRANTED, and toString appends granted or denied to
 * the name.
 */
package net.quatenex.netstudy.common.permission.bean;

import android.content.pm.PackageManager;

/**
 * 一个权限及其授予结果
 */
public class Permission {
    /** 权限名, 如 android.permission.CAMERA */
    public String permissionName;
    /** PackageManager.PERMISSION_GRANTED / PERMISSION_DENIED */
    public int grantResult;
    /** 被拒后是否应向用户解释(未选"不再询问") */
    public boolean shouldRationale;

    public Permission(String permissionName, int grantResult, boolean shouldRationale) {
        this.permissionName = permissionName;
        this.grantResult = grantResult;
        this.shouldRationale = shouldRationale;
    }

    /**
     * Any result other than PERMISSION_GRANTED, such as PERMISSION_DENIED, counts as not granted.
     */
    public boolean isGranted() {
        return grantResult == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public String toString() {
        return permissionName + (isGranted() ? " granted" : " denied");
    }
}
