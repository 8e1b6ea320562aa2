/*
 * Every test starts from the same point. Before each test, the socket and open API servers start
 * and the demo settings are saved for a fresh user. HorizontalSessionActivity is built, the
 * started MsgClientService is run by hand, and the test waits for the socket login and for two
 * tabs. After each test, the service is destroyed and both servers stop. Messages arrive through
 * push over the socket. Effects are read from tab unread counts, fragment lists, posted
 * notifications, started activities, and the paths, bodies and files the open API server recorded.
 */
package com.selmelia.jyt.demo;

import static com.selmelia.jyt.JytTestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.utils.sharepreference.PreferenceModel;
import com.selmelia.jyt.JytTestSupport;
import com.selmelia.jyt.demo.activity.HorizontalSessionActivity;
import com.selmelia.jyt.demo.common.DemoStarter;
import com.selmelia.jyt.demo.entity.MsgSession;
import com.selmelia.jyt.sdk.activity.address.JytAddressUserDetailActivity;
import com.selmelia.jyt.sdk.activity.chat.JytChatActivity;
import com.selmelia.jyt.sdk.entity.EtohUser;
import com.selmelia.jyt.sdk.fragment.msg.AssistantFragment;
import com.selmelia.jyt.sdk.fragment.msg.ChatListFragment;
import com.selmelia.jyt.sdk.helper.PushHelper;
import com.selmelia.jyt.sdk.helper.SocketHelper;
import com.selmelia.jyt.sdk.huaweipush.HuaweiPushRevicer;
import com.selmelia.jyt.sdk.huaweipush.PushHuaWeiActivity;
import com.selmelia.jyt.tool.common.AppConstants;
import com.selmelia.jyt.sdk.service.MsgClientService;
import com.selmelia.jyt.standin.JytOpenApiStandIn;
import com.selmelia.jyt.standin.JytSocketStandIn;
import com.selmelia.jyt.tool.view.HorizontalListView;

import net.quatenex.socketserver.message.common.SocketTypeRequestMessage;

import okhttp3.HttpUrl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.lang.reflect.Field;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

