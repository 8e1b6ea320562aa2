/*
 * Handles the first button of SelfReviseActivity's confirmation dialogs. Each click becomes a join
 * point passed through SingleClickAspect, and ConfirmClickClosure calls onClick_aroundBody0, which
 * saves the answer unless the label is 去处理.
 */
package net.quatenex.netstudy.phone.business.exer.nocard.ui.activity;

import android.view.View;

import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.common.util.singleclick.SingleClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

class UploadConfirmListener implements View.OnClickListener {
    /**
     * Descriptor for onClick, set by the static initializer before any listener can be clicked.
     */
    private static JoinPoint.StaticPart onClickStaticPart = null;
    final SelfReviseActivity activity;
    final String confirmText;

    static class ConfirmClickClosure extends AroundClosure {
        public ConfirmClickClosure(Object[] args) {
            super(args);
        }

        @Override
        public Object run(Object[] args) {
            // Slots 0 to 2 hold the listener, view and join point in the order packed by onClick.
            UploadConfirmListener.onClick_aroundBody0((UploadConfirmListener) this.state[0], (View) this.state[1], (JoinPoint) this.state[2]);
            return null;
        }
    }

    static {
        initStaticParts();
    }

    private static void initStaticParts() {
        Factory factory = new Factory("SelfReviseActivity.java", UploadConfirmListener.class);
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "net.quatenex.netstudy.phone.business.exer.nocard.ui.activity.SelfReviseActivity$6", "android.view.View", "v", "", "void"), 417);
    }

    UploadConfirmListener(SelfReviseActivity activity, String confirmText) {
        this.activity = activity;
        this.confirmText = confirmText;
    }

    @Override
    @SingleClick
    public void onClick(View v) {
        try {
            // The state array order this, view, point must match the casts in
            // ConfirmClickClosure.run.
            JoinPoint point = Factory.makeJP(onClickStaticPart, this, this, v);
            // 经 SingleClickAspect 过滤重复点击后再执行点击逻辑
            SingleClickAspect.aspectOf().aroundJoinPoint(
                    new ConfirmClickClosure(new Object[]{this, v, point}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    static final void onClick_aroundBody0(UploadConfirmListener confirm, View v, JoinPoint point) {
        // 去处理 leaves the answer unsaved so the user can deal with the pictures. Every other label,
        // such as 保存, 退出 or 继续答题, saves with type 3 for revisions or 0 for exercises, and the
        // pending operate value decides what happens after the save.
        if (!"去处理".equalsIgnoreCase(confirm.confirmText)) {
            if (confirm.activity.revise) {
                confirm.activity.submitReviseQuestion(3);
            } else {
                confirm.activity.submitQuestion(0);
            }
        }
    }

    // 不声明受检异常地原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the original throwable propagates unchanged.
        throw (T) thrown;
    }
}
