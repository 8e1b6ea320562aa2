/*
 * Wraps dynamic broadcast registration. A null argument turns either call into a no-op, and
 * unregistering a receiver that was never registered, or was already removed, is logged instead of
 * thrown.
 */
package com.selmelia.jyt.tool.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

/**
 * 注册与注销广播，注销未注册的接收者时不抛出
 */
public class ReceiverUtils {

    public static void registerReceiver(Context context, BroadcastReceiver receiver, String... actions) {
        if (context == null || receiver == null || actions == null) {
            return;
        }
        // One filter holds all the given actions, so a single receiver hears each of them.
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        context.registerReceiver(receiver, filter);
    }

    public static void unregisterReceiver(Context context, BroadcastReceiver receiver) {
        if (context == null || receiver == null) {
            return;
        }
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            LogUtils.debug("ReceiverUtils", "receiver未注册：" + e.getMessage());
        }
    }
}
