/*
 * Handles a click on the second tab button by selecting tab 1 in the owning CenterTabbarView. The
 * click reaches the body only through SingleClickAspect's around advice: onClick builds a join
 * point and closure, and the body runs when the advice proceeds. Thrown Throwables are rethrown as
 * they are.
 */
package net.quatenex.netstudy.pad.business.main;

import android.view.View;

import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.common.util.singleclick.SingleClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class CenterTabbarView$5 implements View.OnClickListener {
    /**
     * Static join point part for onClick, built once at class load and reused for each click.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    /**
     * The view whose tabIndex the body calls.
     */
    final CenterTabbarView owner;

    CenterTabbarView$5(CenterTabbarView owner) {
        this.owner = owner;
    }

    static {
        // Fills ajc$tjp_0 before onClick can use it.
        ajc$preClinit();
    }    private static void ajc$preClinit() {        Factory factory = new Factory("CenterTabbarView.java", CenterTabbarView$5.class);        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "net.quatenex.netstudy.pad.business.main.CenterTabbarView$5", "android.view.View", "v", "", "void"), 331);
    }    static final void onClick_aroundBody0(CenterTabbarView$5 listener, View v, JoinPoint thisJoinPoint) {        listener.owner.tabIndex(1);    }    @SingleClick    public void onClick(View v) {        try {            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);            SingleClickAspect aspect = SingleClickAspect.aspectOf();            Object[] args = new Object[]{this, v, joinPoint};            aspect.aroundJoinPoint((new CenterTabbarView$5$AjcClosure1(args)).linkClosureAndJoinPoint(69648));        } catch (Throwable thrown) {            throw rethrow(thrown);        }    }    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {        throw (T) thrown;    }}
