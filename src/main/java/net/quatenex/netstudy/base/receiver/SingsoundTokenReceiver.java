/*
 * Broadcast receiver that takes a parcelable entity from the "data" extra of each received intent
 * and hands it to the listener given at construction; a null intent or a null listener makes it do
 * nothing.
 */
package net.quatenex.netstudy.base.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.quatenex.netstudy.base.component.singsound.model.entity.SingsoundEntity;

public class SingsoundTokenReceiver extends BroadcastReceiver {

    private final SingsoundTokenReceiverListener mListener;

    public SingsoundTokenReceiver(SingsoundTokenReceiverListener listener){
        mListener = listener;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent == null ){
            return;
        }
        if(mListener != null){
            // A missing extra reaches the listener as null.
            mListener.cacheToken((SingsoundEntity) intent.getParcelableExtra("data"));
        }
    }

    public interface SingsoundTokenReceiverListener{
        void cacheToken(SingsoundEntity entity);
    }
}
