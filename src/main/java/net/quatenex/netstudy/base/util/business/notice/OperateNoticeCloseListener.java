/*
 * Handles the close button of the operate-notice dialog. onClick passes an
 * OperateNoticeCloseClosure to SingleClickAspect, which runs the body. The body marks the notice
 * dialog hidden, records the entity as read with kind 7, and clears the showAD value and
 * NoticeUtil.adBean. It then dismisses the dialog. Unlike the image tap, it opens no page.
 */
package net.quatenex.netstudy.base.util.business.notice;

import android.app.Dialog;
import android.view.View;

import net.quatenex.netstudy.base.util.install.VersionManager;
import net.quatenex.netstudy.common.libutil.DataUtil;
import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.common.util.singleclick.SingleClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

final class OperateNoticeCloseListener implements View.OnClickListener {
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    /**
     * Entity whose id is recorded as read when the dialog is closed.
     */
    final NoticeEntity entity;
    final Dialog dialog;

    static {
        ajc$preClinit();
    }

    OperateNoticeCloseListener(NoticeEntity entity, Dialog dialog) {
        this.entity = entity;
        this.dialog = dialog;
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("NoticeDialogUtil.java", OperateNoticeCloseListener.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "net.quatenex.netstudy.base.util.business.notice.NoticeDialogUtil$1", "android.view.View", "v", "", "void"), 69);
    }

    // Runs the click body through SingleClickAspect to suppress repeated clicks
    @Override
    @SingleClick
    public void onClick(View v) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
            SingleClickAspect aspect ;
            aspect = SingleClickAspect.aspectOf();
            // Keep this order: OperateNoticeCloseClosure.run casts state[0], state[1] and state[2]
            // back to listener, view and join point.
            Object[] state = new Object[]{this, v, joinPoint};
            AroundClosure aroundClosure = new OperateNoticeCloseClosure(state);
            ProceedingJoinPoint proceedingJoinPoint = aroundClosure.linkClosureAndJoinPoint(69648);
            aspect.aroundJoinPoint(proceedingJoinPoint);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    static final void onClick_aroundBody0(OperateNoticeCloseListener operateNoticeCloseListener, View v, JoinPoint joinPoint) {
        VersionManager.dialogMap.put("notice", "hide");

        NoticeUtil.updateRead(operateNoticeCloseListener.entity.getId(), 7);
        // Same reset as the image tap, so closing and tapping leave the same ad state.
        DataUtil.setData("showAD", "");
        NoticeUtil.adBean = null;
        operateNoticeCloseListener.dialog.dismiss();
    }

    /**
     * Rethrows any Throwable unchanged, without wrapping. The unchecked cast lets checked
     * exceptions leave onClick, and the return type only permits throw rethrow(...).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
