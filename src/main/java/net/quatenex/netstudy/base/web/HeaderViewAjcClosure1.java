package net.quatenex.netstudy.base.web;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Closure passed to SingleClickAspect; run invokes the click body of HeaderView.
 */
public class HeaderViewAjcClosure1 extends AroundClosure {
    public HeaderViewAjcClosure1(Object[] objArr) {
        super(objArr);
    }

    @Override
    public Object run(Object[] objArr) {
        // Holds {header, view, join point}, in the order HeaderView.onClick packs them.
        Object[] objArr2 = this.state;
        HeaderView.onClick_aroundBody0((HeaderView) objArr2[0], (View) objArr2[1], (JoinPoint) objArr2[2]);
        return null;
    }
}
