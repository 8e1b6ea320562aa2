/*
 * Carries the activity, the clicked view and its join point so the SingleClick aspect can run
 * MyVodCourseActivity.onFloatViewClickedBody when it proceeds; run ignores its args and returns
 * null.
 */
package net.quatenex.netstudy.phone.business.famous.course.ui.activity;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FloatViewClickClosure extends AroundClosure {
    public FloatViewClickClosure(Object[] args) {
        super(args);
    }

    @Override public Object run(Object[] args) {
        // Slots 0 to 2 follow the args array built in onfloatviewClicked, with the join point
        // last.
        MyVodCourseActivity activity = (MyVodCourseActivity) state[0];
        View view = (View) state[1];
        org.aspectj.lang.JoinPoint joinPoint = (JoinPoint) state[2];
        MyVodCourseActivity.onFloatViewClickedBody( activity, view, joinPoint);
        return null;
    }
}
