/*
 * Handles the confirm button of the redo prompt by asking the activity's right-hand exercise view
 * to redo the work. onClick does not run the work itself. It hands a ConfirmRedoListenerClosure to
 * SingleClickAspect's around advice, and the closure calls onClick_aroundBody0 only if that advice
 * proceeds.
 */
package net.quatenex.netstudy.pad.business.exer.nocard.ui;

import android.view.View;

import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.common.util.singleclick.SingleClickAspect;
import net.quatenex.netstudy.pad.business.exer.BaseExerViewDelegate;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class ConfirmRedoListener implements View.OnClickListener{
    private static JoinPoint.StaticPart clickJoinPoint = null;
    /**
     * The RedoClickListener that opened the prompt, set once in the constructor; only its activity
     * field is used.
     */
    final RedoClickListener redoListener;

    static {
        // The static join-point description must exist before any onClick builds a JoinPoint from
        // it, so it is created when the class loads.
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("ConfirmRedoListener.java", ConfirmRedoListener.class);
        clickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                        "net.quatenex.netstudy.pad.business.exer.nocard.ui.ConfirmRedoListener", "android.view.View", "v", "",
                        "void"), 135);
    }

    ConfirmRedoListener(RedoClickListener redoClickListener) {
        this.redoListener = redoClickListener;
    }

    /**
     * Casts mRightView to BaseExerViewDelegate, so a right view of any other type throws
     * ClassCastException here.
     */
    static final void onClick_aroundBody0(ConfirmRedoListener listener, View view, JoinPoint joinPoint) {
        ((BaseExerViewDelegate) listener.redoListener.activity.mRightView).redo();
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        try {
            // The state array order (listener, view, join point) must match the indices
            // ConfirmRedoListenerClosure.run reads.
            JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            Object[] state = {this, v, joinPoint};
            // 69648: closure flags used by the AspectJ weaver
            aspect.aroundJoinPoint(new ConfirmRedoListenerClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // At the call site T is inferred as RuntimeException, so checked throwables from the
        // advice propagate unchanged; the return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
