package com.selmelia.jyt.demo;

import static org.junit.Assert.assertEquals;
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
import com.selmelia.jyt.sdk.fragment.msg.AssistantFragment;
import com.selmelia.jyt.sdk.fragment.msg.ChatListFragment;
import com.selmelia.jyt.sdk.helper.SocketHelper;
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

/**
 * From the demo's start (stand-ins for the open API and the socket server): messages pushed to
 * conversations that are not open.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = DemoApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class JytDemoTest {

    /** A new user for each test: the SDK's database and static state outlive a test in this JVM. */
    final String USER = "demo-" + System.nanoTime();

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

    /** Opens the conversation with u2 from the chat tab, as a user taps its row. */
    JytChatActivity openChat() throws Exception {
        push("m1", "u2", "张三", "jytSingleChat", "{\"msgType\":1,\"msgText\":\"你好\",\"title\":\"你好\"}");
        ChatListFragment chats = (ChatListFragment) activity.getSupportFragmentManager().getFragments().get(0);
        ListView list = chats.getView().findViewById(com.selmelia.jyt.sdk.R.id.listView);
        assertTrue(JytTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1, 10000));
        list.getAdapter().getView(0, null, list).findViewById(com.selmelia.jyt.sdk.R.id.itemRl).performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        JytChatActivity screen = Robolectric.buildActivity(JytChatActivity.class, chat).setup().get();
        JytTestSupport.waitFor(() -> false, 500);
        return screen;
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

    @Test
    public void aChatHeadOpensTheUserDetail() throws Exception {
        JytChatActivity chat = openChat();
        RecyclerView messages = chat.findViewById(com.selmelia.jyt.sdk.R.id.recyclerView);
        JytTestSupport.saveScreen(chat, "target/jyt-chat.png");
        View row = messages.getLayoutManager().findViewByPosition(0);
        TextView text = row.findViewById(com.selmelia.jyt.sdk.R.id.contentTv);
        assertEquals("你好", text.getText().toString());
        assertTrue(text.getWidth() >= text.getPaint().measureText("你好") && text.getHeight() > 0);
        row.findViewById(com.selmelia.jyt.sdk.R.id.avatarIv).performClick();
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(JytAddressUserDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("u2", detail.getStringExtra("toUserId"));
    }

    void click(View view) throws Exception {
        view.performClick();
        JytTestSupport.waitFor(() -> false, 520);
    }

    /** A picture as the album or the camera leaves it on the device. */
    static File jpeg(File file) throws Exception {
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
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        JytTestSupport.enqueueChatJobsAsStartedServices(app);
        JytChatActivity chat = openChat();
        ShadowActivity screen = shadowOf(chat);

        ((EditText) chat.findViewById(com.selmelia.jyt.sdk.R.id.content)).setText("在吗");
        click(chat.findViewById(com.selmelia.jyt.sdk.R.id.sendBtn));

        click(chat.findViewById(com.selmelia.jyt.sdk.R.id.toVoiceBtn));
        View speak = chat.findViewById(com.selmelia.jyt.sdk.R.id.pressSpeakBtn);
        assertEquals(View.VISIBLE, speak.getVisibility());
        speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        Thread.sleep(1200);
        speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));

        GridView tools = chat.findViewById(com.selmelia.jyt.sdk.R.id.weixinToolGridView);
        click(chat.findViewById(com.selmelia.jyt.sdk.R.id.addBtn));
        assertEquals(View.VISIBLE, tools.getVisibility());
        assertEquals(3, tools.getAdapter().getCount());
        tools.performItemClick(null, 0, 0);
        Intent picked = new Intent().setData(Uri.fromFile(jpeg(new File(app.getCacheDir(), "album.jpg"))));
        screen.receiveResult(screen.getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);

        click(chat.findViewById(com.selmelia.jyt.sdk.R.id.addBtn));
        tools.performItemClick(null, 1, 0);
        Intent camera = screen.getNextStartedActivityForResult().intent;
        File shot = jpeg(new File(app.getCacheDir(), "shot.jpg"));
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

        JytTestSupport.waitFor(() -> false, 2000);
        assertEquals(5, JytTestSupport.runChatJobs(app));
        List<String> paths = openApi.paths();
        assertTrue(JytTestSupport.waitFor(() -> Collections.frequency(paths, "/msg/sendSingleChatMessage.htm") == 4, 20000));
        JytTestSupport.saveScreen(chat, "target/jyt-chat-sent.png");
        List<String> sent = new java.util.ArrayList<>();
        for (int i = 0; i < paths.size(); i++) {
            if (paths.get(i).equals("/msg/sendSingleChatMessage.htm")) {
                sent.add(HttpUrl.parse("http://x/?" + openApi.bodies().get(i)).queryParameter("extJson"));
            }
        }
        assertTrue(sent.get(0), sent.get(0).contains("在吗"));
        // two pictures (original and thumbnail each), the file; the voice has no recording here (no microphone)
        assertEquals(5, openApi.files().size());
        assertTrue(openApi.files().keySet().toString(), openApi.files().keySet().stream().anyMatch(k -> k.endsWith(".pdf")));
        assertTrue(paths.contains("/sys/getUploadToken.htm"));
    }
}
