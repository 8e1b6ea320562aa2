/*
 * Push channel built on PushManager. create() initializes the SDK with the application context,
 * and init() then reads the client id and reports it through AbstractPusher.handleRegister as the
 * token for channel GETUI. bind() and unbind() only log. Each method returns this, so calls can be
 * chained in that order.
 */
package com.selmelia.jyt.sdk.getui;

import android.app.Activity;
import android.app.Application;

import com.igexin.sdk.PushManager;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.entity.AbstractPusher;
import com.selmelia.jyt.sdk.enums.PushTypeEnum;
import com.selmelia.jyt.tool.utils.LogUtils;

/**
 * 个推渠道（非小米、华为、魅族、OPPO、VIVO 手机的默认渠道）。初始化个推后用它的 clientId 作为推送 token 注册；
 * clientId 还没有下发时按注册失败上报。绑定、解绑由服务端按 token 处理，这里只记录日志
 */
public class GetuiPusher extends AbstractPusher {

    private static final String TAG = GetuiPusher.class.getSimpleName();

    public GetuiPusher(Application application, Activity activity) {
        super(application, activity);
    }

    @Override
    public AbstractPusher create() {
        PushManager.getInstance().initialize(application.getApplicationContext());
        return this;
    }

    @Override
    public AbstractPusher init() {
        // An empty or null client id is reported as a failed registration with an empty token;
        // nothing here retries or waits for it.
        String clientId = PushManager.getInstance().getClientid(application.getApplicationContext());
        LogUtils.debug(TAG, "个推clientId：" + clientId);
        if (Validators.isEmpty(clientId)) {
            handleRegister(false, "个推clientId未获取到", "", PushTypeEnum.GETUI.getValue());
        } else {
            handleRegister(true, "", clientId, PushTypeEnum.GETUI.getValue());
        }
        return this;
    }

    @Override
    public AbstractPusher bind() {
        LogUtils.debug(TAG, "--bind--");
        return this;
    }

    @Override
    public AbstractPusher unbind() {
        LogUtils.debug(TAG, "--unbind--");
        return this;
    }
}
