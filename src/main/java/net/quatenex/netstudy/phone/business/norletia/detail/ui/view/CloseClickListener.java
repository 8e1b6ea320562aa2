/*
 * Handles the close button in the overlay's header. Each click builds a join point from a static
 * descriptor, this listener and the clicked view, and then hands SingleClickAspect a closure that
 * holds those three values. When that closure runs, it calls onClickAround, which closes the
 * ErrorWebView held in the field.
 */
package net.quatenex.netstudy.phone.business.norletia.detail.ui.view;

import android.app.Activity;
import android.view.View;

import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.common.util.singleclick.SingleClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class CloseClickListener implements View.OnClickListener {
    /**
     * Built once by the static initializer before any click and shared by every instance; onClick
     * pairs it with the listener and view of each click.
     */
    private static JoinPoint.StaticPart JOIN_POINT;

    final ErrorWebView errorWebView;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {

        Factory factory = new Factory("ErrorWebView.java", CloseClickListener.class);
        JOIN_POINT = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "net.quatenex.netstudy.phone.business.norletia.detail.ui.view.ErrorWebView$2", "android.view.View", "v", "", "void"), 119);
    }

    CloseClickListener(ErrorWebView errorWebView) {
        this.errorWebView = errorWebView;
    }

    static final void onClickAround(CloseClickListener listener, View v, JoinPoint joinPoint) {
        // Casting the view's context to Activity holds for views built by ErrorWebView.openView,
        // which constructs them with an activity.
        ErrorWebView.closeView((Activity) listener.errorWebView.getContext(), listener.errorWebView);
    }

    @Override
    @SingleClick
    public void onClick(View v) {
        try {
            JoinPoint joinPoint = Factory.makeJP(JOIN_POINT, this, this, v);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            // The order of listener, view and join point must match the indexes that
            // CloseClickListenerAjcClosure1.run casts from.
            Object[] args = new Object[]{this, v, joinPoint};
            aspect.aroundJoinPoint((new CloseClickListenerAjcClosure1(args)).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * The cast to T is erased at runtime, so whatever aroundJoinPoint throws, checked or not,
     * leaves onClick unwrapped. The RuntimeException return type only lets the call follow throw.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
