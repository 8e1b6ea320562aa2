package net.quatenex.netstudy.base.web;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Closure passed to the aspect; run invokes the right tab's click body.
 */
public class TabRightClickListenerAjcClosure1 extends AroundClosure {
    public TabRightClickListenerAjcClosure1(Object[] objArr) {
        super(objArr);
    }

    @Override
    public Object run(Object[] objArr) {
        Object[] objArr2 = this.state;
        // Holds {listener, view, join point}, as packed in TabRightClickListener.onClick. The
        // indices must match.
        TabRightClickListener.onClick_aroundBody0((TabRightClickListener) objArr2[0], (View) objArr2[1], (JoinPoint) objArr2[2]);
        return null;
    }
}
