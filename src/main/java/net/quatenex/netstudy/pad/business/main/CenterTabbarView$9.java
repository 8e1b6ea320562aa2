/*
 * Handles a click on the sixth tab button, the notice tab, by selecting tab 5 in the owning
 * CenterTabbarView. onClick builds a join point and a closure over this listener and the view for
 * SingleClickAspect's around advice. The body runs only when that advice proceeds, and any
 * Throwable passes through unchanged.
 */
package net.quatenex.netstudy.pad.business.main;

import android.view.View;

import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.common.util.singleclick.SingleClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class CenterTabbarView$9 implements View.OnClickListener {
    /**
     * Static join point part for onClick, created once at class load.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    /**
     * The view whose tabIndex the body calls.
     */
    final CenterTabbarView owner;

    CenterTabbarView$9(CenterTabbarView owner) {
        this.owner = owner;
    }

    static {
        // Fills ajc$tjp_0 before the first click needs it.
        ajc$preClinit();
    }    private static void ajc$preClinit() {        Factory factory = new Factory("CenterTabbarView.java", CenterTabbarView$9.class);        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "net.quatenex.netstudy.pad.business.main.CenterTabbarView$9", "android.view.View", "v", "", "void"), 359);
    }    static final void onClick_aroundBody0(CenterTabbarView$9 listener, View v, JoinPoint thisJoinPoint) {        listener.owner.tabIndex(5);    }    @SingleClick    public void onClick(View v) {        try {            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);            SingleClickAspect aspect = SingleClickAspect.aspectOf();            Object[] args = new Object[]{this, v, joinPoint};            aspect.aroundJoinPoint((new CenterTabbarView$9$AjcClosure1(args)).linkClosureAndJoinPoint(69648));        } catch (Throwable thrown) {            throw rethrow(thrown);        }    }    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {        throw (T) thrown;    }}
