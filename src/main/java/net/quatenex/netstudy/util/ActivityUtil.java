/*
 * Static helpers that activities call from their lifecycle and input callbacks. They route a new
 * intent to a CenterActivity tab, do resume bookkeeping, handle a double-back exit, dispatch
 * activity results by request code, and set paired transition animations for opening and closing
 * pages. Activities supply their own state through the CloseListen and UrlListen interfaces. The
 * class's only mutable field is the time of the last back press, shared by all activities.
 */
package net.quatenex.netstudy.util;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.net.quatenex.netstudy.netstudy_v5_mobile_app.R;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.quatenex.netstudy.NetstudyApplication;
import net.quatenex.netstudy.activity.CenterActivity;
import net.quatenex.netstudy.common.business.service.QQService;
import net.quatenex.netstudy.common.component.dialog.ConfirmView;
import net.quatenex.netstudy.common.util.ContextUtil;
import net.quatenex.netstudy.common.util.NotifyUtil;
import net.quatenex.netstudy.common.util.QrScanUtil;
import net.quatenex.netstudy.common.util.Util;
import net.quatenex.netstudy.common.util.ValidateUtil;
import net.quatenex.netstudy.enums.TabIndexEnum;
import net.quatenex.netstudy.view.NetstudyWebView;

public class ActivityUtil {

    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int VERTICAL = 2;
    public static final int STAY = 3;
    public static final int ZOOM = 4;

    /**
     * Time of the last back press in epoch milliseconds. It starts at -1, so the first press is
     * never within the 1000 ms window.
     */
    private static long keyDownTime = -1l;

    public static void onNewIntent(Intent intent, Activity context) {
        // Replacing the intent matters because onResume reads the "notice_url" extra from
        // getIntent(), which would otherwise still return the first intent.
        context.setIntent(intent);
        if (context instanceof CenterActivity) {
            // Only a non-null tabIndex switches the tab, passing along the optional url. An intent
            // without extras switches nothing.
            TabIndexEnum tabIndex = intent.getExtras() == null ? null : (TabIndexEnum) intent.getExtras().get("tabIndex");
            CenterActivity center = (CenterActivity) context;
            if (tabIndex != null) {
                String url = (String) intent.getExtras().get("url");
                center.tabIndex(tabIndex, url);
            }
        }
    }

    public static void onConfigurationChanged(Configuration newConfig, Activity context) {
    }

    public static void onPause(Activity activity, UrlListen urlListen, String cookies) {
        MobclickAgent.onPause(activity);
    }

    /**
     * urlListen must not be null. The application keeps a weak reference to whichever activity
     * resumed last, and Bundle.getInt below gives 0 when "id" is missing.
     */
    public static void onResume(Activity context, UrlListen urlListen) {
        ((NetstudyApplication) ContextUtil.getContext()).activityWeakReference = new WeakReference<Activity>(context);
        MobclickAgent.onResume(context);
        // A pending url is dropped once the listener has a web view.
        if (!ValidateUtil.isBlank(urlListen.getUrl()) && urlListen.getWebView() != null) {
            urlListen.setUrl(null);
        }
        Bundle bundle = context.getIntent().getExtras();
        String contentText = null;
        if (bundle != null) {
            contentText = bundle.getString("notice_url");
        }
        if (!ValidateUtil.isBlank(contentText)) {
            GetuiUtil.showNotify(context, contentText, bundle.getInt("id"));
        }
        // The async start runs on every resume while TaskUtil.hasInit is false. ConfigUtil clears
        // that flag when the config sets refreshAgain, so a later resume starts it again.
        if (!TaskUtil.hasInit) {
            TaskUtil.startAync(context);
        }
    }

