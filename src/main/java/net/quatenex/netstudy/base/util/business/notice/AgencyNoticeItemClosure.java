/*
 * Carries the agency-notice confirm click through AspectJ's around advice. The state array holds
 * the listener, the view and the join point, and run unpacks them into the click body.
 */
package net.quatenex.netstudy.base.util.business.notice;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AgencyNoticeItemClosure extends AroundClosure {
    public AgencyNoticeItemClosure(Object[] state) {
        super(state);
    }
    public Object run(Object[] args) {
        Object[] state = this.state;
        AgencyNoticeItemListener.onClick_aroundBody0((AgencyNoticeItemListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
