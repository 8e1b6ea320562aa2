/*
 * Stores the listener, the view and the join point, in that order, and run calls
 * EnterCourseClickListener.onClickBody with them when the single-click advice proceeds.
 */
package net.quatenex.netstudy.pad.business.course;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EnterCourseClickListenerClosure extends AroundClosure {
    public EnterCourseClickListenerClosure(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        EnterCourseClickListener.onClickBody((EnterCourseClickListener)this.state[0], (View)this.state[1], (JoinPoint)this.state[2]);
        return null;
    }
}
