/*
 * Sends the account-linking HTTP requests through PhoneHttpUtil's API service and reports each
 * result to a caller-supplied IPresenter. Each method subscribes a BaseObserver. On success it
 * passes the response data to loadDataSuccess. On error it first runs the base handling, then
 * calls loadDataFailure with canRefresh true, a null code and the exception message. The model
 * keeps no state, and its bind requests only forward tokens the presenter got from the QQ or
 * WeChat authorization step.
 */
package net.quatenex.netstudy.phone.business.personal.accountCorrelation;

import java.util.HashMap;

import net.quatenex.netstudy.base.mvp.IPresenter;
import net.quatenex.netstudy.base.util.net.BaseObserver;
import net.quatenex.netstudy.base.util.net.BaseResponse;
import net.quatenex.netstudy.common.net.retrofit.HttpExceptionHandle;
import net.quatenex.netstudy.phone.http.PhoneHttpUtil;

import org.json.JSONObject;

public class AccountCorrelationModel {
    /**
     * 获取绑定页状态
     */
    public void getAccountBindPageInfo(final IPresenter iPresenter) {
        // The response's entity goes straight to the presenter, which treats null data as a load
        // failure.
        PhoneHttpUtil.getPhoneApiService().getAccountBindPageInfo().subscribe(new BaseObserver<AccountCorrelationEntity>() {
            @Override
            public void onSuccess(BaseResponse<AccountCorrelationEntity> t) {
                iPresenter.loadDataSuccess(t.getData());
            }

            @Override
            public void onError(HttpExceptionHandle.ResponeException e) {
                // The base observer's error handling runs before the presenter is told of the
                // failure.
                super.onError(e);
                iPresenter.loadDataFailure(true, null, e.message);
            }
        });
    }

    /**
     * Asks to remove the QQ link; the response data is passed on, though the presenter's callback
     * ignores it.
     */
    public void doUnBindQQ(final IPresenter iPresenter) {
        PhoneHttpUtil.getPhoneApiService().unbindQQ().subscribe(new BaseObserver<Object>() {
            @Override
            public void onSuccess(BaseResponse<Object> t) {
                iPresenter.loadDataSuccess(t.getData());
            }

            @Override
            public void onError(HttpExceptionHandle.ResponeException e) {
                super.onError(e);
                iPresenter.loadDataFailure(true, null, e.message);
            }
        });
    }

    public void doUnBindWechat(final IPresenter iPresenter) {
        PhoneHttpUtil.getPhoneApiService().unbindWechat().subscribe(new BaseObserver<Object>() {
            @Override
            public void onSuccess(BaseResponse<Object> t) {
                iPresenter.loadDataSuccess(t.getData());
            }

            @Override
            public void onError(HttpExceptionHandle.ResponeException e) {
                super.onError(e);
                iPresenter.loadDataFailure(true, null, e.message);
            }

        });
    }

    /**
     * Takes the four tokens from WechatLoginUtil's authorization callback and sends them as the
     * body of the WeChat link request.
     */
    public void requestWechatLogin(String access_token,
                                   String refresh_token,
                                   String openid,
                                   String unionid,final IPresenter iPresenter) {
        HashMap<String, Object> param = new HashMap<>();
        // Keys go out exactly as written: refresh_token uses snake case, while the other three use
        // camel case.
        param.put("refresh_token", refresh_token);
        param.put("accessToken", access_token);
        param.put("openId", openid);
        param.put("unionId", unionid);
        PhoneHttpUtil.getPhoneApiService().bindUserWechat(param).subscribe(new BaseObserver<Object>() {
            @Override
            public void onSuccess(BaseResponse<Object> t) {
                iPresenter.loadDataSuccess(t.getData());
            }

            @Override
            public void onError(HttpExceptionHandle.ResponeException e) {
                super.onError(e);
                iPresenter.loadDataFailure(true, null, e.message);
            }
        });
    }

    /**
     * Reads access_token and openid from the QQ login result JSON; optString gives an empty string
     * for a missing key instead of throwing.
     */
    public void requestQqLogin(JSONObject t,final IPresenter iPresenter) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("accessToken", t.optString("access_token"));
        param.put("openId", t.optString("openid"));
        PhoneHttpUtil.getPhoneApiService().bindUserQQ(param).subscribe(new BaseObserver<Object>() {
            @Override
            public void onSuccess(BaseResponse<Object> t) {
                iPresenter.loadDataSuccess(t.getData());
            }

            @Override
            public void onError(HttpExceptionHandle.ResponeException e) {
                super.onError(e);
                iPresenter.loadDataFailure(true, null, e.message);
            }
        });
    }
}
