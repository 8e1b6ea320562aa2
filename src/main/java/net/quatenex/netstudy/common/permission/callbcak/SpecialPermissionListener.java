/*
 * Receives a Special permission's outcome, granted or denied, naming which one was asked.
 */
package net.quatenex.netstudy.common.permission.callbcak;

import net.quatenex.netstudy.common.permission.bean.Special;

/**
 * 特殊权限从设置页返回后的结果
 */
public interface SpecialPermissionListener {
    void onGranted(Special special);

    void onDenied(Special special);
}
