/*
 * Runs the three server calls behind the login screen: fetching login setup data, and exchanging
 * QQ or WeChat credentials for a login result. Each call runs as a task handed to
 * ThreadUtils.schedule. It builds its URL with NetstudyUtil.getPage, sends it through
 * NetstudyHttpUtil and maps the JSON reply with Gson. It then reports to the shared presenter only
 * through UiUtil.post, never directly from the scheduled task. The calls share nothing but the
 * presenter and context given to the constructor, so they can be issued in any order, and each
 * reply arrives whenever its own request finishes.
 */
package net.quatenex.netstudy.phone.business.personal.login.model;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.http.NetstudyHttpUtil;
import net.quatenex.netstudy.common.libutil.ContextUtil;
import net.quatenex.netstudy.common.libutil.ThreadUtils;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.log.LogUtil;
import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.phone.business.personal.login.model.entity.LoginEntity;
import net.quatenex.netstudy.phone.business.personal.login.model.entity.LoginMessageEntity;
import net.quatenex.netstudy.phone.business.personal.login.ui.activity.LoginContract;

import org.json.JSONObject;

public class LoginModel {

    /**
     * Receives every result; each success or failure callback is delivered through UiUtil.post.
     */
    private final LoginContract.IPresenter mPresenter;
    /**
     * Used only for the GET in requestData; the two POST methods pass ContextUtil.getApplication()
     * instead.
     */
    private final Context mContext;

    /**
     * Both arguments are stored as given; no request is made until one of the request methods is
     * called.
     */
    public LoginModel(Context mContext, LoginContract.IPresenter mPresenter) {
        this.mContext = mContext;
        this.mPresenter = mPresenter;
    }

    /**
     * 请求登录初始化
     *
     * @param params
     */
    public void requestData(String params) {
        ThreadUtils.schedule(new Runnable() {
            @Override
            public void run() {
                // Extra query text is appended verbatim after "?", so the caller must pass it
                // already joined and encoded. For example, params "a=1&b=2" gives the page URL
                // followed by "?a=1&b=2", while a value ValidateUtil.isBlank reports as blank
                // leaves the URL unchanged.
                String page = NetstudyUtil.getPage("/app/loginParamInit.htm");
                if(!ValidateUtil.isBlank(params)){
                    page = page+"?"+params;
                }
                try {
                    String string = NetstudyHttpUtil.getString(page,mContext);
                    // A reply that is not valid JSON for LoginEntity throws JsonSyntaxException,
                    // which the first catch turns into the parse-failure message. That catch must
                    // stay before the general one, because Java rejects a catch for a subclass
                    // placed after its superclass.
                    final LoginEntity loginEntity = new Gson().fromJson(string, LoginEntity.class);
                    UiUtil.post(new Runnable() {
                        @Override
                        public void run() {
                            mPresenter.loadLoginInitSuccess(loginEntity);
                        }
                    });
                } catch (JsonSyntaxException e){
                    LogUtil.error(e);
                    UiUtil.post(new Runnable() {
                        @Override
                        public void run() {
                            mPresenter.loadLoginInitFailure("数据解析失败");
                        }
                    });
                } catch (Exception e){
                    // Any other failure, such as an error thrown by getString, is reported with
                    // the network-failure message instead.
                    LogUtil.error(e);
                    UiUtil.post(new Runnable() {
                        @Override
                        public void run() {
                            mPresenter.loadLoginInitFailure("网络请求失败");
                        }
                    });
                }
            }
        });
    }

    /**
     * QQ登录
     * @param aid
     * @param nearbyAgencyId
     * @param response
     */
    public void requestQqLogin(final Long aid, final Long nearbyAgencyId, final JSONObject response) {
        ThreadUtils.schedule(new Runnable() {
            @Override
            public void run() {
                String page = NetstudyUtil.getPage("/app/qq-login.htm");
                try {
                    // The QQ fields are read with optString, so a response missing "openid" or
                    // "access_token" sends an empty string rather than failing, while a null
                    // response throws and ends in the failure callback.
                    JSONObject jsonObject = new JSONObject();
                    // Android's JSONObject.put removes the key when the value is null, so a null
                    // aid or nearbyAgencyId is simply left out of the body.
                    jsonObject.put("aid",aid);
                    jsonObject.put("nearbyAgencyId",nearbyAgencyId);
                    jsonObject.put("openId",response.optString("openid"));
                    jsonObject.put("accessToken",response.optString("access_token"));
                    String string = NetstudyHttpUtil.post(page, jsonObject, ContextUtil.getApplication());
                    final LoginMessageEntity loginMessageEntity = new Gson().fromJson(string, LoginMessageEntity.class);
                    UiUtil.post(new Runnable() {
                        @Override
                        public void run() {
                            mPresenter.loadQQLoginSuccess(loginMessageEntity);
                        }
                    });
                } catch (Exception e) {
                    // Unlike requestData, parse errors are not separated here: any exception,
                    // including bad JSON, produces the same network-failure message.
                    LogUtil.error(e);
                    UiUtil.post(new Runnable() {
                        @Override
                        public void run() {
                            mPresenter.loadQQLoginFailure("网络请求失败");
                        }
                    });
                }
            }
        });
    }

    /**
     * 微信登录
     * @param accessToken
     * @param openId
     * @param unionId
     */
    public void requestWechatLogin(final String accessToken, final String openId, final String unionId, final Long aid, final Long nearbyAgencyId) {
        ThreadUtils.schedule(new Runnable() {
            @Override
            public void run() {
                String page = NetstudyUtil.getPage("/app/wechatLogin.htm");
                try {
                    // Same body shape and error handling as the QQ call, but the caller supplies
                    // the tokens directly; null strings or ids are omitted from the JSON rather
                    // than sent as null.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("accessToken",accessToken);
                    jsonObject.put("openId",openId);
                    jsonObject.put("unionId",unionId);
                    jsonObject.put("aid",aid);
                    jsonObject.put("nearbyAgencyId",nearbyAgencyId);
                    String string = NetstudyHttpUtil.post(page, jsonObject, ContextUtil.getApplication());
                    final LoginMessageEntity loginMessageEntity = new Gson().fromJson(string, LoginMessageEntity.class);
                    UiUtil.post(new Runnable() {
                        @Override
                        public void run() {
                            mPresenter.loadWechatLoginSuccess(loginMessageEntity);
                        }
                    });
                } catch (Exception e) {
                    LogUtil.error(e);
                    UiUtil.post(new Runnable() {
                        @Override
                        public void run() {
                            mPresenter.loadWechatLoginFailure("网络请求失败");
                        }
                    });
                }
            }
        });
    }

}
