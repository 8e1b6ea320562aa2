/*
 * Receives Meizu push SDK callbacks and forwards two kinds of them to MeizuPusher: registration
 * results go to handleRegister and notification clicks go to handleMessage. The other callbacks,
 * including arrivals, deletions, tag, alias and switch status, are only logged, and the
 * notification builder hook leaves the builder as it is.
 */
package net.quatenex.netstudy.push.meizu;

import android.content.Context;

import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.log.LogUtil;

/**
 * 魅族接收消息
 */
public class MeizuPushMsgReceiver extends MzPushMessageReceiver {

    @Override
    @Deprecated
    public void onRegister(Context context, String pushId) {
        // The deprecated register callback passes success unconditionally with whatever id it
        // receives, without checking it for blank.
        LogUtil.debug("meizu_push","onRegister：pushid:" + pushId);
        MeizuPusher.handleRegister(true,null,pushId);
    }

    @Override
    public void onMessage(Context context, String s) {
        LogUtil.debug("meizu_push","onMessage:" + s);
    }

    @Override
    @Deprecated
    public void onUnRegister(Context context, boolean b) {
        // Unregister results are logged only; nothing tells the register listener that the id is
        // gone.
        LogUtil.debug("meizu_push","onUnRegister:" + b);
    }

    @Override
    public void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus) {
        LogUtil.debug("meizu_push","onPushStatus:" + pushSwitchStatus.toString());
    }

    @Override
    public void onRegisterStatus(Context context, RegisterStatus registerStatus) {
        LogUtil.info("meizu_push","onRegisterStatus:" + registerStatus.toString());
        // A blank push id counts as failure, and the status object's string form becomes the error
        // message passed to the listener; a non-blank id is reported as success.
        if(ValidateUtil.isBlank(registerStatus.getPushId())){
            MeizuPusher.handleRegister(false,registerStatus.toString(),null);
        }else{
            MeizuPusher.handleRegister(true,null,registerStatus.getPushId());
        }
    }

    @Override
    public void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus) {
        LogUtil.debug("meizu_push","onUnRegisterStatus:" + unRegisterStatus.toString());
    }

    @Override
    public void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus) {
        LogUtil.debug("meizu_push","onSubTagsStatus:" + subTagsStatus.toString());
    }

    @Override
    public void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus) {
        LogUtil.debug("meizu_push","onSubAliasStatus:" + subAliasStatus.toString());
    }

    @Override
    public void onNotificationArrived(Context context, MzPushMessage mzPushMessage) {
        LogUtil.debug("meizu_push","onNotificationArrived:" + mzPushMessage.toString());
    }

    @Override
    public void onNotificationClicked(Context context, MzPushMessage mzPushMessage) {
        // Only clicks, not arrivals, are passed on, so the message listener sees a push once the
        // user opens it.
        LogUtil.debug("meizu_push","onNotificationClicked:" + mzPushMessage.toString());
        MeizuPusher.handleMessage(mzPushMessage);
    }

    @Override
    public void onNotificationDeleted(Context context, MzPushMessage mzPushMessage) {
        LogUtil.debug("meizu_push","onNotificationDeleted:" + mzPushMessage.toString());

    }

    /**
     * Left empty, so no customisation is applied to how notifications are built.
     */
    @Override
    public void onUpdateNotificationBuilder(PushNotificationBuilder pushNotificationBuilder) {

    }
}
