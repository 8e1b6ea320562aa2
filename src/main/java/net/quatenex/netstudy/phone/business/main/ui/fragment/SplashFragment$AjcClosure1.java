/*
 * Keeps the fragment, the clicked view and the join point in its state array. When the
 * single-click aspect proceeds, it runs the enter-button body with them and returns null.
 */
package net.quatenex.netstudy.phone.business.main.ui.fragment;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SplashFragment$AjcClosure1
extends AroundClosure {
    public SplashFragment$AjcClosure1(Object[] states) {
        super(states);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        SplashFragment.onMTvEnterClicked_aroundBody0((SplashFragment)state[0], (View)state[1], (JoinPoint)state[2]);
        return null;
    }
}
