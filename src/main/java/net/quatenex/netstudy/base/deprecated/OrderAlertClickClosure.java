/*
 * Carries a listener, view and join point from OrderAlertClickListener.onClick into the
 * single-click aspect. Its run method passes them on to OrderAlertClickListener.onClickBody.
 */
package net.quatenex.netstudy.base.deprecated;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class OrderAlertClickClosure extends AroundClosure {
    public OrderAlertClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The state order (listener, view, join point) must match the array built in
        // OrderAlertClickListener.onClick. The args parameter is not used.
        OrderAlertClickListener.onClickBody((OrderAlertClickListener) state[0], (View) state[1],
                (JoinPoint) state[2]);
        return null;
    }
}
