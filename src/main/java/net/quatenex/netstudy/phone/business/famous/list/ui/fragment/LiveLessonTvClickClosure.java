/*
 * Around closure for the live-course label click. run ignores its args and calls
 * LiveCourseFragment.liveLessonTvClickedBody with the fragment, view and join point taken from
 * state slots 0, 1 and 2, then returns null.
 */
package net.quatenex.netstudy.phone.business.famous.list.ui.fragment;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LiveLessonTvClickClosure extends AroundClosure {
    public LiveLessonTvClickClosure(Object[] state) {
        super(state);
    }
   @Override
    public Object run(Object[] args) {
        LiveCourseFragment.liveLessonTvClickedBody((LiveCourseFragment)this.state[0],(View)this.state[1],(JoinPoint)this.state[2]);
        return null;
    }
}
