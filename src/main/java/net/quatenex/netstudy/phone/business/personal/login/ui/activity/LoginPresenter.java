/*
 * Carries the login screen's requests from the view to LoginModel and the model's results back,
 * running the QQ and WeChat sign-in flows in between. Every result callback first checks mView, so
 * results that arrive after the view is gone are dropped. For QQ it starts the login under a
 * unique key and waits for a NotifyUtil message carrying that key. A success status sends the
 * returned JSON to the model, whose answer comes back through loadQQLoginSuccess or
 * loadQQLoginFailure. WeChat follows the same pattern through WechatLoginUtil's authorize
 * callback.
 */
package net.quatenex.netstudy.phone.business.personal.login.ui.activity;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

import net.quatenex.netstudy.base.component.toast.ToastUtil;
import net.quatenex.netstudy.base.mvp.BasePresenter;
import net.quatenex.netstudy.base.service.QQService;
import net.quatenex.netstudy.base.util.wechat.WechatLoginHandle;
import net.quatenex.netstudy.base.util.wechat.WechatLoginUtil;
import net.quatenex.netstudy.common.libutil.NotifyUtil;
import net.quatenex.netstudy.common.libutil.UrlUtil;
import net.quatenex.netstudy.common.log.LogUtil;
import net.quatenex.netstudy.common.util.AppUtil;
import net.quatenex.netstudy.phone.business.personal.login.model.LoginModel;
import net.quatenex.netstudy.phone.business.personal.login.model.entity.LoginEntity;
import net.quatenex.netstudy.phone.business.personal.login.model.entity.LoginMessageEntity;

import org.json.JSONObject;

class LoginPresenter extends BasePresenter<LoginContract.View> implements LoginContract.Presenter, LoginContract.IPresenter {

    /**
     * Built with this presenter as its callback target, so its results arrive in the IPresenter
     * methods below.
     */
    private LoginModel mModel;
    /**
     * Fetched lazily on the first QQ login and cleared when that login's result arrives, so each
     * attempt obtains the instance again.
     */
    private QQService qqService;

    LoginPresenter(Context context) {
        mModel = new LoginModel(context, this);
    }

    @Override
    public void requestLoginInit(String sigUrl) {
        if (mView == null) return;
        mModel.requestData(UrlUtil.getParamsString(sigUrl));
    }

    @Override
    public void loadLoginInitSuccess(LoginEntity data) {
        if (mView == null) return;
        mView.loadLoginInitSuccess(data);
    }

    @Override
    public void loadLoginInitFailure(String errMessage) {
        if (mView == null) return;
        // Init failures go to showFaild rather than the view's loadLoginInitFailure, with the
        // first two arguments fixed as false and null.
        mView.showFaild(false, null, errMessage);
    }

    @Override
    public void requestQqLogin(Activity activity, Long groupId, Long nearbyAgencyId) {
        // Combines a prefix with the current time in milliseconds, so the result message for this
        // attempt can be matched to its listener.
        final String key = "qq_" + System.currentTimeMillis();
        if (qqService == null) {
            // If getInstance throws, the error is logged and shown (when a view exists), and no
            // login is started.
            try {
                qqService = QQService.getInstance();
            } catch (Exception e) {
                LogUtil.error(e.getMessage());
                if (mView == null) return;
                mView.showFaild(false, null, "QQ初始化失败");
                return;
            }
        }
        qqService.qqLogin(activity, key);
        // The listener is found by the same key passed to qqLogin. It removes itself on the first
        // result, so it runs at most once per attempt.
        NotifyUtil.getInstance().register(key, new NotifyUtil.NotifyListen() {
            @Override
            public void run(Map<String, Object> parame) {
                // Clears the service and unregisters the key before looking at the status, so the
                // next attempt starts fresh whatever happened.
                qqService = null;
                NotifyUtil.getInstance().remove(key);
                //1000：登录成功；1001：登录失败；1002：取消登录
                Integer status = (Integer) parame.get("status");
                // On 1000 the result's data is cast to JSONObject and sent to the model with the
                // group and agency ids. This runs even when the view is gone; loadQQLoginSuccess
                // then drops the reply.
                if (status == 1000) {
                    Object data = parame.get("data");
                    mModel.requestQqLogin(groupId, nearbyAgencyId, (JSONObject) data);
                } else if (mView == null) {
                    return;
                } else if (status == 1001) {
                    mView.loadLoginInitFailure("QQ登录失败！");
                } else if (status == 1002) {
                    mView.loadLoginInitFailure("取消登录");
                }
            }
        });
    }

    @Override
    public void requestWechatLogin(Activity activity, Long groupId, Long nearbyAgencyId) {
        if (mView == null) return;
        // Authorization starts only when WeChat is installed; otherwise a warning toast is shown.
        if (AppUtil.isWeixinAvilible(activity)) {
            WechatLoginUtil.authorize(activity, new WechatLoginHandle() {
                @Override
                public void error(String error) {
                    // An error only shows a toast and cancel does nothing, so the view gets no
                    // callback in either case.
                    ToastUtil.showError(activity, "登录失败");
                }

                @Override
                public void cancel() {
                }

                @Override
                public void success(String code, String state, String lang, String country) {
                    // The auth code, language and country go to the model, whose result returns
                    // through loadWechatLoginSuccess or loadWechatLoginFailure.
                    mModel.requestWechatLogin(code, lang, country, groupId, nearbyAgencyId);
                }
            });
        } else {
            ToastUtil.showWarn(activity, "您还没有安装这个App");
        }
    }

    @Override
    public void loadQQLoginSuccess(LoginMessageEntity data) {
        if (mView == null) return;
        // Three outcomes. A null reply gives a generic failure message. A reply whose status is
        // "error" gives its own msg. Anything else counts as success.
        if (data == null) {
            mView.loadLoginInitFailure("登录失败");
        } else if ("error".equals(data.getStatus())) {
            mView.loadLoginInitFailure(data.getMsg());
        } else {
            mView.loadLoginSuccess(data);
        }
    }

    @Override
    public void loadQQLoginFailure(String errMessage) {
        if (mView == null) return;
        // Model-side QQ failures go to loadQQLoginFailure, while rejected replies above use
        // loadLoginInitFailure.
        mView.loadQQLoginFailure(errMessage);
    }

    @Override
    public void loadWechatLoginSuccess(LoginMessageEntity data) {
        if (mView == null) return;
        // Same three-way split as for QQ, but every outcome uses the WeChat view callbacks.
        if (data == null) {
            mView.loadWechatLoginFailure("登录失败");
        } else if ("error".equals(data.getStatus())) {
            mView.loadWechatLoginFailure(data.getMsg());
        } else {
            mView.loadWechatLoginSuccess(data);
        }
    }

    @Override
    public void loadWechatLoginFailure(String errMessage) {
        if (mView == null) return;
        mView.loadWechatLoginFailure(errMessage);
    }
}
