package net.quatenex.netstudy.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.quatenex.netstudy.NetstudyContext;
import net.quatenex.netstudy.common.libutil.ContextUtil;
import net.quatenex.netstudy.push.xiaomi.XMPushMessageReceiver;
import net.quatenex.netstudy.push.xiaomi.XiaoMiPusher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

/** A phone's maker picks the push channel; its register result and clicks reach the app's listeners. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushManagerTest {

    @Test
    public void xiaomiPhoneRegistersThroughMiPushAndHandsOnTokenAndClicks() {
        Application app = RuntimeEnvironment.getApplication();
        ContextUtil.register(new NetstudyContext(), app);
        ShadowBuild.setManufacturer("Xiaomi");
        final List<String> messages = new ArrayList<String>();
        final List<String> registered = new ArrayList<String>();

        new PushManager.Builder().application(app)
                .register(new PushRegisterListener() {
                    @Override
                    public void success(String pushToken, String pushType) {
                        super.success(pushToken, pushType);
                        registered.add(pushType);
                    }
                })
                .message(new PushMessageListener() {
                    @Override
                    public void message(String pushType, String msg) {
                        messages.add(pushType + ":" + msg);
                    }
                }).build();
        assertTrue(AbstractPusher.get() instanceof XiaoMiPusher);

        MiPushCommandMessage result = new MiPushCommandMessage();
        result.setCommand("register");
        result.setResultCode(0);
        result.setCommandArguments(Collections.singletonList("reg-1"));
        new XMPushMessageReceiver().onReceiveRegisterResult(app, result);
        assertEquals(Collections.singletonList("XIAO_MI"), registered);
        assertEquals("reg-1", PushUtil.getPushToken());
        assertEquals("XIAO_MI", PushUtil.getPushType());

        MiPushMessage click = new MiPushMessage();
        click.setContent("{\"url\":\"/app/notice/index.htm\",\"msgId\":\"9\"}");
        new XMPushMessageReceiver().onNotificationMessageClicked(app, click);
        assertEquals(Collections.singletonList("push:{\"url\":\"/app/notice/index.htm\",\"msgId\":\"9\"}"), messages);
    }
}
