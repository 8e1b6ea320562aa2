/*
 * Closure handed to SingleClickAspect for TabLeftClickListener.onClick; run casts its saved state
 * back to listener, view and JoinPoint, calls the body and returns null.
 */
package net.quatenex.netstudy.base.web;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TabLeftClickListenerAjcClosure1 extends AroundClosure {
    public TabLeftClickListenerAjcClosure1(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        TabLeftClickListener.onClick_aroundBody0((TabLeftClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
