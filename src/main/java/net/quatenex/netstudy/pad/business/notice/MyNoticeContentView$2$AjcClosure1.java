/*
 * Holds the listener, clicked view and join point captured by the system-row onClick; when the
 * single-click advice proceeds, run ignores its own arguments and calls onClick_aroundBody0 with
 * the saved ones.
 */
package net.quatenex.netstudy.pad.business.notice;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MyNoticeContentView$2$AjcClosure1 extends AroundClosure {
    public MyNoticeContentView$2$AjcClosure1(Object[]  closureState) { super(closureState); }
    @Override
    public Object run(Object[]  args) {
        Object[] state = this.state;
        MyNoticeContentView$2.onClick_aroundBody0((MyNoticeContentView$2) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
