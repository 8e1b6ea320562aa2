package net.quatenex.netstudy.activity;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import net.quatenex.netstudy.common.component.dialog.ConfirmView;

/**
 * 页面基类: 提供回到主线程的post/postDelayed(ActivityUtil.HandlerListen),
 * 以及退出提示框的存取(ActivityUtil.CloseListen)
 */
public class BaseActivity extends FragmentActivity {
	/**
	 * Bound to the main looper, so background threads can use post and postDelayed to reach the UI
	 * thread.
	 */
	protected Handler handler = new Handler(Looper.getMainLooper());

	private ConfirmView closeTip = null;

	/*===========================子线程转到主线程的操作=========================================*/
	public boolean post(Runnable runnable) {
		return handler.post(runnable);
	}

	public boolean postDelayed(Runnable runnable, long timeDelay) {
		return handler.postDelayed(runnable, timeDelay);
	}

	/*===========================退出提示=========================================*/
	public ConfirmView getCloseTip() {
		return closeTip;
	}

	public void setCloseTip(ConfirmView closeTip) {
		this.closeTip = closeTip;
	}
}
