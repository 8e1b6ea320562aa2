package net.quatenex.netstudy.pad.business.course;

import android.view.View;

import net.quatenex.netstudy.base.nav.NavBean;
import net.quatenex.netstudy.base.nav.util.NavUtil;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.PageUtil;
import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.common.util.singleclick.SingleClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Opens the course detail page for the ids fixed at construction. initData creates a new listener
 * on every bind.
 */
class CourseDetailClickListener implements View.OnClickListener {

    private final MyCourseContentScheduleItemView itemView;
    private final long courseId, courseAgencyId;

    CourseDetailClickListener(MyCourseContentScheduleItemView itemView, final long courseId, final long courseAgencyId) {
        this.itemView = itemView;
        this.courseId = courseId;
        this.courseAgencyId = courseAgencyId;
    }

    private static JoinPoint.StaticPart onClickJoinPoint;
    static {
        preClinit();
    }

    /**
     * Builds the static join point once, when the class loads. onClick wraps it into the JoinPoint
     * handed to SingleClickAspect.
     */
    private static void preClinit() {
        Factory factory = new Factory("MyCourseContentScheduleItemView.java", CourseDetailClickListener.class);
        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "net.quatenex.netstudy.pad.business.course.MyCourseContentScheduleItemView$1", "android.view.View", "v", "", "void"), 145);
    }

    static final void onClickBody(CourseDetailClickListener listener, View view, JoinPoint joinPoint) {
        // The nav bean is looked up by the bare path, while the page gets the full URL with both
        // ids as query parameters.
        String url = "/app/course/courseDetail.htm?courseId=" + listener.courseId + "&courseAgencyId=" + listener.courseAgencyId;
        NavBean navBean = NavUtil.getNavBean("/app/course/courseDetail.htm");
        PageUtil.startActivity(listener.itemView.getContext(), navBean, NetstudyUtil.getPage(url), null);
    }

    // 点击经由 SingleClickAspect 处理，防止重复点击
    @SingleClick
    public void onClick(View view) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, view);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            // The order must match the casts in the closure's run method.
            Object[] state = new Object[]{this, view, joinPoint};
            aspect.aroundJoinPoint((new CourseDetailClickListenerClosure(state)).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Throws any Throwable unchecked, so checked exceptions from the aspect leave onClick
     * unwrapped. The RuntimeException return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
