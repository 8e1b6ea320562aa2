/*
 * Handles the close button of the agency-notice dialog. onClick builds an AspectJ join point and
 * passes an AgencyNoticeCloseClosure to SingleClickAspect, which decides whether the body runs.
 * The body marks the notice dialog hidden in VersionManager.dialogMap and dismisses this dialog if
 * it is still shown. It then opens the operate-notice dialog for the stored ad entity.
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

final class AgencyNoticeCloseListener implements View.OnClickListener {
    /**
     * Static join-point description, set once by ajc$preClinit in the static initializer before
     * any onClick can use it.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    final Dialog dialog;
    final Context context;
    /**
     * Ad entity shown after the notice closes. A null value shows nothing, because
     * showOperateNotice returns early on null.
     */
    final NoticeEntity adBean;

    static {
        ajc$preClinit();
    }

    AgencyNoticeCloseListener(Dialog dialog, Context context, NoticeEntity adBean) {
        this.dialog = dialog;
        this.context = context;
        this.adBean = adBean;
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("NoticeDialogUtil.java", AgencyNoticeCloseListener.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "net.quatenex.netstudy.base.util.business.notice.NoticeDialogUtil$5", "android.view.View", "v", "", "void"), 194);
    }

    // Runs the click body through SingleClickAspect to suppress repeated clicks
    @Override
    @SingleClick
    public void onClick(View v) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
            SingleClickAspect aspect ;
            aspect = SingleClickAspect.aspectOf();
            // Keep this order: AgencyNoticeCloseClosure.run casts state[0], state[1] and state[2]
            // back to listener, view and join point.
            Object[] state = new Object[]{this, v, joinPoint};
            AroundClosure aroundClosure = new AgencyNoticeCloseClosure(state);
            ProceedingJoinPoint proceedingJoinPoint = aroundClosure.linkClosureAndJoinPoint(69648);
            aspect.aroundJoinPoint(proceedingJoinPoint);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    static final void onClick_aroundBody0(AgencyNoticeCloseListener agencyNoticeCloseListener, View v, JoinPoint joinPoint) {
        VersionManager.dialogMap.put("notice", "hide");

        // The dialog is dismissed only while it is still visible; the follow-up ad is opened
        // either way.
        if (agencyNoticeCloseListener.dialog.isShowing()) {
            agencyNoticeCloseListener.dialog.dismiss();
        }

        //继续广告操作
        NoticeDialogUtil.showOperateNotice(agencyNoticeCloseListener.context, agencyNoticeCloseListener.adBean);
    }

    /**
     * Rethrows any Throwable unchanged, without wrapping. The unchecked cast to T lets checked
     * exceptions escape onClick, which declares none. The RuntimeException return type only lets
     * callers write throw rethrow(...).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
