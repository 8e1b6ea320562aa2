/*
 * Declares the normal login MVP contract: the view receives either a login entity or a tagged
 * failure message, the presenter takes the name, password, image code and whether that code is
 * shown, and IPresenter carries results back.
 */
package net.quatenex.netstudy.phone.business.personal.login.ui.fragment;

import net.quatenex.netstudy.base.mvp.BaseContract;
import net.quatenex.netstudy.phone.business.personal.login.model.entity.LoginMessageEntity;

/**
 * 普通登陆
 */
public interface NormalLoginContract {

    interface View extends BaseContract.View {

        void loadLoginSuccess(LoginMessageEntity loginMessageEntity);

        void loadLoginFailure(String tag, String msg);

    }

    interface Presenter extends BaseContract.Presenter<View> {

        void requestLogin(String userName, String userPwd, String imageCodeText, boolean isShowImageVerifyCode);
    }

    interface IPresenter<T> {

        void loadLoginSuccess(T t);

        void loadLoginFailure(String msg);
    }
}
