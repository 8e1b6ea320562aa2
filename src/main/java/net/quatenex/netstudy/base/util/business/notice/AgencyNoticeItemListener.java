/*
 * Handles the detail button of a single-notice agency dialog. onClick passes an
 * AgencyNoticeItemClosure to SingleClickAspect, which runs the body. The body marks the notice
 * dialog hidden and sets the showAD value to "show". It then opens either the notice's own link or
 * the agency detail page, records the notice as read and dismisses the dialog. Unlike the close
 * button, it does not chain to the ad dialog.
 */
package net.quatenex.netstudy.base.util.business.notice;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import net.quatenex.netstudy.base.nav.NavBean;
import net.quatenex.netstudy.base.nav.util.NavUtil;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.PageUtil;
import net.quatenex.netstudy.base.util.install.VersionManager;
import net.quatenex.netstudy.common.libutil.DataUtil;
import net.quatenex.netstudy.common.libutil.UrlUtil;
import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.common.util.singleclick.SingleClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

final class AgencyNoticeItemListener implements View.OnClickListener {
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    final NoticeEntity noticeEntity;
    final Context context;
    final Dialog dialog;

    static {
        ajc$preClinit();
    }

    AgencyNoticeItemListener(NoticeEntity noticeEntity, Context context, Dialog dialog) {
        this.noticeEntity = noticeEntity;
        this.context = context;
        this.dialog = dialog;
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("NoticeDialogUtil.java", AgencyNoticeItemListener.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "net.quatenex.netstudy.base.util.business.notice.NoticeDialogUtil$6", "android.view.View", "v", "", "void"), 218);
    }

    // Runs the click body through SingleClickAspect to suppress repeated clicks
    @Override
    @SingleClick
    public void onClick(View v) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
            SingleClickAspect aspect ;
            aspect = SingleClickAspect.aspectOf();
            // Keep this order: AgencyNoticeItemClosure.run casts state[0], state[1] and state[2]
            // back to listener, view and join point.
            Object[] state = new Object[]{this, v, joinPoint};
            AroundClosure aroundClosure = new AgencyNoticeItemClosure(state);
            ProceedingJoinPoint proceedingJoinPoint = aroundClosure.linkClosureAndJoinPoint(69648);
            aspect.aroundJoinPoint(proceedingJoinPoint);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    static final void onClick_aroundBody0(AgencyNoticeItemListener agencyNoticeItemListener, View v, JoinPoint joinPoint) {
        VersionManager.dialogMap.put("notice", "hide");

        NavBean navBean;
        String navLink;
        DataUtil.setData("showAD", "show");

        // Link type 0 opens the notice's own URL, with the nav bean looked up by its relative
        // path. Any other type opens the fixed agency detail page, passing "id=" plus the notice
        // id to UrlUtil.addParams. For example, id 42 passes "id=42".
        if (agencyNoticeItemListener.noticeEntity.getLinkType() == 0) {
            navLink = NetstudyUtil.getPage(agencyNoticeItemListener.noticeEntity.getLinkUrl());
            navBean = NavUtil.getNavBean(UrlUtil.getRelativeUrl(agencyNoticeItemListener.noticeEntity.getLinkUrl()));
        } else {
            navLink = UrlUtil.addParams(NetstudyUtil.getPage("/app/notice/agency-detail.htm"), "id=" + agencyNoticeItemListener.noticeEntity.getId());
            navBean = NavUtil.getNavBean("/app/notice/agency-detail.htm");
        }
        PageUtil.startActivity(agencyNoticeItemListener.context, navBean, navLink, null);

        // Read state is recorded here with kind 0, while operate notices use 7 and system notices
        // use 1.
        NoticeUtil.updateRead(agencyNoticeItemListener.noticeEntity.getId(), 0);

        // Dismissal comes after the page start and the read update, so both still run if the
        // dialog is already gone.
        agencyNoticeItemListener.dialog.dismiss();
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
