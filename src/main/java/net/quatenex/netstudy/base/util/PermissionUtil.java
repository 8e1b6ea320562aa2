/*
 * Wraps runtime permission checks and a notification prompt around the SoulPermission singleton,
 * so callers get one "ok" callback. Each single-permission helper passes a manifest permission and
 * a display label to checkPermission. checkPermission reports a grant through CommonCallBack, and
 * on denial shows a confirm prompt that opens the app's permission settings. The notification
 * dialog stands apart: the caller shows it, and however it closes it records the
 * "notificationpermission" flag through DataUtil. The class itself holds no state.
 */
package net.quatenex.netstudy.base.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import net.quatenex.netstudy.base.R;
import net.quatenex.netstudy.base.component.toast.ToastUtil;
import net.quatenex.netstudy.base.interfaces.CommonCallBack;
import net.quatenex.netstudy.common.libutil.DataUtil;
import net.quatenex.netstudy.common.permission.PermissionTools;
import net.quatenex.netstudy.common.permission.SoulPermission;
import net.quatenex.netstudy.common.permission.bean.Permission;
import net.quatenex.netstudy.common.permission.bean.Permissions;
import net.quatenex.netstudy.common.permission.bean.Special;
import net.quatenex.netstudy.common.permission.callbcak.CheckRequestPermissionListener;
import net.quatenex.netstudy.common.permission.callbcak.CheckRequestPermissionsListener;
import net.quatenex.netstudy.common.permission.callbcak.SpecialPermissionListener;
import net.quatenex.netstudy.common.util.UiUtil;

public class PermissionUtil {

    /**
     * This helper and the next three differ only in the permission string and the label that
     * checkPermission puts into its denial message.
     */
    public static void cameraPermission(final Activity activity, final CommonCallBack callBack) {
        String name = "相机";
        checkPermission(activity, "android.permission.CAMERA", name, callBack);
    }


    public static void phonePermission(final Activity activity, final CommonCallBack callBack) {
        String name = "电话";
        checkPermission(activity, "android.permission.CALL_PHONE", name, callBack);
    }

    public static void storagePermission(final Activity activity, final CommonCallBack callBack) {
        String name = "存储";
        checkPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE", name, callBack);
    }

    public static void locationPermission(final Activity activity, final CommonCallBack callBack) {
        String name = "位置";
        checkPermission(activity, "android.permission.ACCESS_FINE_LOCATION", name, callBack);
    }

    /**
     * Only checks the special notification permission and never prompts for it.
     */
    public static boolean notificitionPermission() {
        return SoulPermission.getInstance().checkSpecial(Special.NOTIFICATION);
    }


    /**
     * Builds a centred dialog that back and outside taps cannot close, asking the user to enable
     * the given special permission. Close, Go and cancel each set "notificationpermission" to "1",
     * so the flag records that the prompt was answered, not that the permission was granted.
     */
    public static void showNotificationDialog(final Activity activity, final Special special) {
        final Dialog dialog = new Dialog(activity, R.style.kh_base_dialog);

        View view = View.inflate(activity, R.layout.kh_base_dg_notice_permission, null);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dd) {
                // The flag is written before the finishing check, so it is saved even when the
                // dismiss is skipped.
                DataUtil.setData("notificationpermission", "1");
                if (dd != null && activity != null && !activity.isFinishing()) {
                    dd.dismiss();
                }
            }
        });
        dialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataUtil.setData("notificationpermission", "1");
                if (dialog != null && activity != null && !activity.isFinishing()) {
                    dialog.dismiss();
                }
            }
        });
        dialog.findViewById(R.id.go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The special permission request starts before the dialog is dismissed, and its
                // result is not passed back to the caller.
                SoulPermission.getInstance().requestSpecialPermission(special, new SpecialPermissionListener() {
                    @Override
                    public void onGranted(Special special) {

                    }

                    @Override
                    public void onDenied(Special special) {

                    }
                });
                DataUtil.setData("notificationpermission", "1");
                if (dialog != null && activity != null && !activity.isFinishing()) {
                    dialog.dismiss();
                }
            }
        });
        Window window = dialog.getWindow();
        WindowManager manager = window.getWindowManager();
        int gravity = Gravity.CENTER;
        window.setGravity(gravity);
        manager.getDefaultDisplay();
        // Size goes on the window attributes before show(): width is fixed at 270 dp converted to
        // pixels, and height wraps the layout.
        WindowManager.LayoutParams p = window.getAttributes();
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        p.width = UiUtil.dp2px(270);
        window.setAttributes(p);
        dialog.show();
    }


    /**
     * A grant calls back("ok", null) when callBack is non-null. A denial never reaches callBack;
     * the user instead sees a confirm prompt built from the label, whose "go to settings" button
     * opens the permission page through PermissionTools.
     */
    public static void checkPermission(final Activity activity, final String permission, final String name, final CommonCallBack callBack) {
        SoulPermission.getInstance().checkAndRequestPermission(permission, new CheckRequestPermissionListener() {
            @Override
            public void onPermissionOk(Permission permission) {
                if (callBack != null) {
                    callBack.back("ok", null);
                }
            }

            @Override
            public void onPermissionDenied(Permission permission) {
                ToastUtil.showConfirm(activity, "", name + "权限未开启，请到设置中允许课后网使用" + name, "去设置", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PermissionTools.jumpPermissionPage(activity);
                    }
                }, "", null);
            }
        });
    }

    /**
     * Same flow for several permissions at once: callBack fires only once all permissions in the
     * set are granted.
     */
    public static void checkPermissionArray(final Activity activity, Permissions permissions, String[] permissionNames, final CommonCallBack callBack) {
        SoulPermission.getInstance().checkAndRequestPermissions(permissions, new CheckRequestPermissionsListener() {

            @Override
            public void onAllPermissionOk(Permission[] allPermissions) {
                if (callBack != null) {
                    callBack.back("ok", null);
                }
            }

            @Override
            public void onPermissionDenied(Permission[] refusedPermissions) {

            }
        });
    }
}
