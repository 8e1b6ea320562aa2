/*
 * Handles a tap on the operate-notice image. onClick passes an OperateNoticeClickClosure to
 * SingleClickAspect, which runs the body. The body marks the notice dialog hidden, records the
 * notice as read with kind 7, and clears the showAD value and NoticeUtil.adBean. When the entity
 * has a non-blank link, it opens that link with an spm tracking parameter. The dialog is dismissed
 * on both paths.
 */
package net.quatenex.netstudy.base.util.business.notice;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import net.quatenex.netstudy.base.nav.NavBean;
import net.quatenex.netstudy.base.nav.NavStyleEnum;
import net.quatenex.netstudy.base.nav.NavTypeOption;
import net.quatenex.netstudy.base.nav.util.NavUtil;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.PageUtil;
import net.quatenex.netstudy.base.util.install.VersionManager;
import net.quatenex.netstudy.base.util.spm.SpmUtil;
import net.quatenex.netstudy.base.web.WebActivity;
import net.quatenex.netstudy.common.libutil.DataUtil;
import net.quatenex.netstudy.common.libutil.UrlUtil;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.common.util.singleclick.SingleClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

final class OperateNoticeClickListener implements View.OnClickListener {
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    final NoticeEntity entity;
    final Context context;
    final Dialog dialog;

    OperateNoticeClickListener(NoticeEntity entity, Context context, Dialog dialog) {
        this.entity = entity;
        this.context = context;
        this.dialog = dialog;
    }

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("NoticeDialogUtil.java", OperateNoticeClickListener.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "net.quatenex.netstudy.base.util.business.notice.NoticeDialogUtil$2", "android.view.View", "v", "", "void"), 81);
    }

    // Runs the click body through SingleClickAspect to suppress repeated clicks
    @Override
    @SingleClick
    public void onClick(View v) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
            SingleClickAspect aspect ;
            aspect = SingleClickAspect.aspectOf();
            // Keep this order: OperateNoticeClickClosure.run casts state[0], state[1] and state[2]
            // back to listener, view and join point.
            Object[] state = new Object[]{this, v, joinPoint};
            AroundClosure aroundClosure = new OperateNoticeClickClosure(state);
            ProceedingJoinPoint proceedingJoinPoint = aroundClosure.linkClosureAndJoinPoint(69648);
            aspect.aroundJoinPoint(proceedingJoinPoint);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    static final void onClick_aroundBody0(OperateNoticeClickListener operateNoticeClickListener, View v, JoinPoint joinPoint) {
        VersionManager.dialogMap.put("notice", "hide");

        NoticeUtil.updateRead(operateNoticeClickListener.entity.getId(), 7);

        // Performs the same reset as the close button: the stored showAD value is emptied and the
        // shared NoticeUtil.adBean is set to null.
        DataUtil.setData("showAD", "");
        NoticeUtil.adBean = null;
        String navLink = operateNoticeClickListener.entity.getLinkUrl();

        //创建网页
        if (!ValidateUtil.isBlank(navLink)) {
            NavBean bean = NavUtil.getNavBean(UrlUtil.getRelativeUrl(navLink));

            // When no nav bean is registered for the relative path, a default is built instead. It
            // uses WebActivity, animation type 1 on tablets, and the back, title and share nav
            // options OR-ed into one bit mask. It also uses the white nav style.
            if (bean == null) {
                bean = new NavBean();
                bean.setActivity(WebActivity.class);
                if (UiUtil.isPad()) {
                    bean.setAnimType(1);
                }
                bean.setNavType(NavTypeOption.Phone_Back.getValue() | NavTypeOption.Phone_Title.getValue() | NavTypeOption.Phone_Share.getValue());
                bean.setNavStyle(NavStyleEnum.White);
            }

            String newUrl = "";

            // Only the tag prefix differs between tablet and phone. Either way, "spm=" plus
            // createSpmTag(prefix, 1) is added to the link, and NetstudyUtil.getPage of the result
            // becomes the page to open.
            if (UiUtil.isPad()) {
                newUrl = UrlUtil.addParams(navLink, "spm=" + SpmUtil.createSpmTag("khpad.ind7700.pop", 1));
            } else {
                newUrl = UrlUtil.addParams(navLink, "spm=" + SpmUtil.createSpmTag("khapp.ind7700.pop", 1));
            }
            PageUtil.startActivity(operateNoticeClickListener.context, bean, NetstudyUtil.getPage(newUrl), null);
        }
        operateNoticeClickListener.dialog.dismiss();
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
