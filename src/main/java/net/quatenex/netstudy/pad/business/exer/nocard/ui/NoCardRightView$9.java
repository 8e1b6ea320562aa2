/*
 * Handles the cancel button of every dialog built by showUploadFinishDialog, and the label
 * captured at creation picks the action. After SingleClickAspect and
 * NoCardRightView$9$SingleClickClosure.run, onClickBody leaves without saving for "强制退出" (force
 * exit) or "不保存" (don't save). In correction mode it saves or commits the correction. In normal
 * mode it saves directly, or opens a time picker whose result NoCardRightView$9$1 submits as a
 * commit. Any other label, such as "取消" (cancel), only clears backPress.
 */
package net.quatenex.netstudy.pad.business.exer.nocard.ui;

import android.view.View;

import net.quatenex.netstudy.base.util.business.exer.ExerTimePickerUtil;
import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.common.util.singleclick.SingleClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class NoCardRightView$9 implements View.OnClickListener {
    private static JoinPoint.StaticPart staticPart = null;
    final NoCardRightView outer;
    final String cancelText;

    static {
        initStaticPart();
    }

    private static void initStaticPart() {
        Factory factory = new Factory("NoCardRightView.java", NoCardRightView$9.class);
        staticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                "net.quatenex.netstudy.pad.business.exer.nocard.ui.NoCardRightView$9", "android.view.View", "v", "",
                "void"), 419);
    }

    NoCardRightView$9(NoCardRightView outer, String cancelText) {
        this.outer = outer;
        this.cancelText = cancelText;
    }

    static final void onClickBody(NoCardRightView$9 listener, View view, JoinPoint joinPoint) {
        // Cleared before any save, so a later successful save shows saveSuccessDialog instead of
        // finishing the Activity, and a failed save shows a tip instead of the exit dialog.
        listener.outer.backPress = false;
        if ("强制退出".equalsIgnoreCase(listener.cancelText) || "不保存".equalsIgnoreCase(listener.cancelText)) {
            listener.outer.context.finish();
        } else if (listener.outer.revisal) {
            if ("先保存".equalsIgnoreCase(listener.cancelText)) {
                listener.outer.commitRevise("save");
                // 1 makes commitRevise's success handler ask whether to leave; commitRevise reads
                // revisalOperete only there.
                listener.outer.revisalOperete = 1;
            } else if ("继续提交".equalsIgnoreCase(listener.cancelText)) {
                listener.outer.commitRevise("commit");
            }
        } else if ("先保存".equalsIgnoreCase(listener.cancelText)) {
            listener.outer.submitQuestion("save", "");
        } else if ("继续提交".equalsIgnoreCase(listener.cancelText)) {
            // Continues showCommitDialog's commit path past its upload warning, which is where the
            // "继续提交" label comes from, and the chosen time goes to NoCardRightView$9$1.
            ExerTimePickerUtil.padExerTimePicker(listener.outer.context, 0, new NoCardRightView$9$1(listener));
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
            aspect.aroundJoinPoint(new NoCardRightView$9$SingleClickClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
