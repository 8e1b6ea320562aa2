/*
 * Supplies the Norletia SDK with new tokens. When asked for a refresh, it signs the current time
 * and requests a token from the app server through BaseHttpUtil. It then completes the SDK
 * callback with the returned token or reports a failed refresh.
 */
package net.quatenex.netstudy.base.component.norletia.module;

import com.norletia.callback.ABCRefreshTokenCallback;
import com.norletia.callback.ABCRefreshTokenResultCallback;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.quatenex.netstudy.base.util.net.BaseHttpUtil;
import net.quatenex.netstudy.base.util.net.BaseObserver;
import net.quatenex.netstudy.base.util.net.BaseResponse;
import net.quatenex.netstudy.common.libutil.Util;
import net.quatenex.netstudy.common.log.LogUtil;

/**
 * 笔神初始化的回调方法
 */

public class NorletiaInitModule implements ABCRefreshTokenCallback {

    @Override
    public void refreshToken(final ABCRefreshTokenResultCallback callback) {

        // With no callback there is nowhere to deliver a token, so no request is made.
        if(callback==null)
            return;

        // 拼接sign的key和加密
        final long timeStamp = new Date().getTime();
        // The sign is the md5 of the millisecond timestamp followed by a fixed salt string; for a
        // timestamp of 1700, it hashes "1700" plus the salt.
        final String sign = Util.md5(timeStamp + "YOUR_SIGN_SALT");
        // 从服务端获取新token
        Map<String, Object> params = new HashMap();
        params.put("sign", sign);
        // The same timestamp is sent as expire, so sign and expire come from one value.
        params.put("expire", "" + timeStamp);

        BaseHttpUtil.getBaseApiService().getString("/app/question/norletiaToken.htm", params)
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void onSuccess(BaseResponse<String> o) throws Exception {
                        LogUtil.debug(">>>>>>>>>>>>>>>>>>>>>>>>>>");
                        // The msg field of the response is the token handed to the SDK.
                        callback.onRefreshComplete(o.getMsg());
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.error(e);
                        // Any request error is reported to the SDK as a failed refresh.
                        callback.onRefreshFailed();
                    }
                });

    }
}
