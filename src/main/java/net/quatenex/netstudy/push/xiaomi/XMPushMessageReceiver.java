/*
 * Receives Xiaomi push SDK callbacks and routes two of them into XiaoMiPusher: a tapped
 * notification goes to handleMessage, and a register command result becomes either a success
 * carrying the first command argument as the registration id or a failure carrying the message
 * text. Pass-through messages, arrivals and other command results are only logged. When the SDK
 * asks for permissions on API 23+ with targetSdkVersion 23+, it opens PermissionActivity, which
 * can call create on the pusher again after a grant.
 */
package net.quatenex.netstudy.push.xiaomi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

import net.quatenex.netstudy.common.log.LogUtil;

public class XMPushMessageReceiver extends PushMessageReceiver {

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        LogUtil.debug("xiaomi_push", "onReceivePassThroughMessage is called. " + message.toString());
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        LogUtil.debug("xiaomi_push", "onNotificationMessageClicked is called. " + message.toString());

        XiaoMiPusher.handleMessage(message);
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        LogUtil.debug("xiaomi_push", "onNotificationMessageArrived is called. " + message.toString());
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        LogUtil.debug("xiaomi_push", "onCommandResult is called. " + message.toString());
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        LogUtil.debug("xiaomi_push", "onReceiveRegisterResult is called. " + message.toString());

        String command = message.getCommand();
        List<String> args = message.getCommandArguments();
        // The id is read before the command is checked but is used only on the successful register
        // path; null or empty arguments leave it null, and that null is still passed to
        // handleRegister.
        String mRegId = null;
        if (args != null && args.size() > 0) {
            mRegId = args.get(0);
        }
        if (!"register".equals(command)) {
            LogUtil.info("xiaomi_push", "检查小米消息推送，返回内容：" + message.toString());
            return;
        } else if (message.getResultCode() != 0L) {
            LogUtil.info("xiaomi_push", "检查小米消息推送失败，返回内容：" + message.toString());
            XiaoMiPusher.handleRegister(false, message.toString(), null);
            return;
        }

        LogUtil.debug("xiaomi_push", "mRegId：" + mRegId);
        XiaoMiPusher.handleRegister(true, null, mRegId);

    }


    @Override
    public void onRequirePermissions(Context context, String[] permissions) {
        super.onRequirePermissions(context, permissions);
        LogUtil.debug("xiaomi_push", "onRequirePermissions is called. need permission" + arrayToString(permissions));
        // app运行targetSdkVersion >= 23 并且运行在Android 6.0及以上的设备上面，为了防止crash，自动弹出一个透明的Activity，用于申请权限

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context.getApplicationInfo().targetSdkVersion >= 23) {
            Intent intent = new Intent();
            intent.putExtra("permissions", permissions);
            // The intent is explicit, built from the package name and the activity's class name;
            // NEW_TASK is added because the start comes from a receiver callback rather than an
            // Activity, and the array travels in the "permissions" extra that PermissionActivity
            // reads.
            intent.setComponent(new ComponentName(context.getPackageName(), PermissionActivity.class.getCanonicalName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            context.startActivity(intent);
        }
    }

    /**
     * For {"a", "b"} this returns " a b ", with a leading and a trailing space.
     */
    public String arrayToString(String[] strs) {
        String result = " ";
        for (String str : strs) {
            result += str + " ";
        }
        return result;
    }
}