/**
 * From the demo's start (stand-ins for the open API and the socket server): a message to a conversation
 * that is not open, a vendor push, a conversation opened from the chat tab sending every kind of message,
 * and a chat head opening the user detail.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = DemoApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class JytDemoTest {

    /** A new user for each test: the SDK's database and static state outlive a test in this JVM. */
    final String USER = "demo-" + System.nanoTime();

    /**
     * Rebuilt in start for every test, so no server or screen carries over from the last one.
     */
    JytSocketStandIn socket;
    JytOpenApiStandIn openApi;
    ServiceController<MsgClientService> service;
    HorizontalSessionActivity activity;
    /**
     * The session tab list. unread reads each tab's MsgSession from its adapter.
     */
    HorizontalListView tabs;

    @Before
    public void start() throws Exception {
        // a Huawei phone, seen afresh (the ROM type and the pusher are kept for the process)
        ShadowSystemProperties.override("ro.build.version.emui", "EmotionUI_9.1.0");
        // Clearing romType by reflection, and sPusher directly, makes the next use detect them
        // again from the property overridden above.
        Field romType = AppConstants.class.getDeclaredField("romType");
        romType.setAccessible(true);
        romType.set(null, null);
        PushHelper.sPusher = null;
        socket = new JytSocketStandIn();
        socket.start();
        openApi = new JytOpenApiStandIn(socket.port());
        openApi.start();
        Application app = RuntimeEnvironment.getApplication();
        PreferenceModel settings = PreferenceModel.instance(app);
        // The settings must be stored before the activity is built, because its start reads them.
        settings.putString(DemoStarter.KEY_OPEN_API, openApi.url());
        settings.putString(DemoStarter.KEY_JYT_ID, USER);
        settings.putString(DemoStarter.KEY_JYT_NAME, "演示用户");
        activity = Robolectric.buildActivity(HorizontalSessionActivity.class).setup().get();
        assertTrue(JytTestSupport.waitFor(() -> shadowOf(app).peekNextStartedService() != null, 15000));
        Intent serviceIntent = shadowOf(app).getNextStartedService();
        // Robolectric only records the service that the login started, so the test creates it and
        // gives it start id 1.
        service = Robolectric.buildService(MsgClientService.class, serviceIntent).create().startCommand(0, 1);
        assertTrue(socket.awaitLogin(USER, 15000));
        assertTrue(JytTestSupport.waitFor(() -> SocketHelper.isSocketConnected, 10000));
        tabs = activity.findViewById(R.id.tabListView);
        // Two tabs mean the channel list has loaded. In these tests, tab 0 counts the single-chat
        // messages and tab 1 the clazzAudit ones.
        assertTrue(JytTestSupport.waitFor(() -> tabs.getAdapter() != null && tabs.getAdapter().getCount() == 2, 15000));
    }

    @After
    public void stop() throws Exception {
        // JUnit runs this after a failed test too, so both servers stop even when an assertion
        // fails.
        service.destroy();
        openApi.shutdown();
        socket.stop();
    }

    /** The socket stand-in pushes a message (tags and extJson as the server sends them). */
    void push(String msgId, String from, String name, String tag, String extJson) {
        // sendTime is now, so each push is the newest message. tagList holds a single tag, which
        // the tests vary to reach different tabs and notifications.
        JSONObject msg = new JSONObject();
        msg.put("msgId", msgId);
        msg.put("sendTime", System.currentTimeMillis());
        msg.put("sendName", name);
        msg.put("sendObjId", from);
        msg.put("tagList", Collections.singletonList(tag));
        // extJson is parsed first, so it is sent as a nested JSON object rather than a quoted
        // string.
        msg.put("extJson", JSON.parseObject(extJson));
        // The frame's message id is s followed by msgId, distinct from the msgId in the body. The
        // body is the SocketTypeRequestMessage's bytes under command 131073, and push must report
        // delivery to USER.
        assertTrue(socket.push(USER, "s" + msgId, 131073, new SocketTypeRequestMessage(msg.toJSONString()).getBytes()));
    }

    int unread(int tab) {
        // Tabs are MsgSession items in adapter order, so the index is the tab's position.
        return ((MsgSession) tabs.getAdapter().getItem(tab)).getUnreadNum();
    }

    /**
     * Matches on the content title only, through its string form, so a notification without a
     * title is compared as the text null.
     */
    static boolean notified(NotificationManager nm, String title) {
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            if (title.equals(String.valueOf(shadowOf(n).getContentTitle()))) {
                return true;
            }
        }
        return false;
    }

    /** Opens the conversation with u2 from the chat tab, as a user taps its row. */
    JytChatActivity openChat() throws Exception {
        // This pushed message becomes the single row in the chat list and later the first row of
        // the chat.
        push("m1", "u2", "张三", "jytSingleChat", "{\"msgType\":1,\"msgText\":\"你好\",\"title\":\"你好\"}");
        // The chat list is taken as the first fragment the manager holds.
        ChatListFragment chats = (ChatListFragment) activity.getSupportFragmentManager().getFragments().get(0);
        ListView list = chats.getView().findViewById(com.selmelia.jyt.sdk.R.id.listView);
        assertTrue(JytTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1, 10000));
        // The row is built straight from the adapter and its itemRl child clicked, so the list
        // needs no layout pass.
        list.getAdapter().getView(0, null, list).findViewById(com.selmelia.jyt.sdk.R.id.itemRl).performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        // Only the started intent is recorded, so the chat screen is built from it. The 500 ms
        // wait lets its loading run on the main looper.
        JytChatActivity screen = Robolectric.buildActivity(JytChatActivity.class, chat).setup().get();
        JytTestSupport.waitFor(() -> false, 500);
        return screen;
    }

    @Test
    public void messageToAClosedConversationNotifiesAndUpdatesTheTabs() throws Exception {
        // the user has left the app
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        // With no running processes reported, the app cannot find itself in the foreground. The
        // incoming chat is then expected to raise a notification titled with the sender's name.
        shadowOf(am).setProcesses(Collections.emptyList());
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);

        push("m1", "u2", "张三", "jytSingleChat", "{\"msgType\":1,\"msgText\":\"你好\",\"title\":\"你好\"}");
        // The single chat raises tab 0's unread count to 1.
        assertTrue(JytTestSupport.waitFor(() -> unread(0) == 1, 10000));
        assertTrue(JytTestSupport.waitFor(() -> notified(nm, "张三"), 5000));

        // A clazzAudit message goes to tab 1 and leaves tab 0 at 1.
        push("m2", "u3", "李四", "clazzAudit", "{\"title\":\"申请加入一年级一班\"}");
        assertTrue(JytTestSupport.waitFor(() -> unread(1) == 1, 10000));
        assertEquals(1, unread(0));
        Fragment audit = null;
        // The audit list is found by type among the fragments. If several AssistantFragments were
        // held, the last one would be used.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof AssistantFragment) {
                audit = f;
            }
        }
        ListView list = audit.getView().findViewById(com.selmelia.jyt.sdk.R.id.listView);
        assertTrue(JytTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1, 5000));
        JytTestSupport.saveScreen(activity, "target/jyt-demo-messages.png");
    }

    @Test
    public void tappingAChatNotificationOpensThatChat() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Collections.emptyList());
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        push("m1", "u2", "张三", "jytSingleChat", "{\"msgType\":1,\"msgText\":\"你好\",\"title\":\"你好\"}");
        push("m2", "u3", "李四", "jytSingleChat", "{\"msgType\":1,\"msgText\":\"在吗\",\"title\":\"在吗\"}");
        push("m3", "u3", "一年级一班", "groupChat", "{\"msgType\":1,\"msgText\":\"开会了\",\"title\":\"开会了\",\"groupId\":\"g1\"}");
        // a sender whose logo address has a query (& in the link's data)
        push("m4", "u4", "王五", "jytSingleChat", "{\"msgType\":1,\"msgText\":\"收到\",\"title\":\"收到\",\"logoUrl\":\"" + openApi.url() + "/u4.png?w=80&h=80\"}");
        // Each pair is a notification tag and the text its chat must show first. The two single
        // chats are tagged by sender id, the group by its groupId g1, and u4's logo address
        // carries a query string. u3 sends both a single chat and the group message, and the two
        // are kept apart because the group one is tagged g1.
        for (String[] c : new String[][]{{"u2", "你好"}, {"u3", "在吗"}, {"g1", "开会了"}, {"u4", "收到"}}) {
            // All four notifications share id 1314312973, so the tag alone tells them apart.
            assertTrue(JytTestSupport.waitFor(() -> shadowOf(nm).getNotification(c[0], 1314312973) != null, 10000));
            // the tap fires the notification's link, which the manifest resolves to the SDK's PushHuaWeiActivity
            shadowOf(nm).getNotification(c[0], 1314312973).contentIntent.send();
            // send only records the activity start. Resolving the intent through the package
            // manager shows which activity the manifest maps the link to.
            Intent link = shadowOf(app).getNextStartedActivity();
            assertEquals(PushHuaWeiActivity.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
            // PushHuaWeiActivity starts the chat, which is again only recorded and then built
            // here.
            Robolectric.buildActivity(PushHuaWeiActivity.class, link).setup();
            assertTrue(JytTestSupport.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 5000));
            JytChatActivity chat = Robolectric.buildActivity(JytChatActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
            JytTestSupport.waitFor(() -> false, 500);
            JytTestSupport.saveScreen(chat, "target/jyt-tapped-" + c[0] + ".png");
            RecyclerView messages = chat.findViewById(com.selmelia.jyt.sdk.R.id.recyclerView);
            TextView text = messages.getLayoutManager().findViewByPosition(0).findViewById(com.selmelia.jyt.sdk.R.id.contentTv);
            // The first row of each chat must show the text pushed for it, proving each link
            // opened its own conversation.
            assertEquals(c[1], text.getText().toString());
        }
    }

    @Test
    public void aChatHeadOpensTheUserDetail() throws Exception {
        // 张三's app user id is not his chat id
        EtohUser zhang = new EtohUser();
        // The record is stored in the SDK's database before the chat opens, with an app user id
        // that differs from the chat id.
        zhang.setJytUserId("u2");
        zhang.setAppUserId("app-u2");
        zhang.setName("张三");
        com.selmelia.jyt.sdk.db.DBManager.getEtohUserDao().addOrModifyEtohUsers(Collections.singletonList(zhang));
        JytChatActivity chat = openChat();
        RecyclerView messages = chat.findViewById(com.selmelia.jyt.sdk.R.id.recyclerView);
        JytTestSupport.saveScreen(chat, "target/jyt-chat.png");
        View row = messages.getLayoutManager().findViewByPosition(0);
        TextView text = row.findViewById(com.selmelia.jyt.sdk.R.id.contentTv);
        assertEquals("你好", text.getText().toString());
        // The text view must be at least as wide as the measured text and taller than zero, so the
        // bubble actually shows it after layout.
        assertTrue(text.getWidth() >= text.getPaint().measureText("你好") && text.getHeight() > 0);
        row.findViewById(com.selmelia.jyt.sdk.R.id.avatarIv).performClick();
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(JytAddressUserDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The extra carries the chat id u2, not app-u2.
        assertEquals("u2", detail.getStringExtra("toUserId"));
        Activity user = Robolectric.buildActivity(JytAddressUserDetailActivity.class, detail).setup().get();
        TextView name = user.findViewById(com.selmelia.jyt.sdk.R.id.nameTv);
        // The name is filled in later, so the test polls the view for up to 5 seconds until it
        // reads the expected text built from u2.
        assertTrue(JytTestSupport.waitFor(() -> "用户u2".equals(name.getText().toString()), 5000));
        JytTestSupport.saveScreen(user, "target/jyt-chat-head-detail.png");
    }

    @Test
    public void aHuaweiPassThroughMessageShowsANotification() throws Exception {
        // the vendor's token arrives: the demo binds it to its user at the open API (and unbinds nothing)
        String token = "hw-token-" + USER;
        // onToken is called directly, the way the push service would deliver a new token.
        new HuaweiPushRevicer().onToken(activity, token, new Bundle());
        assertTrue(JytTestSupport.waitFor(() -> openApi.paths().contains("/push/bind.htm"), 5000));
        HttpUrl bind = HttpUrl.parse("http://x/?" + openApi.bodies().get(openApi.paths().indexOf("/push/bind.htm")));
        assertEquals(token, bind.queryParameter("puserId"));
        assertEquals(USER, bind.queryParameter("userId"));
        // No unbind request may appear among the recorded paths.
        assertFalse(openApi.paths().contains("/push/unBind.htm"));
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        String message = "{\"title\":\"作业提醒\",\"content\":\"今天的作业已布置\",\"pushNoticeParamJson\":{\"type\":\"homework\"}}";
        // The pass-through message is UTF-8 JSON bytes with a title, a content and a nested
        // pushNoticeParamJson. Its title must become a notification's title.
        new HuaweiPushRevicer().onPushMsg(activity, message.getBytes("UTF-8"), new Bundle());
        assertTrue(JytTestSupport.waitFor(() -> notified(nm, "作业提醒"), 5000));
    }

    /**
     * Reads a private field declared on the object's own class. getDeclaredField does not look
     * into superclasses.
     */
    static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** A picture as the album or the camera leaves it on the device. */
    static File jpeg(File file) throws Exception {
        // Writes a 200x150 solid blue JPEG at quality 90, so the picture steps get a real,
        // decodable image.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    @Test
    public void aConversationSendsTextVoicePicturesAndAFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // All four permissions are granted before the chat opens, so recording, the camera and
        // file picking are not held up by permission checks.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // This must run before the chat opens, so ChatJobIntentService work is recorded as started
        // services that runChatJobs can hand over later.
        JytTestSupport.enqueueChatJobsAsStartedServices(app);
        JytChatActivity chat = openChat();
        ShadowActivity screen = shadowOf(chat);

        ((EditText) chat.findViewById(com.selmelia.jyt.sdk.R.id.content)).setText("在吗");
        // The text message is the first of five sends, and the extJson checks below expect it
        // first.
        click(chat.findViewById(com.selmelia.jyt.sdk.R.id.sendBtn));

        click(chat.findViewById(com.selmelia.jyt.sdk.R.id.toVoiceBtn));
        View speak = chat.findViewById(com.selmelia.jyt.sdk.R.id.pressSpeakBtn);
        assertEquals(View.VISIBLE, speak.getVisibility());
        // Pressing starts the recorder. The test then writes bytes to the recorder's localFile and
        // holds 1.2 s before ACTION_UP, so the recording has more than a second of duration.
        speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // the microphone records into the file the recorder was given (Robolectric's recorder writes none)
        Object recorder = field(field(chat, "inputBoxModel"), "voiceRecorderModel");
        Files.write(new File((String) field(recorder, "localFile")).toPath(), "#!AMR\n voice".getBytes());
        Thread.sleep(1200);
        speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));

        GridView tools = chat.findViewById(com.selmelia.jyt.sdk.R.id.weixinToolGridView);
        click(chat.findViewById(com.selmelia.jyt.sdk.R.id.addBtn));
        assertEquals(View.VISIBLE, tools.getVisibility());
        // The tool grid has three items, used in order below: 0 for the album, 1 for the camera, 2
        // for a file.
        assertEquals(3, tools.getAdapter().getCount());
        tools.performItemClick(null, 0, 0);
        Intent picked = new Intent().setData(Uri.fromFile(jpeg(new File(app.getCacheDir(), "album.jpg"))));
        // The picker's intent is answered with RESULT_OK and a file URI, as an album would return
        // it.
        screen.receiveResult(screen.getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);

        click(chat.findViewById(com.selmelia.jyt.sdk.R.id.addBtn));
        tools.performItemClick(null, 1, 0);
        Intent camera = screen.getNextStartedActivityForResult().intent;
        File shot = jpeg(new File(app.getCacheDir(), "shot.jpg"));
        // The camera result arrives through the EXTRA_OUTPUT URI it was given, so the JPEG is
        // copied there and the result carries no data intent.
        try (OutputStream out = app.getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(Files.readAllBytes(shot.toPath()));
        }
        screen.receiveResult(camera, Activity.RESULT_OK, null);

        click(chat.findViewById(com.selmelia.jyt.sdk.R.id.addBtn));
        tools.performItemClick(null, 2, 0);
        File pdf = new File(app.getCacheDir(), "notes.pdf");
        Files.write(pdf.toPath(), "%PDF-1.4 notes".getBytes());
        screen.receiveResult(screen.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(pdf)));

        // Two seconds of looper time let the sends enqueue their jobs before they are run.
        JytTestSupport.waitFor(() -> false, 2000);
        // Five jobs are expected: the text, the voice, two pictures and the file.
        assertEquals(5, JytTestSupport.runChatJobs(app));
        List<String> paths = openApi.paths();
        // Each job ends in one sendSingleChatMessage.htm call, and up to 20 seconds are allowed
        // for all five.
        assertTrue(JytTestSupport.waitFor(() -> Collections.frequency(paths, "/msg/sendSingleChatMessage.htm") == 5, 20000));
        JytTestSupport.saveScreen(chat, "target/jyt-chat-sent.png");
        RecyclerView messages = chat.findViewById(com.selmelia.jyt.sdk.R.id.recyclerView);
        // Position 5 is the sixth row: the received message from openChat at 0, then the five sent
        // messages, with the file last.
        TextView fileName = messages.getLayoutManager().findViewByPosition(5).findViewById(com.selmelia.jyt.sdk.R.id.fileNameTv);
        assertTrue(fileName.isShown() && fileName.getText().toString().startsWith("notes"));
        List<String> sent = new java.util.ArrayList<>();
        // Bodies are matched to paths by index, so each extJson comes from the body recorded with
        // its send.
        for (int i = 0; i < paths.size(); i++) {
            if (paths.get(i).equals("/msg/sendSingleChatMessage.htm")) {
                sent.add(HttpUrl.parse("http://x/?" + openApi.bodies().get(i)).queryParameter("extJson"));
            }
        }
        assertTrue(sent.get(0), sent.get(0).contains("在吗"));
        // the voice, two pictures (original and thumbnail each) and the file
        assertEquals(6, openApi.files().size());
        // Every name ending must match at least one uploaded file.
        for (String kind : new String[]{".amr", "/l.jpg", "/m.jpg", ".pdf"}) {
            assertTrue(kind, openApi.files().keySet().stream().anyMatch(k -> k.endsWith(kind)));
        }
    }
}
