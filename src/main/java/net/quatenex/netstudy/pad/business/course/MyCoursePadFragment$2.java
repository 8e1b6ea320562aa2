/*
 * Click listener for the first-visit guide overlay on the course screen. onClick wraps its body in
 * a closure and hands it to SingleClickAspect. When the aspect proceeds, the body removes the
 * overlay from the activity's content view and stores "true" under "my_course_read_tip", which
 * stops guideView from showing the overlay again.
 */
package net.quatenex.netstudy.pad.business.course;

import android.view.View;

import net.quatenex.netstudy.common.libutil.DataUtil;
import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.common.util.singleclick.SingleClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class MyCoursePadFragment$2 implements View.OnClickListener {
    /**
     * Static join point for onClick, created once at class load.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    final MyCoursePadFragment this$0;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("MyCoursePadFragment.java", MyCoursePadFragment$2.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "net.quatenex.netstudy.pad.business.course.MyCoursePadFragment$2", "android.view.View", "v", "", "void"), 173);
    }

    MyCoursePadFragment$2(MyCoursePadFragment fragment) {
        this.this$0 = fragment;
    }

    static final void onClick_aroundBody0(MyCoursePadFragment$2 listener, View view, JoinPoint joinPoint) {
        // Uses the fragment's container and grideView directly. guideView sets both before it
        // attaches this listener, so neither is null here.
        listener.this$0.container.removeView(listener.this$0.grideView);
        DataUtil.setData("my_course_read_tip", "true");
    }

    @Override
    @SingleClick
    public void onClick(View view) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            Object[] args=new Object[]{this,view,joinPoint};
            aspect.aroundJoinPoint(new MyCoursePadFragment$2$AjcClosure1(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    // rethrows a checked throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
