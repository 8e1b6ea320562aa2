/*
 * Receives HMS push callbacks: a new token is logged and forwarded to HuaWeiPusher.handleRegister
 * as a success, while pass-through messages and events are only logged.
 */
package net.quatenex.netstudy.push.huawei;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hms.support.api.push.PushReceiver;

import net.quatenex.netstudy.common.log.LogUtil;

/**
 * 华为接收消息
 */
public class HUAWEIPushReceiver  extends PushReceiver {
    @Override
    public void onToken(Context context, String token, Bundle extras) {
        LogUtil.debug("huawei_push","token:"+token);
        HuaWeiPusher.handleRegister(true, null,token);
    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        // Decoding with a named charset can throw a checked exception, so the log call is wrapped
        // and any failure is only printed.
        try {
            LogUtil.debug("huawei_push","收到PUSH透传消息,消息内容为:" + new String(msg, "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        super.onEvent(context, event, extras);
        LogUtil.debug("huawei_push","收到PUSH消息,消息内容为:" + extras.toString());
    }
}
