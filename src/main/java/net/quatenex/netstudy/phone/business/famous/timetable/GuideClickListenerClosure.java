/*
 * Around-advice closure for GuideClickListener.onClick: when the aspect proceeds, run unpacks the
 * listener, view and join point saved in state and calls handleClick; it ignores args and returns
 * null.
 */
package net.quatenex.netstudy.phone.business.famous.timetable;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GuideClickListenerClosure extends AroundClosure {
    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        GuideClickListener.handleClick((GuideClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }

    public GuideClickListenerClosure(Object[] objArr) {
        super(objArr);
    }
}
