/*
 * Forwards a click on the tablet back text label to the header's back button, so the label and the
 * icon share one handling path. onClick does not do the work itself. It builds a JoinPoint for the
 * call and gives SingleClickAspect a closure that wraps onClick_aroundBody0, so the click is
 * forwarded only if that advice runs the closure.
 */
package net.quatenex.netstudy.base.web;

import android.view.View;

import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.common.util.singleclick.SingleClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class BackButtonClickListener implements View.OnClickListener {
	/**
	 * Set by createBack right after backBtn is created, so backBtn is non-null whenever the label
	 * can be clicked.
	 */
	final HeaderView header;
	
	BackButtonClickListener(HeaderView header) {
		this.header = header;
	}

    /**
     * Static description of onClick's execution, filled once by the static initializer and reused
     * by every JoinPoint made in onClick.
     */
    private static /* synthetic */ JoinPoint.StaticPart ajc$tjp_0 = null;

    static {
        ajc$preClinit();
    }

    private static /* synthetic */ void ajc$preClinit() {
        Factory factory = new Factory("HeaderView.java", BackButtonClickListener.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "net.quatenex.netstudy.base.web.HeaderView$1", "android.view.View", "view", "", "void"), 175);
    }

    @Override
    @SingleClick
	public void onClick(View view) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
            SingleClickAspect.aspectOf().aroundJoinPoint(new BackButtonClickListenerAjcClosure1(new Object[]{this, view, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow$(throwable);
        }
	}

    static final /* synthetic */ void onClick_aroundBody0(BackButtonClickListener backButtonClickListener, View view, JoinPoint joinPoint) {
        // performClick enters HeaderView.onClick, so the label gets the same keyboard hiding and
        // navigation as the icon.
        backButtonClickListener.header.backBtn.performClick();
    }

    // 把受检异常原样抛出
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // Casting to the type parameter T lets any Throwable, checked or not, leave without a
        // throws clause; the RuntimeException return type lets callers write throw rethrow$(...).
        throw (T) thrown;
    }
}
