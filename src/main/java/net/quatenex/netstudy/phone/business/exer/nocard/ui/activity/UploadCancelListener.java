/*
 * Handles the second button of SelfReviseActivity's confirmation dialogs, choosing the action from
 * the label text it was built with. Each click becomes a join point passed through
 * SingleClickAspect, and CancelClickClosure then calls onClick_aroundBody0 with the listener, view
 * and join point. 强制退出 and 不保存 finish the activity, 先保存 saves, and 继续提交 commits, asking exercises
 * for the time spent first.
 */
package net.quatenex.netstudy.phone.business.exer.nocard.ui.activity;

import android.view.View;

import net.quatenex.netstudy.base.util.business.exer.ExerTimePickerUtil;
import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.common.util.singleclick.SingleClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

class UploadCancelListener implements View.OnClickListener {
    /**
     * Descriptor for onClick, set by the static initializer before any listener can be clicked.
     */
    private static JoinPoint.StaticPart onClickStaticPart = null;
    final SelfReviseActivity activity;
    final String cancelText;

    static class CancelClickClosure extends AroundClosure {
        public CancelClickClosure(Object[] args) {
            super(args);
        }

        @Override
        public Object run(Object[] args) {
            // Slots 0 to 2 hold the listener, view and join point in the order packed by onClick.
            UploadCancelListener.onClick_aroundBody0((UploadCancelListener) this.state[0], (View) this.state[1], (JoinPoint) this.state[2]);
            return null;
        }
    }

    static {
        initStaticParts();
    }

    private static void initStaticParts() {
        Factory factory = new Factory("SelfReviseActivity.java", UploadCancelListener.class);
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "net.quatenex.netstudy.phone.business.exer.nocard.ui.activity.SelfReviseActivity$7", "android.view.View", "v", "", "void"), 431);
    }

    UploadCancelListener(SelfReviseActivity activity, String cancelText) {
        this.activity = activity;
        this.cancelText = cancelText;
    }

    @Override
    @SingleClick
    public void onClick(View v) {
        try {
            JoinPoint point = Factory.makeJP(onClickStaticPart, this, this, v);
            // 经 SingleClickAspect 过滤重复点击后再执行点击逻辑
            SingleClickAspect.aspectOf().aroundJoinPoint(
                    new CancelClickClosure(new Object[]{this, v, point}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // rethrow never returns; the throw keyword only satisfies the compiler's flow check.
            throw rethrow(throwable);
        }
    }

    static final void onClick_aroundBody0(UploadCancelListener cancel, View v, JoinPoint point) {
        // Labels are matched case-insensitively against literals that must equal the strings given
        // to showUploadFinishDialog; any other label, such as 取消, does nothing.
        if ("强制退出".equalsIgnoreCase(cancel.cancelText) || "不保存".equalsIgnoreCase(cancel.cancelText)) {
            cancel.activity.finish();
        } else if ("先保存".equalsIgnoreCase(cancel.cancelText)) {
            if (cancel.activity.revise) {
                // Saves despite unfinished pictures: type 3 for revisions, 0 for exercises.
                cancel.activity.submitReviseQuestion(3);
            } else {
                cancel.activity.submitQuestion(0);
            }
        } else if ("继续提交".equalsIgnoreCase(cancel.cancelText)) {
            if (cancel.activity.revise) {
                cancel.activity.submitReviseQuestion(1);
            } else {
                // ContinuePickerListener stores the chosen time and commits with flag 1.
                ExerTimePickerUtil.padExerTimePicker(cancel.activity, 0, new ContinuePickerListener(cancel));
            }
        }
    }

    // 不声明受检异常地原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
