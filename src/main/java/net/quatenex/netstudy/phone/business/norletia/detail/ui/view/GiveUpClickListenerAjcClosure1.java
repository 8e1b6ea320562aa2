/*
 * Carries one give up click into SingleClickAspect; run ignores its argument and takes the
 * listener, view and join point from state, at indexes 0 to 2, for
 * GiveUpClickListener.onClickAround.
 */
package net.quatenex.netstudy.phone.business.norletia.detail.ui.view;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GiveUpClickListenerAjcClosure1 extends AroundClosure{
    public GiveUpClickListenerAjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        GiveUpClickListener.onClickAround((GiveUpClickListener)state[0],(View)state[1],(JoinPoint) state[2]);
        return null;
    }
}
