/*
 * Carries the false-button click state for SingleClickAspect; run unpacks listener, view and join
 * point in that order and calls WrongAnswerClickListener's click body.
 */
package net.quatenex.netstudy.phone.business.exer.createExer.ui.adapter;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WrongAnswerClickClosure extends AroundClosure {
    public WrongAnswerClickClosure(Object[] state) {
        super(state);
    }
    public Object run(Object[] args) {
        Object[] state = this.state;
        WrongAnswerClickListener.onClick_aroundBody0((WrongAnswerClickListener)state[0], (View) state[1],  (JoinPoint) state[2] );
        return null;
    }
}
