/*
 * Passes any received broadcast on to its listener's onGradeChange and ignores the intent's
 * contents. The listener is fixed at construction and may be null.
 */
package net.quatenex.netstudy.phone.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 年级切换的本地广播（net.quatenex.netstudy.receiver.change.grade），通知监听者刷新。
 */
public class GradeReceiver extends BroadcastReceiver {

    private final GradeReceiverListener mListener;

    public GradeReceiver(GradeReceiverListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent is dropped without notifying.
        if (intent == null) {
            return;
        }
        if (mListener != null) {
            mListener.onGradeChange();
        }
    }

    public interface GradeReceiverListener {
        void onGradeChange();
    }
}
