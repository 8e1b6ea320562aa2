/*
 * Stores the MyCourseAdapter$5 listener, the clicked view and the join point in its state array.
 * Its run method reads them back by index to call MyCourseAdapter$5.onClickBody, and it returns
 * null.
 */
package net.quatenex.netstudy.phone.business.famous.course.ui.adapter;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MyCourseAdapter$5$AjcClosure1 extends AroundClosure {
    public MyCourseAdapter$5$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The run arguments are ignored, and the indexes must match the array built in
        // MyCourseAdapter$5.onClick.
        MyCourseAdapter$5.onClickBody((MyCourseAdapter$5) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
