/*
 * Click listener for the install or upgrade button of the dialog that PelbezoAppRunner.install
 * shows. Each click goes to SingleClickAspect's around advice as a closure holding this listener,
 * the view and a join point. When that closure runs, the body registers a package-added listener
 * carrying the callback, then starts an asynchronous download and install of the APK URL. The
 * static join-point description is built once, when the class is initialised, and reused for every
 * click.
 */
package net.quatenex.netstudy.base.util.pelbezo.runner;

import android.app.Activity;
import android.view.View;

import net.quatenex.netstudy.base.util.install.InstallManager;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.common.util.singleclick.SingleClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class PelbezoAppRunner$2 implements View.OnClickListener {
    /**
     * Null until the static initialiser runs ajc$preClinit, and shared by every click on any
     * instance.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    final PelbezoAppRunner outer;
    final String apkUrl;
    final Activity activity;
    final Runnable callBack;

    static {
        ajc$preClinit();
    }

    PelbezoAppRunner$2(PelbezoAppRunner outer, String apkUrl, Activity activity, Runnable callBack) {
        this.outer = outer;
        this.apkUrl = apkUrl;
        this.activity = activity;
        this.callBack = callBack;
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("PelbezoAppRunner.java", PelbezoAppRunner$2.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "net.quatenex.netstudy.base.util.pelbezo.runner.PelbezoAppRunner$2", "android.view.View", "v", "", "void"), 120);
    }

    @Override
    @SingleClick
    public void onClick(View v) {
        try {
            // A new join point is made for each click from the shared static part, this listener
            // and the clicked view.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            // The advice gets a closure instead of a direct call, so SingleClickAspect decides
            // whether the body runs; the state order must match the indexes read in
            // PelbezoAppRunner$2$AjcClosure1.
            aspect.aroundJoinPoint(new PelbezoAppRunner$2$AjcClosure1(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Any Throwable from the advice is thrown on unchanged and unchecked, because onClick
            // cannot declare checked exceptions.
            throw rethrow(throwable);
        }
    }

    static final void onClick_aroundBody0(PelbezoAppRunner$2 outer, View view, JoinPoint joinPoint) {
        // With a blank URL the click does nothing: no listener is registered and no install
        // starts.
        if (!ValidateUtil.isBlank(outer.apkUrl)) {
            // The receiver is registered before the install begins, so it is already listening
            // when the package-added broadcast comes.
            outer.outer.wxbInstallListener(outer.activity, outer.callBack);
            new InstallManager(outer.activity, outer.apkUrl, false, "").instalAsy();
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
