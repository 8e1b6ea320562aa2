/*
 * Drives the web sign-in screens end to end in Robolectric. A MockWebServer plays the site and
 * answers with GB2312 INI text, while ClassServerStandIn on the same host receives the class join.
 * Each test starts a screen, takes the intent it started from the shadow application and builds
 * the next screen from it by hand, because Robolectric does not launch started activities itself.
 * joinsAtSiteHost checks the last step of entering a course, and leaveLesson runs the
 * replay-lesson case for phone and pad layouts. tearDown exits the MeetingMgr singleton and stops
 * the servers and the clock ticker.
 */
package pelbezo.weblogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pelbezo.imeeting.ClassEntry.app;
import static pelbezo.imeeting.ClassEntry.signIn;
import static pelbezo.imeeting.ClassEntry.waitFor;
import static pelbezo.wrfplayer.WrfPlayerOpenTest.find;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import pelbezo.imeeting.MainActivity;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.R;
import pelbezo.mtmgr.ClassServerStandIn;
import pelbezo.mtmgr.PDU.GetServerInfoPDU;
import pelbezo.mtmgr.PDU.IPDU;
import pelbezo.wcp.ClockTicker;
import pelbezo.wrfplayer.WrfPlayerMainActivity;
import pelbezo.wrfplayer.WrfPlayerOpenTest;

