/*
 * Opens the chat, group, user, assistant and web screens under Robolectric against a local server,
 * with user u1 logged in and group g1 stored in the database with members u1 and u2. setUp points
 * the SDK's environment at the server's URL and fills the group tables. tearDown clears the static
 * user and stops the server, because JytUserHelper's fields outlive a single test. open() drives
 * each screen to resumed and then pauses so that background loads can run. Several tests click
 * rows and follow the started intent into the next screen, and two call SDK helpers directly.
 */
package com.selmelia.jyt.sdk.activity;

import static com.selmelia.jyt.JytTestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.StrictMode;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.selmelia.jyt.JytTestSupport;
import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.demo.DemoApplication;
import com.selmelia.jyt.sdk.activity.address.JytAddressUserDetailActivity;
import com.selmelia.jyt.sdk.activity.chat.ChangeGroupNameActivity;
import com.selmelia.jyt.sdk.activity.chat.GroupAnnouncementActivity;
import com.selmelia.jyt.sdk.activity.chat.GroupBriefActivity;
import com.selmelia.jyt.sdk.activity.chat.JytChatActivity;
import com.selmelia.jyt.sdk.activity.chat.JytChatListActivity;
import com.selmelia.jyt.sdk.activity.chat.JytChatSettingActivity;
import com.selmelia.jyt.sdk.activity.chat.JytGroupManageActivity;
import com.selmelia.jyt.sdk.activity.chat.JytGroupMemberActivity;
import com.selmelia.jyt.sdk.activity.chat.JytGroupSilenceActivity;
import com.selmelia.jyt.sdk.activity.msg.AssistantActivity;
import com.selmelia.jyt.sdk.db.DBManager;
import com.selmelia.jyt.sdk.entity.ChatCategory;
import com.selmelia.jyt.sdk.entity.GroupInfo;
import com.selmelia.jyt.sdk.entity.GroupMember;
import com.selmelia.jyt.sdk.enums.ChatTypeEnum;
import com.selmelia.jyt.sdk.helper.CallbackHelper;
import com.selmelia.jyt.sdk.helper.GroupHelper;
import com.selmelia.jyt.sdk.helper.JytUserHelper;
import com.selmelia.jyt.sdk.interfaces.ChannelCountCallback;
import com.selmelia.jyt.standin.JytOpenApiStandIn;
import com.selmelia.jyt.tool.activity.common.CommonWebViewActivity;
import com.selmelia.jyt.tool.entity.EnvParam;
import com.selmelia.jyt.tool.entity.JytEnvConfigs;
import com.selmelia.jyt.tool.entity.Results;
import com.selmelia.jyt.tool.interfaces.CommonCallback;
import com.selmelia.jyt.tool.utils.FileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Each jyt screen opens under Robolectric for a logged-in user and a stored group, without a crash.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = DemoApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class JytScreensTest {

    /**
     * Created and started fresh for each test; it records the paths and bodies of the requests it
     * receives.
     */
    private JytOpenApiStandIn openApi;

    @Before
    public void setUp() throws Exception {
        // the screens' requests go to the open API stand-in through the SDK's own setting
        openApi = new JytOpenApiStandIn(0);
        openApi.start();
        EnvParam param = new EnvParam();
        param.setEnv(JytEnvConfigs.CUSTOM_ENV);
        param.setOpenApi(openApi.url());
        // The flag is set on both success and failure, so the assert below only proves that
        // configuration finished within 10 seconds, not that it succeeded.
        final AtomicBoolean configured = new AtomicBoolean();
        JytEnvConfigs.getInstance().setConfigs(param, new CommonCallback() {
            @Override
            public void onSuccess(Results results) {
                configured.set(true);
            }

            @Override
            public void onFailed(Results results) {
                configured.set(true);
            }
        });
        assertTrue(JytTestSupport.waitFor(configured::get, 10000));
        // These static fields make u1 the logged-in user; chat() passes the same id as fromJytId.
        JytUserHelper.curJytId = "u1";
        JytUserHelper.curJytName = "我";
        // Group g1 is created by u1 with two members, so the settings screen shows u1 as the
        // creator.
        GroupInfo info = new GroupInfo();
        info.setGroupId("g1");
        info.setGroupName("一年级一班");
        info.setCreatorId("u1");
        info.setMemberNum(2);
        info.setCreationTime(new Date());
        DBManager.getGroupInfoDao().deleteAndInsert("u1", "g1", info);
        List<GroupMember> members = new ArrayList<>();
        // u1 gets role type 1 and u2 gets role type 3; the names and pinyin differ per member so
        // that the lists can sort and show them.
        for (String id : Arrays.asList("u1", "u2")) {
            GroupMember m = new GroupMember();
            m.setGroupId("g1");
            m.setUserId(id);
            m.setName(id.equals("u1") ? "我" : "张三");
            m.setPinYin(id.equals("u1") ? "wo" : "zhangsan");
            m.setRoleType(id.equals("u1") ? 1 : 3);
            m.setCreationTime(new Date());
            members.add(m);
        }
        // Stored per group, so the member screens read both members from the database.
        DBManager.getGroupMemberDao().deleteAndInsertBatch("g1", members);
    }

    @After
    public void tearDown() throws Exception {
        // Runs before the server stops and resets the static user so that the next test starts
        // logged out.
        JytUserHelper.clearUserData();
        openApi.shutdown();
    }

    /**
     * Points the intent at the screen, then runs create, start, resume and visible through
     * setup(); the caller's intent is changed in place.
     */
    private Activity open(Class<? extends Activity> screen, Intent intent) throws Exception {
        intent.setClass(RuntimeEnvironment.getApplication(), screen);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // The condition never holds, so this is a plain 300 ms pause that gives the screen's
        // asynchronous work time to run; its result is ignored.
        JytTestSupport.waitFor(() -> false, 300);
        View content = activity.findViewById(android.R.id.content);
        assertNotNull(content);
        return activity;
    }

    /**
     * The same id is both chatId and toId: u2 for a single chat and g1 for a group chat.
     */
    private static Intent chat(int chatType, String chatId) {
        return new Intent().putExtra("chatType", chatType).putExtra("chatId", chatId).putExtra("toId", chatId)
                .putExtra("chatName", "张三").putExtra("fromJytId", "u1");
    }

    @Test
    public void singleChat() throws Exception {
        open(JytChatActivity.class, chat(ChatTypeEnum.SINGLE.getValue(), "u2"));
    }

    @Test
    public void groupChat() throws Exception {
        open(JytChatActivity.class, chat(ChatTypeEnum.GROUP.getValue(), "g1"));
    }

    @Test
    public void chatList() throws Exception {
        open(JytChatListActivity.class, new Intent().putExtra("channelId", 1L));
    }

    /** Shown, and wholly inside the 360x640 dp screen. */
    static boolean onScreen(View view) {
        android.graphics.Rect r = new android.graphics.Rect();
        // The screen is 640 dp at xhdpi (2 px per dp), so its bottom edge is 1280 px. Equal
        // heights mean the view is not cut off vertically, and getGlobalVisibleRect returns false
        // when no part of the view is visible.
        return view.isShown() && view.getGlobalVisibleRect(r) && r.height() == view.getHeight() && r.bottom <= 1280;
    }

    @Test
    public void groupSettingsShowTheirRowsAndOpenGroupManagement() throws Exception {
        Activity settings = open(JytChatSettingActivity.class, chat(ChatTypeEnum.GROUP.getValue(), "g1"));
        // Gives the settings screen 1.5 seconds to load the group's data before its rows are
        // checked.
        JytTestSupport.waitFor(() -> false, 1500);
        JytTestSupport.saveScreen(settings, "target/jyt-chat-settings.png");
        // Each row is reported by its resource entry name, so a failing assert names the hidden
        // row.
        for (int id : new int[]{R.id.groupIconLl, R.id.member_numLayout, R.id.groupNameLayout, R.id.groupBriefLayout,
                R.id.groupManagerLayout, R.id.forbiddenMsgLayout, R.id.chatTopCb, R.id.leaveBtn, R.id.dissolutionRl}) {
            View row = settings.findViewById(id);
            assertTrue(settings.getResources().getResourceEntryName(id), onScreen(row));
        }
        assertEquals("消息免打扰", ((CheckBox) settings.findViewById(R.id.forbiddenMsgCb)).getText().toString());
        assertEquals("一年级一班", ((TextView) settings.findViewById(R.id.group_name)).getText().toString());

        // Clicking the do-not-disturb checkbox must store a forbidden entry for u1, g1 and the
        // group chat type within 5 seconds.
        click(settings.findViewById(R.id.forbiddenMsgCb));
        assertTrue(JytTestSupport.waitFor(() -> DBManager.getChatForbiddenDao().existData("u1", "g1",
                ChatTypeEnum.GROUP.getValue()), 5000));

        click(settings.findViewById(R.id.groupManagerLayout));
        // The intent that the click started is replayed through open() to reach the group
        // management screen.
        Intent manage = shadowOf(settings).getNextStartedActivity();
        Activity manager = open(JytGroupManageActivity.class, manage);
        JytTestSupport.saveScreen(manager, "target/jyt-group-manage.png");
        for (int id : new int[]{R.id.managerRl, R.id.forbiddenMsgRl, R.id.transferRl}) {
            assertTrue(onScreen(manager.findViewById(id)));
        }
        click(manager.findViewById(R.id.forbiddenMsgRl));
        Intent silence = shadowOf(manager).getNextStartedActivity();
        assertEquals(JytGroupMemberActivity.class.getName(), silence.getComponent().getClassName());
        // A missing extra would read as the default 0 and fail, so this proves that the click sent
        // business type 4.
        assertEquals(4, silence.getIntExtra("businessType", 0));
    }

    @Test
    public void singleSettingsOpenThePartnersDetail() throws Exception {
        Activity settings = open(JytChatSettingActivity.class, chat(ChatTypeEnum.SINGLE.getValue(), "u2"));
        JytTestSupport.waitFor(() -> false, 1000);
        // For a single chat the group icon row is GONE.
        assertEquals(View.GONE, settings.findViewById(R.id.groupIconLl).getVisibility());
        click(settings.findViewById(R.id.singleInfoLl));
        // The detail screen is started through the application rather than the activity, so its
        // intent is read from the application's shadow.
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(JytAddressUserDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("u2", detail.getStringExtra("toUserId"));
        Activity user = open(JytAddressUserDetailActivity.class, detail);
        JytTestSupport.saveScreen(user, "target/jyt-user-detail.png");
        // The name differs from the member name stored in setUp for u2, so the screen takes it
        // from somewhere other than that member row.
        assertEquals("用户u2", ((TextView) user.findViewById(R.id.nameTv)).getText().toString());
        assertTrue(onScreen(user.findViewById(R.id.nameTv)));
    }

    @Test
    public void groupScreens() throws Exception {
        // open() only overwrites the intent's component, so the same intent can be reused for all
        // four screens.
        Intent group = new Intent().putExtra("groupId", "g1").putExtra("groupName", "一年级一班")
                .putExtra("groupBrief", "简介");
        open(JytGroupSilenceActivity.class, group);
        open(ChangeGroupNameActivity.class, group);
        open(GroupAnnouncementActivity.class, group);
        // Copied, so the canModifyBrief extra stays off the shared intent.
        open(GroupBriefActivity.class, new Intent(group).putExtra("canModifyBrief", true));
    }

    @Test
    public void groupCreatorSavesTheAnnouncementAsTheGroupsBrief() throws Exception {
        // The is_group_create flag opens the announcement screen as the group's creator.
        Activity page = open(GroupAnnouncementActivity.class, new Intent().putExtra("groupId", "g1")
                .putExtra("groupBrief", "简介").putExtra("is_group_create", true));
        ((EditText) page.findViewById(R.id.content)).setText("新公告");
        click(page.findViewById(R.id.rightBtn2));
        // The screen finishes only after the save; up to 5 seconds are allowed.
        assertTrue(JytTestSupport.waitFor(page::isFinishing, 5000));
        // paths() and bodies() are read at the same index, so each request's body sits at its
        // path's position; on failure the message lists every path seen.
        int request = openApi.paths().indexOf("/msg/modifyGroupBrief.htm");
        assertTrue(openApi.paths().toString(), request >= 0);
        assertTrue(openApi.bodies().get(request), openApi.bodies().get(request).contains("groupId=g1"));
    }

    @Test
    public void dismissedGroupTakesItsUnreadOffTheChannelCount() throws Exception {
        // The user id is unique per run, so category rows left in the shared database by earlier
        // runs cannot change the count.
        String user = "dismiss-" + System.nanoTime();
        // Group g1 has 5 unread messages and the single chat with u2 has 7, so the channel total
        // drops from 12 to 7 once g1 is removed.
        for (String[] chat : new String[][]{{"g1", "groupChat", "5"}, {"u2", "jytSingleChat", "7"}}) {
            ChatCategory category = new ChatCategory();
            category.setJytId(user);
            category.setId(chat[0]);
            category.setTagCode(chat[1]);
            category.setUnReadNum(Integer.parseInt(chat[2]));
            DBManager.getChatCategoryDao().add(user, category);
        }
        final List<Integer> counts = new ArrayList<>();
        // The static callback is swapped for one that records each count it is given and is
        // restored in finally, so a failing call cannot leak it into later tests.
        ChannelCountCallback callback = CallbackHelper.sChannelCountCallback;
        CallbackHelper.sChannelCountCallback = new ChannelCountCallback() {
            @Override
            public int setChannelCount(long channelId, int count, long time, String content, boolean isRefresh) {
                counts.add(count);
                return count;
            }

            @Override
            public int addChannelCount(long channelId, int addCount, long time, String content, boolean isRefresh) {
                return 0;
            }
        };
        try {
            GroupHelper.dealDismissGroup(RuntimeEnvironment.getApplication(), user, "g1",
                    ChatTypeEnum.GROUP.getValue(), "groupChat", 1L, false);
        } finally {
            CallbackHelper.sChannelCountCallback = callback;
        }
        // Exactly one count update is expected, with 7 = 12 - 5, and the group's category row must
        // be gone.
        assertEquals(Arrays.asList(7), counts);
        assertEquals(null, DBManager.getChatCategoryDao().getChatCategory(user, "g1", "groupChat"));
    }

    @Test
    public void groupMembers() throws Exception {
        open(JytGroupMemberActivity.class, new Intent().putExtra("groupId", "g1").putExtra("title", "群成员")
                .putExtra("businessType", 0));
    }

    @Test
    public void assistant() throws Exception {
        open(AssistantActivity.class, new Intent().putExtra("channelId", 2L).putExtra("title", "班级审核"));
    }

    @Test
    public void aWebPageKeepsItsOwnSiteAndSendsOtherSitesToTheBrowser() throws Exception {
        Activity page = open(CommonWebViewActivity.class, new Intent().putExtra(CommonWebViewActivity.EXTRA_URL,
                "http://127.0.0.1:9/notice/1.htm"));
        // Reaches the WebView by position in the layout: the second child of the root view under
        // the content frame.
        WebView web = (WebView) ((ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A URL on the page's own host returns false, so the WebView loads it itself.
        assertFalse(client.shouldOverrideUrlLoading(web, "http://127.0.0.1:9/notice/2.htm"));
        // A URL on another host returns true and starts an ACTION_VIEW intent with that same URL.
        assertTrue(client.shouldOverrideUrlLoading(web, "http://example.com/a.htm"));
        Intent browser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://example.com/a.htm", browser.getDataString());
    }

    @Test
    public void aLocalDocumentThatCannotBeHandedOnSaysSo() throws Exception {
        File pdf = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notes.pdf");
        // Writes a small file in the cache directory so that the document has a real path.
        Files.write(pdf.toPath(), "%PDF-1.4 notes".getBytes());
        // as the system does for an app that targets Android 7 or later
        StrictMode.enableDeathOnFileUriExposure();
        try {
            FileUtils.openDocument(RuntimeEnvironment.getApplication(), pdf.getName(), pdf.getPath());
        } finally {
            // Turned off in finally so that the StrictMode setting cannot reach other tests.
            StrictMode.disableDeathOnFileUriExposure();
        }
        // The failure must surface as this exact toast text rather than as a crash.
        assertEquals("无法打开本地文件", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void userDetail() throws Exception {
        open(JytAddressUserDetailActivity.class, new Intent().putExtra("toUserId", "u2")
                .putExtra("chatType", ChatTypeEnum.SINGLE.getValue()));
    }
}
