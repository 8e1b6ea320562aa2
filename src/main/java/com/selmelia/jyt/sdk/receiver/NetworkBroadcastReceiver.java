/*
 * Broadcast receiver that, on the connectivity-change action, asks ContextUtils whether a network
 * is available and passes the boolean to the callback given at construction.
 */
package com.selmelia.jyt.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.selmelia.jyt.tool.utils.ContextUtils;

/**
 * 网络连接变化广播（android.net.conn.CONNECTIVITY_CHANGE），回调当前是否有网络
 */
public class NetworkBroadcastReceiver extends BroadcastReceiver {

    public interface NetworkCallback {
        void callback(boolean isConnected);
    }

    private final NetworkCallback networkCallback;

    public NetworkBroadcastReceiver(NetworkCallback networkCallback) {
        this.networkCallback = networkCallback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action delivered to this receiver is ignored.
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        // A null callback makes the receiver do nothing.
        if (networkCallback != null) {
            networkCallback.callback(ContextUtils.isNetworkAvailable(context));
        }
    }
}
