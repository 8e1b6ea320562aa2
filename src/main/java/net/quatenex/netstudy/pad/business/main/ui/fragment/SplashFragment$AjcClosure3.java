/*
 * Wraps the login-button body of SplashFragment so that SingleClickAspect's around advice can run
 * it.
 */
package net.quatenex.netstudy.pad.business.main.ui.fragment;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SplashFragment$AjcClosure3 extends AroundClosure {
    public SplashFragment$AjcClosure3(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // The args parameter is unused; fragment, view and join point come from the array given at
        // construction, in that order.
        Object[] state = this.state;
        SplashFragment.onMTvLoginClicked_aroundBody2((SplashFragment) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
