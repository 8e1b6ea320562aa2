/*
 * Sends a username, password and image verification code to the server's login page and turns the
 * JSON reply into a LoginMessageEntity for the presenter. The work runs on a task passed to
 * ThreadUtils.schedule. Connectivity is checked first, so no request is attempted while offline.
 * Results reach the presenter only through UiUtil.post.
 */
package net.quatenex.netstudy.phone.business.personal.login.model;

import android.content.Context;

import com.google.gson.Gson;

import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.http.NetstudyHttpUtil;
import net.quatenex.netstudy.common.libutil.ContextUtil;
import net.quatenex.netstudy.common.libutil.ThreadUtils;
import net.quatenex.netstudy.common.log.LogUtil;
import net.quatenex.netstudy.common.util.NetworkUtil;
import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.phone.business.personal.login.model.entity.LoginMessageEntity;
import net.quatenex.netstudy.phone.business.personal.login.ui.fragment.NormalLoginContract;

import org.json.JSONObject;

public class NormalLoginModel {

    private final NormalLoginContract.IPresenter<LoginMessageEntity> mPresenter;
    /**
     * Only used for the connectivity check made before the login request.
     */
    private final Context context;

    public NormalLoginModel(Context context, NormalLoginContract.IPresenter<LoginMessageEntity> mPresenter) {
        this.mPresenter = mPresenter;
        this.context = context;
    }

    /**
     * 普通用户登录请求
     * @param userName
     * @param password
     * @param imageCode
     */
    public void requestLogin(final String userName, final String password, final String imageCode) {
        ThreadUtils.schedule(new Runnable() {
            @Override
            public void run() {
                String page = NetstudyUtil.getPage("/app/login.htm");
                try {
                    // Offline, the task posts the failure and returns before building the body, so
                    // the server is never contacted. The message is the same one used for a thrown
                    // exception, so the presenter cannot tell the two cases apart.
                    if (!NetworkUtil.isConnected(context)) {
                        UiUtil.post(new Runnable() {
                            @Override
                            public void run() {
                                mPresenter.loadLoginFailure("网络请求失败");
                            }
                        });
                        return;
                    }
                    ContextUtil.getContext().getAppMac(true);
                    JSONObject jsonObject = new JSONObject();
                    // Keys carry the "userDto." prefix, so the server must accept these exact
                    // dotted names; a null argument leaves its key out, since JSONObject.put
                    // removes a mapping whose value is null.
                    jsonObject.put("userDto.username",userName);
                    jsonObject.put("userDto.password",password);
                    jsonObject.put("verifyCode",imageCode);
                    String string = NetstudyHttpUtil.post(page, jsonObject, ContextUtil.getApplication());
                    final LoginMessageEntity loginMessageEntity = new Gson().fromJson(string, LoginMessageEntity.class);
                    UiUtil.post(new Runnable() {
                        @Override
                        public void run() {
                            mPresenter.loadLoginSuccess(loginMessageEntity);
                        }
                    });
                } catch (Exception e) {
                    // Any exception, including a JSON parse error from Gson or a JSONException
                    // from put, is logged and reported as a network failure.
                    LogUtil.error(e);
                    UiUtil.post(new Runnable() {
                        @Override
                        public void run() {
                            mPresenter.loadLoginFailure("网络请求失败");
                        }
                    });
                }
            }
        });

    }
}
