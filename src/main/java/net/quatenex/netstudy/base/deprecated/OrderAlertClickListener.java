/*
 * Handles the view button of the unfinished-order dialog shown by BaseCenterTabbarView. onClick
 * wraps the click in a join point and closure and hands them to SingleClickAspect. The aspect
 * decides whether onClickBody runs, and onClickBody opens the order page from the activity that
 * showed the dialog.
 */
package net.quatenex.netstudy.base.deprecated;

import android.app.Activity;
import android.view.View;

import net.quatenex.netstudy.base.nav.NavBean;
import net.quatenex.netstudy.base.nav.util.NavUtil;
import net.quatenex.netstudy.base.util.PageUtil;
import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.common.util.singleclick.SingleClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class OrderAlertClickListener implements View.OnClickListener {
    /**
     * Built once in the static initializer and shared by all instances.
     */
    private static JoinPoint.StaticPart onClickStaticPart = null;
    final BaseCenterTabbarView owner;
    final Activity activity;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("BaseCenterTabbarView.java", OrderAlertClickListener.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "net.quatenex.netstudy.base.deprecated.OrderAlertClickListener",
                        "android.view.View", "v", "", "void"), 57);
    }

    OrderAlertClickListener(BaseCenterTabbarView owner, Activity activity) {
        this.owner = owner;
        // This activity is the one passed to showOrderAlert, and the order page is started from
        // it.
        this.activity = activity;
    }

    // 点击的实际处理，由单击切面决定是否执行
    static final void onClickBody(OrderAlertClickListener listener, View v, JoinPoint joinPoint) {
        NavBean bean = NavUtil.getNavBean("/app/order/order.htm");
        // The same path is used both to look up the navigation settings and as the page address,
        // so the two always match.
        PageUtil.startActivity(listener.activity, bean, "/app/order/order.htm", null);
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            Object[] args = {this, v, joinPoint};
            // SingleClickAspect runs the closure, and through it onClickBody, only when its around
            // advice lets the click through.
            aspect.aroundJoinPoint(new OrderAlertClickClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable t) {
            // Whatever the aspect throws is rethrown unchanged, including checked exceptions that
            // onClick cannot declare.
            throw sneakyThrow(t);
        }
    }

    // 不声明受检异常而原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
