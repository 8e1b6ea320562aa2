/*
 * Around-advice closure that unpacks the listener, clicked view and join point stored by
 * ConfirmRedoListener.onClick and runs the click body.
 */
package net.quatenex.netstudy.pad.business.exer.nocard.ui;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ConfirmRedoListenerClosure extends AroundClosure {
    public ConfirmRedoListenerClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        // Indices 0, 1 and 2 follow the array order built in ConfirmRedoListener.onClick; a
        // different order fails these casts.
        ConfirmRedoListener confirmRedoListener = (ConfirmRedoListener) state[0];
        View view = (View) state[1];
        Object joinPoint = state[2];
        ConfirmRedoListener.onClick_aroundBody0(confirmRedoListener,view,(JoinPoint) joinPoint);
        return null;
    }
}
