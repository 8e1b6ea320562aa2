/*
 * Handles clicks on the guide overlay of the timetable screen, routed through SingleClickAspect.
 * onClick packs the listener, the clicked view and a join point for this method into a
 * GuideClickListenerClosure and passes it to the aspect's around advice, which decides whether the
 * closure runs. When it runs, handleClick removes the overlay from its container and stores "true"
 * under my_course_read_tip, so MyTimetableActivity.scheduleGuid does not show the guide again.
 */
package net.quatenex.netstudy.phone.business.famous.timetable;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import net.quatenex.netstudy.common.libutil.DataUtil;
import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.common.util.singleclick.SingleClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class GuideClickListener implements View.OnClickListener {

    /**
     * Describes onClick for the aspect; it is built once in the static initializer, before any
     * click can happen.
     */
    private static JoinPoint.StaticPart clickJoinPoint = null;

    final MyTimetableActivity activity;

    final ViewGroup container;

    final LinearLayout guideView;

    static {
        initJoinPoint();
    }

    private static void initJoinPoint() {
        Factory factory = new Factory("MyTimetableActivity.java", GuideClickListener.class);
        clickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                        "net.quatenex.netstudy.phone.business.famous.timetable.GuideClickListener", "android.view.View", "v",
                        "", "void"), 248);
    }

    GuideClickListener(MyTimetableActivity activity, ViewGroup container, LinearLayout guideView) {
        this.activity = activity;
        this.container = container;
        this.guideView = guideView;
    }

    /**
     * Static so that the closure can call it with the listener passed explicitly as the first
     * argument.
     */
    static final void handleClick(GuideClickListener guideClickListener, View v, JoinPoint jp) {
        guideClickListener.container.removeView(guideClickListener.guideView);
        DataUtil.setData("my_course_read_tip", "true");
    }

    /**
     * 点击经 SingleClickAspect 过滤后再执行 handleClick
     */
    @SingleClick
    @Override
    public void onClick(View v) {
        try {
            JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            Object[] state = {this, v, joinPoint};
            // The order of the state array (listener, view, join point) must match the casts in
            // GuideClickListenerClosure.run.
            aspect.aroundJoinPoint(new GuideClickListenerClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Throws any Throwable, checked ones included, without wrapping it; the declared
     * RuntimeException return type only lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
