/*
 * Around-closure for the item click listener. When SingleClickAspect proceeds, run unpacks the
 * listener, the clicked view and the join point from state, in packing order, and runs the real
 * click body.
 */
package net.quatenex.netstudy.pad.business.course;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MyCourseContentVodItemView$1$AjcClosure1 extends AroundClosure {
    public MyCourseContentVodItemView$1$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        MyCourseContentVodItemView$1.onClick_aroundBody0((MyCourseContentVodItemView$1)state[0],(View) state[1],(JoinPoint) state[2]);
        return null;
    }
}
