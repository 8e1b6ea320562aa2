/*
 * Handles the save button set up in initView. A click goes through SingleClickAspect and, if the
 * aspect proceeds, NoCardRightView$2$SingleClickClosure.run calls onClickBody. onClickBody leaves
 * every check to the outer view's showCommitDialog with type "save": the upload check, then the
 * unchanged check, then the save request.
 */
package net.quatenex.netstudy.pad.business.exer.nocard.ui;

import android.view.View;

import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.common.util.singleclick.SingleClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class NoCardRightView$2 implements View.OnClickListener {
    /**
     * Shared by all instances. initStaticPart fills it once when the class loads, before any
     * onClick can run.
     */
    private static JoinPoint.StaticPart staticPart = null;
    final NoCardRightView outer;

    static {
        initStaticPart();
    }

    private static void initStaticPart() {
        Factory factory = new Factory("NoCardRightView.java", NoCardRightView$2.class);
        staticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                "net.quatenex.netstudy.pad.business.exer.nocard.ui.NoCardRightView$2", "android.view.View", "v", "",
                "void"), 140);
    }

    NoCardRightView$2(NoCardRightView outer) {
        this.outer = outer;
    }

    static final void onClickBody(NoCardRightView$2 listener, View view, JoinPoint joinPoint) {
        listener.outer.showCommitDialog("save");
    }

    // Runs the click body through SingleClickAspect
    @Override
    @SingleClick
    public void onClick(View view) {
        // Anything the aspect or the body throws, checked or not, leaves onClick unchanged through
        // sneakyThrow.
        try {
            JoinPoint point = Factory.makeJP(staticPart, this, this, view);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            Object[] args = {this, view, point};
            aspect.aroundJoinPoint(new NoCardRightView$2$SingleClickClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
