/*
 * Handles a tap on the course-materials link, which MyCourseAdapter.convert attaches to every row
 * but shows only to non-teachers. onClick wraps this listener, the view and a per-click join point
 * in a MyCourseAdapter$5$AjcClosure1 for SingleClickAspect. When that closure runs, onClickBody
 * opens the course files page for the bound item through PageUtil.startActivity.
 */
package net.quatenex.netstudy.phone.business.famous.course.ui.adapter;

import android.view.View;

import net.quatenex.netstudy.base.nav.util.NavUtil;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.PageUtil;
import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.common.util.singleclick.SingleClickAspect;
import net.quatenex.netstudy.phone.business.famous.course.model.entity.MyCourseEntity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class MyCourseAdapter$5 implements View.OnClickListener {
    /**
     * Created once by preClinit when the class loads and shared by every instance. onClick joins
     * it with this listener and the view for each tap.
     */
    private static JoinPoint.StaticPart joinPoint = null;
    /**
     * Set when convert binds a row, so each listener always refers to the course it was created
     * for.
     */
    final MyCourseAdapter adapter;
    final MyCourseEntity.CourseBean item;

    static {
        preClinit();
    }

    private static void preClinit() {
        Factory factory = new Factory("MyCourseAdapter.java", MyCourseAdapter$5.class);
        joinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "net.quatenex.netstudy.phone.business.famous.course.ui.adapter.MyCourseAdapter$5", "android.view.View", "view", "", "void"), 138);
    }

    MyCourseAdapter$5(MyCourseAdapter myCourseAdapter, MyCourseEntity.CourseBean courseBean) {
        this.adapter = myCourseAdapter;
        this.item = courseBean;
    }

    static final void onClickBody(MyCourseAdapter$5 this$1, View view, JoinPoint joinPoint) {
        // Only the path before the query selects the nav bean. For example, course id 9 opens
        // "/app/course/getCourseFiles.htm?courseId=9".
        PageUtil.startActivity(this$1.adapter.mContext, NavUtil.getNavBean("/app/course/getCourseFiles.htm"), NetstudyUtil.getPage("/app/course/getCourseFiles.htm?courseId=" + this$1.item.getId()), null);
    }

    // The click body runs through SingleClickAspect to suppress repeated clicks
    @Override
    @SingleClick
    public void onClick(View view) {
        try {
            JoinPoint point = Factory.makeJP(joinPoint, this, this, view);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            // The closure reads this array by index as listener, view, join point.
            aspect.aroundJoinPoint(new MyCourseAdapter$5$AjcClosure1(new Object[]{this, view, point}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Throws its argument unchanged, so checked throwables leave onClick without wrapping.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
