/*
 * Handles the confirm button of the system-notice dialog. onClick passes a
 * SystemNoticeConfirmClosure to SingleClickAspect, which runs the body. The body marks the notice
 * dialog hidden, records the notice as read with kind 1, dismisses the dialog, and then opens the
 * operate-notice dialog for adBean. The steps match SystemNoticeCloseListener's, so confirming and
 * closing have the same effect.
 */
package net.quatenex.netstudy.base.util.business.notice;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import net.quatenex.netstudy.base.util.install.VersionManager;
import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.common.util.singleclick.SingleClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

final class SystemNoticeConfirmListener implements View.OnClickListener {
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    final NoticeEntity entity;
    final Dialog dialog;
    final Context context;
    /**
     * Ad entity chained after this notice. A null value skips the ad, because showOperateNotice
     * returns early on null.
     */
    final NoticeEntity adBean;

    static {
        ajc$preClinit();
    }

    SystemNoticeConfirmListener(NoticeEntity entity, Dialog dialog, Context context, NoticeEntity adBean) {
        this.entity = entity;
        this.dialog = dialog;
        this.context = context;
        this.adBean = adBean;
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("NoticeDialogUtil.java", SystemNoticeConfirmListener.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "net.quatenex.netstudy.base.util.business.notice.NoticeDialogUtil$4", "android.view.View", "v", "", "void"), 153);
    }

    // Runs the click body through SingleClickAspect to suppress repeated clicks
    @Override
    @SingleClick
    public void onClick(View v) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
            SingleClickAspect aspect ;
            aspect = SingleClickAspect.aspectOf();
            // Keep this order: SystemNoticeConfirmClosure.run casts state[0], state[1] and
            // state[2] back to listener, view and join point.
            Object[] state = new Object[]{this, v, joinPoint};
            AroundClosure aroundClosure = new SystemNoticeConfirmClosure(state);
            ProceedingJoinPoint proceedingJoinPoint = aroundClosure.linkClosureAndJoinPoint(69648);
            aspect.aroundJoinPoint(proceedingJoinPoint);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    static final void onClick_aroundBody0(SystemNoticeConfirmListener systemNoticeConfirmListener, View v, JoinPoint joinPoint) {
        VersionManager.dialogMap.put("notice", "hide");

        NoticeUtil.updateRead(systemNoticeConfirmListener.entity.getId(), 1);
        // The notice dialog is dismissed before the ad dialog is created, so the ad takes its
        // place.
        systemNoticeConfirmListener.dialog.dismiss();

        //继续广告
        NoticeDialogUtil.showOperateNotice(systemNoticeConfirmListener.context, systemNoticeConfirmListener.adBean);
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
