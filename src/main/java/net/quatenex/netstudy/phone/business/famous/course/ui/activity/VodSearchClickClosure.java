/*
 * Carries the activity, view and join point from onViewClicked so that, once the SingleClick
 * aspect proceeds, run calls MyVodCourseActivity.onVodSearchClickedBody and returns null.
 */
package net.quatenex.netstudy.phone.business.famous.course.ui.activity;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class VodSearchClickClosure extends AroundClosure {
    public VodSearchClickClosure(Object[] args) {
        super(args);
    }

    @Override public Object run(Object[] args) {
        // state holds exactly what the wrapper packed, with the join point last.
        MyVodCourseActivity activity = (MyVodCourseActivity) state[0];
        View view = (View) state[1];
        org.aspectj.lang.JoinPoint joinPoint = (JoinPoint) state[2];
        MyVodCourseActivity.onVodSearchClickedBody( activity, view, joinPoint);
        return null;
    }
}
