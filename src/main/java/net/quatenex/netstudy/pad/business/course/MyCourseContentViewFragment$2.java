/*
 * Opens the page at /pad/course/agencyCourse.htm when the course-center button is clicked, but
 * routes the click through SingleClickAspect first. onClick builds a join point from the static
 * part prepared when the class loads. It packs the listener, the view and the join point into a
 * closure and passes that to the aspect's around advice. The page is started only in
 * onClick_aroundBody0, which runs when the advice proceeds into the closure. The listener keeps
 * its fragment so it can get a Context for starting the activity.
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

class MyCourseContentViewFragment$2 implements View.OnClickListener {
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    final MyCourseContentViewFragment fragment;

    static {
        // The join-point static part must exist before any onClick runs, so it is built once when
        // the class loads.
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("MyCourseContentViewFragment.java", MyCourseContentViewFragment$2.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "net.quatenex.netstudy.pad.business.course.MyCourseContentViewFragment$2", "android.view.View", "v", "", "void"), 403);
    }

    MyCourseContentViewFragment$2(MyCourseContentViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    @SingleClick
    public void onClick(View v) {
        try {
            JoinPoint makeJP = Factory.makeJP(ajc$tjp_0, this, this, v);
            SingleClickAspect aspectOf = SingleClickAspect.aspectOf();
            Object[] objArr = new Object[]{this, v, makeJP};
            // The array order must match the indices the closure's run reads: listener at 0, view
            // at 1, join point at 2.
            aspectOf.aroundJoinPoint(new MyCourseContentViewFragment$2$AjcClosure1(objArr).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Any Throwable from the advice is rethrown unchanged; the throw keyword only tells
            // Java that this branch ends, since rethrow never returns normally.
            throw rethrow(throwable);
        }
    }

    static final void onClick_aroundBody0(MyCourseContentViewFragment$2 listener, View v, JoinPoint joinPoint) {
        // One path feeds both the navigation lookup and the page resolution, so both refer to the
        // same destination.
        NavBean navBean = NavUtil.getNavBean("/pad/course/agencyCourse.htm");
        PageUtil.startActivity(listener.fragment.getContext(), navBean, NetstudyUtil.getPage("/pad/course/agencyCourse.htm"), null);
    }

    // 不包装地重新抛出任意异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
