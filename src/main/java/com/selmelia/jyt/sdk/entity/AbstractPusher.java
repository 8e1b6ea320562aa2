/*
 * Base class for push channels. Subclasses supply create, bind and unbind. The shared code sends
 * incoming messages to the registered push callback and turns a token registration result into a
 * bind or unbind request through PushHelper. The newest pusher is reachable through get, and it
 * and the Activity are held only by weak references. The static helpers turn a notification URI's
 * query into JSON and start the app's launch intent with that JSON attached.
 */
package com.selmelia.jyt.sdk.entity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.helper.CallbackHelper;
import com.selmelia.jyt.sdk.helper.JytUserHelper;
import com.selmelia.jyt.sdk.helper.PushHelper;
import com.selmelia.jyt.sdk.helper.SocketHelper;
import com.selmelia.jyt.tool.entity.Results;
import com.selmelia.jyt.tool.interfaces.CommonCallback;

import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.Set;

/**
 * 推送抽象类
 */
public abstract class AbstractPusher {

    protected static Handler handler = new Handler(Looper.getMainLooper());
    protected WeakReference<Activity> activityWeakReference;
    protected Application application;
    protected String curJytId;
    /**
     * Holds the most recently constructed pusher. Each constructor call replaces it, and once that
     * instance is collected, get returns null.
     */
    private static WeakReference<AbstractPusher> pusherWeakReference;

    public abstract AbstractPusher create();

    public abstract AbstractPusher bind();

    public abstract AbstractPusher unbind();

    /**
     * 继承这个方法以做一些初始化工作
     */
    public AbstractPusher init() {
        return this;
    }

    public AbstractPusher(Application application, Activity activityWeakReference) {
        super();
        this.application = application;
        this.activityWeakReference = new WeakReference<Activity>(activityWeakReference);
        // Makes this instance the one get returns, replacing any earlier pusher.
        pusherWeakReference = new WeakReference<AbstractPusher>(this);
    }

    public static AbstractPusher get(){
        return pusherWeakReference == null ? null : pusherWeakReference.get();
    }

    public AbstractPusher setCurJytId(String curJytId) {
        this.curJytId = curJytId;
        // An empty id falls back to JytUserHelper.curJytId, so passing "" or null binds under the
        // user that helper currently holds.
        if (Validators.isEmpty(curJytId)) {
            this.curJytId = JytUserHelper.curJytId;
        }
        return this;
    }

    public AbstractPusher handleMessage(String msgType, String message) {
        // If no push callback is registered, the message is dropped and nothing else happens.
        if (CallbackHelper.sPushCallback != null) {
            CallbackHelper.sPushCallback.handleMessage(msgType, message);
        }
        return this;
    }

    public void handleRegister(boolean success, String message, String data, int type) {
        // On failure, the token is reported with an empty value, and the bind or unbind outcome is
        // reported as failed with the same message.
        if (!success) {
            PushHelper.dealToken(false, type, "", message);
            if (SocketHelper.needBindPush) {
                PushHelper.dealBind(false, message);
            } else {
                PushHelper.dealUnbind(false, message);
            }
            return;
        }
        PushHelper.dealToken(true, type, data, message);
        // Binding needs a live Activity. If it has been collected, the token is still reported as
        // obtained, but the bind or unbind step is reported as failed with an empty message.
        if (activityWeakReference == null || activityWeakReference.get() == null) {
            if (SocketHelper.needBindPush) {
                PushHelper.dealBind(false, "");
            } else {
                PushHelper.dealUnbind(false, "");
            }
            return;
        }
        // needBindPush chooses the direction. True sends the new token in a bind request, and
        // false sends an unbind request for curJytId. Either server result is forwarded to
        // dealBind or dealUnbind.
        if (SocketHelper.needBindPush) {
            PushHelper.bindPush(activityWeakReference.get(), curJytId, data, type, new CommonCallback() {

                @Override
                public void onFailed(Results results) {
                    PushHelper.dealBind(false, results != null ? results.getMessage() : "");
                }

                @Override
                public void onSuccess(Results results) {
                    PushHelper.dealBind(true, "");
                }
            });
        } else {
            PushHelper.unBindPush(activityWeakReference.get(), curJytId, false, new CommonCallback() {

                @Override
                public void onFailed(Results results) {
                    PushHelper.dealUnbind(false, results != null ? results.getMessage() : "");
                }

                @Override
                public void onSuccess(Results results) {
                    PushHelper.dealUnbind(true, "");
                }
            });
        }
    }

    /**
     * 处理自定义消息
     */
    public static String dealMsgJson(Uri uri) {
        // Returns "" for a null URI, for a URI without query parameters, and when any exception
        // occurs while building the JSON.
        if (uri == null) {
            return "";
        }
        try {
            Set<String> set = uri.getQueryParameterNames();
            if (Validators.isEmpty(set)) {
                return "";
            }
            JSONObject obj = new JSONObject();
            for (String key : set) {
                if (Validators.isEmpty(key)) {
                    continue;
                }
                String value = uri.getQueryParameter(key);
                if (key.equals("url")) {
                    value = URLDecoder.decode(value, "utf-8");
                }
                // Each name appears once in the set, and getQueryParameter returns that name's
                // first value, so a repeated parameter keeps only its first value.
                obj.put(key, value);
            }
            return obj.toJSONString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static void launchActivity(Context context, String msg) {
        if (context == null) {
            return;
        }
        try {
            // Reuses the app's own launch intent. A non-empty message is attached under the "push"
            // extra, and NEW_TASK allows the start from a context that is not an Activity.
            Intent pushIntent = context
                    .getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (pushIntent != null) {
                if (!Validators.isEmpty(msg)) {
                    pushIntent.putExtra("push", msg);
                }
                pushIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(pushIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
