/*
 * Wraps one click on CenterTabbarView$11 as a closure: run unpacks the stored listener, view and
 * join point, in that array order, and calls the register click body.
 */
package net.quatenex.netstudy.pad.business.main;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CenterTabbarView$11$AjcClosure1 extends AroundClosure {
    public CenterTabbarView$11$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        CenterTabbarView$11.onClick_aroundBody0((CenterTabbarView$11) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
