/*
 * Keeps one shared loading-dialog controller. startLoading shows a loading dialog through
 * ToastUtil on the current context and keeps it, and endLoading dismisses the kept dialog.
 */
package net.quatenex.netstudy.base.component.toast;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;

/**
 * The singleton keeps a Context reachable from a static field; this annotation silences lint about
 * that.
 */
@SuppressLint("StaticFieldLeak")
public class LoadingUtil {
    private static LoadingUtil loadingUtil;
    private Dialog dialog;
    private Context context;

    private LoadingUtil(Context context) {
        this.context = context;
    }

    /**
     * Created once. Each later call replaces the stored context, so dialogs use the most recent
     * context.
     */
    public static LoadingUtil getInstance(Context context) {
        if (loadingUtil == null) {
            loadingUtil = new LoadingUtil(context);
        } else {
            loadingUtil.context = context;
        }
        return loadingUtil;
    }

    public void startLoading(String str) {
        if (context == null) {
            return;
        }

        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // isDestroyed exists only from API 17, so older devices check finishing alone; either
            // way, a finished activity gets no dialog.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (activity.isDestroyed() || activity.isFinishing()) {
                    return;
                }
            } else {
                if (activity.isFinishing()) {
                    return;
                }
            }
        }
        // Only the latest dialog is kept, so endLoading dismisses the one from the most recent
        // start.
        dialog = ToastUtil.showLoading(context, str);
    }

    public void endLoading() {
        // With no earlier start, endLoading does nothing.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
