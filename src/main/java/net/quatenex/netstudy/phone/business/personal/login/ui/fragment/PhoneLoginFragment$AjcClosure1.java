/*
 * Around-closure for the phone clear button: run casts the fragment, clicked view and join point
 * out of its state array, in that order, and calls clearPhoneOnClickBody with them.
 */
package net.quatenex.netstudy.phone.business.personal.login.ui.fragment;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PhoneLoginFragment$AjcClosure1 extends AroundClosure {
    public PhoneLoginFragment$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        PhoneLoginFragment.clearPhoneOnClickBody((PhoneLoginFragment)state[0], (View)state[1], (JoinPoint)state[2]);
        return null;
    }
}