/**
 * Signing in at LoginActivity against a stand-in site (MockWebServer on 127.0.0.1, reached through
 * the site address typed in the form) lists the courses in ClassListActivity; entering a course
 * opens MainActivity, which joins the class at the class-server stand-in on the site's host.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-xhdpi")
public class LoginFlowTest {

    /** courseList.action's reply: one course that can be entered */
    static final String COURSE_LIST_INI = "[result]\r\nresult=1\r\n[resultend]\r\nresultend=1\r\n"
            + "[list]\r\nmtid=1\r\n"
            + "[mt1]\r\nMeeting-Subject=数学第一课\r\nMeetId=321\r\ntimesId=2\r\nuserId=88\r\n"
            + "NickName=学生甲\r\nMeeting-Chairman=王老师\r\nMeeting-Duration=10:00-11:00\r\n"
            + "MeetStartTime=2026-12-15 10:00:00.000\r\nEastimateTime=60\r\nCourse-Total-time=12\r\n"
            + "[userinfo1]\r\nusername=stu1\r\nname=学生甲\r\n";

    private final MockWebServer site = new MockWebServer();
    private ClassServerStandIn classServer;
    /**
     * Created with the test instance, so it runs from the start of each test until tearDown stops
     * it.
     */
    private final ClockTicker ticker = new ClockTicker();

    @After
    public void tearDown() throws Exception {
        // MeetingMgr is a single shared instance, so its meeting is exited before the next test
        // builds screens on it.
        MeetingMgr.getInstance().doExit();
        site.shutdown();
        // Only the tests that enter a course create ClassServerStandIn.
        if (classServer != null) classServer.close();
        ticker.stop();
    }

    @Test
    public void loginListsCoursesAndEnteringOneJoinsTheClass() throws Exception {
        // enqueue serves this body to one request only; the body is encoded as GB2312 bytes, which
        // the row text check further on relies on.
        site.enqueue(new MockResponse().setBody(new Buffer().writeString(COURSE_LIST_INI, Charset.forName("GB2312"))));
        site.start();
        Application app = app();
        signIn(site);
        // Returns null if no request arrived within 15 seconds.
        RecordedRequest req = site.takeRequest(15, TimeUnit.SECONDS);
        assertNotNull("site not asked", req);
        assertTrue(req.getPath(), req.getPath().startsWith("/courseList.action?uid=stu1"));

        // Robolectric records the intent that LoginActivity started without launching it, so the
        // list screen is built from that intent next.
        Intent listIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(ClassListActivity.class.getName(), listIntent.getComponent().getClassName());

        ClassListActivity list = Robolectric.buildActivity(ClassListActivity.class, listIntent).setup().get();
        // Looks the list up by the standard list id first, and searches the window's views only
        // when that id is absent.
        ListView courses = (ListView) list.findViewById(android.R.id.list) != null
                ? (ListView) list.findViewById(android.R.id.list) : find(list.getWindow().getDecorView(), ListView.class, false);
        assertNotNull(courses);
        assertEquals(1, courses.getAdapter().getCount());
        // the GB2312 answer reads right
        String row = ((android.widget.TextView) courses.getAdapter().getView(0, null, courses)).getText().toString();
        // The subject, a newline and the chairman after "老师: " come out as this Chinese text only
        // if the GB2312 bytes were decoded as GB2312.
        assertTrue(row, row.startsWith("数学第一课\n老师: 王老师"));

        // entering the course: the class server is the site's host
        classServer = new ClassServerStandIn(7000);
        // Clicking row 0 enters the single course.
        courses.performItemClick(courses.getAdapter().getView(0, null, courses), 0, 0);
        joinsAtSiteHost(app);
    }

    /** On a pad the class list opens with both courses, and its replay page shows both replay courses in one row */
    @Test
    @Config(qualifiers = "w1280dp-h800dp-mdpi")
    public void padClassListShowsCoursesAndReplays() throws Exception {
        // Adds a second course section and a [ReplayCourseList] with two replay courses to the
        // one-course answer.
        String ini = COURSE_LIST_INI.replace("mtid=1", "mtid=1,2") + "[mt2]\r\nMeeting-Subject=语文第二课\r\nMeetId=322\r\n"
                + "timesId=1\r\nuserId=88\r\nMeeting-Chairman=李老师\r\nMeeting-Duration=14:00-15:00\r\n"
                + "MeetStartTime=2026-12-15 14:00:00.000\r\nEastimateTime=60\r\nCourse-Total-time=8\r\n"
                + "[ReplayCourseList]\r\nList=1,2\r\nPage=1\r\nIsLastPage=1\r\n"
                + "[ReplayCourse1]\r\nCourseID=c1\r\nCourseName=数学回放\r\nTotalNum=20\r\nUpdateTo=5\r\n"
                + "[ReplayCourse2]\r\nCourseID=c2\r\nCourseName=语文回放\r\nTotalNum=8\r\nUpdateTo=8\r\n";
        // A dispatcher gives every request the same answer, unlike enqueue, which serves one
        // request.
        site.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest req) {
                return new MockResponse().setBody(new Buffer().writeString(ini, Charset.forName("GB2312")));
            }
        });
        site.start();
        Application app = app();
        signIn(site);
        // visible() attaches the window, so the list lays out and its rows get real heights.
        ClassListActivity list = Robolectric.buildActivity(ClassListActivity.class, shadowOf(app).getNextStartedActivity()).setup().visible().get();
        ListView courses = find(list.getWindow().getDecorView(), ListView.class, true);
        // waitFor waits up to 5000 ms; both course rows must be present and taller than zero.
        assertTrue("courses not listed", waitFor(() -> courses.getChildCount() == 2, 5000));
        assertTrue(courses.getChildAt(0).getHeight() > 0 && courses.getChildAt(1).getHeight() > 0);
        WrfPlayerOpenTest.picture(list, "pelbezo-pad-classlist.png");

        // Switches the class list to its replay page.
        list.findViewById(R.id.btn_player_view_btn).performClick();
        ListView replays = (ListView) list.findViewById(R.id.replayCourseListView);
        for (String title : new String[]{"数学回放", "语文回放"}) {
            ArrayList<View> found = new ArrayList<>();
            // Each title must match exactly one view that is shown and wider than zero, so both
            // replay courses are on screen at once.
            assertTrue(title + " not listed", waitFor(() -> {
                found.clear();
                replays.findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
                return found.size() == 1 && found.get(0).isShown() && found.get(0).getWidth() > 0;
            }, 5000));
        }
        WrfPlayerOpenTest.picture(list, "pelbezo-pad-replays.png");
    }

    /** A RUN launch (a site address and no ServerAddr in the answer) enters its class at the site's host. */
    @Test
    public void runLaunchJoinsItsClassAtTheSitesHost() throws Exception {
        site.enqueue(new MockResponse().setBody(new Buffer().writeString(COURSE_LIST_INI, Charset.forName("GB2312"))));
        site.start();
        Application app = app();
        // A RUN launch carries the site address, with a token, in an extra instead of typed form
        // fields.
        Intent run = new Intent(app, LoginActivity.class).addCategory("android.intent.category.PELBEZO.RUN")
                .putExtra("Pelbezo.Run.URLForRun", "http://127.0.0.1:" + site.getPort() + "/courseList.action?token=t1");
        Robolectric.buildActivity(LoginActivity.class, run).setup();
        assertTrue("site not asked", waitFor(() -> site.getRequestCount() > 0, 15000));
        // peek leaves the intent in place for getNextStartedActivity on the next line.
        assertTrue("class list not opened", waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 15000));
        Intent listIntent = shadowOf(app).getNextStartedActivity();
        // 321 is the MeetId of the course section in COURSE_LIST_INI.
        assertEquals(321, listIntent.getIntExtra("MeetingID", 0));
        classServer = new ClassServerStandIn(7000);
        // Setting up the class list with this intent is enough to start MainActivity; no row is
        // clicked here.
        Robolectric.buildActivity(ClassListActivity.class, listIntent).setup();
        // From here the checks are the same as for a course entered by a click.
        joinsAtSiteHost(app);
    }

    /** A RUN launch whose answer names a recorded lesson at an address that cannot be decoded: the player closes, no crash. */
    @Test
    public void undecodableLessonClosesThePlayer() throws Exception {
        // The body is plain ASCII, so it needs no GB2312 encoding; its [WRFPlay] section names a
        // lesson instead of listing courses.
        site.enqueue(new MockResponse().setBody("[result]\r\nresult=1\r\n[resultend]\r\nresultend=1\r\n"
                + "[WRFPlay]\r\nURL=not-a-code\r\nTitle=lesson\r\n"));
        site.start();
        Application app = app();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)
                .addCategory("android.intent.category.PELBEZO.RUN")
                .putExtra("Pelbezo.Run.URLForRun", "http://127.0.0.1:" + site.getPort() + "/courseList.action")).setup().get();
        // The answer opens the lesson player straight away, without a class list.
        assertTrue("player not opened", waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 15000));
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals(WrfPlayerMainActivity.class.getName(), play.getComponent().getClassName());
        WrfPlayerMainActivity player = Robolectric.buildActivity(WrfPlayerMainActivity.class, play).setup().get();
        // Ten rounds of 50 ms real sleep and 50 ms of main-looper time, about half a second in
        // all, let background work post its results and the main thread run them.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
        // Both the player and the RUN-launched LoginActivity finish.
        assertTrue(player.isFinishing());
        assertTrue("the third party's launch screen stays", login.isFinishing());
    }

    /** After a typed sign-in, a lesson opened from a replay course's file list closes alone when left (its address
     * can't be opened, or 退出 confirmed): the file list, the class list and LoginActivity stay. */
    @Test
    public void leavingALessonKeepsTheListsAndLogin() throws Exception {
        leaveLesson(false);
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-mdpi")
    public void padLeavingALessonKeepsTheListsAndLogin() throws Exception {
        leaveLesson(true);
    }

    private void leaveLesson(boolean pad) throws Exception {
        // Requests whose path contains ReplayFileList get a two-file list for course c7; every
        // other request gets the course list plus one replay course, c7.
        site.setDispatcher(new okhttp3.mockwebserver.Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest req) {
                String body = !req.getPath().contains("ReplayFileList") ? COURSE_LIST_INI
                        + "[ReplayCourseList]\r\nList=1\r\nPage=1\r\nIsLastPage=1\r\n"
                        + "[ReplayCourse1]\r\nCourseID=c7\r\nCourseName=几何回放\r\nPresenterName=王老师\r\nTotalNum=2\r\n"
                        : "[result]\r\nresult=1\r\n[resultend]\r\nresultend=1\r\n[ReplayFileList]\r\nList=1,2\r\nPage=1\r\n"
                        + "IsLastPage=1\r\nTotalNum=2\r\nCourseID=c7\r\nCourseName=几何回放\r\nPresenterName=王老师\r\n"
                        + "[ReplayFile1]\r\nURL=not-a-code\r\nTitle=第一讲\r\nFileTime=45:00\r\n"
                        + "[ReplayFile2]\r\nURL=not-a-code\r\nTitle=第二讲\r\nFileTime=40:00\r\n";
                return new MockResponse().setBody(new Buffer().writeString(body, Charset.forName("GB2312")));
            }
        });
        site.start();
        Application app = app();
        // signIn returns the LoginActivity it used, which is kept to check that it stays open.
        LoginActivity login = signIn(site);
        // started takes the intent that LoginActivity left, so this is the class list.
        Activity list = started(app);
        ((android.widget.AbsListView) list.findViewById(R.id.replayCourseListView)).performItemClick(null, 0, 0);
        ReplayFileListActivity files = (ReplayFileListActivity) started(app);
        assertTrue("no files listed", waitFor(() -> files.getItemCount() == 4, 15000)); // course, two files, 没有更多了
        // Position 1 is the first file row, after the course row at position 0.
        find(files.getWindow().getDecorView(), ListView.class, false).performItemClick(null, 1, 1);
        // Peeked before started consumes it, so the same player intent can be reused below with a
        // playable file.
        Intent play = shadowOf(app).peekNextStartedActivity();
        Activity player = started(app);
        // The URL not-a-code cannot be opened, so the player finishes by itself.
        assertTrue("player not closed", waitFor(player::isFinishing, 5000));
        assertFalse(login.isFinishing() || list.isFinishing() || files.isFinishing());
        // a lesson that opens (the WRF调试 file), left by the back key (pad: the title bar's back) and 确定
        play.putExtra("TestWrfUrl", pelbezo.wrfplayer.WrfPlayerOpenTest.wrf("left.wrf", 6000, new byte[0], new byte[0], 0, new byte[0], 0).getAbsolutePath());
        Activity player2 = Robolectric.buildActivity(player.getClass(), play).setup().get();
        assertFalse(player2.isFinishing());
        if (pad) player2.findViewById(R.id.nav_back_btn).performClick();
        else player2.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        // The back action raises the exit confirmation, which must be the latest dialog and
        // showing.
        android.app.AlertDialog exit = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(exit.isShowing());
        exit.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue("player not closed", waitFor(player2::isFinishing, 5000));
        // Confirming closes only the player; the three screens beneath it stay open.
        assertFalse(login.isFinishing() || list.isFinishing() || files.isFinishing());
    }

    /** The screen that the last one started, set up */
    private static Activity started(Application app) throws Exception {
        // Builds and sets up whatever activity class the next started intent names, and that
        // intent is consumed by doing so.
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    private void joinsAtSiteHost(Application app) throws Exception {
        Intent mainIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), mainIntent.getComponent().getClassName());
        assertEquals("127.0.0.1", mainIntent.getStringExtra(MainActivity.EXTRA_SERVER_ADDR));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, mainIntent).setup().get();
        // The first PDU that ClassServerStandIn receives within 15 seconds must ask for server
        // info for meeting 321.
        IPDU first = classServer.received.poll(15, TimeUnit.SECONDS);
        assertTrue(first instanceof GetServerInfoPDU);
        assertEquals(321, ((GetServerInfoPDU) first).dwMeetingID);
        // Allows up to 20 seconds to join; on failure the message carries the screen's status
        // text.
        assertTrue("not joined: " + main.getStatusText(), waitFor(main::isJoined, 20000));
    }

    /** An answer with a second user section (userinfo2) signs in like one with a single user: the class list opens */
    @Test
    public void loginWithASecondUserSectionOpensTheClassList() throws Exception {
        // The usual answer with a [userinfo2] section appended.
        site.enqueue(new MockResponse().setBody(new Buffer().writeString(COURSE_LIST_INI
                + "[userinfo2]\r\nusername=stu2\r\nname=学生乙\r\n", Charset.forName("GB2312"))));
        site.start();
        Application app = app();
        signIn(site);
        assertEquals(ClassListActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** The list names a course (mtid=1,2) whose section the answer lacks: the class list opens with the course it has */
    @Test
    public void courseListedWithoutItsSectionIsLeftOut() throws Exception {
        // mtid lists course 2, but the answer has no [mt2] section.
        site.enqueue(new MockResponse().setBody(new Buffer().writeString(COURSE_LIST_INI.replace("mtid=1", "mtid=1,2"),
                Charset.forName("GB2312"))));
        site.start();
        Application app = app();
        signIn(site);
        ClassListActivity list = Robolectric.buildActivity(ClassListActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ListView courses = find(list.getWindow().getDecorView(), ListView.class, false);
        // Only course 1 gets a row.
        assertEquals(1, courses.getAdapter().getCount());
    }
}
