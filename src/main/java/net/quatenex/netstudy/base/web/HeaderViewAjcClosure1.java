/*
 * Closure that SingleClickAspect receives for HeaderView.onClick; run casts its saved header, view
 * and JoinPoint back, calls the body and returns null.
 */
package net.quatenex.netstudy.base.web;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class HeaderViewAjcClosure1 extends AroundClosure {
    public HeaderViewAjcClosure1(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        HeaderView.onClick_aroundBody0((HeaderView) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
