/*
 * Handles the give up button of the failure dialog. Each click becomes a join point plus a closure
 * handed to SingleClickAspect. When the closure runs, onClickAround calls the page's callback with
 * 'fail'.
 */
package net.quatenex.netstudy.phone.business.norletia.detail.ui.view;

import android.view.View;

import net.quatenex.netstudy.common.util.WebViewUtil;
import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.common.util.singleclick.SingleClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class GiveUpClickListener implements View.OnClickListener {
    /**
     * Built once in the static initializer and shared by all instances; makeJP adds this listener
     * and the clicked view for each click.
     */
    private static JoinPoint.StaticPart JOIN_POINT;

    final ErrorWebView errorWebView;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {

        Factory factory = new Factory("ErrorWebView.java", GiveUpClickListener.class);
        JOIN_POINT = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "net.quatenex.netstudy.phone.business.norletia.detail.ui.view.ErrorWebView$5", "android.view.View", "v", "", "void"), 190);
    }

    GiveUpClickListener(ErrorWebView errorWebView) {
        this.errorWebView = errorWebView;
    }

    static final void onClickAround(GiveUpClickListener listener, View v, JoinPoint joinPoint) {
        // Uses the callback name and web view stored on ErrorWebView; it neither closes the
        // overlay nor resubmits.
        WebViewUtil.runJavascript(listener.errorWebView.mWebView, listener.errorWebView.fn + "('fail')");
    }

    @Override
    @SingleClick
    public void onClick(View v) {
        try {
            JoinPoint joinPoint = Factory.makeJP(JOIN_POINT, this, this, v);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            // This order of listener, view and join point must match the indexes that
            // GiveUpClickListenerAjcClosure1.run casts from.
            Object[] args = new Object[]{this, v, joinPoint};
            aspect.aroundJoinPoint((new GiveUpClickListenerAjcClosure1(args)).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Erasure makes the cast to T a no-op, so the caught Throwable is thrown as is, checked or
     * not. The RuntimeException return type only lets callers write throw rethrow(...).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
