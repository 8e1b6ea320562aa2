/*
 * Connects the app to the HMS push service and feeds incoming Huawei messages into the shared
 * AbstractPusher handling. create() initialises HMSAgent with the application, and init() then
 * connects through the held activity and asks for a token. The token itself reaches
 * HuaweiPushRevicer.onToken; the handlers here only log return codes. The static
 * handleThroughMessage and handleMessage entry points look up the current pusher with
 * AbstractPusher.get() and return when it is null. Otherwise they post the work to the inherited
 * handler, so handleMessage("push", ...) runs from that handler rather than on the caller's stack.
 */
package com.selmelia.jyt.sdk.huaweipush;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.entity.AbstractPusher;
import com.selmelia.jyt.tool.utils.LogUtils;

import java.lang.reflect.Method;

/**
 * @ClassName HuaWeiPusher
 * @Description 华为推送
 */
public class HuaWeiPusher extends AbstractPusher {

    private static final String TAG = HuaWeiPusher.class.getSimpleName();

    public HuaWeiPusher(Application application, Activity activity) {
        super(application, activity);
    }

    @Override
    public AbstractPusher create() {
        // getEMUI() can return null, which string concatenation writes into the log as "null".
        LogUtils.debug(TAG, "HuaWeiPushUtil.create," + "华为版本号：" + getEMUI());
        HMSAgent.init(application);
        return this;
    }

    @Override
    public AbstractPusher bind() {
        // bind and unbind do nothing for this pusher; returning this keeps the chained call style
        // of AbstractPusher.
        return this;
    }

    @Override
    public HuaWeiPusher init() {
        HMSAgent.connect(activityWeakReference.get(), new ConnectHandler() {
            @Override
            public void onConnect(int rst) {
                // The connect result code is only logged; no retry or state change follows from
                // it.
                LogUtils.debug(TAG, "HMS connect end:" + rst);
            }
        });
        // The token request is issued right after connect, without waiting for onConnect.
        HMSAgent.Push.getToken(new GetTokenHandler() {
            @Override
            public void onResult(int rtnCode) {
                LogUtils.debug(TAG, "HMS getToken end:" + rtnCode);
            }
        });
        return this;
    }

    @Override
    public AbstractPusher unbind() {
        return this;
    }

    public static void handleThroughMessage(final String content) {
        final HuaWeiPusher huaWeiPusher = (HuaWeiPusher) AbstractPusher.get();
        if (huaWeiPusher == null) {
            return;
        }
        // Empty payloads are dropped before anything is posted.
        if (Validators.isEmpty(content)) {
            return;
        }
        try {
            // post only queues the task, so this catch sees failures from post itself, not from
            // handleMessage, which runs later.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    huaWeiPusher.handleMessage("push", content);
                }
            });
        } catch (Exception e) {
            LogUtils.error(TAG, e);
        }
    }

    /**
     * 处理系统消息
     *
     * @param intent
     */
    public static void handleMessage(final Activity activity, Intent intent) {
        final HuaWeiPusher huaWeiPusher = (HuaWeiPusher) AbstractPusher.get();
        if (huaWeiPusher == null) {
            return;
        }

        final Uri uri = intent.getData();
        // Only an intent that carries a data URI is handled; otherwise the method returns without
        // posting anything.
        if (uri != null) {
            try {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // dealMsgJson turns the clicked notification's URI into message content.
                        // The activity is finished in the same posted task, after the content has
                        // been handed over.
                        huaWeiPusher.handleMessage("push", dealMsgJson(uri));
                        activity.finish();
                    }
                });
            } catch (Exception e) {
                LogUtils.error(TAG, e);
            }
        }

    }

    public static String getEMUI() {
        String emui_version = null;
        try {
            // Reads the system property by reflection on android.os.SystemProperties.get(String).
            // Any failure prints the stack trace and leaves the result null.
            final Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
            final Method get = SystemProperties.getDeclaredMethod("get", String.class);
            emui_version = (String) get.invoke(SystemProperties, "ro.build.version.emui");
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return emui_version;
    }

}
