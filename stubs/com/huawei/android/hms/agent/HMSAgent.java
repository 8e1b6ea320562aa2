// Stand-in for the Huawei HMS agent (not rebuilt): the HMS service is not on the device, so connecting and asking for a token report "not available" and no token arrives unless a test sends one.
package com.huawei.android.hms.agent;

import android.app.Activity;
import android.app.Application;

import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;

public final class HMSAgent {

    /** Result code: the HMS service is not installed or cannot be reached. */
    public static final int RESULT_HMS_NOT_AVAILABLE = -1005;

    private static Application application;

    private HMSAgent() {
    }

    /** Keeps the application; returns true once it is kept. */
    public static synchronized boolean init(Application app) {
        application = app;
        return app != null;
    }

    public static void connect(Activity activity, ConnectHandler handler) {
        if (handler != null) {
            handler.onConnect(RESULT_HMS_NOT_AVAILABLE);
        }
    }

    /** Push calls of the agent. */
    public static final class Push {

        private Push() {
        }

        public static void getToken(GetTokenHandler handler) {
            if (handler != null) {
                handler.onResult(RESULT_HMS_NOT_AVAILABLE);
            }
        }
    }
}
