/*
 * Holds the listener, the clicked view and the join point in its state array for
 * SingleClickAspect. When the aspect proceeds, run ignores its argument and calls
 * OrderRecentClickListener.onClickBody with the stored values, returning null.
 */
package net.quatenex.netstudy.pad.business.course;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class OrderRecentClickClosure extends AroundClosure {
    public OrderRecentClickClosure(Object[] state) {
        super(state);
    }

    public Object run(Object[] state) {
        Object[] params = this.state;
        OrderRecentClickListener.onClickBody((OrderRecentClickListener) params[0], (View) params[1], (JoinPoint) params[2]);
        return null;    }
}
