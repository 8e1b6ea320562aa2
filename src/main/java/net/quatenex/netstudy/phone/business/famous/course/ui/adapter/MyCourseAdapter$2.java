/*
 * Handles a tap on the enter-classroom button that MyCourseAdapter.convert attaches only to rows
 * whose classStatus is "in". onClick wraps this listener, the view and a per-click join point in a
 * MyCourseAdapter$2$AjcClosure1 and passes it to SingleClickAspect. When the aspect runs that
 * closure, onClickBody opens the course through PelbezoUtil.enterCourse with the bound item's id
 * and agency id.
 */
package net.quatenex.netstudy.phone.business.famous.course.ui.adapter;

import android.view.View;

import net.quatenex.netstudy.base.util.pelbezo.PelbezoUtil;
import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.common.util.singleclick.SingleClickAspect;
import net.quatenex.netstudy.phone.business.famous.course.model.entity.MyCourseEntity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class MyCourseAdapter$2 implements View.OnClickListener {
    /**
     * Built once by preClinit when the class is initialised and shared by every instance. onClick
     * combines it with this listener and the view into a join point for each tap.
     */
    private static JoinPoint.StaticPart joinPoint = null;
    /**
     * The adapter supplies mContext. The item is the course bound when convert created this
     * listener, and a rebind creates a new listener.
     */
    final MyCourseAdapter adapter;
    final MyCourseEntity.CourseBean item;

    static {
        preClinit();
    }

    private static void preClinit() {
        Factory factory = new Factory("MyCourseAdapter.java", MyCourseAdapter$2.class);
        joinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "net.quatenex.netstudy.phone.business.famous.course.ui.adapter.MyCourseAdapter$2", "android.view.View", "v", "", "void"), 70);
    }

    MyCourseAdapter$2(MyCourseAdapter myCourseAdapter, MyCourseEntity.CourseBean courseBean) {
        this.adapter = myCourseAdapter;
        this.item = courseBean;
    }

    static final void onClickBody(MyCourseAdapter$2 this$1, View view, JoinPoint joinPoint) {
        // This is the same call the long-click handler in MyCourseAdapter makes, except for the
        // last flag, which is false here and true there.
        PelbezoUtil.enterCourse(this$1.adapter.mContext, this$1.item.getId(), 0, this$1.item.getCourseAgencyId(), false, false, false);
    }

    // The click body runs through SingleClickAspect to suppress repeated clicks
    @Override
    @SingleClick
    public void onClick(View view) {
        try {
            JoinPoint point = Factory.makeJP(joinPoint, this, this, view);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            // The array order (this, view, point) is the index order the closure's run reads back.
            aspect.aroundJoinPoint(new MyCourseAdapter$2$AjcClosure1(new Object[]{this, view, point}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Throws its argument unchanged, so a checked throwable leaves onClick without being wrapped.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
