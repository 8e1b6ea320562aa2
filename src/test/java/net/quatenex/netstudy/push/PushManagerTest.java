package net.quatenex.netstudy.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.igexin.sdk.message.GTTransmitMessage;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.quatenex.netstudy.NetstudyContext;
import net.quatenex.netstudy.NetstudyApplication;
import net.quatenex.netstudy.StandInServer;
import net.quatenex.netstudy.StartTest;
import net.quatenex.netstudy.common.business.service.getui.GeTuiIntentService;
import net.quatenex.netstudy.common.libutil.ContextUtil;
import net.quatenex.netstudy.push.xiaomi.PermissionActivity;
import net.quatenex.netstudy.push.xiaomi.XMPushMessageReceiver;
import net.quatenex.netstudy.push.xiaomi.XiaoMiPusher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowBuild;

/**
 * A phone's maker picks the push channel; its register result and clicks reach the app's listeners.
 * Getui, started at the app's start, hands its messages to the app's intent service.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushManagerTest {

    @Test
    public void xiaomiPhoneRegistersThroughMiPushAndHandsOnTokenAndClicks() {
        Application app = RuntimeEnvironment.getApplication();
        // The plain Application chosen by the class's @Config registers no NetstudyContext, so the
        // test registers one before any push code runs.
        ContextUtil.register(new NetstudyContext(), app);
        // The manufacturer is set before build(), because the instanceof check below expects
        // build() to choose the MiPush pusher from it.
        ShadowBuild.setManufacturer("Xiaomi");
        final List<String> messages = new ArrayList<String>();
        final List<String> registered = new ArrayList<String>();

        new PushManager.Builder().application(app)
                .register(new PushRegisterListener() {
                    @Override
                    public void success(String pushToken, String pushType) {
                        // Calling super keeps the listener's own handling of a successful
                        // registration; the override only records the push type it was handed.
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

        // A "register" command with result code 0 and the token as its single argument is a
        // successful registration. The receiver must pass it to the listener once, with the type
        // "XIAO_MI", and store both the token "reg-1" and that type in PushUtil.
        MiPushCommandMessage result = new MiPushCommandMessage();
        result.setCommand("register");
        result.setResultCode(0);
        result.setCommandArguments(Collections.singletonList("reg-1"));
        new XMPushMessageReceiver().onReceiveRegisterResult(app, result);
        assertEquals(Collections.singletonList("XIAO_MI"), registered);
        assertEquals("reg-1", PushUtil.getPushToken());
        assertEquals("XIAO_MI", PushUtil.getPushType());

        // A clicked notification's content reaches the message listener unchanged, but under the
        // type "push", not "XIAO_MI", so clicks and register results use different type strings.
        MiPushMessage click = new MiPushMessage();
        click.setContent("{\"url\":\"/app/notice/index.htm\",\"msgId\":\"9\"}");
        new XMPushMessageReceiver().onNotificationMessageClicked(app, click);
        assertEquals(Collections.singletonList("push:{\"url\":\"/app/notice/index.htm\",\"msgId\":\"9\"}"), messages);
    }

    @Test
    @LazyApplication(LazyLoad.ON)
    @Config(application = NetstudyApplication.class, instrumentedPackages = {"com.umeng"})
    public void getuiMessageArrivesOnceTheStartRegisteredTheIntentService() throws Exception {
        // The server is started before boot because boot is given its domain, and shutdown sits in
        // finally so a failed assertion still frees the port.
        StandInServer server = new StandInServer(new File("src/test/resources/netstudy-server"), null);
        server.start();
        try {
            // the start tasks start Getui (GeTuiPushService.startPush)
            Application app = StartTest.boot(server.domain());
            GTTransmitMessage message = new GTTransmitMessage();
            message.setTaskId("task-1");
            message.setMessageId("msg-1");
            message.setPayload("{\"msgId\":\"12\",\"title\":\"新作业\",\"content\":\"数学作业已布置\"}".getBytes(StandardCharsets.UTF_8));
            // A true result means the SDK took the message. The next line takes the service intent
            // it started from the shadow application and runs GeTuiIntentService by hand, because
            // Robolectric only records started services and does not run them.
            assertTrue(com.igexin.sdk.PushManager.getInstance().transmit(message));
            Robolectric.buildService(GeTuiIntentService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);

            NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            // Waits up to 100 rounds of 50 ms, about 5 seconds, until exactly one notification is
            // posted and a request carrying pushMsgId=12 has reached the server. The value 12 is
            // the payload's msgId. Idling the main looper each round runs work posted there in the
            // meantime.
            for (int i = 0; i < 100 && !(shadowOf(notifications).size() == 1 && server.requests().toString().contains("pushMsgId=12")); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // The notification title is the payload's "title" field, taken unchanged.
            assertEquals("新作业", shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentTitle());
            assertTrue(server.requests().toString().contains("/notice/course-received.htm?pushMsgId=12"));
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void miPushPermissionScreenClosesWhenThePermissionsAreHeld() {
        Application app = RuntimeEnvironment.getApplication();
        // With READ_PHONE_STATE already granted, the receiver still starts PermissionActivity.
        // That activity must finish inside onCreate because there is nothing left to ask for.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        new XMPushMessageReceiver().onRequirePermissions(app, new String[]{android.Manifest.permission.READ_PHONE_STATE});
        android.content.Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(Robolectric.buildActivity(PermissionActivity.class, started).create().get().isFinishing());
    }
}
