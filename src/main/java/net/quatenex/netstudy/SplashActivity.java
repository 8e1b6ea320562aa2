/*
 * Launch screen that locks the orientation, closes duplicate launches, requests storage and
 * location permissions, then shows the pad or phone splash fragment and starts a background
 * location lookup. onResume starts the permission flow, guarded by mIsChecking; the dialog buttons
 * clear the guard so a later resume checks again. initFragment is guarded by mHasInitedFragment,
 * so the permission callbacks, the touch handler and the dialog can all call it without adding the
 * fragment twice. A refused location permission is reminded once, tracked by a stored flag; a
 * refused storage permission leads to the settings page or to exiting the process.
 */
package net.quatenex.netstudy;

import android.Manifest;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import butterknife.OnTouch;

import net.quatenex.netstudy.base.component.toast.ToastUtil;
import net.quatenex.netstudy.base.mvp.BaseActivity;
import net.quatenex.netstudy.base.util.DumpUtil;
import net.quatenex.netstudy.base.util.LocationUtil;
import net.quatenex.netstudy.common.libutil.Constant;
import net.quatenex.netstudy.common.libutil.DataUtil;
import net.quatenex.netstudy.common.libutil.ThreadUtils;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.permission.PermissionTools;
import net.quatenex.netstudy.common.permission.SoulPermission;
import net.quatenex.netstudy.common.permission.bean.Permission;
import net.quatenex.netstudy.common.permission.bean.Permissions;
import net.quatenex.netstudy.common.permission.callbcak.CheckRequestPermissionsListener;
import net.quatenex.netstudy.common.util.ActivityManage;
import net.quatenex.netstudy.common.util.AppStatusManager;
import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.pad.R;
import net.quatenex.netstudy.pad.business.main.ui.fragment.SplashFragment;

import org.json.JSONObject;

public class SplashActivity extends BaseActivity {
    /**
     * True while a permission check or its dialog is pending, so onResume does not request again.
     * Only the dialog buttons reset it, so after all permissions are granted later resumes skip
     * the check.
     */
    private boolean mIsChecking = false;
    /**
     * Set by the first initFragment call; later calls return at once.
     */
    private boolean mHasInitedFragment = false;

    @Override
    protected int getLayoutId() {
        return com.net.quatenex.netstudy.netstudy_v5_mobile_app.R.layout.kh_ac_splash;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Pads are locked to landscape and phones to portrait before super.onCreate runs.
        if (UiUtil.isPad()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        AppStatusManager.getInstance().setAppStatus(0);

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // A splash that is not the root of its task finishes, so a running task is not covered by
        // a second splash.
        if (!isTaskRoot()) {
            finish();
            return;
        }

        //如果栈里有多个splashActivity就弹出
        if (ActivityManage.mActivityStack.size() > 1 && ActivityManage.getTopActivity() instanceof SplashActivity) {
            finish();
            return;
        }
    }

    /**
     * Touching the frame layout shows the splash fragment at once, without waiting for
     * permissions; returning false leaves the touch unconsumed.
     */
    @OnTouch(R.id.frameLayout)
    public boolean forceEnterOnTouch() {
        initFragment();
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mIsChecking) {
            return;
        }
        mIsChecking = true;
        requestPermission();
    }

    private void requestPermission() {
        // On API 19 and lower no runtime permissions are requested, so the fragment and the
        // location lookup start directly.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            initFragment();
            initLocation();
            return;
        }
        Permissions permissions = Permissions.build(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);

        SoulPermission.getInstance().checkAndRequestPermissions(permissions, new CheckRequestPermissionsListener() {
            @Override
            public void onAllPermissionOk(Permission[] allPermissions) {
                initFragment();
                initLocation();
                // The reminder flag is set even on success, so a later refusal of location alone
                // will not bring up the dialog.
                setHasRemindedLocationPermission();
            }

            @Override
            public void onPermissionDenied(Permission[] refusedPermissions) {
                String permissionName = null;
                String permissionMessage = "";
                // One-element array so the anonymous click listeners can read it; it stays true
                // unless storage is among the refused permissions.
                boolean[] onlyRemindLocationPermission = {true};
                for (int i = 0; i < refusedPermissions.length; i++) {
                    if (refusedPermissions[i].permissionName.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        permissionName = "存储";
                        onlyRemindLocationPermission[0] = false;
                    }

                    if (refusedPermissions[i].permissionName.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                        permissionName = "定位";
                    }

                    // Labels are joined with a separator: two refused permissions give both labels
                    // with the separator between them, one gives just its label.
                    if (!permissionMessage.equals("")) {
                        permissionMessage += "和";
                    }

                    permissionMessage += permissionName;
                }

                // When only location was refused and the reminder was already shown, startup
                // continues with no dialog; mIsChecking stays true, so later resumes do not ask
                // again.
                if (onlyRemindLocationPermission[0] && hasRemindedLocationPermission()) {
                    initFragment();
                    return;
                }

                ToastUtil.showConfirm(SplashActivity.this, "", permissionMessage + "权限未开启，请到设置中允许星光学苑使用" + permissionMessage,
                        "去设置", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens the system permission page and clears mIsChecking, so the
                                // next onResume after returning checks again.
                                PermissionTools.jumpPermissionPage(SplashActivity.this);
                                mIsChecking = false;
                            }
                        }, "", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A refused storage permission ends the process; with only
                                // location refused, the reminder is recorded and startup
                                // continues.
                                if (!onlyRemindLocationPermission[0]) {
                                    System.exit(0);
                                } else {
                                    setHasRemindedLocationPermission();
                                    initFragment();
                                    mIsChecking = false;
                                }
                            }
                        });
            }
        });
    }

    private void initFragment() {
        if (mHasInitedFragment) {
            return;
        }
        mHasInitedFragment = true;

        // 域名设置为空(首次使用或数据被清除)时, 从上次启动保存的user.dump恢复配置和登录cookie
        if (ValidateUtil.isBlank(DataUtil.getData(Constant.USER_DATA_MOBILE_DOMAIN))) {
            DumpUtil.revertDump("user.dump");
        }

        // Pad and phone use two different SplashFragment classes that have the same simple name.
        if (UiUtil.isPad()) {
            getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, SplashFragment.newInstance()).commit();
        } else {
            getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, net.quatenex.netstudy.phone.business.main.ui.fragment.SplashFragment.newInstance()).commit();
        }
    }

    private void initLocation() {
        //初始化定位信息
        ThreadUtils.schedule(new Runnable() {
            @Override
            public void run() {
                LocationUtil.location(new LocationUtil.LocationUtilListener() {
                    @Override
                    public void location(JSONObject jsonObject, boolean success) {
                        if (success && jsonObject.optString("regionCode").length() >= 4) {
                            // Stored as "province#city#<first 4 chars of regionCode>", e.g.
                            // regionCode "330106" gives "3301". A shorter regionCode is not
                            // stored.
                            DataUtil.setData("location_info", jsonObject.optString("province") + "#" +
                                    jsonObject.optString("city") + "#" + jsonObject.optString("regionCode").substring(0, 4));
                        }
                    }
                });
            }
        });
    }

    private boolean hasRemindedLocationPermission() {
        // Comparing from the literal side handles a missing stored value: only the exact string
        // "true" counts.
        return "true".equals(DataUtil.getData("hasRemindedLocationPermission"));
    }

    private void setHasRemindedLocationPermission() {
        DataUtil.setData("hasRemindedLocationPermission", "true");
    }
}
