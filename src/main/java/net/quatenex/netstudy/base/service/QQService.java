/*
 * Wraps a Tencent SDK client for QQ login and forwards each login outcome to NotifyUtil under the
 * key given to the latest qqLogin call. Callers get the shared instance from getInstance and start
 * login with qqLogin. They must also route the hosting activity's onActivityResult into this
 * object so that the SDK can deliver the result to the one listener. The listener posts a map with
 * a status code (complete, error or cancel) and, for the first two, the SDK's data or error.
 */
package net.quatenex.netstudy.base.service;

import android.app.Activity;
import android.content.Intent;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import net.quatenex.netstudy.common.libutil.ContextUtil;
import net.quatenex.netstudy.common.libutil.DataUtil;
import net.quatenex.netstudy.common.libutil.NotifyUtil;

public class QQService {

    private Tencent mTencent;

    private static WeakReference<QQService> qqServiceReference;

    private static QQService qqService;

    private String notifyKey;

    public static final int complete = 1000;
    public static final int error = 1001;
    public static final int cancel = 1002;

    public QQService() {
        mTencent = Tencent.createInstance(DataUtil.getData("qq_app_id"), ContextUtil.getApplication());
    }

    /**
     * Builds a new instance only when none exists or the weak reference has been cleared; the
     * static qqService field also holds the instance strongly.
     */
    public static QQService getInstance() throws Exception {
        if ((qqServiceReference == null) || (qqServiceReference.get() == null)) {
            qqService = new QQService();
            qqServiceReference = new WeakReference<>(qqService);
        }
        return qqServiceReference.get();
    }

    /**
     * notifyKey is overwritten on each call, so if a second login starts before the first reports,
     * both outcomes go to the second key.
     */
    public void qqLogin(Activity activity, String notifyKey) {
        this.notifyKey = notifyKey;
        mTencent.login(activity, "all", qqUiListener);
    }

    public Tencent getTencent() {
        return mTencent;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Tencent.onActivityResultData(requestCode, resultCode, data, qqUiListener);
    }

    private QQUiListener qqUiListener = new QQUiListener();

    private class QQUiListener implements IUiListener {

        @Override
        public void onComplete(Object data) {
            Map<String, Object> map = new HashMap<>();
            map.put("status", complete);
            map.put("data", data);
            NotifyUtil.getInstance().notify(notifyKey, map);
        }

        @Override
        public void onError(UiError e) {
            Map<String, Object> map = new HashMap<>();
            map.put("status", error);
            map.put("data", e);
            NotifyUtil.getInstance().notify(notifyKey, map);
        }

        @Override
        public void onCancel() {
            Map<String, Object> map = new HashMap<>();
            map.put("status", cancel);
            NotifyUtil.getInstance().notify(notifyKey, map);
        }
    }
}
