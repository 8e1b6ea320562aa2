/*
 * Closure handed to SingleClickAspect for TabRightClickListener.onClick; run casts its saved state
 * back to listener, view and JoinPoint, calls the body and returns null.
 */
package net.quatenex.netstudy.base.web;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TabRightClickListenerAjcClosure1 extends AroundClosure {
    public TabRightClickListenerAjcClosure1(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        TabRightClickListener.onClick_aroundBody0((TabRightClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
