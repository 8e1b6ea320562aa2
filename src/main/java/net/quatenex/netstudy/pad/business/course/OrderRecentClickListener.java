/*
 * Handles the "最近更新排序" entry of the order dialog. onClick wraps the click in a join point and an
 * OrderRecentClickClosure and hands them to SingleClickAspect, which decides whether onClickBody
 * runs. The body then sets the fragment to sort by modifyTime and reloads page 1.
 */
package net.quatenex.netstudy.pad.business.course;

import android.app.Dialog;
import android.view.View;

import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.common.util.singleclick.SingleClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class OrderRecentClickListener implements View.OnClickListener {
    final MyCourseContentVodFragment fragment;
    final Dialog dialog;

    OrderRecentClickListener(MyCourseContentVodFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    /**
     * Runs once from the static initializer; every makeJP call in onClick reuses the static part
     * it stores.
     */
    private static void ajc$initAjcClinit() {
        Factory factory = new Factory("MyCourseContentVodFragment.java", OrderRecentClickListener.class);
        ajc$tjp_0 = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1", "onClick", "net.quatenex.netstudy.pad.business.course.MyCourseContentVodFragment$6", "android.view.View", "v", "", "void"), 435);
    }

    /**
     * orderBy must be set before refreshData, because the request reads it; orderPos 0 makes the
     * next order dialog highlight this entry.
     */
    static final void onClickBody(OrderRecentClickListener ajc$this, View v, JoinPoint joinPoint) {
        ajc$this.fragment.orderPos = 0;
        if (ajc$this.dialog != null && ajc$this.dialog.isShowing()) {
            ajc$this.dialog.dismiss();
        }
        ajc$this.fragment.orderTv.setChecked(false);
        ajc$this.fragment.orderTv.setText("最近更新排序");
        ajc$this.fragment.orderBy = "modifyTime";
        ajc$this.fragment.refreshData();
    }

    private static JoinPoint.StaticPart ajc$tjp_0;

    static {
        ajc$initAjcClinit();
    }

    @Override
    @SingleClick
    public void onClick(View view) {
        try {
            JoinPoint makeJP = Factory.makeJP(ajc$tjp_0, this, this, view);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            // The closure carries this listener, the view and the join point, in the order
            // OrderRecentClickClosure.run unpacks them.
            aspect.aroundJoinPoint(new OrderRecentClickClosure(new Object[]{this, view, makeJP}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Anything the aspect throws is rethrown unchanged.
            throw rethrow(throwable);
        }
    }

    // Rethrows any throwable unchanged, without wrapping checked ones
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
