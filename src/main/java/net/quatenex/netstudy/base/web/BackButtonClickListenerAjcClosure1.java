package net.quatenex.netstudy.base.web;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Closure passed to the aspect; run invokes the label's click body.
 */
public class BackButtonClickListenerAjcClosure1 extends AroundClosure {
    public BackButtonClickListenerAjcClosure1(Object[] objArr) {
        super(objArr);
    }

    @Override
    public Object run(Object[] objArr) {
        // Holds {listener, view, join point}, as packed in BackButtonClickListener.onClick. The
        // indices must match.
        Object[] objArr2 = this.state;
        BackButtonClickListener.onClick_aroundBody0((BackButtonClickListener) objArr2[0], (View) objArr2[1], (JoinPoint) objArr2[2]);
        return null;
    }
}
