package net.quatenex.netstudy.phone.business.personal.login.ui.fragment;

import android.content.Context;

import net.quatenex.netstudy.base.mvp.BasePresenter;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.util.MD5Util;
import net.quatenex.netstudy.phone.business.personal.login.model.PhoneLoginModel;
import net.quatenex.netstudy.phone.business.personal.login.model.entity.LoginMessageEntity;

/**
 * Presenter for phone/SMS login. A code request first asks the server how long the code stays
 * valid (the countdown), then sends the code; the countdown starts once the send succeeds.
 */
class PhoneLoginPresenter extends BasePresenter<PhoneLoginContract.View> implements PhoneLoginContract.Presenter,
        PhoneLoginContract.IPresenter {

    /**
     * Countdown used when the server gives no interval.
     */
    static final int DEFAULT_COUNT_DOWN = 60;
    /**
     * 登录验证码
     */
    static final int SMS_TYPE_LOGIN = 0;

    private final PhoneLoginModel mModel;
    /**
     * Interval of the code being sent, handed to showCountDown after the send succeeds.
     */
    private int mCountDown = DEFAULT_COUNT_DOWN;

    PhoneLoginPresenter(Context context) {
        mModel = new PhoneLoginModel(context, this);
    }

    /**
     * 手机号：1 开头的 11 位数字。
     */
    static boolean isPhoneNumber(String phone) {
        return phone != null && phone.matches("^1\\d{10}$");
    }

    @Override
    public void requestLogin(String phoneNumber, String phoneCode) {
        if (mView == null) {
            return;
        }
        if (ValidateUtil.isBlank(phoneNumber)) {
            mView.showLoginFail("手机号码不能为空！");
            return;
        }
        if (!isPhoneNumber(phoneNumber.trim())) {
            mView.showLoginFail("手机号码格式不正确！");
            return;
        }
        if (ValidateUtil.isBlank(phoneCode)) {
            mView.showLoginFail("验证码不能为空！");
            return;
        }
        mModel.requestLogin(phoneNumber.trim(), phoneCode.trim());
    }

    @Override
    public void requestSms(String phoneCode, boolean isNeedVoice) {
        if (mView == null) {
            return;
        }
        if (ValidateUtil.isBlank(phoneCode)) {
            mView.showSmsFail("手机号码不能为空！");
            return;
        }
        if (!isPhoneNumber(phoneCode.trim())) {
            mView.showSmsFail("手机号码格式不正确！");
            return;
        }
        mModel.requestVerify(phoneCode.trim(), isNeedVoice);
    }

    @Override
    public void loadLoginSuccess(LoginMessageEntity loginMessageEntity) {
        if (mView == null) {
            return;
        }
        if (loginMessageEntity == null) {
            mView.showLoginFail("网络请求失败");
            return;
        }
        // A success response can still carry status "error"; its message is shown as a failure.
        if ("error".equals(loginMessageEntity.getStatus())) {
            mView.showLoginFail(loginMessageEntity.getMsg());
            return;
        }
        mView.loadLoginSuccess(loginMessageEntity);
    }

    @Override
    public void loadLoginFailure(String exception) {
        if (mView == null) {
            return;
        }
        mView.showLoginFail(exception);
    }

    @Override
    public void loadSmsSuccess(LoginMessageEntity loginMessageEntity) {
        if (mView == null) {
            return;
        }
        if (loginMessageEntity == null) {
            mView.showSmsFail("网络请求失败");
            return;
        }
        if ("error".equals(loginMessageEntity.getStatus())) {
            mView.showSmsFail(loginMessageEntity.getMsg());
            return;
        }
        mView.loadSmsSuccess(loginMessageEntity);
        mView.showCountDown(mCountDown);
    }

    @Override
    public void loadSmsFailure(String exception) {
        if (mView == null) {
            return;
        }
        mView.showSmsFail(exception);
    }

    /**
     * The model hands back the phone number and channel it was asked about. The code is then sent,
     * valid for the given interval (seconds), signed over the phone number and its expiry time.
     */
    @Override
    public void loadVerifySuccess(String phone, boolean isVoice, Integer interval) {
        if (mView == null) {
            return;
        }
        mCountDown = interval == null || interval <= 0 ? DEFAULT_COUNT_DOWN : interval;
        long expireTime = System.currentTimeMillis() + mCountDown * 1000L;
        String sign = MD5Util.encode(phone + expireTime);
        mModel.requestSms(phone, isVoice, sign, expireTime, SMS_TYPE_LOGIN);
    }

    @Override
    public void loadVerifyFailure(String exception) {
        if (mView == null) {
            return;
        }
        mView.showSmsFail(exception);
    }
}
