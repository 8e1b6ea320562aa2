/*
 * Click listener for the upgrade button of the dialog that PelbezoPluginRunner.update shows. Each
 * click goes to SingleClickAspect's around advice as a closure holding this listener, the view and
 * a join point. When that closure runs, the body reads netstudyApkUrl from operateJson. It shows
 * an error toast if the URL is blank, and otherwise starts an asynchronous download and install of
 * that APK. The join-point description is built once, in the static initialiser.
 */
package net.quatenex.netstudy.base.util.pelbezo.runner;

import android.app.Activity;
import android.view.View;

import net.quatenex.netstudy.base.component.toast.ToastUtil;
import net.quatenex.netstudy.base.util.install.InstallManager;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.common.util.singleclick.SingleClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONObject;

class PelbezoPluginRunner$1 implements View.OnClickListener {
    /**
     * Null until the static initialiser runs ajc$preClinit, then shared by every click.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    final Activity activity;
    final PelbezoPluginRunner outer;
    final JSONObject operateJson;

    static {
        ajc$preClinit();
    }

    PelbezoPluginRunner$1(PelbezoPluginRunner outer, JSONObject operateJson, Activity activity) {
        this.outer = outer;
        this.operateJson = operateJson;
        this.activity = activity;
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("PelbezoPluginRunner.java", PelbezoPluginRunner$1.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "net.quatenex.netstudy.base.util.pelbezo.runner.PelbezoPluginRunner$1", "android.view.View", "v", "", "void"), 70);
    }

    @Override
    @SingleClick
    public void onClick(View v) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            // SingleClickAspect decides whether the body runs; the state order must match the
            // indexes read in PelbezoPluginRunner$1$AjcClosure1.
            aspect.aroundJoinPoint(new PelbezoPluginRunner$1$AjcClosure1(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Any Throwable from the advice is thrown on unchanged and unchecked.
            throw rethrow(throwable);
        }
    }

    static final void onClick_aroundBody0(PelbezoPluginRunner$1 outer, View view, JoinPoint joinPoint) {
        // The URL is read when the user clicks, not when the dialog is built.
        String apkUrl = outer.operateJson.optString("netstudyApkUrl");
        if (ValidateUtil.isBlank(apkUrl)) {
            ToastUtil.showError(outer.activity, "升级地址不存在，请联系客服！");
        } else {
            // No install listener is registered here, so nothing starts playback again once this
            // install finishes.
            new InstallManager(outer.activity, apkUrl, false, "").instalAsy();
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
