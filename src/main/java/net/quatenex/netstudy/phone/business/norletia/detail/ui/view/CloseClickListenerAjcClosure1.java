/*
 * Carries one close click into SingleClickAspect; run ignores its argument, reads the listener,
 * view and join point from the state array given at construction, and forwards them to
 * CloseClickListener.onClickAround.
 */
package net.quatenex.netstudy.phone.business.norletia.detail.ui.view;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CloseClickListenerAjcClosure1 extends AroundClosure{
    public CloseClickListenerAjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        CloseClickListener.onClickAround((CloseClickListener)state[0],(View)state[1],(JoinPoint) state[2]);
        return null;
    }
}
