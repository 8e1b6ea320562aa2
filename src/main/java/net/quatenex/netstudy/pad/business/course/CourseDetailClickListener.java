/*
 * Opens the course detail page for a course item or a schedule item, with repeated clicks handled
 * by SingleClickAspect. A static JoinPoint.StaticPart is built once when the class loads. Each
 * onClick wraps this listener, the view and a JoinPoint into a closure and hands it to the
 * aspect's around advice, which can then run onClickBody and so openCourseDetail.
 */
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
import org.json.JSONObject;

class CourseDetailClickListener implements View.OnClickListener {

    final View itemView;
    final long courseId;
    final long courseAgencyId;
    final JSONObject course;

    CourseDetailClickListener(MyCourseContentCourseItemView itemView, long courseId, JSONObject course) {
        this.itemView = itemView;
        this.courseId = courseId;
        this.course =course;
        // Reads the agency id from the course JSON, so course must not be null here.
        this.courseAgencyId = course.optLong("courseAgencyId");
    }

    CourseDetailClickListener(MyCourseContentScheduleItemView itemView, final long courseId, final long courseAgencyId) {
        this.itemView = itemView;
        this.courseId = courseId;
        this.courseAgencyId = courseAgencyId;
        // Schedule items pass both ids directly and keep no course JSON.
        this.course = null;
    }

    /**
     * Assigned once by the static initializer below and shared by every instance.
     */
    private static JoinPoint.StaticPart onClickJoinPoint;
    static {
        preClinit();
    }

    private static void preClinit() {
        Factory factory = new Factory("MyCourseContentScheduleItemView.java", CourseDetailClickListener.class);
        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "net.quatenex.netstudy.pad.business.course.MyCourseContentScheduleItemView$1", "android.view.View", "v", "", "void"), 145);
    }

    static final void onClickBody(CourseDetailClickListener listener, View view, JoinPoint joinPoint) {
        //进入课程详情
        openCourseDetail(listener, view);
    }

    // 点击经由 SingleClickAspect 处理，防止重复点击
    @SingleClick
    @Override
    public void onClick(View v) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, v);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            // The state array holds this listener, the view and the join point, in the same order
            // as onClickBody's parameters.
            Object[] state = new Object[]{this, v, joinPoint};
            aspect.aroundJoinPoint((new CourseDetailClickListenerClosure(state)).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            // Any throwable, checked ones included, propagates unchanged; rethrow only supplies a
            // return type so this throw statement compiles.
            throw rethrow(thrown);
        }
    }

    /**
     * Builds the URL from the captured ids. For example, courseId 12 and courseAgencyId 5
     * give "/app/course/courseDetail.htm?courseId=12&courseAgencyId=5". A missing agency id
     * becomes 0. The nav bean is looked up by the bare path, without the query.
     */
    static void openCourseDetail(CourseDetailClickListener clickListener, View v) {
        String navUrl = "/app/course/courseDetail.htm";
        String targetUrl = navUrl + "?courseId=" + clickListener.courseId + "&courseAgencyId=" + clickListener.courseAgencyId;
        NavBean navBean = NavUtil.getNavBean(navUrl);
        PageUtil.startActivity(clickListener.itemView.getContext(), navBean, NetstudyUtil.getPage(targetUrl), null);
    }

    /**
     * The cast to the type parameter lets a checked throwable be thrown without being declared or
     * wrapped.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
