/*
 * Base registration callback: success records the token and platform in PushUtil and logs them,
 * while error only logs. Subclasses can add further work.
 */
package net.quatenex.netstudy.push;

import net.quatenex.netstudy.common.log.LogUtil;

/**
 * 推送注册回调. 各推送平台以 success(推送token, 平台名) 上报, 这里先记下token和平台, 子类再做同步
 */
public abstract class PushRegisterListener {

    public void success(String pushToken, String pushType) {
        PushUtil.setPushToken(pushToken, pushType);
        LogUtil.info("push", "推送注册成功，平台：" + pushType + "，token：" + pushToken);
    }

    public void error(String msg) {
        LogUtil.info("push", "推送注册失败：" + msg);
    }
}
