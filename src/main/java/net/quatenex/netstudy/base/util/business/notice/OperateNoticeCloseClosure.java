/*
 * Carries the operate-notice close click through AspectJ's around advice. The state array holds
 * the listener, the view and the join point, and run unpacks them into the click body.
 */
package net.quatenex.netstudy.base.util.business.notice;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class OperateNoticeCloseClosure extends AroundClosure {
    public OperateNoticeCloseClosure(Object[] state) {
        super(state);
    }
    public Object run(Object[] args) {
        Object[] state = this.state;
        OperateNoticeCloseListener.onClick_aroundBody0((OperateNoticeCloseListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
