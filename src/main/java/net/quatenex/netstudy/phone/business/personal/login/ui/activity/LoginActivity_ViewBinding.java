/*
 * Binds LoginActivity's fields to views in its layout and routes clicks on six views to the
 * activity's handler methods, then undoes all of it in unbind. The two-argument constructor does
 * the work. It looks up each view under the given root and casts it to the field's type. For the
 * six clickable views it also keeps the view in a field of its own and installs a debounced click
 * listener. unbind may run only once: afterwards the activity's bound fields are null, and a
 * second call throws.
 */
package net.quatenex.netstudy.phone.business.personal.login.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;

import net.quatenex.netstudy.phone.R;
import net.quatenex.netstudy.phone.business.widget.NativeHeaderView;

public class LoginActivity_ViewBinding implements Unbinder {
    /**
     * Activity being bound. unbind sets it to null, which is how a repeated unbind is detected.
     */
    private LoginActivity target;

    /**
     * Views that got click listeners, kept only so unbind can detach them. Each is non-null from
     * the end of the constructor until unbind.
     */
    private View view7f08028b;
    private View view7f08025c;
    private View view7f0802fd;
    private View view7f08041a;
    private View view7f0801d6;
    private View view7f080168;

    @UiThread
    public LoginActivity_ViewBinding(LoginActivity target) {
        // Uses the window's decor view as the root, so lookups search the whole activity layout.
        // The activity's content must already be set, or the required lookups throw.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws if the id is missing under the source root or the view has
        // another type; the quoted text names the field in that error.
        target.mHeaderView = Utils.findRequiredViewAsType(source, R.id.headerView, "field 'mHeaderView'", NativeHeaderView.class);
        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'mTabLayout'", SlidingTabLayout.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
        target.mLlOptContainer = Utils.findRequiredViewAsType(source, R.id.ll_optContainer, "field 'mLlOptContainer'", LinearLayout.class);
        // For clickable views the lookup and the cast are split, so the same view object is both
        // stored in the field and given a listener. The description names both the field and the
        // handler method.
        view = Utils.findRequiredView(source, R.id.tv_findUserName, "field 'mTvFindUserNameBtn' and method 'findUserNameOnClick'");
        target.mTvFindUserNameBtn = Utils.castView(view, R.id.tv_findUserName, "field 'mTvFindUserNameBtn'", TextView.class);
        view7f08028b = view;
        // ButterKnife's DebouncingOnClickListener ignores further clicks on debounced views until
        // the main thread has processed the current one, so a fast double tap calls
        // findUserNameOnClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.findUserNameOnClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_forgetPwd, "field 'mTvForgetPwdBtn' and method 'forgetPwdOnClick'");
        target.mTvForgetPwdBtn = Utils.castView(view, R.id.tv_forgetPwd, "field 'mTvForgetPwdBtn'", TextView.class);
        view7f08025c = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.forgetPwdOnClick(v);
            }
        });
        target.mLlLoginTip = Utils.findRequiredViewAsType(source, R.id.ll_loginTip, "field 'mLlLoginTip'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.btn_qqLogin, "field 'mIvQqLoginBtn' and method 'qqLoginOnClick'");
        target.mIvQqLoginBtn = Utils.castView(view, R.id.btn_qqLogin, "field 'mIvQqLoginBtn'", ImageView.class);
        view7f0802fd = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.qqLoginOnClick(v);
            }
        });
        // mVLine is a plain View, so no cast or type check is done.
        target.mVLine = Utils.findRequiredView(source, R.id.v_line, "field 'mVLine'");
        target.mllVoiceTip = Utils.findRequiredViewAsType(source, R.id.ll_voiceTip, "field 'mllVoiceTip'", LinearLayout.class);
        target.mTvSendTip = Utils.findRequiredViewAsType(source, R.id.tv_sendTip, "field 'mTvSendTip'", TextView.class);
        // The voice-code handler takes no argument, so the clicked view v is not forwarded; the
        // WeChat button below works the same way.
        view = Utils.findRequiredView(source, R.id.tv_getVoiceCode, "field 'tvGetVoiceCode' and method 'onViewClicked'");
        target.tvGetVoiceCode = Utils.castView(view, R.id.tv_getVoiceCode, "field 'tvGetVoiceCode'", TextView.class);
        view7f08041a = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_wechatLogin, "field 'btnWechatLogin' and method 'onWechatViewClicked'");
        target.btnWechatLogin = Utils.castView(view, R.id.btn_wechatLogin, "field 'btnWechatLogin'", ImageView.class);
        view7f0801d6 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onWechatViewClicked();
            }
        });
        // The recommended WeChat image is only bound to a field; unlike btn_wechatLogin, it gets
        // no click listener.
        target.btnWechatLoginRecommend = Utils.findRequiredViewAsType(source, R.id.btn_wechatLogin_recommend, "field 'btnWechatLoginRecommend'", ImageView.class);
        // btn_login has no field in the activity. Its view is held only in view7f080168, so unbind
        // can remove its listener.
        view = Utils.findRequiredView(source, R.id.btn_login, "method 'loginOnClick'");
        view7f080168 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.loginOnClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copies target to a local before clearing the field, so the activity's fields can still
        // be reset. The null check makes a second unbind throw instead of running on a null
        // target.
        LoginActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clears every bound field so the activity no longer points at its views once unbound.
        target.mHeaderView = null;
        target.mTabLayout = null;
        target.mViewPager = null;
        target.mLlOptContainer = null;
        target.mTvFindUserNameBtn = null;
        target.mTvForgetPwdBtn = null;
        target.mLlLoginTip = null;
        target.mIvQqLoginBtn = null;
        target.mVLine = null;
        target.mllVoiceTip = null;
        target.mTvSendTip = null;
        target.tvGetVoiceCode = null;
        target.btnWechatLogin = null;
        target.btnWechatLoginRecommend = null;

        // Removes each listener before dropping the reference, because every listener captures the
        // activity and would keep it reachable through its view.
        view7f08028b.setOnClickListener(null);
        view7f08028b = null;
        view7f08025c.setOnClickListener(null);
        view7f08025c = null;
        view7f0802fd.setOnClickListener(null);
        view7f0802fd = null;
        view7f08041a.setOnClickListener(null);
        view7f08041a = null;
        view7f0801d6.setOnClickListener(null);
        view7f0801d6 = null;
        view7f080168.setOnClickListener(null);
        view7f080168 = null;
    }
}
