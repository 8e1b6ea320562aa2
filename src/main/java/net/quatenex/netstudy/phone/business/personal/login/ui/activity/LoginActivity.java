/*
 * Login screen with two tabs in a ViewPager: account-and-password login at index 0 and SMS login
 * at index 1. On creation it passes the intent's "url" extra to the presenter's login-init
 * request. The presenter answers through loadLoginInitSuccess or loadLoginInitFailure, and the
 * success path decides which register, find-username, forget-password, QQ and WeChat controls
 * appear. The shared login button is forwarded to whichever tab's fragment is current. The
 * activity registers itself in WebActivityTaskUtil under the loginParamInit page key in initView
 * and removes that same key in onDestroy.
 */
package net.quatenex.netstudy.phone.business.personal.login.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;

import net.quatenex.netstudy.base.adapter.BaseFragmentPagerAdapter;
import net.quatenex.netstudy.base.component.toast.ToastUtil;
import net.quatenex.netstudy.base.constant.BaseConstant;
import net.quatenex.netstudy.base.mvp.BaseActivity;
import net.quatenex.netstudy.base.nav.NavBean;
import net.quatenex.netstudy.base.nav.util.NavUtil;
import net.quatenex.netstudy.base.util.ActivityUtil;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.PageUtil;
import net.quatenex.netstudy.base.util.web.WebActivityTaskUtil;
import net.quatenex.netstudy.common.libutil.UrlUtil;
import net.quatenex.netstudy.common.util.AppUtil;
import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.phone.R;
import net.quatenex.netstudy.phone.R2;
import net.quatenex.netstudy.phone.business.personal.login.model.entity.LoginEntity;
import net.quatenex.netstudy.phone.business.personal.login.model.entity.LoginMessageEntity;
import net.quatenex.netstudy.phone.business.personal.login.ui.fragment.NormalLoginFragment;
import net.quatenex.netstudy.phone.business.personal.login.ui.fragment.PhoneLoginFragment;
import net.quatenex.netstudy.phone.business.widget.NativeHeaderView;

public class LoginActivity extends BaseActivity<LoginPresenter> implements LoginContract.View {
    @BindView(R2.id.mTabLayout)
    SlidingTabLayout mTabLayout;
    @BindView(R2.id.mViewPager)
    ViewPager mViewPager;
    @BindView(R2.id.mVLine)
    View mVLine;
    @BindView(R2.id.mTvFindUserNameBtn)
    TextView mTvFindUserNameBtn;
    @BindView(R2.id.mTvForgetPwdBtn)
    TextView mTvForgetPwdBtn;
    @BindView(R2.id.mLlOptContainer)
    LinearLayout mLlOptContainer;
    @BindView(R2.id.mLlLoginTip)
    LinearLayout mLlLoginTip;
    @BindView(R2.id.mIvQqLoginBtn)
    ImageView mIvQqLoginBtn;
    /**
     * Checked at the start of qqLoginOnClick, where true makes the click return early. Reset to
     * false in loadLoginSuccess and loadQQLoginFailure.
     */
    private boolean qqLogin = false;
    /**
     * Set from the init result and read by BackClickListener to decide whether a course page opens
     * before the screen finishes.
     */
    boolean backCenter;
    /**
     * Null until login init succeeds. It is passed, together with nearbyAgencyId, to the QQ and
     * WeChat login requests.
     */
    private Long aid;
    /**
     * Also read by RegisterClickListener, which adds it to the register URL only when it is
     * positive.
     */
    Long nearbyAgencyId;
    @BindView(R2.id.mTvSendTip)
    TextView mTvSendTip;
    @BindView(R2.id.mHeaderView)
    NativeHeaderView mHeaderView;
    private NormalLoginFragment normalLoginFragment;
    private PhoneLoginFragment phoneLoginFragment;


    @BindView(R2.id.mllVoiceTip)
    LinearLayout mllVoiceTip;

    @Override
    protected int getLayoutId() {
        return R.layout.kh_phone_ac_login;
    }

