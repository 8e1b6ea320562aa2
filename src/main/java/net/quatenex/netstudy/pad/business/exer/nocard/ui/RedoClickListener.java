/*
 * Handles the redo option of the "more" dialog: it closes that dialog and shows a confirmation
 * prompt. The prompt's confirm button gets a ConfirmRedoListener built from this listener, which
 * performs the redo. Clicks pass through SingleClickAspect's around advice by way of
 * RedoClickListenerClosure before onClick_aroundBody0 runs.
 */
package net.quatenex.netstudy.pad.business.exer.nocard.ui;

import android.app.Dialog;
import android.view.View;

import net.quatenex.netstudy.base.component.toast.ToastUtil;
import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.common.util.singleclick.SingleClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class RedoClickListener implements View.OnClickListener{
    private static JoinPoint.StaticPart clickJoinPoint = null;
    /**
     * Read by ConfirmRedoListener to reach the activity's right view.
     */
    final NoCardExerActivity activity;
    final Dialog dialog;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("RedoClickListener.java", RedoClickListener.class);
        clickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                        "net.quatenex.netstudy.pad.business.exer.nocard.ui.RedoClickListener", "android.view.View", "v", "",
                        "void"), 127);
    }

    RedoClickListener(NoCardExerActivity noCardExerActivity, Dialog moreDialog) {
        this.activity = noCardExerActivity;
        this.dialog = moreDialog;
    }

    /**
     * Real click body, reached only through RedoClickListenerClosure.run.
     */
    static final void onClick_aroundBody0(RedoClickListener listener, View view, JoinPoint joinPoint) {
        // The dialog is optional; it is dismissed only when present and still showing.
        if (listener.dialog != null  && listener.dialog.isShowing()){
            listener.dialog.dismiss();
        }

        // The confirm button gets a ConfirmRedoListener; the cancel button gets null as its
        // listener.
        ToastUtil.showConfirm(listener.activity, "确定重做作业？", "最多只能重做1次哦~", "重做", new ConfirmRedoListener(listener), "不重做", null);
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        try {
            // The state array order (listener, view, join point) must match the indices
            // RedoClickListenerClosure.run reads.
            JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            Object[] state = {this, v, joinPoint};
            // 69648: closure flags used by the AspectJ weaver
            aspect.aroundJoinPoint(new RedoClickListenerClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T becomes RuntimeException at the call site, so the throwable is rethrown unchanged.
        throw (T) thrown;
    }
}
