/*
 * Handles a click on the right tab of the header's tab bar: it marks the right tab selected,
 * clears the left one and notifies the header's right tab listener. onClick builds a JoinPoint and
 * gives SingleClickAspect a closure over onClick_aroundBody0, so this happens only when that
 * advice runs the closure.
 */
package net.quatenex.netstudy.base.web;

import android.view.View;

import net.quatenex.netstudy.base.R;
import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.common.util.singleclick.SingleClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class TabRightClickListener implements View.OnClickListener {

    /**
     * Built once at class load and shared by every JoinPoint made in onClick.
     */
    private static /* synthetic */ JoinPoint.StaticPart ajc$tjp_0 = null;

    static {
        ajc$preClinit();
    }

    private static /* synthetic */ void ajc$preClinit() {
        Factory factory = new Factory("HeaderView.java", TabRightClickListener.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "net.quatenex.netstudy.base.web.HeaderView$3", "android.view.View", "v", "", "void"), 289);
    }

    /**
     * Header whose tab views were set by createTabbar before this listener was attached.
     */
    final HeaderView header;

    TabRightClickListener(HeaderView headerView) {
        this.header = headerView;
    }

    @Override
    @SingleClick
    public void onClick(View view) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
            SingleClickAspect.aspectOf().aroundJoinPoint(new TabRightClickListenerAjcClosure1(new Object[]{this, view, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    /**
     * Sets the look of both tabs every time, so clicking the already selected right tab leaves the
     * look unchanged but still calls the listener. The transparent color removes the left tab's
     * underline.
     */
    static final /* synthetic */ void onClick_aroundBody0(TabRightClickListener listener, View view, JoinPoint joinPoint) {
        HeaderView header = listener.header;
        header.tabRightView.setTextColor(0xFFDF3031);
        header.tabRightView.setBackgroundResource(R.drawable.kh_base_btn_bottom_red_line);
        header.tabLeftView.setTextColor(0xFF000000);
        header.tabLeftView.setBackgroundResource(android.R.color.transparent);
        if (header.mOnRightTabbarClickListener != null) {
            header.mOnRightTabbarClickListener.onTabbarClick();
        }
    }

    // 把受检异常原样抛出
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The cast to T lets any Throwable escape without a throws clause; the return type lets
        // callers write throw rethrow$(...).
        throw (T) thrown;
    }

}
