/*
 * Around-closure for the get-code button: run casts the fragment, clicked view and join point out
 * of its state array, in that order, and calls getPhoneCodeOnClickBody.
 */
package net.quatenex.netstudy.phone.business.personal.login.ui.fragment;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PhoneLoginFragment$AjcClosure3 extends AroundClosure {
    public PhoneLoginFragment$AjcClosure3(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        PhoneLoginFragment.getPhoneCodeOnClickBody((PhoneLoginFragment)state[0], (View)state[1], (JoinPoint)state[2]);
        return null;
    }
}
