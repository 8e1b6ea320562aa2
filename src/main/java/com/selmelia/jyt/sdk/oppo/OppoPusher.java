/*
 * Registers the app with the OPPO push SDK and routes notification clicks into AbstractPusher.
 * create() checks device support first, then registers with a new OppoPushAdapter, which reports
 * the result later through onRegister. bind() does nothing, and unbind() calls unRegister() on the
 * SDK. handleMessage follows the Huawei click path: it posts to the shared handler and finishes
 * the activity inside that task.
 */
package com.selmelia.jyt.sdk.oppo;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.coloros.mcssdk.PushManager;
import com.selmelia.jyt.sdk.entity.AbstractPusher;
import com.selmelia.jyt.tool.utils.LogUtils;

/**
 * Oppo推送
 */
public class OppoPusher extends AbstractPusher {

    private static final String TAG = OppoPusher.class.getSimpleName();

    private String appKey = "YOUR_OPPO_APP_KEY";
    private String appSecret = "YOUR_OPPO_APP_SECRET";

    public OppoPusher(Application application, Activity activity){
        super(application, activity);
    }

    @Override
    public AbstractPusher create() {
        // On an unsupported device, create() returns without registering, so onRegister is never
        // called and no registration is reported.
        if(!PushManager.isSupportPush(application)){
            LogUtils.debug(TAG, "当前手机不支持oppo消息推送");
            return this;
        }
        try {
            // A registration exception is logged by its message only, and create() still returns
            // this.
            PushManager.getInstance().register(application, appKey, appSecret, new OppoPushAdapter());
        } catch (Exception e){
            LogUtils.error(TAG, e.getMessage());
        }
        return this;
    }

    @Override
    public AbstractPusher bind() {
        return this;
    }

    @Override
    public AbstractPusher unbind() {
        LogUtils.debug(TAG, "--unbind--");
        try {
            // A failed unregister is logged and swallowed, so unbind still returns this for
            // chaining.
            PushManager.getInstance().unRegister();
        } catch (Exception e){
            LogUtils.error(TAG, "OPPO推送解绑失败");
            e.printStackTrace();
        }
        return this;
    }

    public static void handleMessage(final Activity activity, Intent intent) {
        final OppoPusher oppoPusher = (OppoPusher)AbstractPusher.get();
        if (oppoPusher == null) {
            return;
        }

        final Uri uri = intent.getData();
        // Only an intent that carries a data URI is handled; the URI is converted by dealMsgJson
        // inside the posted task.
        if (uri != null) {
            try {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        oppoPusher.handleMessage("push", dealMsgJson(uri));
                        activity.finish();
                    }
                });
            } catch (Exception e) {
                LogUtils.error(TAG, e);
            }
        }

    }
}