    @Override
    protected ImmersionBar initImmersionBar() {
        return ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .statusBarColor(R.color.kh_base_nav_color_white)
                .fitsSystemWindows(true)
                .keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    protected void initPresenter() {
        mPresenter = new LoginPresenter(this);
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, not only the first. The null check keeps clear() from being called
        // on an absent collection.
        BaseConstant.hasNews = false;
        if (BaseConstant.hasNewsInfo != null) {
            BaseConstant.hasNewsInfo.clear();
        }
    }

     private BaseFragmentPagerAdapter mAdapter;
    /**
     * Title order must match the fragment list order in initView: index 0 is the account form and
     * index 1 is the SMS form. Every getCurrentTab() comparison in this class relies on that
     * mapping.
     */
    private final String[] mTitles = {"普通登录", "短信快捷登录"};
    /**
     * Stays false until the init result sets it. setLloiceTipVisilable requires it to be true
     * before showing the voice-code tip.
     */
    private boolean isOpenVoiceCode = false;

    @Override
    protected void initView(Bundle savedInstanceState) {

        mHeaderView.createBack().setOnClickListener(new BackClickListener());
        mHeaderView.createTitle("");

        ArrayList<Fragment> list = new ArrayList<>();
        // The adapter is attached to the pager before the tab layout is bound to it. Titles and
        // fragments arrive later through setNewData, so notifyDataSetChanged is needed afterwards
        // to rebuild the tabs.
        mAdapter = new BaseFragmentPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);

        // The fragments are kept in fields so onNewIntent, loadLoginInitSuccess and loginOnClick
        // can call them directly.
        list.add(normalLoginFragment = NormalLoginFragment.newInstance());
        list.add(phoneLoginFragment = PhoneLoginFragment.newInstance());

        mTabLayout.setViewPager(mViewPager);
        mAdapter.setNewData(mTitles, list);
        mTabLayout.notifyDataSetChanged();
        mTabLayout.setCurrentTab(0);

        // Tab 0 shows the option container and hides both SMS tips. Tab 1 hides only the option
        // container and leaves the tips to setLloiceTipVisilable and setTvsendTipVisilable.
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                if (position == 0) {
                    mLlOptContainer.setVisibility(View.VISIBLE);
                    mllVoiceTip.setVisibility(View.GONE);
                    mTvSendTip.setVisibility(View.GONE);
                } else {
                    mLlOptContainer.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        String url = getIntent().getStringExtra("url");
        mPresenter.requestLoginInit(url);

        // The key registered here is the same one removed in onDestroy.
        WebActivityTaskUtil.getInstance().putActivityToStack(NetstudyUtil.getPage("/app/loginParamInit.htm"), this);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes the following getIntent() read the new extras instead
        // of the ones from creation.
        setIntent(intent);
        String url = getIntent().getStringExtra("url");
        // Both parameters must be present to prefill a field. For example, tabIndex=1 with
        // userName=abc selects the SMS tab, puts abc in the phone field and hides the option
        // container. A non-numeric tabIndex makes parseInt throw NumberFormatException.
        String tabIndex = UrlUtil.getParamByKey("tabIndex", url);
        String user = UrlUtil.getParamByKey("userName", url);

        if (!TextUtils.isEmpty(tabIndex) && !TextUtils.isEmpty(user)) {
            mTabLayout.setCurrentTab(Integer.parseInt(tabIndex));
            if (mTabLayout.getCurrentTab() == 0) {
                normalLoginFragment.initUserNameAndPwd(user, "");
            } else {
                phoneLoginFragment.setEdtPhone(user, false);
                mLlOptContainer.setVisibility(View.GONE);
            }
        } else {  //从其他地方到登录页面用户名密码都不需要填充
            // Missing parameters clear both account fields and return to the account tab.
            normalLoginFragment.initUserNameAndPwd(null, null);
            mTabLayout.setCurrentTab(0);
        }
    }

    @Override
    public void loadLoginInitSuccess(LoginEntity result) {
        // A null result leaves every default in place: no register button, no option links and no
        // third-party login buttons.
        if (result == null) {
            return;
        }
        aid = result.getAid();
        nearbyAgencyId = result.getNearbyAgencyId();
        backCenter = result.isBackCenter();
        if (result.isCanRegister()) {
            mHeaderView.createRightTextBtn("注册", new RegisterClickListener());
        }
        // Links are shown only while the account tab is current and at least one of the two is
        // allowed. The divider appears only when both are allowed. For example, canGetUserName
        // true and canFindPwd false shows the container and the find-username link, but no
        // divider. This method only ever makes these views visible.
        if (mTabLayout.getCurrentTab() == 0 && (result.isCanGetUserName() || result.isCanFindPwd())) {
            mLlOptContainer.setVisibility(View.VISIBLE);
            if (result.isCanGetUserName()) {
                mTvFindUserNameBtn.setVisibility(View.VISIBLE);
            }
            if (result.isCanFindPwd()) {
                mTvForgetPwdBtn.setVisibility(View.VISIBLE);
            }
            if (result.isCanGetUserName() && result.isCanFindPwd()) {
                mVLine.setVisibility(View.VISIBLE);
            }
        }
            //是否开启语音验证码
        isOpenVoiceCode = result.isOpenVoiceCode();
        //图形验证码是否显示
        normalLoginFragment.showImageVerifyCode(result.isShowImageVerifyCode());


        //是否支持QQ登录
        if (result.isCanQQlogin()) {
            mIvQqLoginBtn.setVisibility(View.VISIBLE);
            mLlLoginTip.setVisibility(View.VISIBLE);
        }
        //是否支持微信登录
        if (result.isCanWechatLogin() && AppUtil.isWeixinAvilible(this)) {
            btnWechatLogin.setVisibility(View.VISIBLE);
            mLlLoginTip.setVisibility(View.VISIBLE);
            btnWechatLoginRecommend.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void loadLoginInitFailure(String msg) {
        ToastUtil.showFail(this, msg);
    }


    @SingleClick
    @OnClick(R2.id.mBtnLogin)
    public void loginOnClick(View view) {
        // The single button below the pager delegates to the fragment of the current tab.
        if (mTabLayout.getCurrentTab() == 0) {
            normalLoginFragment.loginOnClick();
        } else {
            phoneLoginFragment.loginOnClick();
        }

    }

    @SingleClick
    @OnClick(R2.id.ivQqLoginBtn)
    public void qqLoginOnClick(View view) {
        if (qqLogin) {
            return;
        }
        mPresenter.requestQqLogin(this, aid, nearbyAgencyId);
    }

    @Override
    public void loadLoginSuccess(LoginMessageEntity result) {
        qqLogin = false;
        // Any status other than "success" leaves the screen open with no message. On success, msg
        // carries the URL of the next page to open.
        if ("success".equals(result.getStatus())) {
            //从服务端返回的url进入完善信息流程
            showPerfectAccountPage(result.getMsg());
            finish();
        }
    }

    public void showPerfectAccountPage(String url) {
        // The navigation bean is looked up by the relative part of the URL, while
        // NetstudyUtil.getPage builds the page address from the full URL.
        NavBean navBean = NavUtil.getNavBean(UrlUtil.getRelativeUrl(url));
        PageUtil.startActivity(this, navBean, NetstudyUtil.getPage(url), null);
    }

    @Override
    public void loadQQLoginFailure(String msg) {
        qqLogin = false;
        ToastUtil.showFail(this, msg);
    }

    @BindView(R2.id.btnWechatLogin)
    ImageView btnWechatLogin;
    @BindView(R2.id.btnWechatLoginRecommend)
    ImageView btnWechatLoginRecommend;

    @Override
    public void loadWechatLoginSuccess(LoginMessageEntity result) {
        // Same handling as loadLoginSuccess, but it does not touch the qqLogin flag.
        if ("success".equals(result.getStatus())) {
            //微信登录成功, 从返回的url进入完善信息流程
            showPerfectAccountPage(result.getMsg());
            finish();
        }
    }

    @Override
    public void loadWechatLoginFailure(String msg) {
        ToastUtil.showFail(this, msg);
    }

    @SingleClick
    @OnClick(R2.id.btnWechatLogin)
    public void onWechatViewClicked() {
        mPresenter.requestWechatLogin(this, aid, nearbyAgencyId);
    }

    @SingleClick
    @OnClick(R2.id.mTvForgetPwdBtn)
    public void forgetPwdOnClick(View view) {
        PageUtil.startActivity(this, NavUtil.getNavBean("/app/findPwd.htm"), NetstudyUtil.getPage("/app/findPwd.htm"), null);
    }

    @SingleClick
    @OnClick(R2.id.mTvFindUserNameBtn)
    public void findUserNameOnClick(View view) {
        PageUtil.startActivity(this, NavUtil.getNavBean("/getUserName.htm"), NetstudyUtil.getPage("/getUserName.htm"), null);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // After the normal call it also invokes ActivityUtil.startActivityForResult with 1. That
        // use of 1 lines up with ActivityUtil.finish(this, 1) in onDestroy and with the results
        // forwarded in onActivityResult.
        super.startActivityForResult(intent, requestCode);
        ActivityUtil.startActivityForResult(this, 1);
    }

    @Override
    protected void onDestroy() {
        WebActivityTaskUtil.getInstance().removeActivityFromStack(NetstudyUtil.getPage("/app/loginParamInit.htm"));
        ActivityUtil.finish(this, 1);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ActivityUtil.onActivityResult(requestCode, resultCode, data, this);
    }

    /**
     * Sets the pager height in pixels. The cast assumes the pager's parent is a LinearLayout, and
     * new params are built with MATCH_PARENT width when none exist yet.
     */
    public void changePagerHeight(int height) {
        if (mViewPager == null) {
            return;
        }
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mViewPager.getLayoutParams();
        if (params == null) {
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        } else {
            params.height = height;
        }
        mViewPager.setLayoutParams(params);
        mViewPager.requestLayout();
    }
    @BindView(R2.id.tvGetVoiceCode)
    TextView tvGetVoiceCode;//语音验证码

    @SingleClick
    @OnClick(R2.id.tvGetVoiceCode)
    public void onViewClicked() {
        // Re-reads adapter position 1 and stores it in the field before starting the voice-code
        // request on that fragment.
        phoneLoginFragment = (PhoneLoginFragment)mAdapter.getItem(1);
        phoneLoginFragment.activitygetVoiceCodeOnClick();
    }

    public void setLloiceTipVisilable(boolean visible) {
        // The voice tip is shown only when asked, while the SMS tab is current, and when init
        // enabled voice codes. For example, visible true on tab 0 hides it.
        if (visible && mTabLayout.getCurrentTab()==1 && isOpenVoiceCode){//且 isOpenVoiceCode配置开启情况下
            mllVoiceTip.setVisibility(View.VISIBLE);
        } else {
            mllVoiceTip.setVisibility(View.GONE);
        }
    }
    public void setTvsendTipVisilable(boolean visilble){
        // Unlike the voice tip, this tip does not depend on isOpenVoiceCode.
        if (visilble && mTabLayout.getCurrentTab()==1 ){//且是在第二个tab
            mTvSendTip.setVisibility(View.VISIBLE);
        } else {
            mTvSendTip.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the register page. When nearbyAgencyId is positive, for example 25,
     * "?registeAgencyId=25" is appended to the page URL. A null or non-positive id sends the plain
     * URL.
     */
    class RegisterClickListener implements View.OnClickListener {

        @SingleClick
        @Override
        public void onClick(View v) {
            String url = NetstudyUtil.getPage("/app/register.htm");
            if (nearbyAgencyId != null && nearbyAgencyId > 0) {
                url = url + "?registeAgencyId=" + nearbyAgencyId;
            }
            PageUtil.startActivity(LoginActivity.this, NavUtil.getNavBean("/app/register.htm"), url, null);
        }
    }


    /**
     * When backCenter is set it opens the course page before finishing. On a pad only the
     * navigation bean changes, and the page URL stays the same. finish() runs in both cases.
     */
    class BackClickListener implements View.OnClickListener {

        @SingleClick
        @Override
        public void onClick(View v) {
            if (backCenter) {
                NavBean navBean = NavUtil.getNavBean("/app/famous/course.htm");
                if (UiUtil.isPad()) {
                    navBean = NavUtil.getNavBean("/pad/course/agencyCourse.htm");
                }
                PageUtil.startActivity(LoginActivity.this, navBean, NetstudyUtil.getPage("/app/famous/course.htm"), null);
            }
            finish();
        }
    }
}
