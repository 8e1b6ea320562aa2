/*
 * An abstract relative-layout base for a tab bar, with hooks for tab selection, setup and unread
 * markers. It can also show a one-time confirm dialog about unfinished orders. The flag that
 * limits that dialog is static, so it is shared by every instance for the life of the process.
 */
package net.quatenex.netstudy.base.deprecated;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import net.quatenex.netstudy.base.component.toast.ToastUtil;

@Deprecated
public abstract class BaseCenterTabbarView extends RelativeLayout {
	protected boolean attached;

	/**
	 * Static, so once any tab bar has called showOrderAlert, no instance shows the dialog again
	 * until the process restarts.
	 */
	private static boolean alerted = false;

	public BaseCenterTabbarView(Context context) {
		this(context, null);
	}

	public BaseCenterTabbarView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BaseCenterTabbarView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public void refreshHeader() {
	}

	/**
	 * tab项被点击的时候刷新
	 * 
	 * @param index
	 */
	public abstract void tabIndex(int index);

	/**
	 * 初始化
	 */
	public abstract void init();

	/**
	 * 显示或者隐藏未读标记.
	 * 
	 * @param show
	 */
	public void showNewNoticeTag(boolean show, int tagType) {}

    /**
     * 显示订单提示
     * @param activity
     * @param count
     */
    public void showOrderAlert(Activity activity, int count) {
        if (alerted) return;

        // Set before the count check, so a first call with a count of 0 still uses up the single
        // chance to alert.
        alerted = true;

        if (count <= 0) return;

        // The view button opens the order page through OrderAlertClickListener. The close button
        // has a null listener, so it only dismisses the dialog.
        ToastUtil.showConfirm(activity, "订单提醒", "您有" + count + "条未完成的订单！", "查看", new OrderAlertClickListener(this, activity), "关闭", null);
    }
}
