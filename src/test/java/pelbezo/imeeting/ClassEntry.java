package pelbezo.imeeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import pelbezo.mtmgr.ClassServerStandIn;
import pelbezo.wcp.ClockTicker;
import pelbezo.weblogin.ClassListActivity;
import pelbezo.weblogin.LoginActivity;
import pelbezo.wrfplayer.WrfPlayerOpenTest;

/**
 * For the in-class tests: a stand-in site (MockWebServer: courseList.action lists one course, 数学第一课, class 321,
 * times 2, user 88, with the extra settings given; other paths answered by the handlers added) and the class-server
 * stand-in on 127.0.0.1:7000; {@link #enter} signs in at LoginActivity, opens the course from the class list and
 * returns the class screen once it has joined. As a test's rule it closes the screen and both stand-ins after the test.
 */
public class ClassEntry extends ExternalResource {
    public final MockWebServer site = new MockWebServer();
    public ClassServerStandIn classServer;
    public final Map<String, Function<RecordedRequest, String>> handlers = new ConcurrentHashMap<>();
    private final ClockTicker ticker = new ClockTicker();
    private String courseExtra = "";
    private MainActivity main;

    public ClassEntry() {
        site.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest req) {
                String path = req.getPath();
                if (path.startsWith("/courseList.action"))
                    return new MockResponse().setBody(new Buffer().writeString(courseList(), Charset.forName("GB2312")));
                for (Map.Entry<String, Function<RecordedRequest, String>> e : handlers.entrySet()) {
                    if (path.contains(e.getKey()))
                        return new MockResponse().setBody(new Buffer().writeString(e.getValue().apply(req), Charset.forName("UTF-8")));
                }
                return new MockResponse().setResponseCode(404);
            }
        });
    }

    @Override
    protected void before() throws Throwable {
        site.start();
    }

    public String siteURL(String path) {
        return "http://127.0.0.1:" + site.getPort() + path;
    }

    private String courseList() {
        return "[result]\r\nresult=1\r\n[resultend]\r\nresultend=1\r\n[list]\r\nmtid=1\r\n"
                + "[mt1]\r\nMeeting-Subject=数学第一课\r\nMeetId=321\r\ntimesId=2\r\nuserId=88\r\nNickName=Tom\r\n"
                + "Meeting-Chairman=王老师\r\nMeeting-Duration=10:00-11:00\r\nMeetStartTime=2026-12-15 10:00:00.000\r\n"
                + "EastimateTime=60\r\nCourse-Total-time=12\r\n" + courseExtra + "[userinfo1]\r\nusername=stu1\r\nname=学生甲\r\n";
    }

    public static boolean waitFor(BooleanSupplier cond, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return true;
            Thread.sleep(20);
        }
        return cond.getAsBoolean();
    }

    /** The application, with the permissions that the sign-in and the class screens ask for granted */
    public static Application app() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.CAMERA);
        return app;
    }

    /** Signs in, opens the course (extra course settings as "Key=Value\r\n" lines) and waits for the class screen to join */
    @SuppressWarnings("unchecked")
    public <T extends MainActivity> T enter(String extraSettings) throws Exception {
        courseExtra = extraSettings;
        // pelbezo's singletons outlive a test: no class screen, lesson or roster is left from an earlier one
        iMeetingApp.getInstance().setClientWorkMode(iMeetingApp.ENUM_CLIENT_WORK_MODE.CWM_IMEETING);
        iMeetingApp.getInstance().setIsInMeeting(false);
        iMeetingApp.getInstance().m_pMainActivity = null;
        UserMgr.getInstance().removeAllUsers();
        Application app = app();
        signIn(site);
        Intent listIntent = shadowOf(app).getNextStartedActivity();
        ClassListActivity list = Robolectric.buildActivity(ClassListActivity.class, listIntent).setup().get();
        ListView courses = WrfPlayerOpenTest.find(list.getWindow().getDecorView(), ListView.class, false);
        assertNotNull(courses);
        classServer = new ClassServerStandIn(7000);
        courses.performItemClick(courses.getAdapter().getView(0, null, courses), 0, 0);
        Intent mainIntent = shadowOf(app).getNextStartedActivity();
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(mainIntent.getComponent().getClassName());
        main = (MainActivity) Robolectric.buildActivity(cls, mainIntent).setup().get();
        assertTrue("not joined: " + main.getStatusText(), waitFor(main::isJoined, 20000));
        assertEquals("127.0.0.1", mainIntent.getStringExtra(MainActivity.EXTRA_SERVER_ADDR));
        return (T) main;
    }

    /** Types the site, user and password at LoginActivity and signs in; waits until the class list is started */
    public static LoginActivity signIn(MockWebServer site) throws Exception {
        Application app = app();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.editTextURL)).setText("127.0.0.1:" + site.getPort());
        ((EditText) login.findViewById(R.id.editTextUserName)).setText("stu1");
        ((EditText) login.findViewById(R.id.editTextPassword)).setText("secret");
        // LoginActivity drops a sign-in click within a second of the last one (in an earlier test too)
        waitFor(() -> false, 1100);
        login.findViewById(R.id.buttonLogin).performClick();
        assertTrue("class list not opened", waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 15000));
        return login;
    }

    /** The next command that the class screen sent to the class server with the given command number */
    public ByteBuffer nextCommand(short cmd, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        ByteBuffer data = null;
        while (data == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            data = classServer.nextCommand(cmd, 50);
        }
        return data;
    }

    @Override
    protected void after() {
        try {
            if (main != null) main.onExit();
            site.shutdown();
            if (classServer != null) classServer.close();
            ticker.stop();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
