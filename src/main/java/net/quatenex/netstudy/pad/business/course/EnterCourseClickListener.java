/*
 * Handles a tap on the enter-classroom button by passing it through SingleClickAspect's around
 * advice before the real work runs. A static join point part is built once, when the class loads.
 * Each onClick builds a join point from it and packs this listener, the view and that join point
 * into an EnterCourseClickListenerClosure. It then hands the linked closure to aroundJoinPoint.
 * When the advice proceeds, the closure calls onClickBody, which opens the course through
 * PelbezoUtil.enterCourse with the stored course and agency ids.
 */
package net.quatenex.netstudy.pad.business.course;

import android.view.View;

import net.quatenex.netstudy.base.util.pelbezo.PelbezoUtil;
import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.common.util.singleclick.SingleClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class EnterCourseClickListener implements View.OnClickListener {

    private final MyCourseContentScheduleItemView itemView;
    private final long courseId, courseAgencyId;

    EnterCourseClickListener(MyCourseContentScheduleItemView itemView, final long courseId, final long courseAgencyId) {
        this.itemView = itemView;
        this.courseId = courseId;
        this.courseAgencyId = courseAgencyId;
    }

    private static JoinPoint.StaticPart onClickJoinPoint;
    static {
        preClinit();
    }

    private static void preClinit() {
        // The static part reports onClick under the name MyCourseContentScheduleItemView$2 and the
        // file MyCourseContentScheduleItemView.java, so the aspect sees those names in the
        // signature instead of EnterCourseClickListener.
        Factory factory = new Factory("MyCourseContentScheduleItemView.java", EnterCourseClickListener.class);
        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "net.quatenex.netstudy.pad.business.course.MyCourseContentScheduleItemView$2", "android.view.View", "v", "", "void"), 179);
    }

    static final void onClickBody(EnterCourseClickListener listener, View view, JoinPoint joinPoint) {
        // Passes 0L as the third argument and false for all three flags; the long-press path in
        // the item view differs only by passing true for the last flag.
        PelbezoUtil.enterCourse(listener.itemView.getContext(), listener.courseId, 0L, listener.courseAgencyId, false, false, false);
    }

    // 点击经由 SingleClickAspect 处理，防止重复点击
    @SingleClick
    public void onClick(View view) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, view);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            // The order must match EnterCourseClickListenerClosure.run, which casts state[0] to
            // this listener, state[1] to the View and state[2] to the JoinPoint.
            Object[] state = new Object[]{this, view, joinPoint};
            aspect.aroundJoinPoint((new EnterCourseClickListenerClosure(state)).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            // rethrow uses an unchecked generic cast, so any throwable from the advice, checked
            // ones included, leaves onClick unwrapped even though onClick declares none; its
            // return type only lets the caller write throw.
            throw rethrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
