package net.quatenex.netstudy.pad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static net.quatenex.netstudy.StartTest.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.app.Dialog;
import android.graphics.PixelFormat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.quatenex.netstudy.CenterActivity;
import net.quatenex.netstudy.FrameworkTabHost;
import net.quatenex.netstudy.LaidOut;
import net.quatenex.netstudy.StandInServer;
import net.quatenex.netstudy.StartTest;
import net.quatenex.netstudy.base.deprecated.BaseCenterTabbarView;
import net.quatenex.netstudy.base.deprecated.BaseContentView;
import net.quatenex.netstudy.base.nav.NavBean;
import net.quatenex.netstudy.base.nav.NavTypeOption;
import net.quatenex.netstudy.base.util.CakeUtil;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.PageUtil;
import net.quatenex.netstudy.common.libutil.DataUtil;
import net.quatenex.netstudy.common.libutil.ThreadUtils;
import net.quatenex.netstudy.common.util.AppStatusManager;
import net.quatenex.netstudy.pad.business.exer.BaseExerActivity;
import net.quatenex.netstudy.pad.business.exer.nocard.ui.NoCardRightView;
import net.quatenex.netstudy.pad.business.famous.CourseCenterContentController;
import net.quatenex.netstudy.pad.business.famous.CourseCenterCourseFragment;
import net.quatenex.netstudy.pad.business.personal.setting.SettingActivity;
import net.quatenex.netstudy.pad.nav.PadNavUtil;
import net.quatenex.netstudy.pad.util.PadPageUtil;
import net.quatenex.netstudy.phone.component.doodlepreview.ImagePreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/**
 * Every pad screen opens without a crash on a pad-sized screen: each activity that PadNavUtil and
 * its Nav*Util tables route to, started the way the app starts it (PageUtil with the route's url),
 * and for CenterActivity each of its six pad tabs. The backend is the stand-in server on 127.0.0.1,
 * reached through the app's domain setting, with a signed-in student, and answers that fill each
 * list with two rows: every shown list, pager, web view, field and button lies inside the window
 * with a size, no text shows an id, and lists bind their rows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyLoad.ON)
// umeng's jars carry class files without stack map frames; instrumenting them lets Robolectric write the frames
@Config(instrumentedPackages = {"com.umeng"}, qualifiers = "w1280dp-h800dp-mdpi",
        shadows = {FrameworkTabHost.class, FrameworkTabHost.FrameworkTabSpec.class})
public class PadScreensTest {
    @Test
    public void everyRoutedScreenAndTabOpens() throws Exception {
        StandInServer server = new StandInServer(new File("src/test/resources/netstudy-server"),
                new File("target/stand-in-uploads"));
        server.start();
        try {
            Application app = StartTest.boot(server.domain());
            // The splash marks the app as started; screens opened before that send the user back to it.
            AppStatusManager.getInstance().setAppStatus(AppStatusManager.STATUS_NORMAL);
            // a worker pool of its own: earlier tests in this JVM may keep the shared one busy
            ThreadUtils.resetExecutor(null);
            // a signed-in student of agency 1, as the login page leaves the cakes
            for (String[] cake : new String[][]{{"aid", "1"}, {"isLogin", "1"}, {"userType", "0"}}) {
                CakeUtil.saveCake(cake[0], cake[1], System.currentTimeMillis() + 86400000L, NetstudyUtil.getDomain());
            }

            // One route per activity the tables name, in path order; the exercise screens once per
            // nav type, as their teacher variants differ from the student ones only by it.
            Map<String, NavBean> table = new TreeMap<>();
            new PadNavUtil().doInit(table);
            Map<String, String> routes = new LinkedHashMap<>();
            for (Map.Entry<String, NavBean> e : table.entrySet()) {
                Class<?> cls = e.getValue().getActivity();
                String key = cls == null ? null : BaseExerActivity.class.isAssignableFrom(cls)
                        ? cls.getName() + "#" + e.getValue().getNavType() : cls.getName();
                if (key != null && !routes.containsKey(key)) {
                    routes.put(key, e.getKey());
                }
            }
            assertTrue("the tables route to screens", routes.size() >= 6);

            List<String> failures = new ArrayList<>();
            for (Map.Entry<String, String> route : routes.entrySet()) {
                String path = route.getValue();
                try {
                    Activity screen = open(app, table.get(path), path);
                    LaidOut.check(screen.getWindow().getDecorView(), screen.getClass().getSimpleName(), failures);
                    if (screen instanceof CenterActivity) {
                        openTabs((CenterActivity) screen, failures);
                    }
                    if (screen instanceof SettingActivity) {
                        // the settings rows lead on to the about and account pages
                        for (int row : new int[]{R.id.about_rl, R.id.rl_account_correlation}) {
                            screen.findViewById(row).performClick();
                            Intent next = shadowOf(screen).getNextStartedActivity();
                            @SuppressWarnings("unchecked")
                            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                            Activity page = Robolectric.buildActivity(cls, next).setup().get();
                            idle(800);
                            LaidOut.check(page.getWindow().getDecorView(), cls.getSimpleName(), failures);
                        }
                    }
                    if (screen instanceof BaseExerActivity) {
                        checkExerOptions((BaseExerActivity) screen, table.get(path).getNavType());
                    }
                    System.out.println("[pad] opened " + route.getKey() + " for " + path);
                } catch (Throwable t) {
                    t.printStackTrace();
                    failures.add(route.getKey() + " (" + path + "): " + t);
                }
            }
            keptGradeLoadsAtOnce(server);
            assertTrue("screens that crashed: " + failures, failures.isEmpty());
        } finally {
            server.shutdown();
        }
    }

    /**
     * Starts the route through PageUtil as the app does (login redirect left out, so the screen
     * itself opens) and brings the started activity up to resumed.
     */
    private static Activity open(Application app, NavBean route, String path) throws Exception {
        NavBean bean = new NavBean();
        bean.setActivity(route.getActivity());
        bean.setTabIndex(route.getTabIndex());
        bean.setNavTitle(route.getNavTitle());
        bean.setNavStyle(route.getNavStyle());
        bean.setNavType(route.getNavType() & ~NavTypeOption.Pad_NeedLogin.getValue()
                & ~NavTypeOption.Phone_NeedLogin.getValue());
        // the exercise pages are opened for one exercise and student, as their lists link them
        PageUtil.startActivity(app, bean, NetstudyUtil.getPage(path) + "?exerId=51&userId=3", null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull("started " + route.getActivity(), started);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(started.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, started).setup().get();
        idle(800);
        return activity;
    }

    /**
     * Selects each of the six pad tabs and checks that its fragment shows a view.
     */
    private static void openTabs(CenterActivity center, List<String> failures) throws Exception {
        BaseCenterTabbarView tabbar = center.getCenterTabbarView();
        assertNotNull("tab bar", tabbar);
        FragmentTabHost tabHost = (FragmentTabHost) center.findViewById(R.id.tab_host);
        if (tabHost.getTabWidget() == null || tabHost.getTabWidget().getTabCount() == 0) {
            tabbar.init();
            idle(300);
        }
        assertEquals("pad tabs", 6, tabHost.getTabWidget().getTabCount());
        for (int i = 0; i < 6; i++) {
            try {
                tabbar.tabIndex(i);
                idle(500);
                Fragment fragment = ((FragmentActivity) center).getSupportFragmentManager()
                        .findFragmentByTag(tabHost.getCurrentTabTag());
                assertNotNull("tab " + i + " fragment", fragment);
                assertNotNull("tab " + i + " view", fragment.getView());
                if (i == 0) {
                    dismissGuide(center);
                }
                if (i == 1) {
                    chooseGrade(center, failures);
                }
                LaidOut.check(center.getWindow().getDecorView(), "tab " + i, failures);
                if (i == 1) {
                    // the course search lays its page over the tab and lists what it finds
                    center.findViewById(R.id.searchBtn).performClick();
                    // ButterKnife takes the next click only once the looper has run
                    idle(300);
                    View page = ((FragmentActivity) center).getSupportFragmentManager().findFragmentByTag("search").getView();
                    ((TextView) page.findViewById(R.id.edit_text)).setText("数学");
                    page.findViewById(R.id.search_tv).performClick();
                    assertEquals("courses found", 2, rows((RecyclerView) page.findViewById(R.id.rvCourse)));
                    LaidOut.check(center.getWindow().getDecorView(), "course search", failures);
                    center.onBackPressed();
                    idle(300);
                }
                System.out.println("[pad] tab " + i + " " + fragment.getClass().getName());
            } catch (Throwable t) {
                t.printStackTrace();
                failures.add("CenterActivity tab " + i + ": " + t);
            }
        }
    }

    /**
     * On first use the course tab lays its guide over the whole window: its backdrop lets the tabs
     * show through, and a tap on it closes it.
     */
    private static void dismissGuide(Activity center) throws Exception {
        ViewGroup content = (ViewGroup) center.findViewById(android.R.id.content);
        View guide = content.getChildAt(content.getChildCount() - 1);
        assertTrue("guide over the tabs", guide.getBackground() != null);
        assertTrue("the tabs show through the guide", guide.getBackground().getOpacity() != PixelFormat.OPAQUE);
        guide.performClick();
        idle(300);
        assertEquals(1, content.getChildCount());
    }

    /**
     * The course centre asks for a grade on first use: the grade dialog shows its cells, and the
     * grade tapped is the one the tab keeps.
     */
    private static void chooseGrade(Activity center, List<String> failures) throws Exception {
        // the grades come from a worker thread
        View root = gradeDialog();
        for (long end = System.currentTimeMillis() + 10000; root == null && System.currentTimeMillis() < end; ) {
            idle(200);
            root = gradeDialog();
        }
        assertNotNull("grade dialog", root);
        LaidOut.check(root, "grade dialog", failures);
        RecyclerView grades = (RecyclerView) root.findViewById(R.id.recyclerView1);
        View cell = grades.getChildAt(1);
        String grade = ((TextView) cell.findViewById(R.id.text0)).getText().toString();
        cell.performClick();
        idle(500);
        assertTrue("grade taken: " + DataUtil.getData("agency_grade_name"),
                DataUtil.getData("agency_grade_name").startsWith(grade + "#"));
        // the course page starts on its course list and loads it for the grade
        assertEquals("courses listed", 2, rows((RecyclerView) center.findViewById(R.id.recyclerView)));
    }

    /**
     * A later start with a grade kept: the course page's first request asks for that grade, the
     * grade's own reload adds its first subject, and the grade and subject buttons read them.
     */
    private static void keptGradeLoadsAtOnce(StandInServer server) throws Exception {
        DataUtil.setData("agency_grade_name", "初二#G8");
        int sent = server.posted().size();
        CenterActivity center = Robolectric.buildActivity(CenterActivity.class).setup().get();
        center.getCenterTabbarView().tabIndex(1);
        List<String> asked = new ArrayList<>();
        for (long end = System.currentTimeMillis() + 10000; asked.size() < 2 && System.currentTimeMillis() < end; ) {
            idle(200);
            asked.clear();
            List<okhttp3.mockwebserver.RecordedRequest> posted = server.posted();
            for (okhttp3.mockwebserver.RecordedRequest r : posted.subList(sent, posted.size())) {
                if (r.getPath().startsWith("/pad/course/agencyCourse.htm")) {
                    asked.add(r.getBody().clone().readUtf8());
                }
            }
        }
        assertTrue("course requests: " + asked, asked.size() == 2 && asked.get(0).contains("gradeCode=G8")
                && asked.get(1).contains("gradeCode=G8") && asked.toString().contains("subjectCode=sx"));
        assertEquals("初二", ((TextView) center.findViewById(R.id.gradeBtn)).getText().toString());
        assertEquals("数学", ((TextView) center.findViewById(R.id.ctv_subject)).getText().toString());
        assertEquals("courses listed", 2, rows((RecyclerView) center.findViewById(R.id.recyclerView)));
        StartTest.savePicture(center, "pad/kept-grade-courses.png");
    }

    /** The rows of a list once its answer has come (worker threads may be slow on a busy machine). */
    private static int rows(RecyclerView list) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; list.getAdapter().getItemCount() == 0
                && System.currentTimeMillis() < end; ) {
            idle(200);
        }
        return list.getAdapter().getItemCount();
    }

    private static View gradeDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.recyclerView1) != null) {
                return dialog.getWindow().getDecorView();
            }
        }
        return null;
    }

    /**
     * The teacher routes hide the exercise screen's options: Pad_ExerHideBtnHalf the whole bar,
     * Pad_ExerHideBtnLeft only the right-pane-only button.
     */
    private static void checkExerOptions(BaseExerActivity exer, long navType) {
        boolean hideBar = (navType & NavTypeOption.Pad_ExerHideBtnHalf.getValue()) != 0;
        boolean hideRight = (navType & NavTypeOption.Pad_ExerHideBtnLeft.getValue()) != 0;
        assertEquals(hideBar ? View.GONE : View.VISIBLE, exer.findViewById(R.id.ll_option).getVisibility());
        if (!hideBar) {
            assertEquals(hideRight ? View.GONE : View.VISIBLE, exer.findViewById(R.id.btn_right).getVisibility());
        }
    }

    /** A no-card exercise shown for reading sets its answer web view up for the app's own answer page. */
    @Test
    public void noCardAnswerPageIsSetUpAsTheAppsOwn() throws Exception {
        StartTest.boot("http://127.0.0.1:9");
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        NoCardRightView right = (NoCardRightView) page.getLayoutInflater().inflate(R.layout.kh_pad_vw_nocard_exer_right, null);
        right.initView(page);
        right.initData("show", "1", NetstudyUtil.getPage("/pad/exer/student/noCardAnswer.htm?exerId=51"), "/exer/51/{0}.jpg", "51");
        // DOM storage is switched on for outside pages only
        assertFalse(((WebView) right.findViewById(R.id.webView)).getSettings().getDomStorageEnabled());
    }

    /** The course list that the fragment manager hands back to a rebuilt course centre reports to it. */
    @Test
    public void restoredCourseListReportsToTheRebuiltPage() throws Exception {
        StartTest.boot("http://127.0.0.1:9");
        ThreadUtils.resetExecutor(null);
        DataUtil.setData("agency_grade_name", "初二#G8");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CourseCenterCourseFragment restored = new CourseCenterCourseFragment();
        host.getSupportFragmentManager().beginTransaction().add(restored, "course_fragment").commitNow();
        BaseContentView page = new BaseContentView(host, host.getSupportFragmentManager(), null);
        page.setUrl("/course/agencyCourse.htm");
        new CourseCenterContentController(page, host.getSupportFragmentManager());
        java.lang.reflect.Field listener = CourseCenterCourseFragment.class.getDeclaredField("listener");
        listener.setAccessible(true);
        assertNotNull(listener.get(restored));
    }

    /** A picture that the web page hands over for correcting opens in the preview with its 批改 button. */
    @Test
    public void pictureToCorrectShowsTheCorrectButton() throws Exception {
        StartTest.boot("http://127.0.0.1:9");
        AppStatusManager.getInstance().setAppStatus(AppStatusManager.STATUS_NORMAL);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        PadPageUtil.startImagePreview(page, "[{\"filePath\":\"/sdcard/a.jpg\"}]", 0, "onCorrected", null);
        Activity preview = Robolectric.buildActivity(ImagePreviewActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        assertEquals(View.VISIBLE, preview.findViewById(R.id.btn_edit).getVisibility());
    }

    /** The 消息 tab of a signed-in student shows the stand-in's agency notice, system notice and course message. */
    @Test
    public void noticeTabShowsItsThreeRows() throws Exception {
        StandInServer server = new StandInServer(new File("src/test/resources/netstudy-server"), null);
        server.start();
        try {
            StartTest.boot(server.domain());
            AppStatusManager.getInstance().setAppStatus(AppStatusManager.STATUS_NORMAL);
            ThreadUtils.resetExecutor(null);
            CakeUtil.saveCake("isLogin", "1", System.currentTimeMillis() + 86400000L, NetstudyUtil.getDomain());
            CenterActivity center = Robolectric.buildActivity(CenterActivity.class).setup().get();
            idle(300);
            dismissGuide(center);
            center.getCenterTabbarView().tabIndex(5);
            for (long end = System.currentTimeMillis() + 10000; (center.findViewById(R.id.tv_course_name) == null
                    || !"直播提醒".contentEquals(((TextView) center.findViewById(R.id.tv_course_name)).getText()))
                    && System.currentTimeMillis() < end; ) {
                idle(200);
            }
            StartTest.savePicture(center, "pad/notice-tab.png");
            assertEquals("期末考试安排", ((TextView) center.findViewById(R.id.tv_agency_name)).getText().toString());
            assertEquals("系统升级通知", ((TextView) center.findViewById(R.id.tv_system_name)).getText().toString());
            assertEquals("直播提醒", ((TextView) center.findViewById(R.id.tv_course_name)).getText().toString());
        } finally {
            server.shutdown();
        }
    }

    /**
     * A course search that finds nothing shows the no-data panel; the next search that finds
     * courses shows them again in the list.
     */
    @Test
    public void searchAfterANoMatchSearchShowsTheCourses() throws Exception {
        File answers = java.nio.file.Files.createTempDirectory("pad-search").toFile();
        File search = new File(answers, "app/famous/courseSearch.htm");
        search.getParentFile().mkdirs();
        java.nio.file.Files.write(search.toPath(), "{\"nextPage\":1,\"courses\":[]}".getBytes("UTF-8"));
        StandInServer server = new StandInServer(answers, null);
        server.start();
        try {
            StartTest.boot(server.domain());
            ThreadUtils.resetExecutor(null);
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            net.quatenex.netstudy.pad.business.famous.search.fragments.CoursePadSearchFragment fragment =
                    new net.quatenex.netstudy.pad.business.famous.search.fragments.CoursePadSearchFragment();
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
            View page = fragment.getView();
            fragment.doSearchThings("物理", "初二");
            for (long end = System.currentTimeMillis() + 10000; page.findViewById(R.id.ll_search_no_data).getVisibility()
                    != View.VISIBLE && System.currentTimeMillis() < end; ) {
                idle(200);
            }
            assertEquals("no match", View.VISIBLE, page.findViewById(R.id.ll_search_no_data).getVisibility());

            java.nio.file.Files.copy(new File("src/test/resources/netstudy-server/app/famous/courseSearch.htm").toPath(),
                    search.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            fragment.doSearchThings("数学", "初二");
            assertEquals("courses found", 2, rows((RecyclerView) page.findViewById(R.id.rvCourse)));
            assertEquals("list shown", View.VISIBLE, page.findViewById(R.id.refreshLayout).getVisibility());
            assertEquals("no-data panel hidden", View.GONE, page.findViewById(R.id.ll_search_no_data).getVisibility());
        } finally {
            server.shutdown();
        }
    }
}
