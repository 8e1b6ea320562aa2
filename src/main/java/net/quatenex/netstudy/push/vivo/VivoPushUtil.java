/*
 * Starts the vivo push client for the given application and asks it to switch push on, logging the
 * registration id read right after initialize and the state later reported to the listener.
 */
package net.quatenex.netstudy.push.vivo;

import android.app.Application;

import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;

import net.quatenex.netstudy.common.log.LogUtil;

public class VivoPushUtil {
    public static void initVivoPush(Application application) {

        PushClient.getInstance(application).initialize();
        LogUtil.info("vivo_push", "initVivoPush.getRegId[" + PushClient.getInstance(application).getRegId() + "]");

        PushClient.getInstance(application).turnOnPush(new IPushActionListener() {
            @Override
            public void onStateChanged(int state) {
                // A state of 0 is logged as success and any other value as a failure with that
                // code; nothing else happens in either case.
                if (state != 0) {
                    LogUtil.info("vivo_push", "打开push异常[" + state + "]");
                } else {
                    LogUtil.info("vivo_push", "打开push成功[" + state + "]");
                }
            }
        });
    }
}
