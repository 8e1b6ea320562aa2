/*
 * Opens the login page when the header login button is clicked. The body looks up the nav settings
 * for /app/login.htm and starts an activity for the page address that NetstudyUtil.getPage builds
 * from the same path, using the owning view's context. onClick does not run the body directly: it
 * wraps it in a JoinPoint and a closure for SingleClickAspect's around advice. The body runs only
 * when that advice proceeds into the closure, and any Throwable comes back out unwrapped.
 */
package net.quatenex.netstudy.pad.business.main;

import android.view.View;

import net.quatenex.netstudy.base.nav.NavBean;
import net.quatenex.netstudy.base.nav.util.NavUtil;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.PageUtil;
import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.common.util.singleclick.SingleClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class CenterTabbarView$10 implements View.OnClickListener {
    /**
     * Static join point part for onClick, shared by every instance; each click builds a fresh
     * JoinPoint from it.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    final CenterTabbarView owner;

    CenterTabbarView$10(CenterTabbarView owner) {
        this.owner = owner;
    }

    static {
        // Runs when the class initialises, so ajc$tjp_0 is set before any onClick passes it to
        // Factory.makeJP.
        ajc$preClinit();
    }    private static void ajc$preClinit() {        Factory factory = new Factory("CenterTabbarView.java", CenterTabbarView$10.class);        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "net.quatenex.netstudy.pad.business.main.CenterTabbarView$10", "android.view.View", "v", "", "void"), 369);
    }    static final void onClick_aroundBody0(CenterTabbarView$10 listener, View v, JoinPoint thisJoinPoint) {        NavBean fromNavBean = NavUtil.getNavBean("/app/login.htm");        PageUtil.startActivity(listener.owner.getContext(), fromNavBean, NetstudyUtil.getPage("/app/login.htm"), null);    }    @SingleClick    public void onClick(View v) {        try {            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);            SingleClickAspect aspect = SingleClickAspect.aspectOf();            Object[] args = new Object[]{this, v, joinPoint};            aspect.aroundJoinPoint((new CenterTabbarView$10$AjcClosure1(args)).linkClosureAndJoinPoint(69648));        } catch (Throwable thrown) {            throw rethrow(thrown);        }    }    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {        throw (T) thrown;    }}
