package net.quatenex.netstudy.base.web;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Closure passed to the aspect; run invokes the left tab's click body.
 */
public class TabLeftClickListenerAjcClosure1 extends AroundClosure {
    public TabLeftClickListenerAjcClosure1(Object[] objArr) {
        super(objArr);
    }

    @Override
    public Object run(Object[] objArr) {
        Object[] objArr2 = this.state;
        // Holds {listener, view, join point}, as packed in TabLeftClickListener.onClick. The
        // indices must match.
        TabLeftClickListener.onClick_aroundBody0((TabLeftClickListener) objArr2[0], (View) objArr2[1], (JoinPoint) objArr2[2]);
        return null;
    }
}
