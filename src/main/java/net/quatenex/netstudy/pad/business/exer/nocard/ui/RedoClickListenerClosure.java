/*
 * Around-advice closure that unpacks the listener, clicked view and join point stored by
 * RedoClickListener.onClick and runs its click body.
 */
package net.quatenex.netstudy.pad.business.exer.nocard.ui;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RedoClickListenerClosure extends AroundClosure {
    public RedoClickListenerClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        // Indices follow the array order built in RedoClickListener.onClick.
        RedoClickListener redoClickListener = (RedoClickListener) state[0];
        View view = (View) state[1];
        Object joinPoint = state[2];
        RedoClickListener.onClick_aroundBody0(redoClickListener,view,(JoinPoint) joinPoint);
        return null;
    }
}
