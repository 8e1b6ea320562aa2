/*
 * Drives HUAWEI push through HMSAgent: create initialises the agent with the application, init
 * connects with the activity and requests a token, and the token later comes back through the
 * receiver's onToken into handleRegister, which reports it to the register listener. handleMessage
 * turns a notification-click intent's url and msgId query parameters into JSON and hands it to the
 * pusher's message handling. Both create and init first check canPush; on an unsupported device
 * they report an error to the listener and do nothing else. The static handlers work on the pusher
 * returned by get and do nothing when it is null.
 */
package net.quatenex.netstudy.push.huawei;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;

import java.lang.reflect.Method;
import java.net.URLDecoder;

import net.quatenex.netstudy.common.log.LogUtil;
import net.quatenex.netstudy.common.util.Rom;
import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.push.AbstractPusher;
import net.quatenex.netstudy.push.PushMessageListener;
import net.quatenex.netstudy.push.PushRegisterListener;

import org.json.JSONObject;

public class HuaWeiPusher extends AbstractPusher {
    public HuaWeiPusher(PushRegisterListener registerListener, PushMessageListener pushMessageListener, Application application) {
        super(registerListener, pushMessageListener, application);
    }

    @Override
    public AbstractPusher create() {
        if (!canPush()) {
            registerListener.error("系统或设备版本过低不支持华为推送");
            return this;
        }
        LogUtil.debug("huawei_push","HuaWeiPushUtil.create,华为版本号："+getEMUI());
        HMSAgent.init(application);
        return  this;
    }

    @Override
    public HuaWeiPusher init(Activity activity) {
        super.init(activity);
        if (!canPush()) {
            registerListener.error("系统或设备版本过低不支持华为推送");
            return this;
        }

        // The connect and token result codes are only logged; the registration outcome reaches the
        // listener solely through the receiver's onToken.
        HMSAgent.connect(activityWeakReference.get(),new ConnectHandler(){
            @Override
            public void onConnect(int rst) {
                LogUtil.debug("huawei_push","HMS connect end:" + rst);
            }
        });

        HMSAgent.Push.getToken(new GetTokenHandler() {
            @Override
            public void onResult(int rtnCode) {
                LogUtil.debug("huawei_push","HMS getToken end:" + rtnCode);
            }
        });
        return  this;
    }

    public static void handleRegister(boolean success, String errorMessage,String pushId)  {
        HuaWeiPusher pusher = (HuaWeiPusher) HuaWeiPusher.get();
        if (pusher == null) {
            return;
        }
        if (!success) {
            pusher.registerListener.error(errorMessage);
            return;
        }
        pusher.registerListener.success(pushId,"HUA_WEI");// 推送平台
    }

    public static void handleMessage(final Activity activity, Intent intent) {
        final HuaWeiPusher huaweiPusher = (HuaWeiPusher) HuaWeiPusher.get();
        if (huaweiPusher == null) {
            return;
        }
        Uri uri = intent.getData();
        if (uri != null) {
            try {
                String url =  uri.getQueryParameter("url");
                String msgId =  uri.getQueryParameter("msgId");
                final JSONObject dataJson = new JSONObject();
                // URLDecoder turns %XX sequences and '+' back into characters, so 'a%20b+c'
                // becomes 'a b c'; a missing url parameter makes decode throw, which the catch
                // logs, and then nothing is dispatched.
                dataJson.put("url", URLDecoder.decode(url,"utf-8"));
                dataJson.put("msgId",msgId);
                // Dispatch and finish run together in the posted task, after the JSON has been
                // fully built.
                UiUtil.post(new Runnable() {
                    @Override
                    public void run() {
                        huaweiPusher.handleMessage("push", dataJson.toString());
                        activity.finish();
                    }
                });
            } catch (Exception e) {
                LogUtil.error("huawei_push",e);
            }
        }
    }

    /**
     * @return 是否可以获取华为推送token
     */
    private static boolean canPush() {
        // API 16 or newer, and the ROM must be EMUI.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 && Rom.isEmui()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取华为手机Emui版本号
     */
    public static String getEMUI() {
        // Reads the system property through reflection on android.os.SystemProperties.get; any
        // failure, such as the class or method not being found, leaves the result null.
        String ret = null;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getDeclaredMethod("get", String.class);
            ret = (String) get.invoke(c, "ro.build.version.emui");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
}
