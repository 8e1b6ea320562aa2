/*
 * Wraps a click-handler call as an AspectJ around-closure. The constructor stores the listener,
 * the clicked view and the join point, and run unpacks them in that order to call the real click
 * body.
 */
package net.quatenex.netstudy.pad.business.course;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MyCourseContentViewFragment$2$AjcClosure1 extends AroundClosure {
    public MyCourseContentViewFragment$2$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        MyCourseContentViewFragment$2.onClick_aroundBody0((MyCourseContentViewFragment$2) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
