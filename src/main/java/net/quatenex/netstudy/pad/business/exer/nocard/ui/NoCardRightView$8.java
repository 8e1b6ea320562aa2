/*
 * Handles the confirm button of every dialog built by showUploadFinishDialog, so its behaviour
 * depends on the button label it was created with. After SingleClickAspect and
 * NoCardRightView$8$SingleClickClosure.run, onClickBody does nothing for "去处理" (go handle) and
 * "继续答题" (keep answering). In correction mode it saves the correction, and otherwise it saves the
 * normal answer.
 */
package net.quatenex.netstudy.pad.business.exer.nocard.ui;

import android.view.View;

import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.common.util.singleclick.SingleClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class NoCardRightView$8 implements View.OnClickListener {
    private static JoinPoint.StaticPart staticPart = null;
    final NoCardRightView outer;
    /**
     * Label of the confirm button. Renaming a label in NoCardRightView changes which branch runs
     * here.
     */
    final String okText;

    static {
        initStaticPart();
    }

    private static void initStaticPart() {
        Factory factory = new Factory("NoCardRightView.java", NoCardRightView$8.class);
        staticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                "net.quatenex.netstudy.pad.business.exer.nocard.ui.NoCardRightView$8", "android.view.View", "v", "",
                "void"), 402);
    }

    NoCardRightView$8(NoCardRightView outer, String okText) {
        this.outer = outer;
        this.okText = okText;
    }

    static final void onClickBody(NoCardRightView$8 listener, View view, JoinPoint joinPoint) {
        if (!"去处理".equalsIgnoreCase(listener.okText) && !"继续答题".equalsIgnoreCase(listener.okText)) {
            if (listener.outer.revisal) {
                // "保存" comes only from the correction exit dialog of onBackPressed. A
                // revisalOperete of 0 makes a successful correction save finish the Activity.
                if ("保存".equalsIgnoreCase(listener.okText)) {
                    listener.outer.revisalOperete = 0;
                }
                listener.outer.commitRevise("save");
                return;
            }
            // Outside correction this is the "退出" button of showSaveDialog. backPress is still
            // true from onBackPressed, so a successful save closes the Activity.
            listener.outer.submitQuestion("save", "");
        }
    }

    // Runs the click body through SingleClickAspect
    @Override
    @SingleClick
    public void onClick(View view) {
        try {
            JoinPoint point = Factory.makeJP(staticPart, this, this, view);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            Object[] args = {this, view, point};
            aspect.aroundJoinPoint(new NoCardRightView$8$SingleClickClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
