/*
 * Handles a click on the panel's top view by dismissing the share panel. onClick does not run the
 * body itself. It builds a join point, packs it into ShareView$1$AjcClosure1 and passes it to
 * SingleClickAspect's around advice, which decides whether onClickBody runs. The body detaches the
 * panel from the content view of the owning NetstudyWebView.
 */
package net.quatenex.netstudy.base.web;

import android.view.View;

import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.common.util.singleclick.SingleClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class ShareView$1
implements View.OnClickListener {
	
	/**
	 * Describes the onClick execution. It is filled once by the static initializer before any
	 * instance exists, so makeJP always receives it set.
	 */
	private static JoinPoint.StaticPart ajc$tjp_0 = null;
	
	final View view;
    final ShareView shareView;
	
	ShareView$1(ShareView shareView, View view){
	    this.shareView = shareView;
		this.view = view;
	}

	/**
	 * The panel view passed in by ShareView is the ShareView itself, so removing it dismisses the
	 * whole panel; v and point are unused here.
	 */
	static final void onClickBody(ShareView$1 listener, View v, JoinPoint point) {
		((NetstudyWebView)listener.shareView.webView).getContentView().removeView(listener.view);
	}
	
	// 点击逻辑交由 SingleClickAspect 环绕执行
	@Override
	@SingleClick
	public void onClick(View v) {
		try {
			JoinPoint join = Factory.makeJP(ajc$tjp_0, this, this, v);
			SingleClickAspect aspect = SingleClickAspect.aspectOf();
			// The array order {this, v, join} must match the indices the closure's run method
			// casts from (0, 1, 2).
			ProceedingJoinPoint proceedingJoinPoint = new ShareView$1$AjcClosure1(new Object[] { this, v, join }).linkClosureAndJoinPoint(69648);
			aspect.aroundJoinPoint(proceedingJoinPoint);
		} catch (Throwable throwable) {
			// Rethrows whatever the advice throws, checked exceptions included, without wrapping,
			// since onClick cannot declare them.
			throw sneakyThrow(throwable);
		}
	}
	
	// 原样抛出异常，无需声明
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
		throw (T) throwable;
	}
	
	static {
		ajc$preClinit();
	}
	
	private static final void ajc$preClinit() {
        Factory factory = new Factory("ShareView.java", ShareView$1.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "net.quatenex.netstudy.base.web.ShareView$1", "android.view.View", "v", "", "void"), 106);
    }
}
