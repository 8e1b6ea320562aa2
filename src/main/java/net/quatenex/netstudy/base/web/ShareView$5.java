/*
 * Handles a click on the fourth share tile (ll4, labelled by tv4). onClick wraps onClickBody in
 * ShareView$5$AjcClosure1 and passes it to SingleClickAspect's around advice, which decides
 * whether the body runs. The body resolves platforms[3], asks ShareView.showShare to share the
 * panel's dataJson on that platform, then removes the panel from the web view's content view. The
 * index 3 relies on initView building a four-entry platform array.
 */
package net.quatenex.netstudy.base.web;

import android.content.Context;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.common.util.singleclick.SingleClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class ShareView$5
implements View.OnClickListener {
	
	/**
	 * Static description of onClick, filled by the static initializer before any click.
	 */
	private static JoinPoint.StaticPart ajc$tjp_0 = null;
	
	final String[] platforms;
	final Context context;
	final View view;
    final ShareView shareView;
	
	ShareView$5(ShareView shareView, String[] platforms, Context context, View view){
	    this.shareView = shareView;
		this.platforms = platforms;
		this.context = context;
		this.view = view;
	}

	/**
	 * Trace: ll4 click → platforms[3], which is WechatMoments.NAME in initView's array, resolved
	 * via ShareSDK and passed by name to showShare. The panel is removed after the share UI
	 * request. When dataJson is null, the share step is a no-op and the click only dismisses the
	 * panel.
	 */
	static final void onClickBody(ShareView$5 listener, View v, JoinPoint point) {
		Platform platform = ShareSDK.getPlatform(listener.platforms[3]);
		
		ShareView.showShare(listener.shareView.dataJson, platform.getName(), listener.context);
		((NetstudyWebView)listener.shareView.webView).getContentView().removeView(listener.view);
	}
	
	// 点击逻辑交由 SingleClickAspect 环绕执行
	@Override
	@SingleClick
	public void onClick(View v) {
		try {
			JoinPoint join = Factory.makeJP(ajc$tjp_0, this, this, v);
			SingleClickAspect aspect = SingleClickAspect.aspectOf();
			// The order {this, v, join} must line up with the closure's casts of state[0],
			// state[1] and state[2].
			ProceedingJoinPoint proceedingJoinPoint = new ShareView$5$AjcClosure1(new Object[] { this, v, join }).linkClosureAndJoinPoint(69648);
			aspect.aroundJoinPoint(proceedingJoinPoint);
		} catch (Throwable throwable) {
			// Passes any throwable from the advice through unchanged, checked ones included.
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
        Factory factory = new Factory("ShareView.java", ShareView$5.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "net.quatenex.netstudy.base.web.ShareView$5", "android.view.View", "v", "", "void"), 140);
    }
}
