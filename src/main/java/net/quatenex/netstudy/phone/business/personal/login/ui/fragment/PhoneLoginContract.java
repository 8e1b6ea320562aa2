/*
 * Declares the phone-number login contract: the view receives login, SMS and countdown results,
 * the presenter accepts login and code requests, and IPresenter lists the callbacks that report
 * those results back to the presenter.
 */
package net.quatenex.netstudy.phone.business.personal.login.ui.fragment;

import net.quatenex.netstudy.base.mvp.BaseContract;
import net.quatenex.netstudy.phone.business.personal.login.model.entity.LoginMessageEntity;

public interface PhoneLoginContract {
    
    interface View extends BaseContract.View {
        void showLoginFail(String exception);
        
        void loadLoginSuccess(LoginMessageEntity loginMessageEntity);
        
        void loadSmsSuccess(LoginMessageEntity loginMessageEntity);
        
        void showSmsFail(String exception);
        
        void showCountDown(Integer countDownTime);
    }
    
    interface Presenter extends BaseContract.Presenter<View> {
        void requestLogin(String phoneNumber, String phoneCode);
        
        /**
         * The phone login screen passes true only for its voice-code request and false for a
         * text-message code.
         */
        void requestSms(String phoneCode, boolean isNeedVoice);
    }
    
    interface IPresenter {
        void loadLoginSuccess(LoginMessageEntity loginMessageEntity);
        
        void loadLoginFailure(String exception);
        
        void loadSmsSuccess(LoginMessageEntity loginMessageEntity);
        
        void loadSmsFailure(String exception);
        
        /**
         * Carries the send status, whether a voice code may be offered, and an interval.
         */
        void loadVerifySuccess(String status, boolean showVoiceCode, Integer interval);
        
        void loadVerifyFailure(String exception);
    }
}
