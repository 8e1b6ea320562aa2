/*
 * Registers with the Meizu push SDK using an app id and key set through chained setters, then
 * relays registration results and notification clicks from the receiver to the shared listeners.
 * appId and appKey must be set before create, since create passes them straight to
 * PushManager.register.
 */
package net.quatenex.netstudy.push.meizu;

import android.app.Application;

import com.meizu.cloud.pushsdk.PushManager;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;

import net.quatenex.netstudy.common.log.LogUtil;
import net.quatenex.netstudy.push.AbstractPusher;
import net.quatenex.netstudy.push.PushMessageListener;
import net.quatenex.netstudy.push.PushRegisterListener;

public class MeizuPusher extends AbstractPusher {

    private String appId;
    private String appKey;


    public MeizuPusher(PushRegisterListener registerListener, PushMessageListener pushMessageListener, Application application) {
        super(registerListener, pushMessageListener, application);
    }

    public  MeizuPusher appId(String appId){
        this.appId = appId;
        return this;
    }

    public MeizuPusher appKey(String appKey) {
        this.appKey = appKey;
        return this;
    }


    @Override
    public AbstractPusher create() {
        LogUtil.debug("meizu_push","魅族执行注册，appId:" + appId+",appKey:" +appKey+",pushId:");
        PushManager.register(application,appId,appKey);
        // Its return value is not used; the listener learns the id only through the receiver
        // calling handleRegister.
        PushManager.getPushId(application);
        return this;
    }

    public static void handleMessage(MzPushMessage mzPushMessage){
        final MeizuPusher pusher =  (MeizuPusher)MeizuPusher.get();
        if(pusher == null){
            return;
        }
        // Only the custom content string of the message is forwarded, tagged with the source
        // "push".
        pusher.handleMessage("push",mzPushMessage.getSelfDefineContentString());
    }


    public static void handleRegister(boolean success, String errorMessage,String pushId)  {
        MeizuPusher pusher =  (MeizuPusher)MeizuPusher.get();
        if(pusher == null){
            return;
        }
        if(!success){
            pusher.registerListener.error(errorMessage);
            return;
        }
        pusher.registerListener.success(pushId,"MEI_ZU");
    }
}
