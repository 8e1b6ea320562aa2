/*
 * Base for each vendor push channel: it holds the registration and message listeners and the
 * application, and it records the most recently constructed instance in a static field so that
 * get() can return it. A subclass registers in create(), init() later keeps only a weak reference
 * to the activity, and handleMessage forwards to the message listener when one is set.
 */
package net.quatenex.netstudy.push;

import android.app.Activity;
import android.app.Application;

import java.lang.ref.WeakReference;

/**
 * 推送平台抽象类. 最近创建的pusher可以通过get()取得, 各平台的接收器据此回调注册结果和消息
 */
public abstract class AbstractPusher {

    protected PushRegisterListener registerListener;
    protected PushMessageListener messageListener;
    protected Application application;
    protected WeakReference<Activity> activityWeakReference;

    private static AbstractPusher pusher;

    public AbstractPusher(PushRegisterListener registerListener, PushMessageListener messageListener, Application application) {
        this.registerListener = registerListener;
        this.messageListener = messageListener;
        this.application = application;
        pusher = this;
    }

    public static AbstractPusher get() {
        return pusher;
    }

    /**
     * 在application中注册推送
     */
    public abstract AbstractPusher create();

    /**
     * 在主页面中做需要activity的初始化, 只保存activity的弱引用
     */
    public AbstractPusher init(Activity activity) {
        this.activityWeakReference = new WeakReference<Activity>(activity);
        return this;
    }

    /**
     * 把消息交给消息回调
     */
    public AbstractPusher handleMessage(String msgType, String message) {
        if (messageListener != null) {
            messageListener.message(msgType, message);
        }
        return this;
    }
}
