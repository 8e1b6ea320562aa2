/*
 * Handles the header register button. The body reads the owner's canRegister flag, which
 * refreshHeader overwrites from each header response. When the flag is false it shows an error
 * toast saying the institution has not opened self-registration; otherwise it opens
 * /app/register.htm in the default web activity. onClick routes the body through
 * SingleClickAspect's around advice via a closure, so the body runs only if that advice proceeds.
 */
package net.quatenex.netstudy.pad.business.main;

import android.view.View;

import net.quatenex.netstudy.base.component.toast.ToastUtil;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.PageUtil;
import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.common.util.singleclick.SingleClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class CenterTabbarView$11 implements View.OnClickListener {
    /**
     * Static join point part for onClick, created once by ajc$preClinit.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    /**
     * canRegister is read through this reference at click time, so a later header refresh changes
     * what the next click does.
     */
    final CenterTabbarView owner;

    CenterTabbarView$11(CenterTabbarView owner) {
        this.owner = owner;
    }

    static {
        // Must run before the first click, since onClick builds its join point from ajc$tjp_0.
        ajc$preClinit();
    }    private static void ajc$preClinit() {        Factory factory = new Factory("CenterTabbarView.java", CenterTabbarView$11.class);        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "net.quatenex.netstudy.pad.business.main.CenterTabbarView$11", "android.view.View", "v", "", "void"), 380);
    }    static final void onClick_aroundBody0(CenterTabbarView$11 listener, View v, JoinPoint thisJoinPoint) {        if (!listener.owner.canRegister) {            ToastUtil.showError(listener.owner.getContext(), "该机构没有开放自注册！");        } else {            PageUtil.startDefaultWebActivity(listener.owner.getContext(), NetstudyUtil.getPage("/app/register.htm"));        }    }    @SingleClick    public void onClick(View v) {        try {            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);            SingleClickAspect aspect = SingleClickAspect.aspectOf();            Object[] args = new Object[]{this, v, joinPoint};            aspect.aroundJoinPoint((new CenterTabbarView$11$AjcClosure1(args)).linkClosureAndJoinPoint(69648));        } catch (Throwable thrown) {            throw rethrow(thrown);        }    }    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {        throw (T) thrown;    }}
