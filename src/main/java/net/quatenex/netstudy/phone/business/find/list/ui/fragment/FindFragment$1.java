/*
 * Click listener for the header's right image button; its action opens the my-app page. onClick
 * does not run that action directly. It builds an AspectJ join point and passes a closure over
 * onClickAroundBody to SingleClickAspect's around advice, which decides whether the body runs.
 * preClinit must build the static join-point part in the static initializer before any click.
 */
package net.quatenex.netstudy.phone.business.find.list.ui.fragment;

import android.view.View;

import net.quatenex.netstudy.base.nav.NavBean;
import net.quatenex.netstudy.base.nav.util.NavUtil;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.PageUtil;
import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.common.util.singleclick.SingleClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class FindFragment$1 implements View.OnClickListener {
	/**
	 * Shared by all instances; stays null until the static block runs preClinit.
	 */
	private static JoinPoint.StaticPart joinPointStaticPart = null;

	final FindFragment fragment;

	FindFragment$1(FindFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * The same path is used for the page URL and the nav-bean lookup, and the enclosing fragment's
	 * context starts the page.
	 */
	static final void onClickAroundBody(FindFragment$1 listener,
			View v, JoinPoint joinPoint) {
		String url = NetstudyUtil.getPage("/app/find/myApp.htm");
		NavBean navBean = NavUtil.getNavBean("/app/find/myApp.htm");
		PageUtil.startActivity(listener.fragment.getContext(), navBean, url,
				null);
	}

	// 由 SingleClickAspect 环绕执行 onClickAroundBody
	@Override
	@SingleClick
	public void onClick(View v) {
		try {
			// The join point records this listener as both this and target, with the clicked view
			// as its argument.
			JoinPoint joinPoint = Factory.makeJP(
					FindFragment$1.joinPointStaticPart, this, this, v);
			SingleClickAspect aspect = SingleClickAspect.aspectOf();
			aspect.aroundJoinPoint(new FindFragment$1$AjcClosure1(
					new Object[] { this, v, joinPoint })
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}

	static {
		preClinit();
	}

	private static void preClinit() {
		Factory factory = new Factory("FindFragment.java",
				FindFragment$1.class);
		joinPointStaticPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "onClick",
						"net.quatenex.netstudy.phone.business.find.list.ui.fragment.FindFragment$1",
						"android.view.View", "v", "", "void"), 121);
	}

	// 不声明受检异常而原样抛出
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
