/*
 * Keeps a stack of Activities that register on create and unregister on destroy, so the last one
 * registered is the top and groups of Activities can be finished together. Every method is
 * synchronized on the class.
 */
package net.quatenex.netstudy.common.util;

import android.app.Activity;

import java.util.Iterator;
import java.util.Stack;

/**
 * 已打开的 Activity 栈(由各页面在创建/销毁时登记)
 */
public class ActivityManage {

    public static final Stack<Activity> mActivityStack = new Stack<>();

    public static synchronized void handleCreate(Activity activity) {
        // Removing first means registering an Activity again moves it to the top instead of adding
        // a duplicate.
        mActivityStack.remove(activity);
        mActivityStack.push(activity);
    }

    public static synchronized void removeActivity(Activity activity) {
        mActivityStack.remove(activity);
    }

    /**
     * 最后登记的 Activity, 栈空时为 null
     */
    public static synchronized Activity getTopActivity() {
        return mActivityStack.isEmpty() ? null : mActivityStack.peek();
    }

    /**
     * 结束并移除某个类的所有实例
     */
    public static synchronized void finishActivity(Class<?> cls) {
        Iterator<Activity> iterator = mActivityStack.iterator();
        while (iterator.hasNext()) {
            Activity activity = iterator.next();
            if (activity.getClass() == cls) {
                // Removing through the iterator keeps the loop valid while entries go; only an
                // exact class match counts, so subclasses stay.
                iterator.remove();
                // An Activity already finishing is dropped from the stack without a second finish
                // call.
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
        }
    }

    public static synchronized void finishAll() {
        while (!mActivityStack.isEmpty()) {
            // Pops from the top, so the newest Activity is finished first and the stack ends
            // empty.
            Activity activity = mActivityStack.pop();
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
