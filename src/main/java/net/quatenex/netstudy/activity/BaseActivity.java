package net.quatenex.netstudy.activity;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import net.quatenex.netstudy.common.component.dialog.ConfirmView;
import net.quatenex.netstudy.util.ActivityUtil;

/**
 * 页面基类: 提供回到主线程的post/postDelayed(ActivityUtil.HandlerListen),
 * 以及退出提示框的存取(ActivityUtil.CloseListen)
 */
public class BaseActivity extends FragmentActivity implements ActivityUtil.CloseListen, ActivityUtil.HandlerListen {
	/**
	 * Bound to the main looper, so background threads can use post and postDelayed to reach the UI
	 * thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	private ConfirmView closeTip = null;

	/*===========================子线程转到主线程的操作=========================================*/
	@Override
	public boolean post(Runnable runnable) {
		return handler.post(runnable);
	}

	@Override
	public boolean postDelayed(Runnable runnable, long timeDelay) {
		return handler.postDelayed(runnable, timeDelay);
	}

	/*===========================退出提示=========================================*/
	@Override
	public ConfirmView getCloseTip() {
		return closeTip;
	}

	@Override
	public void setCloseTip(ConfirmView closeTip) {
		this.closeTip = closeTip;
	}
}
