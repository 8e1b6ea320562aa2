/*
 * Handles the "退出" (exit) button of the dialog that saveSuccessDialog shows. After passing through
 * SingleClickAspect and NoCardRightView$5$SingleClickClosure.run, onClickBody finishes the
 * Activity held by the outer view.
 */
package net.quatenex.netstudy.pad.business.exer.nocard.ui;

import android.view.View;

import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.common.util.singleclick.SingleClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class NoCardRightView$5 implements View.OnClickListener {
    private static JoinPoint.StaticPart staticPart = null;
    /**
     * Gives access to the outer view's Activity, which initView must have set, or context is still
     * null when the button is clicked.
     */
    final NoCardRightView outer;

    static {
        initStaticPart();
    }

    private static void initStaticPart() {
        Factory factory = new Factory("NoCardRightView.java", NoCardRightView$5.class);
        staticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                "net.quatenex.netstudy.pad.business.exer.nocard.ui.NoCardRightView$5", "android.view.View", "v", "",
                "void"), 213);
    }

    NoCardRightView$5(NoCardRightView outer) {
        this.outer = outer;
    }

    static final void onClickBody(NoCardRightView$5 listener, View view, JoinPoint joinPoint) {
        // This dialog is shown only after a save request returned code 200, which also refreshed
        // startMd5.
        listener.outer.context.finish();
    }

    // Runs the click body through SingleClickAspect
    @Override
    @SingleClick
    public void onClick(View view) {
        try {
            JoinPoint point = Factory.makeJP(staticPart, this, this, view);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            Object[] args = {this, view, point};
            aspect.aroundJoinPoint(new NoCardRightView$5$SingleClickClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
