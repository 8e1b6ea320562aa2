/*
 * Connects the Xiaomi push SDK to the AbstractPusher lifecycle. create registers with appId and
 * appKey and, in dev mode, sends SDK logging through LogUtils. bind and unbind set and clear an
 * alias equal to the inherited curJytId. The static handleMessage passes incoming message content
 * to the current pusher, or to launchActivity when there is none.
 */
package com.selmelia.jyt.sdk.xiaomi;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.selmelia.jyt.sdk.entity.AbstractPusher;
import com.selmelia.jyt.tool.helper.ApplicationConfigHelper;
import com.selmelia.jyt.tool.utils.LogUtils;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushMessage;

public class XiaoMiPusher extends AbstractPusher {
    private static final String TAG = XiaoMiPusher.class.getSimpleName();
    private String appId = "YOUR_XIAOMI_APP_ID";
    private String appKey = "YOUR_XIAOMI_APP_KEY";

    public XiaoMiPusher(Application application, Activity activity) {
        super(application, activity);
    }

    @Override
    public XiaoMiPusher create() {
        MiPushClient.registerPush(application, appId, appKey);
        // The custom logger is installed only in dev mode, and setTag ignores its argument, so
        // every SDK line is logged under this class's TAG.
        if (ApplicationConfigHelper.isDevMode()) {
            LoggerInterface newLogger = new LoggerInterface() {
                @Override
                public void setTag(String tag) {
                }

                @Override
                public void log(String content, Throwable t) {
                    LogUtils.debug(TAG, content, t);
                }

                @Override
                public void log(String content) {
                    LogUtils.debug(TAG, content);
                }
            };
            Logger.setLogger(application, newLogger);
        }
        return this;
    }

    @Override
    public AbstractPusher bind() {
        LogUtils.debug(TAG, "--bind--");
        // The alias is whatever curJytId holds at this moment. Because unbind reads curJytId
        // again, changing it between the two calls means a different alias is cleared than the one
        // set here.
        MiPushClient.setAlias(application.getApplicationContext(), curJytId, null);
        return this;
    }

    @Override
    public AbstractPusher unbind() {
        LogUtils.debug(TAG, "--unbind--");
        MiPushClient.unsetAlias(application.getApplicationContext(), curJytId, null);
        return this;
    }

    /**
     * 小米推送消息处理
     */
    public static void handleMessage(Context context, MiPushMessage message) {
        // The cast requires the registered pusher to be a XiaoMiPusher; another AbstractPusher
        // subclass would throw ClassCastException here.
        XiaoMiPusher pusher = (XiaoMiPusher) XiaoMiPusher.get();
        // With no live pusher, the content goes straight to launchActivity; otherwise it is
        // handled with the type "push".
        if (pusher == null) {
            launchActivity(context, message.getContent());
        } else {
            pusher.handleMessage("push", message.getContent());
        }
    }
}
