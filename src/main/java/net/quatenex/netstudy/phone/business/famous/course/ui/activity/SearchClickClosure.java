/*
 * Lets the SingleClick aspect run MyVodCourseActivity.onSearchClickedBody by carrying the
 * activity, view and join point that onSearchClicked packed into the state array.
 */
package net.quatenex.netstudy.phone.business.famous.course.ui.activity;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SearchClickClosure extends AroundClosure {
    public SearchClickClosure(Object[] args) {
        super(args);
    }

    @Override public Object run(Object[] args) {
        // Slots 0 to 2 are the activity, the view and the join point; run's own args are ignored.
        MyVodCourseActivity activity = (MyVodCourseActivity) state[0];
        View view = (View) state[1];
        org.aspectj.lang.JoinPoint joinPoint = (JoinPoint) state[2];
        MyVodCourseActivity.onSearchClickedBody( activity, view, joinPoint);
        return null;
    }
}
