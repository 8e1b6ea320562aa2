/*
 * Passes any received broadcast on to its listener's onRegionChange and ignores the intent's
 * contents. The listener is fixed at construction and may be null.
 */
package net.quatenex.netstudy.phone.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 地址（服务器）切换的本地广播（net.quatenex.netstudy.receiver.change.region），通知监听者刷新。
 */
public class RegionReceiver extends BroadcastReceiver {

    private final RegionReceiverListener mListener;

    public RegionReceiver(RegionReceiverListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent is dropped without notifying the listener.
        if (intent == null) {
            return;
        }
        if (mListener != null) {
            mListener.onRegionChange();
        }
    }

    public interface RegionReceiverListener {
        void onRegionChange();
    }
}
