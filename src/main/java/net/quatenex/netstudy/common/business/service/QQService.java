/*
 * Wraps the Tencent QQ SDK login and republishes its outcome through NotifyUtil under a key the
 * caller chooses. getInstance hands out a shared instance whose Tencent client is built from the
 * stored qq_app_id. qqLogin stores the key and starts login. The host activity passes its results
 * to onActivityResult so the SDK can call onComplete, onError or onCancel. Each callback sends a
 * map with status 1000, 1001 or 1002 and, for the first two, the response or the error under data.
 */
package net.quatenex.netstudy.common.business.service;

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

public class QQService implements IUiListener {


    public static final int complete = 1000;

    public static final int error = 1001;

    public static final int cancel = 1002;

    /**
     * Reference to the shared instance; qqService below keeps it alive for the life of the process.
     */
    private static WeakReference<QQService> qqServiceReference = null;

    private static QQService qqService = null;

    //回调通知的key
    private String notifyKey;

    //qq sdk
    private Tencent mTencent;

    public static QQService getInstance() throws Exception {

        // A new instance, and with it a new Tencent client, is built only when no instance is
        // reachable yet.
        if (qqServiceReference == null || qqServiceReference.get() == null) {
            qqService = new QQService();
            qqServiceReference = new WeakReference<QQService>(qqService);
        }

        return qqServiceReference.get();
    }


    public QQService() {

        mTencent = Tencent.createInstance(DataUtil.getData("qq_app_id"), ContextUtil.getApplication());

    }


    public void qqLogin(Activity act, String notifyKey) {
        // notifyKey is a single field, so starting a second login before the first returns
        // overwrites the key, and both results go to the second key.
        this.notifyKey = notifyKey;
        mTencent.login(act, "all", this);
    }

    public Tencent getTencent() {
        return mTencent;
    }


    //回调
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes this instance as the listener, so the SDK's result reaches the callbacks below.
        Tencent.onActivityResultData(requestCode, resultCode, data, this);
    }

    @Override
    public void onComplete(Object response) {
        //发布广播信息
        Map<String, Object> params = new HashMap<>();
        params.put("status", complete);
        params.put("data", response);
        NotifyUtil.getInstance().notify(notifyKey, params);

    }

    @Override
    public void onError(UiError e) {

        //发布广播信息
        Map<String, Object> params = new HashMap<>();
        params.put("status", error);
        params.put("data", e);
        NotifyUtil.getInstance().notify(notifyKey, params);

    }

    @Override
    public void onCancel() {

        //发布广播信息
        Map<String, Object> params = new HashMap<>();
        // The cancel message carries no data entry.
        params.put("status", cancel);
        NotifyUtil.getInstance().notify(notifyKey, params);

    }
}
