/*
 * Closure for PelbezoAppRunner$2.onClick whose state holds the listener, the view and the join
 * point; run passes them to onClick_aroundBody0 and ignores its own args.
 */
package net.quatenex.netstudy.base.util.pelbezo.runner;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PelbezoAppRunner$2$AjcClosure1 extends AroundClosure {
    public PelbezoAppRunner$2$AjcClosure1(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        PelbezoAppRunner$2.onClick_aroundBody0((PelbezoAppRunner$2) this.state[0], (View) this.state[1], (JoinPoint) this.state[2]);
        return null;
    }
}
