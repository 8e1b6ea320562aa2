/*
 * Click listener for the system-notice row of MyNoticeContentView, routed through AspectJ: onClick
 * wraps this listener, the view and a join point in a closure for SingleClickAspect's around
 * advice, and the real body in onClick_aroundBody0 runs only if that advice proceeds. The body
 * highlights the system row, clears the agency and course rows, retitles the page, loads the
 * system notice page and hides the system new badge. It also records the page URL on the owner.
 */
package net.quatenex.netstudy.pad.business.notice;

import android.graphics.Color;
import android.view.View;

import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.common.util.singleclick.SingleClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

//系统通知点击
class MyNoticeContentView$2 implements View.OnClickListener {
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    final MyNoticeContentView owner;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("MyNoticeContentView.java", MyNoticeContentView$2.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "net.quatenex.netstudy.pad.business.notice.MyNoticeContentView$2",
                "android.view.View", "v", "", "void"), 114);
    }

    MyNoticeContentView$2(MyNoticeContentView owner){
        this.owner = owner;
    }

    @Override
    @SingleClick
    public void onClick(final View view){
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
            MyNoticeContentView$2$AjcClosure1 closure = new MyNoticeContentView$2$AjcClosure1(new Object[] {this, view, joinPoint});
            SingleClickAspect.aspectOf().aroundJoinPoint(closure.linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    static final void onClick_aroundBody0(MyNoticeContentView$2 listener, View view, JoinPoint joinPoint){
        listener.owner.brl_system_notice.setBackgroundColor(Color.parseColor("#fafafa"));
        listener.owner.brl_agency_notice.setBackgroundColor(Color.TRANSPARENT);
        listener.owner.brl_course_notice.setBackgroundColor(Color.TRANSPARENT);
        listener.owner.tv_notice_title.setText("系统通知");
        listener.owner.webView.loadUrl(NetstudyUtil.getPage("/notice/system.htm"));
        listener.owner.iv_system_new.setVisibility(View.GONE);
        // Storing this URL means a later initData, run from onResume or refreshPage, finds
        // "/notice/system.htm" in url and clicks this row again instead of falling back to the
        // agency row.
        listener.owner.url = NetstudyUtil.getPage("/notice/system.htm");
    }

    // 不声明受检异常地重新抛出
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException where it is called, so any throwable, checked or not,
        // escapes onClick without a throws clause.
        throw (T) thrown;
    }
}
