/*
 * Keeps the fragment, the clicked view and the join point in its state array. When the
 * single-click aspect proceeds, it runs the ad-image body with them and returns null.
 */
package net.quatenex.netstudy.phone.business.main.ui.fragment;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SplashFragment$AjcClosure5
extends AroundClosure {
    public SplashFragment$AjcClosure5(Object[] states) {
        super(states);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        SplashFragment.onMIvAdClicked_aroundBody4((SplashFragment)state[0], (View)state[1], (JoinPoint)state[2]);
        return null;
    }
}
