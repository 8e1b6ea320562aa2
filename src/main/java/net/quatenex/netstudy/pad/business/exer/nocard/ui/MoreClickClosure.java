/*
 * Around-advice closure for the activity's "more" button: it unpacks the activity, clicked view
 * and join point and calls onMIbMoreClicked_aroundBody0, which opens the more dialog.
 */
package net.quatenex.netstudy.pad.business.exer.nocard.ui;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MoreClickClosure extends AroundClosure {
    public MoreClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        NoCardExerActivity activity = (NoCardExerActivity) state[0];
        View view = (View) state[1];
        Object joinPoint = state[2];
        NoCardExerActivity.onMIbMoreClicked_aroundBody0(activity, view,(JoinPoint) joinPoint);
        return null;
    }
}
