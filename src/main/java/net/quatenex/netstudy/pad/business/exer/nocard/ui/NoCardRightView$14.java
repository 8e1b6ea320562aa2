/*
 * Handles the save button once the view is in correction mode. onClick only hands the call to
 * SingleClickAspect. The work happens in onClickBody, which is reached through
 * NoCardRightView$14$SingleClickClosure.run and changes package-private state of the outer view.
 * Pending or failed uploads lead to a confirm dialog, and an answer unchanged since the last
 * snapshot only shows the "已保存" (saved) tip. Otherwise the correction is posted as a save.
 */
package net.quatenex.netstudy.pad.business.exer.nocard.ui;

import android.view.View;

import net.quatenex.netstudy.base.component.toast.ToastUtil;
import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.common.util.singleclick.SingleClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class NoCardRightView$14 implements View.OnClickListener {
    private static JoinPoint.StaticPart staticPart = null;
    final NoCardRightView outer;

    static {
        initStaticPart();
    }

    private static void initStaticPart() {
        Factory factory = new Factory("NoCardRightView.java", NoCardRightView$14.class);
        staticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                "net.quatenex.netstudy.pad.business.exer.nocard.ui.NoCardRightView$14", "android.view.View", "v", "",
                "void"), 742);
    }

    NoCardRightView$14(NoCardRightView outer) {
        this.outer = outer;
    }

    static final void onClickBody(NoCardRightView$14 listener, View view, JoinPoint joinPoint) {
        if (listener.outer.getUploadingNum() > 0) {
            listener.outer.showUploadFinishDialog("去处理", "先保存", "温馨提示", "你的答案中有图片正在上传或上传异常，保存会导致图片丢失");
        } else if (!listener.outer.isModify()) {
            ToastUtil.showTip(listener.outer.context, "已保存");
        } else {
            listener.outer.commitRevise("save");
            // 1 tells commitRevise's success handler to offer leaving correction. Clearing revisal
            // right away sends back presses and dialog buttons to the normal-answer branches.
            listener.outer.revisalOperete = 1;
            listener.outer.revisal = false;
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
            aspect.aroundJoinPoint(new NoCardRightView$14$SingleClickClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * The unchecked cast to T lets a checked Throwable leave onClick, which cannot declare checked
     * exceptions, without a throws clause.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
