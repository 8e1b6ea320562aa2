/*
 * Around-closure for the code clear button: run reads only the fragment and join point from its
 * state array and calls onViewClickedBody with them.
 */
package net.quatenex.netstudy.phone.business.personal.login.ui.fragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PhoneLoginFragment$AjcClosure5 extends AroundClosure {
    public PhoneLoginFragment$AjcClosure5(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        PhoneLoginFragment.onViewClickedBody((PhoneLoginFragment)state[0], (JoinPoint)state[1]);
        return null;
    }
}
