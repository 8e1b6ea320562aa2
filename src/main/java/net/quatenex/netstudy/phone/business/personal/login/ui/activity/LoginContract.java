/*
 * Defines the login screen's MVP contract. View receives results and Presenter takes requests from
 * the view. IPresenter is the set of callbacks that LoginPresenter implements and hands to
 * LoginModel, so the model's results flow back through it.
 */
package net.quatenex.netstudy.phone.business.personal.login.ui.activity;

import android.app.Activity;

import net.quatenex.netstudy.base.mvp.BaseContract;
import net.quatenex.netstudy.phone.business.personal.login.model.entity.LoginEntity;
import net.quatenex.netstudy.phone.business.personal.login.model.entity.LoginMessageEntity;

public interface LoginContract {
    /**
     * View has no QQ-success method of its own, so LoginPresenter reports a successful QQ login
     * through loadLoginSuccess.
     */
    interface View extends BaseContract.View {
        void loadLoginSuccess(LoginMessageEntity data);
        void loadLoginInitSuccess(LoginEntity data);
        void loadLoginInitFailure(String errMessage);
        void loadQQLoginFailure(String errMessage);
        void loadWechatLoginSuccess(LoginMessageEntity data);
        void loadWechatLoginFailure(String errMessage);
    }

    interface Presenter extends BaseContract.Presenter<View> {
        /**
         * LoginPresenter reduces sigUrl to its parameter string before it reaches the model.
         */
        void requestLoginInit(String sigUrl);
        /**
         * groupId and nearbyAgencyId are boxed and may be null; the presenter passes them on to
         * the model unchanged.
         */
        void requestQqLogin(Activity activity, Long groupId, Long nearbyAgencyId);
        void requestWechatLogin(Activity activity, Long groupId, Long nearbyAgencyId);
    }

    interface IPresenter {
        void loadLoginInitSuccess(LoginEntity data);
        void loadLoginInitFailure(String errMessage);
        void loadQQLoginSuccess(LoginMessageEntity data);
        void loadQQLoginFailure(String errMessage);
        void loadWechatLoginSuccess(LoginMessageEntity data);
        void loadWechatLoginFailure(String errMessage);
    }
}
