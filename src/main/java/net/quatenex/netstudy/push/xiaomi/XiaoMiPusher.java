/*
 * Xiaomi implementation of AbstractPusher. appId and appKey are set through chained setters, then
 * create registers with the Xiaomi push service and routes the SDK's logging to logcat.
 * Registration results and tapped notifications come back through the static handleRegister and
 * handleMessage, which look up the current pusher through get() and forward to its listeners,
 * doing nothing when get() returns null.
 */
package net.quatenex.netstudy.push.xiaomi;

import android.app.Application;
import android.util.Log;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushMessage;

import net.quatenex.netstudy.push.AbstractPusher;
import net.quatenex.netstudy.push.PushMessageListener;
import net.quatenex.netstudy.push.PushRegisterListener;

public class XiaoMiPusher extends AbstractPusher {

    private String appId;
    private String appKey;

    public XiaoMiPusher(PushRegisterListener registerListener, PushMessageListener messageListener, Application application) {
        super(registerListener, messageListener, application);
    }

    public XiaoMiPusher appId(String appId) {
        this.appId = appId;
        return this;
    }

    public XiaoMiPusher appKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    @Override
    public XiaoMiPusher create() {
        // appId and appKey must be set before create, because the fields are passed here as they
        // stand.
        MiPushClient.registerPush(application, appId, appKey);

        LoggerInterface newLogger = new LoggerInterface() {
            @Override
            public void setTag(String tag) {
                // ignore
            }

            @Override
            public void log(String content, Throwable t) {
                Log.d("xiaomi_push", content, t);
            }

            @Override
            public void log(String content) {
                Log.d("xiaomi_push", content);
            }
        };
        Logger.setLogger(application, newLogger);

        return this;
    }

    public static void handleMessage(MiPushMessage message) {
        XiaoMiPusher pusher = (XiaoMiPusher) XiaoMiPusher.get();
        if (pusher == null) {
            return;
        }
        // Only the notification's content string is forwarded, with the type "push".
        pusher.handleMessage("push", message.getContent());
    }

    public static void handleRegister(boolean success, String reason, final String regId) {
        XiaoMiPusher pusher = (XiaoMiPusher) XiaoMiPusher.get();
        if (pusher == null) {
            return;
        }

        if (!success) {
            pusher.registerListener.error(reason);
            return;
        }
        // A successful registration is reported with the channel name "XIAO_MI".
        pusher.registerListener.success(regId, "XIAO_MI");
    }
}
