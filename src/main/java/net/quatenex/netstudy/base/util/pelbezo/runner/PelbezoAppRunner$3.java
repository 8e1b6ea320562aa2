/*
 * Click listener for the cancel button of the dialog that PelbezoAppRunner.install shows. The
 * click goes to SingleClickAspect's around advice as a closure. When that closure runs, the body
 * reports failure through the runner's error method.
 */
package net.quatenex.netstudy.base.util.pelbezo.runner;

import android.view.View;

import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.common.util.singleclick.SingleClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class PelbezoAppRunner$3 implements View.OnClickListener {
    /**
     * Null until the static initialiser runs ajc$preClinit, then reused for every click.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    final PelbezoAppRunner outer;

    static {
        ajc$preClinit();
    }

    PelbezoAppRunner$3(PelbezoAppRunner outer) {
        this.outer = outer;
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("PelbezoAppRunner.java", PelbezoAppRunner$3.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "net.quatenex.netstudy.base.util.pelbezo.runner.PelbezoAppRunner$3", "android.view.View", "v", "", "void"), 132);
    }

    @Override
    @SingleClick
    public void onClick(View v) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            // The state order (listener, view, join point) must match the indexes read in
            // PelbezoAppRunner$3$AjcClosure1.
            aspect.aroundJoinPoint(new PelbezoAppRunner$3$AjcClosure1(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Any Throwable from the advice is thrown on unchanged and unchecked.
            throw rethrow(throwable);
        }
    }

    static final void onClick_aroundBody0(PelbezoAppRunner$3 outer, View view, JoinPoint joinPoint) {
        // error reports fail/error to the callback and shows this toast, so start must already
        // have set the runner's callBack and activity fields.
        outer.outer.error("取消安装，启动失败");
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
