/*
 * Handles the login button on NotLoginView. onClick wraps the click in a join point and closure
 * and hands them to SingleClickAspect. The aspect decides whether onClickBody runs, then
 * onClickBody opens the login page, adding the owner's redirect address as a parameter when one is
 * set.
 */
package net.quatenex.netstudy.base.deprecated;

import android.view.View;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import net.quatenex.netstudy.base.nav.NavBean;
import net.quatenex.netstudy.base.nav.util.NavUtil;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.PageUtil;
import net.quatenex.netstudy.common.libutil.UrlUtil;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.log.LogUtil;
import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.common.util.singleclick.SingleClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class LoginClickListener implements View.OnClickListener {
    /**
     * Built once in the static initializer and shared by every click, so only the per-click join
     * point is created in onClick.
     */
    private static JoinPoint.StaticPart onClickStaticPart = null;
    final NotLoginView owner;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        // The file name, method signature and number given to the factory only describe the
        // intercepted onClick.
        Factory factory = new Factory("NotLoginView.java", LoginClickListener.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "net.quatenex.netstudy.base.deprecated.LoginClickListener",
                        "android.view.View", "v", "", "void"), 52);
    }

    LoginClickListener(NotLoginView owner) {
        this.owner = owner;
    }

    // 点击的实际处理，由单击切面决定是否执行
    static final void onClickBody(LoginClickListener listener, View v, JoinPoint joinPoint) {
        // 进入登录页面，并指定跳转
        String url = NetstudyUtil.getPage("/app/login.htm");
        // Only a non-blank redirect is added. Without one, the login page opens with no redirect
        // parameter.
        if(!ValidateUtil.isBlank(listener.owner.mRedirectUrl)){
            try {
                // The redirect is URL-encoded as UTF-8 so it fits inside one parameter. For
                // example, "/a?b=1" becomes "%2Fa%3Fb%3D1".
                url =  UrlUtil.addParams(url,"redirectUrl="+URLEncoder.encode(listener.owner.mRedirectUrl,"utf-8"));
            } catch (UnsupportedEncodingException e) {
                // If encoding fails, the error is logged and the page opens without the redirect
                // parameter.
                LogUtil.error(e);
            }
        }
        NavBean navBean = NavUtil.getNavBean("/app/login.htm");
        PageUtil.startActivity(listener.owner.getContext(), navBean, url, null);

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
            aspect.aroundJoinPoint(new LoginClickClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable t) {
            // Whatever the aspect throws is rethrown unchanged, including checked exceptions that
            // onClick cannot declare.
            throw sneakyThrow(t);
        }
    }

    // 不声明受检异常而原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // At the call site T is inferred as an unchecked type, so the compiler does not ask for a
        // throws clause, yet the original Throwable is thrown as is.
        throw (T) thrown;
    }
}
