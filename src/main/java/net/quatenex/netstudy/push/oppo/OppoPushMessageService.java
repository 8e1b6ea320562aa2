/*
 * Receives OPPO push SDK messages of three kinds, command, app and pass-through, passing each to
 * the SDK's own handling first and then logging it.
 */
package net.quatenex.netstudy.push.oppo;

import android.content.Context;

import com.coloros.mcssdk.PushService;
import com.coloros.mcssdk.mode.AppMessage;
import com.coloros.mcssdk.mode.CommandMessage;
import com.coloros.mcssdk.mode.SptDataMessage;

import net.quatenex.netstudy.common.log.LogUtil;

public class OppoPushMessageService extends PushService {

    @Override
    public void processMessage(Context context, CommandMessage commandMessage) {
        super.processMessage(context,commandMessage);
        LogUtil.debug("oppo_push","命令消息:" + commandMessage.toString());
    }

    @Override
    public void processMessage(Context context, AppMessage appMessage) {
        super.processMessage(context,appMessage);
        LogUtil.debug("oppo_push","普通应用消息:" + appMessage.toString());
    }

    @Override
    public void processMessage(Context context, SptDataMessage sptDataMessage) {
        // The pass-through overload hands the SDK the application context instead of the service
        // context that the other two overloads pass.
        super.processMessage(context.getApplicationContext(),sptDataMessage);
        LogUtil.debug("oppo_push","透传消息:" + sptDataMessage.toString());
    }

}
