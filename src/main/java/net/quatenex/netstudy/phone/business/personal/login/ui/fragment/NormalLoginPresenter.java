/*
 * Validates account-and-password login input and relays the outcome to the view. requestLogin
 * checks the fields in order and, only when all pass, hands them to a NormalLoginModel built with
 * this presenter as its callback, so results come back through loadLoginSuccess or
 * loadLoginFailure. The request and both callbacks do nothing while no view is attached.
 */
package net.quatenex.netstudy.phone.business.personal.login.ui.fragment;

import android.content.Context;

import net.quatenex.netstudy.base.mvp.BasePresenter;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.phone.business.personal.login.model.NormalLoginModel;
import net.quatenex.netstudy.phone.business.personal.login.model.entity.LoginMessageEntity;

class NormalLoginPresenter extends BasePresenter<NormalLoginContract.View> implements NormalLoginContract.Presenter,
        NormalLoginContract.IPresenter<LoginMessageEntity> {
    
    private NormalLoginModel mModel;
    
    NormalLoginPresenter(Context context) {
        mModel = new NormalLoginModel(context, this);
    }
    
    /**
     * 登录
     *
     * @param account
     * @param passWord
     */
    @Override
    public void requestLogin(String account, String passWord, String captcha, boolean hasCaptcha) {
        if (mView == null) {
            return;
        }
        
        if (ValidateUtil.isBlank(account)) {
            mView.loadLoginFailure("ignore", "用户名或手机号码不能为空！");
            return;
        }
        
        if (ValidateUtil.isBlank(passWord)) {
            mView.loadLoginFailure("ignore", "密码不能为空！");
            return;
        }
        
        // Each check reports with the "ignore" tag and stops at the first failure, so a blank
        // account hides any password problem; captcha checks apply only when hasCaptcha is set.
        if (hasCaptcha && ValidateUtil.isBlank(captcha)) {
            mView.loadLoginFailure("ignore", "图形验证码不能为空！");
            return;
        }

        // A non-blank captcha must be exactly four characters: "12345" is rejected here, while
        // "1234" goes on to the model.
        if (hasCaptcha && captcha.length() != 4) {
            mView.loadLoginFailure("ignore", "图形验证码格式不对！");
            return;
        }
        mModel.requestLogin(account, passWord,captcha);
    }

    @Override
    public void loadLoginSuccess(LoginMessageEntity loginMessageEntity) {
        if (mView == null || loginMessageEntity == null) {
            return;
        }
        // A reply can arrive on the success path yet carry status "error"; it becomes a "fail"
        // report carrying the server message.
        if ("error".equals(loginMessageEntity.getStatus())) {
            mView.loadLoginFailure("fail", loginMessageEntity.getMsg());
            return;
        }
        mView.loadLoginSuccess(loginMessageEntity);
    }
    
    @Override
    public void loadLoginFailure(String exception) {
        if (mView == null) {
            return;
        }
        mView.loadLoginFailure("fail",exception);
        
    }
}
