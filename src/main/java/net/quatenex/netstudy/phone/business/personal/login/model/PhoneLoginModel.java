/*
 * Backs the phone-number login screen with three independent requests: fetching a numeric
 * verification-timing value, asking the server to send an SMS or voice code, and logging in with
 * the phone number and received code. Each method posts a JSON body to its own page from a task
 * passed to ThreadUtils.schedule. It hands the outcome to the shared presenter through
 * UiUtil.post. The class keeps no state between calls, so any sequencing of these steps is up to
 * the caller.
 */
package net.quatenex.netstudy.phone.business.personal.login.model;

import android.content.Context;

import com.google.gson.Gson;

import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.http.NetstudyHttpUtil;
import net.quatenex.netstudy.common.libutil.ContextUtil;
import net.quatenex.netstudy.common.libutil.ThreadUtils;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.log.LogUtil;
import net.quatenex.netstudy.common.util.NetworkUtil;
import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.phone.business.personal.login.model.entity.LoginMessageEntity;
import net.quatenex.netstudy.phone.business.personal.login.ui.fragment.PhoneLoginContract;

import org.json.JSONObject;

public class PhoneLoginModel {

    private final PhoneLoginContract.IPresenter mPresenter;
    /**
     * Only used for the connectivity check in requestLogin; requestVerify and requestSms send
     * without one.
     */
    private final Context context;

    public PhoneLoginModel(Context context, PhoneLoginContract.IPresenter mPresenter) {
        this.mPresenter = mPresenter;
        this.context = context;
    }

    /**
     * 登录请求
     * @param phone
     * @param smsCode
     */
    public void requestLogin(final String phone, final String smsCode) {
        ThreadUtils.schedule(new Runnable() {
            @Override
            public void run() {
                String page = NetstudyUtil.getPage("/app/phone-login.htm");
                try {
                    // An offline device gets the failure callback, and the task returns before any
                    // request body is built or sent.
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
                    // The phone goes under "phone" here but under "mainPhone" in the other two
                    // requests, and the code under "phoVerifyCode", so each key must match what
                    // its page expects.
                    jsonObject.put("phone",phone);
                    jsonObject.put("phoVerifyCode",smsCode);
                    String string = NetstudyHttpUtil.post(page, jsonObject, ContextUtil.getApplication());
                    final LoginMessageEntity loginMessageEntity = new Gson().fromJson(string, LoginMessageEntity.class);
                    UiUtil.post(new Runnable() {
                        @Override
                        public void run() {
                            mPresenter.loadLoginSuccess(loginMessageEntity);
                        }
                    });
                } catch (Exception e) {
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


    /**
     * 验证短信时长请求
     * @param phone
     */
    public void requestVerify(final String phone, final boolean isVoice) {
        ThreadUtils.schedule(new Runnable() {
            @Override
            public void run() {
                String page = NetstudyUtil.getPage("/app/verifyCodeTime.htm");
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("mainPhone",phone);
                    // The reply is kept as raw text rather than parsed with Gson, and it is
                    // interpreted only inside the posted runnable.
                    final String data = NetstudyHttpUtil.post(page, jsonObject, ContextUtil.getApplication());
                    UiUtil.post(new Runnable() {
                        @Override
                        public void run() {
                            // There are three outcomes. A blank reply gives a null value, and a
                            // numeric one is parsed, for example "60" becomes 60. Anything else,
                            // such as "abc", is a format failure. Phone and isVoice are passed
                            // through unchanged so the presenter can continue with the same
                            // request.
                            if(ValidateUtil.isBlank(data)){
                                mPresenter.loadVerifySuccess(phone,isVoice,null);
                            } else if (ValidateUtil.isNumeric(data)){
                                mPresenter.loadVerifySuccess(phone,isVoice,Integer.parseInt(data));
                            } else {
                                mPresenter.loadVerifyFailure("数据格式错误");
                            }
                        }
                    });
                } catch (Exception e) {
                    // Only exceptions from building or sending the request land here; the format
                    // check happens later, inside the posted runnable.
                    LogUtil.error(e);
                    UiUtil.post(new Runnable() {
                        @Override
                        public void run() {
                            mPresenter.loadVerifyFailure("网络请求失败");
                        }
                    });
                }
            }
        });
    }

    /**
     * 短信验证码请求
     * @param sign
     */
    public void requestSms(final String phone, final boolean isVoice, final String sign, final long expireTime, final int smsType) {
        ThreadUtils.schedule(new Runnable() {
            @Override
            public void run() {
                String page = NetstudyUtil.getPage("/app/sendVerifyCode.htm");
                try {
                    // All five inputs go into the body unchanged; isVoice, smsType and expireTime
                    // are written as a JSON boolean and numbers, while a null phone or sign is
                    // left out.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("mainPhone",phone);
                    jsonObject.put("sign",sign);
                    jsonObject.put("isVoice",isVoice);
                    jsonObject.put("smsType",smsType);
                    jsonObject.put("expireTime",expireTime);
                    String string = NetstudyHttpUtil.post(page, jsonObject, ContextUtil.getApplication());
                    // The reply is mapped to LoginMessageEntity, the same type used for login
                    // results, and any exception, including bad JSON, becomes the network-failure
                    // callback.
                    final LoginMessageEntity messageEntity = new Gson().fromJson(string, LoginMessageEntity.class);
                    UiUtil.post(new Runnable() {
                        @Override
                        public void run() {
                            mPresenter.loadSmsSuccess(messageEntity);
                        }
                    });
                } catch (Exception e) {
                    LogUtil.error(e);
                    UiUtil.post(new Runnable() {
                        @Override
                        public void run() {
                            mPresenter.loadSmsFailure("网络请求失败");
                        }
                    });
                }
            }
        });

    }
}
