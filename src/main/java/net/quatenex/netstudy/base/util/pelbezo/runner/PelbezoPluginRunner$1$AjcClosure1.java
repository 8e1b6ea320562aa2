/*
 * Closure for PelbezoPluginRunner$1.onClick whose state holds the listener, the view and the join
 * point; run passes them to onClick_aroundBody0 and ignores its own args.
 */
package net.quatenex.netstudy.base.util.pelbezo.runner;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PelbezoPluginRunner$1$AjcClosure1 extends AroundClosure {
    public PelbezoPluginRunner$1$AjcClosure1(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        PelbezoPluginRunner$1.onClick_aroundBody0((PelbezoPluginRunner$1) this.state[0], (View) this.state[1], (JoinPoint) this.state[2]);
        return null;
    }
}
