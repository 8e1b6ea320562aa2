/*
 * Click listener that passes each click through SingleClickAspect's around advice before switching
 * the owning CenterTabbarView to tab 1. onClick packs itself, the view and a new join point into
 * CenterTabbarView$5$AjcClosure1, and when the advice proceeds the closure calls
 * onClickAroundBody, which calls tabClick(1).
 */
package net.quatenex.netstudy.phone.business.main;

import android.view.View;

import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.common.util.singleclick.SingleClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class CenterTabbarView$5 implements View.OnClickListener {

	/**
	 * Static description of the onClick execution, built once in the static initializer and shared
	 * by every click; each click wraps it in a new JoinPoint.
	 */
	private static JoinPoint.StaticPart joinPoint = null;

	private static void initJoinPoints() {
		Factory factory = new Factory("CenterTabbarView.java", CenterTabbarView$5.class);
		joinPoint = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1", "onClick", "net.quatenex.netstudy.phone.business.main.CenterTabbarView$5", "android.view.View", "v", "", "void"),
				279);
	}
	/**
	 * The view whose tabClick runs; set only by the constructor.
	 */
	final CenterTabbarView owner;

	static {
		initJoinPoints();
	}

	CenterTabbarView$5(CenterTabbarView owner_) {
		owner = owner_;
	}

	/**
	 * The actual click body: it ignores v and point and only selects tab 1 on the owner.
	 */
	static final void onClickAroundBody(CenterTabbarView$5 listener, View v, JoinPoint point) {
		listener.owner.tabClick(1);
	}

	@SingleClick
	@Override
	public void onClick(View v) {
		// Unchecked exceptions pass through unchanged; a checked Throwable from the advice is
		// rethrown undeclared through rethrow.
		try {
			JoinPoint jpIn = Factory.makeJP(joinPoint, this, this, v);
			CenterTabbarView$5 listener = this;
			SingleClickAspect aspect = SingleClickAspect.aspectOf();
			Object[] args = { listener, v, jpIn };
			// Whether tabClick runs, and how often, is decided by
			// SingleClickAspect.aroundJoinPoint; onClick never calls it directly.
			aspect.aroundJoinPoint(new CenterTabbarView$5$AjcClosure1(args).linkClosureAndJoinPoint(69648));
		} catch (RuntimeException e) {
			throw e;
		} catch (Error e) {
			throw e;
		} catch (Throwable thr) {
			throw rethrow(thr);
		}
	}

	// rethrows a checked throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
