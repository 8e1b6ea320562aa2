/*
 * Around-closure for the guide overlay's click listener. run unpacks the listener, the view and
 * the join point from state and runs the click body that removes the overlay.
 */
package net.quatenex.netstudy.pad.business.course;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MyCoursePadFragment$2$AjcClosure1 extends AroundClosure {
    public MyCoursePadFragment$2$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        MyCoursePadFragment$2.onClick_aroundBody0((MyCoursePadFragment$2)state[0],(View) state[1],(JoinPoint) state[2]);
        return null;
    }
}
