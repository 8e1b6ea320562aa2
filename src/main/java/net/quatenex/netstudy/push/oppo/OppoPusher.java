/*
 * Registers with the OPPO push SDK using a key and secret set through chained setters, with
 * OppoPushAdapter receiving the result and calling handleRegister, which reports the id to the
 * register listener. handleMessage, called from the notification-click activity, builds a JSON of
 * the intent's decoded url and msgId and passes it to the pusher's message handling. The static
 * handlers do nothing when get returns null.
 */
package net.quatenex.netstudy.push.oppo;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.coloros.mcssdk.PushManager;

import java.net.URLDecoder;

import net.quatenex.netstudy.common.log.LogUtil;
import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.push.AbstractPusher;
import net.quatenex.netstudy.push.PushMessageListener;
import net.quatenex.netstudy.push.PushRegisterListener;

import org.json.JSONObject;

public class OppoPusher extends AbstractPusher {

    private String appKey;
    private String appSecret;

    public OppoPusher(PushRegisterListener registerListener, PushMessageListener pushMessageListener, Application application) {
        super(registerListener, pushMessageListener, application);
    }

    public OppoPusher appKey(String appKey){
        this.appKey = appKey;
        return this;
    }

    public OppoPusher appSecret(String appSecret){
        this.appSecret = appSecret;
        return this;
    }

    @Override
    public AbstractPusher create() {
        // On an unsupported device the failure is only logged; the register listener is not
        // called, so it hears nothing.
        if(!PushManager.isSupportPush(application)){
            LogUtil.error("oppo_push","当前手机不支持oppo消息推送");
            return  this;
        }
        try {
            PushManager.getInstance().register(application, appKey, appSecret, new OppoPushAdapter());
        } catch (Exception e) {
            LogUtil.error("oppo_push",e.getMessage());
        }
        return  this;
    }


    public static void handleRegister(boolean success, String errorMessage,String pushId)  {
        OppoPusher pusher = (OppoPusher) OppoPusher.get();
        if (pusher == null) {
            return;
        }
        if (!success) {
            pusher.registerListener.error(errorMessage);
            return;
        }
        pusher.registerListener.success(pushId, "OPPO");// 推送平台
    }


    public static void  handleMessage(final Activity activity, Intent intent) {
        final OppoPusher oppoPusher = (OppoPusher) OppoPusher.get();
        if (oppoPusher == null) {
            return;
        }
        Uri uri = intent.getData();
        if (uri != null) {
            try {
                String url =  uri.getQueryParameter("url");
                String msgId =  uri.getQueryParameter("msgId");
                final JSONObject dataJson = new JSONObject();
                // Decoding the url throws when the parameter is absent; the exception is logged
                // and nothing is dispatched or finished.
                dataJson.put("url", URLDecoder.decode(url,"utf-8"));
                dataJson.put("msgId",msgId);

                // The dispatch and the activity's finish happen together inside the posted task.
                UiUtil.post(new Runnable() {
                    @Override
                    public void run() {
                        oppoPusher.handleMessage("push", dataJson.toString());
                        activity.finish();
                    }
                });
            } catch (Exception e) {
                LogUtil.error("oppo_push",e);
            }
        }
    }
}
