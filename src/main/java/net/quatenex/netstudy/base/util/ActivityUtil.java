/*
 * Static helpers that each activity calls from its own lifecycle and key callbacks: pausing and
 * resuming analytics, tracking the current activity, retrying the startup load, moving to the
 * background on a double back press, routing activity results to feature helpers or NotifyUtil
 * events, and paired transition animations. The only state is keyDownTime, which all activities
 * share, so a back press on one screen counts toward the double press on the next.
 */
package net.quatenex.netstudy.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.quatenex.netstudy.base.R;
import net.quatenex.netstudy.base.component.qrCode.QrScanUtil;
import net.quatenex.netstudy.base.component.toast.ToastUtil;
import net.quatenex.netstudy.base.constant.NetstudyConstant;
import net.quatenex.netstudy.base.util.business.EditAvatarUtil;
import net.quatenex.netstudy.base.util.business.ErrorQuestionCropperUtil;
import net.quatenex.netstudy.common.libutil.ContextUtil;
import net.quatenex.netstudy.common.libutil.NotifyUtil;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.util.UiUtil;

/**
 * 各页面在自己的生命周期回调里调用的公共处理与转场动画。LEFT到ZOOM选择finish/startActivityForResult的动画
 */
public class ActivityUtil {

    /**
     * Direction codes for finish and startActivityForResult; a value outside 0 to 4 matches no
     * branch and leaves the system transition in place.
     */
    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int VERTICAL = 2;
    public static final int STAY = 3;
    public static final int ZOOM = 4;

    /**
     * 上次按返回键的时间，-1使第一次按下总是提示
     */
    private static long keyDownTime = -1L;

    /**
     * 页面创建：没有要打开的url时返回false，由页面自行关闭
     */
    public static boolean onCreateActivity(Bundle bundle, Activity activity) {
        // True only when the bundle has a non-blank "url"; a null bundle or a missing key gives
        // false.
        if (bundle == null) {
            return false;
        }
        return !ValidateUtil.isBlank(bundle.getString("url"));
    }

    public static void onPause(Context context) {
        // Each activity's onPause and onResume both come through here, so the MobclickAgent calls
        // stay paired.
        MobclickAgent.onPause(context);
    }

    public static void onResume(Context context) {
        MobclickAgent.onResume(context);
        // 记下当前页面（错题本拍照后等待添加错题页时查看）
        if (context instanceof Activity) {
            // A weak reference lets the current activity be looked up later without keeping it
            // alive after it is destroyed.
            ContextUtil.getContext().activityWeakReference = new WeakReference<Activity>((Activity) context);
        }
        // 启动配置未加载成功时重新加载
        if (!TaskUtil.hasInit) {
            // Runs on every resume until TaskUtil.hasInit becomes true, so a failed startup load
            // is retried each time any page returns to the foreground.
            TaskUtil.startAync(context, false);
        }
    }

    /**
     * 连续两次返回键（1秒内）退到后台，第一次提示
     */
    public static boolean onKeyDown(int keyCode, KeyEvent event, Activity activity) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // For example, on the first press current minus -1 is far above 1000, so only the
            // toast shows; a second press 800 ms later gives 800 <= 1000, and moveTaskToBack sends
            // the task to the background without finishing the activity.
            long current = new Date().getTime();
            if (current - keyDownTime <= 1000) {
                activity.moveTaskToBack(true);
            } else {
                ToastUtil.showToast(activity, "再点击一下退出程序！");
            }
            // Updated on every back press, including the one that moved the task back.
            keyDownTime = current;
            // Returning true tells the calling activity that the back key was handled here.
            return true;
        }
        return false;
    }

    /**
     * 按请求码分发：2为二维码扫描，7/6把返回数据通知给页面，8为头像剪切；错题本图片交给ErrorQuestionCropperUtil（它自查请求码）
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data, Activity self) {
        // The branches are exclusive; the two NotifyUtil branches copy extras into a Map and
        // broadcast it under an event name for whatever page listens for it.
        if (requestCode == QrScanUtil.REQUEST_CODE) {//二维码扫描
            QrScanUtil.backScan(self, resultCode, data);
        } else if (requestCode == NetstudyConstant.REQUEST_PAGE_DATA) {
            // A result with no extras, such as one whose Intent is null, is ignored.
            if (data != null && data.getExtras() != null) {
                Map<String, Object> datas = new HashMap<String, Object>();
                datas.put("data", data.getExtras().get("data"));
                NotifyUtil.getInstance(self).notify("notifyPageData", datas);
            }
        } else if (requestCode == NetstudyConstant.REQUEST_CHOOSE_SCHOOL) {
            if (data != null && data.getExtras() != null) {
                Map<String, Object> datas = new HashMap<String, Object>();
                Bundle bundle = data.getExtras();
                datas.put("id", bundle.get("id"));
                datas.put("name", bundle.get("name"));
                NotifyUtil.getInstance(self).notify("notifySelectSchool", datas);
            }
        } else if (requestCode == NetstudyConstant.REQUEST_EDIT_AVATAR) {//头像剪切
            EditAvatarUtil.backEditAvatar(self, resultCode, data);
        }
        // Called whichever branch ran, including for codes already handled above.
        ErrorQuestionCropperUtil.onActivityResult(requestCode, resultCode, data);
    }

    public static void finish(Activity context, int direct) {
        // 平板使用默认转场，在finish()之后调用
        if (UiUtil.isPad()) return;
        // LEFT and RIGHT are swapped relative to startActivityForResult: finish(RIGHT) plays the
        // same pair of animations as startActivityForResult(LEFT).
        if (direct == LEFT) {
            context.overridePendingTransition(R.anim.kh_base_activity_out, R.anim.kh_base_activity_out_reset);
        } else if (direct == RIGHT) {
            context.overridePendingTransition(R.anim.kh_base_activity_in, R.anim.kh_base_activity_in_reset);
        } else if (direct == VERTICAL) {
            // 0 gives the page underneath no animation; only the closing page animates.
            context.overridePendingTransition(0, R.anim.kh_base_bottom_dialog_out);
        } else if (direct == STAY) {
            // Zero for both sides turns the transition off.
            context.overridePendingTransition(0, 0);
        } else if (direct == ZOOM) {
            context.overridePendingTransition(0, R.anim.fade_out);
        }
    }

    public static void startActivityForResult(Activity context, int direct) {
        // 与finish相反，在启动页面之后调用
        if (UiUtil.isPad()) return;
        if (direct == LEFT) {
            context.overridePendingTransition(R.anim.kh_base_activity_in, R.anim.kh_base_activity_in_reset);
        } else if (direct == RIGHT) {
            context.overridePendingTransition(R.anim.kh_base_activity_out, R.anim.kh_base_activity_out_reset);
        } else if (direct == VERTICAL) {
            // The new page animates in with kh_base_bottom_dialog_in while the page underneath has
            // no animation, the mirror of finish(VERTICAL).
            context.overridePendingTransition(R.anim.kh_base_bottom_dialog_in, 0);
        } else if (direct == STAY) {
            context.overridePendingTransition(0, 0);
        } else if (direct == ZOOM) {
            context.overridePendingTransition(R.anim.fade_in, 0);
        }
    }
}
