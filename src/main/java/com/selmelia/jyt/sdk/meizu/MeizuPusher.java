/*
 * Wires the Meizu push SDK into AbstractPusher. create() registers with the app id and key. bind()
 * subscribes an alias equal to curJytId under the push id that PushManager reports at call time,
 * and unbind() unsubscribes it. The static handlers call the live pusher's handleMessage("push",
 * ...) directly, without posting to a handler as the Huawei and OPPO paths do.
 */
package com.selmelia.jyt.sdk.meizu;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.meizu.cloud.pushsdk.PushManager;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.entity.AbstractPusher;
import com.selmelia.jyt.tool.utils.LogUtils;

/**
 * 魅族推送
 */
public class MeizuPusher extends AbstractPusher {

    private static final String TAG = MeizuPusher.class.getSimpleName();

    /**
     * The same appId and appKey pair is passed to register, subscribe and unsubscribe.
     */
    private String appId = "YOUR_MEIZU_APP_ID";
    private String appKey = "YOUR_MEIZU_APP_KEY";

    public MeizuPusher(Application application, Activity activity){
        super(application, activity);
    }

    @Override
    public AbstractPusher create() {
        LogUtils.debug(TAG, "魅族执行注册，appId:"+appId+",pushId:");
        PushManager.register(application, appId, appKey);
        return this;
    }

    @Override
    public AbstractPusher bind() {
        LogUtils.debug(TAG, "--bind--");
        // The push id is read fresh from PushManager on each call rather than cached in this
        // class.
        PushManager.subScribeAlias(application.getApplicationContext(), appId, appKey, PushManager.getPushId(application.getApplicationContext()), curJytId);
        return this;
    }

    @Override
    public AbstractPusher unbind() {
        LogUtils.debug(TAG, "--unbind--");
        PushManager.unSubScribeAlias(application.getApplicationContext(), appId, appKey, PushManager.getPushId(application.getApplicationContext()), curJytId);
        return this;
    }

    public static void handleThroughMessage(final String content) {
        final MeizuPusher meizuPusher = (MeizuPusher)AbstractPusher.get();
        if (meizuPusher == null) {
            return;
        }
        // Empty content is ignored; unlike handleMessage below, there is no fallback launch.
        if (Validators.isEmpty(content)) {
            return;
        }
        meizuPusher.handleMessage("push", content);
    }

    public static void handleMessage(Context context, MzPushMessage message) {
        final MeizuPusher meizuPusher = (MeizuPusher)AbstractPusher.get();
        if (meizuPusher == null) {
            // With no live pusher, the app is started through launchActivity with the message's
            // self-defined content, so the click is not lost.
            launchActivity(context, message.getSelfDefineContentString());
            return;
        }
        meizuPusher.handleMessage("push", message.getSelfDefineContentString());
    }
}
