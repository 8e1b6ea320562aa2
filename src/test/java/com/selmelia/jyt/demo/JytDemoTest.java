package com.selmelia.jyt.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.utils.sharepreference.PreferenceModel;
import com.selmelia.jyt.JytTestSupport;
import com.selmelia.jyt.demo.activity.HorizontalSessionActivity;
import com.selmelia.jyt.demo.common.DemoStarter;
import com.selmelia.jyt.demo.entity.MsgSession;
import com.selmelia.jyt.sdk.fragment.msg.AssistantFragment;
import com.selmelia.jyt.sdk.helper.SocketHelper;
import com.selmelia.jyt.sdk.service.MsgClientService;
import com.selmelia.jyt.standin.JytOpenApiStandIn;
import com.selmelia.jyt.standin.JytSocketStandIn;
import com.selmelia.jyt.tool.view.HorizontalListView;

import net.quatenex.socketserver.message.common.SocketTypeRequestMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;

/**
 * From the demo's start (stand-ins for the open API and the socket server): messages pushed to
 * conversations that are not open.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DemoApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class JytDemoTest {

    static final String USER = "demo-user";

    JytSocketStandIn socket;
    JytOpenApiStandIn openApi;
    ServiceController<MsgClientService> service;
    HorizontalSessionActivity activity;
    HorizontalListView tabs;

    @Before
    public void start() throws Exception {
        socket = new JytSocketStandIn();
        socket.start();
        openApi = new JytOpenApiStandIn(socket.port());
        openApi.start();
        Application app = RuntimeEnvironment.getApplication();
        PreferenceModel settings = PreferenceModel.instance(app);
        settings.putString(DemoStarter.KEY_OPEN_API, openApi.url());
        settings.putString(DemoStarter.KEY_JYT_ID, USER);
        settings.putString(DemoStarter.KEY_JYT_NAME, "演示用户");
        activity = Robolectric.buildActivity(HorizontalSessionActivity.class).setup().get();
        assertTrue(JytTestSupport.waitFor(() -> shadowOf(app).peekNextStartedService() != null, 15000));
        Intent serviceIntent = shadowOf(app).getNextStartedService();
        service = Robolectric.buildService(MsgClientService.class, serviceIntent).create().startCommand(0, 1);
        assertTrue(socket.awaitLogin(USER, 15000));
        assertTrue(JytTestSupport.waitFor(() -> SocketHelper.isSocketConnected, 10000));
        tabs = activity.findViewById(R.id.tabListView);
        assertTrue(JytTestSupport.waitFor(() -> tabs.getAdapter() != null && tabs.getAdapter().getCount() == 2, 15000));
    }

    @After
    public void stop() throws Exception {
        service.destroy();
        openApi.shutdown();
        socket.stop();
    }

    /** The socket stand-in pushes a message (tags and extJson as the server sends them). */
    void push(String msgId, String from, String name, String tag, String extJson) {
        JSONObject msg = new JSONObject();
        msg.put("msgId", msgId);
        msg.put("sendTime", System.currentTimeMillis());
        msg.put("sendName", name);
        msg.put("sendObjId", from);
        msg.put("tagList", Collections.singletonList(tag));
        msg.put("extJson", JSON.parseObject(extJson));
        assertTrue(socket.push(USER, "s" + msgId, 131073, new SocketTypeRequestMessage(msg.toJSONString()).getBytes()));
    }

    int unread(int tab) {
        return ((MsgSession) tabs.getAdapter().getItem(tab)).getUnreadNum();
    }

    static boolean notified(NotificationManager nm, String title) {
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            if (title.equals(String.valueOf(shadowOf(n).getContentTitle()))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void messageToAClosedConversationNotifiesAndUpdatesTheTabs() throws Exception {
        // the user has left the app
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Collections.emptyList());
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);

        push("m1", "u2", "张三", "jytSingleChat", "{\"msgType\":1,\"msgText\":\"你好\",\"title\":\"你好\"}");
        assertTrue(JytTestSupport.waitFor(() -> unread(0) == 1, 10000));
        assertTrue(JytTestSupport.waitFor(() -> notified(nm, "张三"), 5000));

        push("m2", "u3", "李四", "clazzAudit", "{\"title\":\"申请加入一年级一班\"}");
        assertTrue(JytTestSupport.waitFor(() -> unread(1) == 1, 10000));
        assertEquals(1, unread(0));
        Fragment audit = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof AssistantFragment) {
                audit = f;
            }
        }
        ListView list = audit.getView().findViewById(com.selmelia.jyt.sdk.R.id.listView);
        assertTrue(JytTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1, 5000));
    }
}