    public static boolean onKeyDown(int keyCode, KeyEvent event, Activity activity) {
        // The activity must implement CloseListen, or this cast throws ClassCastException.
        CloseListen c = (CloseListen) activity;
        c.getCloseTip();
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            long current = new Date().getTime();
            // Two back presses within 1000 ms send the task to the background instead of finishing
            // it. Only the back key is consumed; other keys return false.
            if (current - keyDownTime <= 1000) {
                // For example, presses at 5000 and 5600 ms are 600 apart, so the second one
                // backgrounds the task. Presses at 5000 and 6500 are 1500 apart, so only the toast
                // shows.
                activity.moveTaskToBack(true);
            } else {
                ToastUtil.error(activity, "再点击一下退出程序！");
            }
            // Recorded on every back press, including the one that backgrounds the task.
            keyDownTime = current;
            return true;
        }
        return false;
    }
    public static void onActivityResult(int requestCode, int resultCode, Intent data, Activity self) {
        // 11101 and 10102 go to QQService and 2 goes to the QR scan handler. 7 and 6 become
        // notifications, and any other code is ignored.
        if (requestCode == 11101 || requestCode == 10102) {//qq 登录
            QQService qqService = QQService.getInstance();
            qqService.onActivityResult(requestCode, resultCode, data);
        }else if (requestCode == 2) {//二维码扫描
            QrScanUtil.backScan(self, resultCode, data);
        }else if(requestCode == 7){
            Map<String,Object> datas = new HashMap<String,Object>();
            // With no result intent nothing is notified. Otherwise its "data" extra is forwarded
            // as notifyPageData.
            if(data != null) {
                datas.put("data", data.getExtras().get("data"));
                NotifyUtil.getInstance(self).notify("notifyPageData",datas);
            }
        }else if(requestCode == 6){
            Map<String,Object> datas = new HashMap<String,Object>();
            if(data != null) {
                Bundle bundle = data.getExtras();
                datas.put("id", bundle.get("id"));
                datas.put("name", bundle.get("name"));
                // Forwards the chosen "id" and "name" extras together as notifySelectSchool.
                NotifyUtil.getInstance(self).notify("notifySelectSchool",datas);
            }
        }
    }

    public interface CloseListen {
        public void setCloseTip(ConfirmView v);

        public ConfirmView getCloseTip();
    }

    public interface HandlerListen {
        public boolean post(Runnable runnable);
        public boolean postDelayed(Runnable runnable, long timeDelay);
    }

    /**
     * Implemented by activities that track a pending url and their web view. onResume clears the
     * url through it.
     */
    public interface UrlListen {
        public void setUrl(String url);

        public String getUrl();

        public boolean isOldPage();

        public NetstudyWebView getWebView();
    }

    /**
     * Sets the closing animation, so it belongs right after finish(), as overridePendingTransition
     * requires. Tablets get no custom animation, and an unknown direct value changes nothing.
     */
    public static void finish(Activity context, int direct) {
        if (Util.isPad()) return;
        if (direct == LEFT) {
            context.overridePendingTransition(R.anim.kh_activity_out, R.anim.kh_activity_out_reset);
        } else if (direct == RIGHT) {
            context.overridePendingTransition(R.anim.kh_activity_in, R.anim.kh_activity_in_reset);
        } else if (direct == VERTICAL) {
            context.overridePendingTransition(R.anim.kh_activity_stay, R.anim.kh_activity_top_out);
        } else if (direct == STAY) {
            context.overridePendingTransition(R.anim.kh_activity_stay, R.anim.kh_activity_stay);
        } else if (direct == ZOOM) {
            context.overridePendingTransition(R.anim.kh_activity_stay, R.anim.kh_activity_zoom_out);
        }
    }

    /**
     * Mirror of finish for opening a page, called right after starting an activity. Here LEFT uses
     * the in pair that RIGHT uses on finish, and RIGHT uses the out pair, so each direction reuses
     * the other's closing pair.
     */
    public static void startActivityForResult(Activity context, int direct) {
        if (Util.isPad()) return;
        if (direct == LEFT) {
            context.overridePendingTransition(R.anim.kh_activity_in, R.anim.kh_activity_in_reset);
        } else if (direct == RIGHT) {
            context.overridePendingTransition(R.anim.kh_activity_out, R.anim.kh_activity_out_reset);
        } else if (direct == VERTICAL) {
            context.overridePendingTransition(R.anim.kh_activity_bottom_in, R.anim.kh_activity_stay);
        } else if (direct == STAY) {
            context.overridePendingTransition(R.anim.kh_activity_stay, R.anim.kh_activity_stay);
        } else if (direct == ZOOM) {
            context.overridePendingTransition(R.anim.kh_activity_zoom_in, R.anim.kh_activity_stay);
        }
    }

}
