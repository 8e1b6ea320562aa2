/*
 * Wraps the activity, view and join point from onnewestClicked so that, when the SingleClick
 * aspect proceeds, run calls MyVodCourseActivity.onNewestClickedBody and returns null.
 */
package net.quatenex.netstudy.phone.business.famous.course.ui.activity;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class NewestClickClosure extends AroundClosure {
    public NewestClickClosure(Object[] args) {
        super(args);
    }

    @Override public Object run(Object[] args) {
        // Slot order matches the args array built in the wrapper; the run args are unused.
        MyVodCourseActivity activity = (MyVodCourseActivity) state[0];
        View view = (View) state[1];
        org.aspectj.lang.JoinPoint joinPoint = (JoinPoint) state[2];
        MyVodCourseActivity.onNewestClickedBody( activity, view, joinPoint);
        return null;
    }
}
