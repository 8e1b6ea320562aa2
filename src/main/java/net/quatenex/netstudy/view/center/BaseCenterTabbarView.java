/*
 * Base layout for the tab bar of the center screens. Subclasses must supply init and tabIndex,
 * while showNewNoticeTag and refreshHeader are empty hooks they may override. showOrderAlert
 * offers, at most once per process, a confirm dialog about unfinished orders, and its OK button
 * opens the order page.
 */
package net.quatenex.netstudy.view.center;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import net.quatenex.netstudy.common.component.dialog.ConfirmView;
import net.quatenex.netstudy.entity.NavBean;
import net.quatenex.netstudy.util.PageUtil;
import net.quatenex.netstudy.util.nav.NavUtil;

public abstract class BaseCenterTabbarView extends RelativeLayout {
    /**
     * Static, so every instance shares it; once showOrderAlert sets it, nothing here clears it
     * again.
     */
    private static boolean alerted = false;
    protected boolean attached;

    public BaseCenterTabbarView(Context context) {
        this(context, null);
    }

    public BaseCenterTabbarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseCenterTabbarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public abstract void init();

    public abstract void tabIndex(int tabIndex);

    public void showNewNoticeTag(boolean newNoticeTag) {

    }

    public void refreshHeader() {

    }

    public void showOrderAlert(final Activity activity, int orderNum) {
        // The flag is set before orderNum is checked, so the first call uses up the single chance
        // even when there are no orders: a first call with 0 shows nothing, and a later call with
        // 3 also shows nothing.
        if (!alerted) {
            alerted = true;
            if (orderNum > 0) {
                final ConfirmView confirm = new ConfirmView(activity);
                confirm.setTitleMsg("订单提醒");
                confirm.setContentMsg("您有" + orderNum + "条未完成的订单！");
                confirm.setOkBtnName("查看");
                confirm.setCancelBtnName("关闭");
                confirm.setOkBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismissed first so the dialog is gone before the order page is started.
                        confirm.dismiss();
                        NavBean nav = NavUtil.getNavBean("/student/order.htm");
                        PageUtil.startActivity(activity, nav, "/student/order.htm", null);
                    }
                });
                confirm.setCancelBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirm.dismiss();
                    }
                });
                confirm.show();
            }
        }
    }
}
