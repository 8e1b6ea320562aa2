/*
 * Shows a confirmation dialog explaining that the account must log in again on the new device.
 * Only when the confirm button is pressed does it log the user out through LoginUtil, using the
 * activity the listener holds.
 */
package net.quatenex.netstudy.base.util;

import android.app.Activity;
import android.view.View;

import net.quatenex.netstudy.base.component.toast.ToastUtil;

/**
 * 设置页“更换设备”：提示账号换到新设备的做法，确认后退出登录，以便在新设备上登录
 */
public class ChangeDeviceUtil {

    public static void showGradeUpDialog(final Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ToastUtil.showConfirm(activity, "更换设备", "更换设备后，需在新设备上重新登录账号。是否退出当前登录？",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LoginUtil.logout(activity);
                    }
                });
    }
}
