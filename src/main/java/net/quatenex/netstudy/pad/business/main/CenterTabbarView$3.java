/*
 * Handles a click on the header user image by switching the owning CenterTabbarView to tab 4, the
 * same tab the fifth tab button selects. onClick hands a new join point and closure to
 * SingleClickAspect's around advice. The body onClick_aroundBody0 runs only if that advice
 * proceeds into the closure, and any Throwable is rethrown unchanged.
 */
package net.quatenex.netstudy.pad.business.main;

import android.view.View;

import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.common.util.singleclick.SingleClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class CenterTabbarView$3 implements View.OnClickListener {
    /**
     * Static part of the onClick join point, set once by ajc$preClinit and reused for every click.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    final CenterTabbarView owner;

    CenterTabbarView$3(CenterTabbarView owner) {
        this.owner = owner;
    }

    static {
        // Must run before the first click, because onClick passes ajc$tjp_0 to Factory.makeJP.
        ajc$preClinit();
    }    private static void ajc$preClinit() {        Factory factory = new Factory("CenterTabbarView.java", CenterTabbarView$3.class);        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "net.quatenex.netstudy.pad.business.main.CenterTabbarView$3", "android.view.View", "v", "", "void"), 315);
    }    static final void onClick_aroundBody0(CenterTabbarView$3 listener, View v, JoinPoint thisJoinPoint) {        listener.owner.tabIndex(4);    }    @SingleClick    public void onClick(View v) {        try {            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);            SingleClickAspect aspect = SingleClickAspect.aspectOf();            Object[] args = new Object[]{this, v, joinPoint};            aspect.aroundJoinPoint((new CenterTabbarView$3$AjcClosure1(args)).linkClosureAndJoinPoint(69648));        } catch (Throwable thrown) {            throw rethrow(thrown);        }    }    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {        throw (T) thrown;    }}
