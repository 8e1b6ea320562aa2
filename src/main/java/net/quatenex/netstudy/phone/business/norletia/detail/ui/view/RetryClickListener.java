/*
 * Handles the retry button of the failure dialog. Each click is wrapped as a join point with this
 * listener and view, and a closure carrying them goes to SingleClickAspect. Running the closure
 * reaches onClickAround, which resubmits through ErrorWebView.addError.
 */
package net.quatenex.netstudy.phone.business.norletia.detail.ui.view;

import android.view.View;

import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.common.util.singleclick.SingleClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class RetryClickListener implements View.OnClickListener {
    /**
     * Created once by the static initializer and shared by every instance; each click combines it
     * with the current listener and view.
     */
    private static JoinPoint.StaticPart JOIN_POINT;

    final ErrorWebView errorWebView;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {

        Factory factory = new Factory("ErrorWebView.java", RetryClickListener.class);
        JOIN_POINT = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "net.quatenex.netstudy.phone.business.norletia.detail.ui.view.ErrorWebView$4", "android.view.View", "v", "", "void"), 184);
    }

    RetryClickListener(ErrorWebView errorWebView) {
        this.errorWebView = errorWebView;
    }

    /**
     * Resubmits with the norletiaId, question and tag already stored on the view.
     */
    static final void onClickAround(RetryClickListener listener, View v, JoinPoint joinPoint) {
        listener.errorWebView.addError();
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        try {
            JoinPoint joinPoint = Factory.makeJP(JOIN_POINT, this, this, v);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            // Listener, view and join point must stay in this order, because
            // RetryClickListenerAjcClosure1.run reads them by index.
            Object[] args = new Object[]{this, v, joinPoint};
            aspect.aroundJoinPoint((new RetryClickListenerAjcClosure1(args)).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Because the generic cast is erased, any Throwable, checked or not, is rethrown unchanged.
     * The declared RuntimeException return type only lets onClick write throw before the call.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
