/*
 * Closure that SingleClickAspect receives for BackButtonClickListener.onClick; run casts its saved
 * state back to listener, view and JoinPoint, in that order, calls the body and returns null.
 */
package net.quatenex.netstudy.base.web;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BackButtonClickListenerAjcClosure1 extends AroundClosure {
    public BackButtonClickListenerAjcClosure1(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        BackButtonClickListener.onClick_aroundBody0((BackButtonClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
