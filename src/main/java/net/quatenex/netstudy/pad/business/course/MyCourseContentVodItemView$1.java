/*
 * Click listener that opens the detail page of one on-demand course item. onClick does not run the
 * body itself. It packs itself, the view and a join point into a closure and hands it to
 * SingleClickAspect. The body in onClick_aroundBody0 runs only when the aspect proceeds into that
 * closure.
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

class MyCourseContentVodItemView$1 implements View.OnClickListener {
    /**
     * Static join-point description of onClick, built once when the class loads.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    /**
     * JSON of the item this listener was created for, which fixes which course a click opens.
     */
    final JSONObject val$vodObj;
    final MyCourseContentVodItemView this$0;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("MyCourseContentVodItemView.java", MyCourseContentVodItemView$1.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "net.quatenex.netstudy.pad.business.course.MyCourseContentVodItemView$1", "android.view.View", "v", "", "void"), 109);
    }

    MyCourseContentVodItemView$1(MyCourseContentVodItemView itemView, JSONObject vodObj) {
        this.this$0 = itemView;
        this.val$vodObj = vodObj;
    }

    static final void onClick_aroundBody0(MyCourseContentVodItemView$1 listener, View view, JoinPoint joinPoint) {
        // optLong gives 0 when "id" is missing. With id 42 the url is
        // "/app/student/vod/vodDetail.htm?vodId=42", while the nav bean is looked up by the path
        // without the query.
        String schemeUrl = "/app/student/vod/vodDetail.htm?vodId=" + listener.val$vodObj.optLong("id");
        NavBean navBean = NavUtil.getNavBean("/app/student/vod/vodDetail.htm");
        PageUtil.startActivity(listener.this$0.getContext(), navBean, NetstudyUtil.getPage(schemeUrl), null);
    }

    @Override
    @SingleClick
    public void onClick(View view) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            // The order must match the casts in the closure's run: listener, view, join point.
            Object[] args=new Object[]{this,view,joinPoint};
            aspect.aroundJoinPoint(new MyCourseContentVodItemView$1$AjcClosure1(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Rethrows whatever the aspect or the body threw, unchanged. Writing it as a throw
            // tells the compiler this branch ends.
            throw rethrow$(throwable);
        }
    }

    // rethrows a checked throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
