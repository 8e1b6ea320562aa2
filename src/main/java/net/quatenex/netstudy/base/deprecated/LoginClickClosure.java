/*
 * Carries a listener, view and join point from LoginClickListener.onClick into the single-click
 * aspect. Its run method passes them on to LoginClickListener.onClickBody.
 */
package net.quatenex.netstudy.base.deprecated;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LoginClickClosure extends AroundClosure {
    public LoginClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The state order (listener, view, join point) must match the array built in
        // LoginClickListener.onClick. The args parameter is ignored.
        LoginClickListener.onClickBody((LoginClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
