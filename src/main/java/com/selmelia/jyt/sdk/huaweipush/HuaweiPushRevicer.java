/*
 * Receives HMS push callbacks: it stores and forwards the device token, hands pass-through
 * payloads to HuaWeiPusher, and clears a notification after it is clicked. onToken saves the token
 * before it checks for a live pusher. The token is therefore kept in preferences even when
 * AbstractPusher.get() is null and registration is not reported.
 */
package com.selmelia.jyt.sdk.huaweipush;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.huawei.hms.support.api.push.PushReceiver;
import com.selmelia.andframe.bigapple.utils.sharepreference.PreferenceModel;
import com.selmelia.andframe.bigapple.utils.sharepreference.helper.Types;
import com.selmelia.jyt.sdk.entity.AbstractPusher;
import com.selmelia.jyt.sdk.enums.PushTypeEnum;
import com.selmelia.jyt.tool.utils.LogUtils;

/**
 * @ClassName HuaweiPushRevicer
 * @Description 华为推送接收器
 */
public class HuaweiPushRevicer extends PushReceiver {

    public static final String TAG = HuaweiPushRevicer.class.getSimpleName();

    public HuaweiPushRevicer(){
    }

    @Override
    public void onToken(Context context, String token, Bundle extras) {
        LogUtils.debug(TAG, "token为:"+token);
        //保存token到SystemProperties
        PreferenceModel.instance(context.getApplicationContext()).saveSystemProperties("huawei_token",token, Types.STRING);
        AbstractPusher abstractPusher = AbstractPusher.get();
        if(abstractPusher == null){
            return;
        }
        
        // The token is reported as a successful registration with an empty error text. The last
        // argument tags it as coming from the Huawei channel.
        abstractPusher.handleRegister(true, "", token, PushTypeEnum.HUAWEI.getValue());
    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        try {
            // The payload bytes are decoded as UTF-8. Any exception from decoding or hand-off is
            // printed and swallowed, and false is returned either way.
            String content = new String(msg, "UTF-8");
            LogUtils.debug(TAG,"收到PUSH透传消息,消息内容为:"+content);
            HuaWeiPusher.handleThroughMessage(content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        if (Event.NOTIFICATION_OPENED.equals(event) || Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            // pushNotifyId defaults to 0 when it is missing, and 0 skips the cancel. Only a
            // non-zero id is removed from the notification bar.
            int notifyId = extras.getInt("pushNotifyId", 0);
            LogUtils.debug(TAG,"收到通知栏消息点击事件,notifyId:"+notifyId);
            if (0 != notifyId) {
                NotificationManager manager = (NotificationManager) context.getSystemService(
                        Context.NOTIFICATION_SERVICE);
                manager.cancel(notifyId);
            }
        }
        // The base receiver still gets every event, including the click events handled above.
        super.onEvent(context, event, extras);
    }
}
