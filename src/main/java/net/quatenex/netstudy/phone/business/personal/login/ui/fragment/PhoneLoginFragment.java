/*
 * Drives the phone-number login screen: it enables the get-code button only for a number
 * ValidateUtil.checkPhone accepts, asks PhoneLoginPresenter for a text or voice code, runs a
 * per-second countdown once the code is sent, and submits number plus code to log in. Presenter
 * results return through the PhoneLoginContract.View methods, which clear the isSending and
 * isLogin flags that block duplicate requests. The three click handlers wrap their bodies in
 * closures and hand them to SingleClickAspect, whose around advice decides whether a body runs.
 * Login results and the send and voice tips go to the hosting LoginActivity.
 */
package net.quatenex.netstudy.phone.business.personal.login.ui.fragment;

import android.app.Dialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import java.lang.ref.WeakReference;

import net.quatenex.netstudy.base.component.toast.ToastUtil;
import net.quatenex.netstudy.base.mvp.BaseLazyFragment;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.common.util.singleclick.SingleClickAspect;
import net.quatenex.netstudy.phone.R;
import net.quatenex.netstudy.phone.business.personal.login.model.entity.LoginMessageEntity;
import net.quatenex.netstudy.phone.business.personal.login.ui.activity.LoginActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class PhoneLoginFragment extends BaseLazyFragment<PhoneLoginPresenter> implements PhoneLoginContract.View {
    /**
     * Static join point descriptions for the three click handlers, filled in by the static
     * initializer at the end of the class and combined with each call's target and arguments in
     * Factory.makeJP.
     */
    private static JoinPoint.StaticPart clearPhoneJoinPoint;
    private static JoinPoint.StaticPart getPhoneCodeJoinPoint;
    private static JoinPoint.StaticPart onViewClickedJoinPoint;

    @BindView(R.id.et_phone)
    EditText mEtPhone;
    @BindView(R.id.iv_clearPhone)
    ImageView mIvClearPhone;
    @BindView(R.id.et_phoneCode)
    EditText mEtPhoneCode;
    @BindView(R.id.tv_getPhoneCode)
    TextView mTvGetPhoneCode;
    @BindView(R.id.tv_countDowner)
    TextView mTvCountDowner;
    @BindView(R.id.iv_clearphoneCode)
    ImageView mIvClearPhoneCode;
    @BindView(R.id.rl_et_phone)
    RelativeLayout mRlEtPhone;
    @BindView(R.id.rl_et_phoneCode)
    RelativeLayout mRlEtPhoneCode;

    /**
     * Created in initView and reused for every countdown; its count is set by showCountDown and
     * zeroed by setEdtPhone.
     */
    private CountDownRunner countDownRunner;
    /**
     * Decides whether the voice-code tip appears when a countdown ends; set by setEdtPhone and
     * forced true after a text-code request.
     */
    private boolean showVoiceCode;
    private boolean isSending;// 判断短信是否发送中
    /**
     * True when the last code request was for a voice code, which makes showCountDown display the
     * send tip.
     */
    private boolean isVoice;
    /**
     * Blocks repeat login submissions until loadLoginSuccess or showLoginFail clears it.
     */
    private boolean isLogin;
    /**
     * Kept so either login result can dismiss the spinner; reset to null so a later result skips
     * the dismissal.
     */
    private Dialog loadingDialog;

    public static PhoneLoginFragment newInstance() {
        return new PhoneLoginFragment();
    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.kh_phone_ft_login_phone;
    }
    
    @Override
    protected void initPresenter() {
        mPresenter = new PhoneLoginPresenter(getContext());
    }
    
    @Override
    protected void initView() {
        countDownRunner = new CountDownRunner(mTvCountDowner, mTvGetPhoneCode);
        // 手机号输入框监听事件
        mEtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            
            }
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String phone = s.toString();
                // 手机号不为空，显示'x'
                if (!ValidateUtil.isBlank(phone)) {
                    mIvClearPhone.setVisibility(View.VISIBLE);
                    mTvGetPhoneCode.setEnabled(false);
                    mTvGetPhoneCode.setBackgroundResource(R.drawable.kh_phone_shape_login_validate_code_gray);
                    mTvGetPhoneCode.setTextColor(getResources().getColor(R.color.kh_phone_login_validate_gray_color));
                    if (ValidateUtil.checkPhone(phone)) {
                        mIvClearPhone.setVisibility(View.VISIBLE);
                        mTvGetPhoneCode.setEnabled(true);
                        mTvGetPhoneCode.setBackgroundResource(R.drawable.kh_phone_shape_login_validate_code_red);
                        mTvGetPhoneCode.setTextColor(getResources().getColor(R.color.kh_base_color7));
                    }
                } else {
                    // Empty input hides the clear icon with INVISIBLE, which keeps its layout
                    // space.
                    mTvGetPhoneCode.setEnabled(false);
                    mIvClearPhone.setVisibility(View.INVISIBLE);
                    mTvGetPhoneCode.setBackgroundResource(R.drawable.kh_phone_shape_login_validate_code_gray);
                    mTvGetPhoneCode.setTextColor(getResources().getColor(R.color.kh_phone_login_validate_gray_color));
                }
            }
            
            @Override
            public void afterTextChanged(Editable s) {
            
            }
        });
        
        mEtPhoneCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done on the keyboard submits the login; every other action is consumed as well
                // but does nothing.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    loginOnClick();
                }
                return true;// 覆盖掉 EditText的原有系统实现
            }
        });
        // 手机验证码输入框监听事件
        mEtPhoneCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            
            }
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    mIvClearPhoneCode.setVisibility(View.VISIBLE);
                } else {
                    mIvClearPhoneCode.setVisibility(View.GONE);
                }
            }
            
            @Override
            public void afterTextChanged(Editable s) {
            
            }
        });
        
        mEtPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // unbind sets these layout fields to null, and a focus change can still arrive
                // afterwards, so the background update is skipped then.
                if (mRlEtPhone == null) {
                    return;
                }
                if (hasFocus) {
                    mRlEtPhone.setBackgroundResource(R.drawable.kh_base_btn_bottom_red_line);
                } else {
                    mRlEtPhone.setBackgroundResource(R.drawable.kh_base_btn_bottom_e8e8e8_line);
                }
            }
        });
        
        mEtPhoneCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (mRlEtPhoneCode == null) {
                    return;
                }
                if (hasFocus) {
                    mRlEtPhoneCode.setBackgroundResource(R.drawable.kh_base_btn_bottom_red_line);
                } else {
                    mRlEtPhoneCode.setBackgroundResource(R.drawable.kh_base_btn_bottom_e8e8e8_line);
                }
            }
        });
    }
    
    public void setEdtPhone(String account, Boolean showVoiceCode) {
        // Setting the text fires the phone TextWatcher, which recomputes the clear icon and the
        // get-code button state.
        mEtPhone.setText(account);
        // With count at zero, the next CountDownRunner tick takes its end branch, hiding the
        // counter and showing the get-code button again.
        this.showVoiceCode = showVoiceCode;
        //手机号被更改，重置秒数
        countDownRunner.count = 0;
    }

    /**
     * Click body run through SingleClickAspect: clearing the text lets the watcher disable the
     * get-code button, then the icon is set to GONE, replacing the watcher's INVISIBLE.
     */
    static final void clearPhoneOnClickBody(PhoneLoginFragment fragment, View view, JoinPoint point) {
        fragment.mEtPhone.setText("");
        fragment.mIvClearPhone.setVisibility(View.GONE);
    }

    // 点击逻辑交由 SingleClickAspect 执行
    @SingleClick
    @OnClick({R.id.iv_clearPhone})
    public void clearPhoneOnClick(View view) {
        try {
            // The join point pairs the static description with this fragment as both this and
            // target and the clicked view as argument; the closure carries the same objects so the
            // body receives them.
            JoinPoint point = Factory.makeJP(clearPhoneJoinPoint, this, this, view);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            Object[] args = {this, view, point};
            aspect.aroundJoinPoint(new PhoneLoginFragment$AjcClosure1(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // aroundJoinPoint is declared to throw Throwable, so everything is caught here and
            // passed on unchanged through rethrow.
            throw rethrow(throwable);
        }
    }

    public void loginOnClick() {
        // Stops a second submit, for example from the keyboard Done action, while a login request
        // is still pending.
        if (isLogin) {
            return;
        }
        isLogin = true;
        loadingDialog = ToastUtil.showLoading(getContext(), "登录中...");
        String phoneNum = mEtPhone.getText().toString();
        String phoneCode = mEtPhoneCode.getText().toString();
        // Both raw strings go to the presenter unchecked; the flag and the dialog are released
        // only in loadLoginSuccess or showLoginFail.
        mPresenter.requestLogin(phoneNum, phoneCode);
    }

    @Override
    public void loadLoginSuccess(LoginMessageEntity loginMessageEntity) {
        // Clears the guard and dismisses the spinner before passing the result to the activity,
        // which is cast to LoginActivity.
        isLogin = false;
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        ((LoginActivity) getActivity()).loadLoginSuccess(loginMessageEntity);
    }

    @Override
    public void showLoginFail(String exception) {
        isLogin = false;
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        // The message "mac_bind_error" gets an alert about the device binding instead of the plain
        // failure toast.
        if ("mac_bind_error".equals(exception)) {
            ToastUtil.showAlert(getActivity(), null, "当前登录账号非本设备绑定账号，请重新登录");
        } else {
            ToastUtil.showFail(getActivity(), exception);
        }
    }

    static final void getPhoneCodeOnClickBody(PhoneLoginFragment fragment, View view, JoinPoint point) {
        // isSending is shared with the voice-code path, so no code of either kind can be requested
        // while another request is pending.
        if (fragment.isSending) {
            return;
        }
        fragment.isSending = true;
        String phoneNum = fragment.mEtPhone.getText().toString();
        fragment.mPresenter.requestSms(phoneNum, false);
        // A text-code request makes showCountDown hide the send tip and lets the voice-code tip
        // appear once the countdown ends.
        fragment.isVoice = false;
        fragment.showVoiceCode = true;
    }

    @SingleClick
    @OnClick({R.id.tv_getPhoneCode})
    public void getPhoneCodeOnClick(View view) {
        try {
            JoinPoint point = Factory.makeJP(getPhoneCodeJoinPoint, this, this, view);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            Object[] args = {this, view, point};
            aspect.aroundJoinPoint(new PhoneLoginFragment$AjcClosure3(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Voice-code request behind the same isSending guard; it leaves showVoiceCode as it was, so
     * the voice tip after the countdown follows the earlier setting.
     */
    public void activitygetVoiceCodeOnClick() {
        if (isSending) {
            return;
        }
        isSending = true;
        String phoneNum = mEtPhone.getText().toString();
        mPresenter.requestSms(phoneNum, true);
        isVoice = true;
    }
    
    @Override
    public void loadSmsSuccess(LoginMessageEntity loginMessageEntity) {
        // 请求短信验证码的时候把短信发送标志设置为false
        isSending = false;
    }
    
    @Override
    public void showSmsFail(String exception) {
        // 请求短信验证码的时候把短信发送标志设置为false
        isSending = false;
        ToastUtil.showFail(getContext(), exception);
    }
    
    @Override
    public void showCountDown(Integer countDownTime) {
        LoginActivity activity = (LoginActivity) getActivity();
        // 发送成功后 把短信发送标志设置为false
        isSending = false;
        // 隐藏请求短信验证码的按钮
        mTvGetPhoneCode.setVisibility(View.GONE);
        // 展示倒计时按钮
        mTvCountDowner.setVisibility(View.VISIBLE);
        // 如果是语音验证码的话  发送验证码后  会提示接听 电话
        if (!isVoice) {
            activity.setTvsendTipVisilable(false);
        } else {
            activity.setTvsendTipVisilable(true);
        }
        // 隐藏未收到语音验证码文字
        activity.setLloiceTipVisilable(false);
        // 开始倒计时
        countDownRunner.count = countDownTime;
        // Posting runs the first tick at once: with countDownTime 60 the text reads 59s straight
        // away, drops by one each second to 0s, and one tick later the counter gives way to the
        // get-code button.
        mTvCountDowner.post(countDownRunner);
    }

    static final void onViewClickedBody(PhoneLoginFragment fragment, JoinPoint point) {
        // Clears the code field; the watcher hides the icon with GONE, then this line sets it to
        // INVISIBLE.
        fragment.mEtPhoneCode.setText("");
        fragment.mIvClearPhoneCode.setVisibility(View.INVISIBLE);
    }
    
    @SingleClick
    @OnClick(R.id.iv_clearphoneCode)
    public void onViewClicked() {
        try {
            // This handler takes no view, so the join point and the closure carry only the
            // fragment.
            JoinPoint point = Factory.makeJP(onViewClickedJoinPoint, this, this);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            Object[] args = {this, point};
            aspect.aroundJoinPoint(new PhoneLoginFragment$AjcClosure5(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // 不经包装地重新抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to T lets a checked Throwable leave without a throws clause, and the
        // RuntimeException return type lets callers write throw rethrow(...) although no value is
        // ever returned.
        throw (T) thrown;
    }

    /**
     * Self-reposting countdown tick; as an inner class it reads showVoiceCode and the activity
     * from the enclosing fragment on every tick.
     */
    public class CountDownRunner implements Runnable {
        /**
         * Weak references, so a pending tick does not by itself keep the two views reachable.
         */
        private WeakReference<TextView> mTvCountDownerWeakReference;
        private WeakReference<TextView> mTvGetPhoneCodeWeakReference;
        /**
         * Remaining seconds; written from outside by showCountDown and setEdtPhone, and
         * decremented here.
         */
        public int count;
        
        public CountDownRunner(TextView mTvCountDower, TextView tvGetPhoneCode) {
            mTvCountDownerWeakReference = new WeakReference<>(mTvCountDower);
            mTvGetPhoneCodeWeakReference = new WeakReference<>(tvGetPhoneCode);
        }
        
        @Override
        public void run() {
            TextView mTvCountDown = mTvCountDownerWeakReference.get();
            TextView mTvGetCode = mTvGetPhoneCodeWeakReference.get();
            LoginActivity activity = (LoginActivity) getActivity();
            // At zero or below the countdown ends: the counter is hidden, the get-code button is
            // shown, and nothing is reposted.
            if (count <= 0) {
                mTvCountDown.setVisibility(View.GONE);
                mTvGetCode.setVisibility(View.VISIBLE);
                // With no activity the views are still restored, but the tips are left unchanged.
                if (activity == null) {
                    return;
                }
                // The voice tip follows showVoiceCode, and the send tip is hidden in both cases.
                if (!showVoiceCode) {
                    activity.setLloiceTipVisilable(false);
                } else {
                    activity.setLloiceTipVisilable(true);
                }
                activity.setTvsendTipVisilable(false);
                return;
            }
            // Decrement before display, so a count of 3 shows 2s, 1s and 0s, and the following
            // tick ends the countdown.
            count--;
            mTvCountDown.setText("重新发送(" + count + "s)");
            mTvCountDown.postDelayed(this, 1000);
        }
    }


    static {
        // Builds the three join point descriptions once, when the class loads, from each handler's
        // name, declaring class, parameter types and names, and return type.
        Factory factory = new Factory("PhoneLoginFragment.java", PhoneLoginFragment.class);
        clearPhoneJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "clearPhoneOnClick", "net.quatenex.netstudy.phone.business.personal.login.ui.fragment.PhoneLoginFragment", "android.view.View", "view", "", "void"), 182);
        getPhoneCodeJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getPhoneCodeOnClick", "net.quatenex.netstudy.phone.business.personal.login.ui.fragment.PhoneLoginFragment", "android.view.View", "view", "", "void"), 226);
        onViewClickedJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onViewClicked", "net.quatenex.netstudy.phone.business.personal.login.ui.fragment.PhoneLoginFragment", "", "", "", "void"), 281);
    }

}
