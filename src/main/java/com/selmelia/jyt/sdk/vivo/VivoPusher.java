/*
 * Connects the vivo PushClient to the AbstractPusher lifecycle, always through the application
 * context and never the activity. create initializes the client, bind turns push on and unbind
 * turns it off. Each call returns this so calls can be chained. The on and off results arrive
 * later in a listener and are only logged. A state of 0 is success, and any other state is logged
 * as an error code. The registration id comes back separately through
 * PushMessageReceiver.onReceiveRegId.
 */
package com.selmelia.jyt.sdk.vivo;

import android.app.Activity;
import android.app.Application;

import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.selmelia.jyt.sdk.entity.AbstractPusher;
import com.selmelia.jyt.tool.utils.LogUtils;

public class VivoPusher extends AbstractPusher {
    private static final String TAG = VivoPusher.class.getSimpleName();

    public VivoPusher(Application application, Activity activity) {
        super(application, activity);
    }

    @Override
    public AbstractPusher create() {
        PushClient.getInstance(application.getApplicationContext()).initialize();
        return this;
    }

    @Override
    public AbstractPusher bind() {
        LogUtils.debug(TAG, "--bind--");
        // An exception thrown while turning push on is printed and swallowed, so bind still
        // returns this and the caller sees no failure.
        try {
            PushClient.getInstance(application.getApplicationContext()).turnOnPush(new IPushActionListener() {
                @Override
                public void onStateChanged(int state) {
                    // 开关状态处理，0代表成功
                    if (state != 0) {
                        LogUtils.debug(TAG, "vivo打开推送失败，错误码：" + state);
                    } else {
                        LogUtils.debug(TAG, "vivo打开推送成功");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    @Override
    public AbstractPusher unbind() {
        LogUtils.debug(TAG, "--unbind--");
        // As in bind, an exception is printed and swallowed, and unbind still returns this.
        try {
            PushClient.getInstance(application.getApplicationContext()).turnOffPush(new IPushActionListener() {
                @Override
                public void onStateChanged(int state) {
                    // 开关状态处理，0代表成功
                    if (state != 0) {
                        LogUtils.debug(TAG, "VIVO关闭推送失败，错误码：" + state);
                    } else {
                        LogUtils.debug(TAG, "VIVO关闭推送成功");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

}
