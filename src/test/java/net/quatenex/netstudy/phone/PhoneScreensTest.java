package net.quatenex.netstudy.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static net.quatenex.netstudy.StartTest.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.quatenex.netstudy.CenterActivity;
import net.quatenex.netstudy.FrameworkTabHost;
import net.quatenex.netstudy.StandInServer;
import net.quatenex.netstudy.StartTest;
import net.quatenex.netstudy.base.deprecated.BaseCenterTabbarView;
import net.quatenex.netstudy.base.nav.NavBean;
import net.quatenex.netstudy.base.nav.NavTypeOption;
import net.quatenex.netstudy.base.nav.util.NavUtil;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.PageUtil;
import net.quatenex.netstudy.common.util.AppStatusManager;
import net.quatenex.netstudy.phone.business.meeting.contact.model.entity.UserEntity;
import net.quatenex.netstudy.phone.business.meeting.contact.ui.activity.GroupDetailActivity;
import net.quatenex.netstudy.phone.business.notice.PhoneNoticeActivity;
import net.quatenex.netstudy.phone.business.personal.aboutUs.AboutUsActivity;
import net.quatenex.netstudy.phone.business.personal.accountCorrelation.AccountCorrelationActivity;
import net.quatenex.netstudy.phone.nav.PhoneNavUtil;
import net.quatenex.netstudy.phone.util.PhonePageUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/**
 * Every phone screen opens without a crash on a phone-sized screen: each activity that the phone
 * navigation tables (PhoneNavUtil and its Nav*Util modules) route to, started the way the app
 * starts it (PageUtil with the route's url), and for CenterActivity each of its phone tabs; then the
 * screens phone code starts itself. The backend is the stand-in server on 127.0.0.1, reached through the app's domain setting.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi", instrumentedPackages = {"com.umeng"},
        shadows = {FrameworkTabHost.class, FrameworkTabHost.FrameworkTabSpec.class})
public class PhoneScreensTest {
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer(new File("src/test/resources/netstudy-server"), new File("target/stand-in-uploads"));
        server.start();
        StartTest.boot(server.domain());
        // The splash marks the app as started; screens opened before that send the user back to it.
        AppStatusManager.getInstance().setAppStatus(AppStatusManager.STATUS_NORMAL);
        // What the config fetch stores for a user who is not logged in.
        net.quatenex.netstudy.common.libutil.DataUtil.setData("user_data_user_id", "0");
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    @Test
    public void everyRoutedScreenAndTabOpens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A grade chosen earlier: the live tab shows its subjects' courses at once.
        net.quatenex.netstudy.common.libutil.DataUtil.setData("agency_grade_name", "初二#G8");

        // One route per activity the tables name, in path order.
        Map<String, NavBean> table = new TreeMap<>();
        new PhoneNavUtil().doInit(table);
        Map<Class<?>, String> routes = new LinkedHashMap<>();
        for (Map.Entry<String, NavBean> e : table.entrySet()) {
            Class<?> cls = e.getValue().getActivity();
            if (cls != null && !routes.containsKey(cls)) {
                routes.put(cls, e.getKey());
            }
        }
        assertTrue("the tables route to screens", routes.size() > 5);

        List<String> failures = new ArrayList<>();
        for (Map.Entry<Class<?>, String> route : routes.entrySet()) {
            String path = route.getValue();
            try {
                Activity screen = open(app, table.get(path), path);
                if (screen instanceof CenterActivity) {
                    openTabs((CenterActivity) screen, failures);
                } else {
                    checkScreen(screen, route.getKey().getSimpleName(), failures);
                }
                System.out.println("[phone] opened " + route.getKey().getName() + " for " + path);
            } catch (Throwable t) {
                t.printStackTrace();
                failures.add(route.getKey().getName() + " (" + path + "): " + t);
            }
        }

        // Screens that phone code starts itself (PhonePageUtil, the settings and meeting pickers).
        final Activity host = Robolectric.buildActivity(PhoneNoticeActivity.class).setup().get();
        Map<String, Runnable> starts = new LinkedHashMap<>();
        starts.put("course search", () -> PhonePageUtil.startCourseSearch(host));
        starts.put("search records", () -> PhonePageUtil.startSearchRecordActivity(host));
        // Two earlier photo searches with two answers each, stored as the search stores them.
        long searched = 0;
        for (String subject : new String[] {"数学", "英语"}) {
            searched = net.quatenex.netstudy.base.db.norletia.NorletiaDaoUtil.saveNorletia("0", "", 0L, 50);
            ArrayList<net.quatenex.netstudy.base.db.norletia.NorletiaQuestion> answers = new ArrayList<>();
            for (int i = 1; i <= 2; i++) {
                answers.add(new net.quatenex.netstudy.base.db.norletia.NorletiaQuestion(null, searched,
                        "{\"question_html\":\"<p>第" + i + "题</p>\",\"answer_html\":\"<p>答案</p>\"}", subject, 0));
            }
            net.quatenex.netstudy.base.db.norletia.NorletiaDaoUtil.saveNorletiaQuestion(answers);
        }
        final long lastSearch = searched;
        starts.put("photo search result", () -> PhonePageUtil.startNorletiaSearchDetail(host, lastSearch));
        starts.put("try course", () -> PhonePageUtil.startAgencyAudition(host));
        starts.put("meetings", () -> PhonePageUtil.startVideoMeetingActivity(host));
        starts.put("invite code", () -> PhonePageUtil.startInviteActivity(host));
        starts.put("publish exer", () -> PhonePageUtil.startPublishExerActivity(host, "1"));
        starts.put("quick publish", () -> PhonePageUtil.homeTOStartQuickPublishActitivy(host, "true", "NOCARD", null, null, null));
        starts.put("school contacts", () -> PhonePageUtil.startContactActivity(host, true, 1L, "一中", null, new ArrayList<UserEntity>(), "result_name", 11));
        starts.put("contact search", () -> PhonePageUtil.startContactSearchActivity(host, true, 0L, null, null, new ArrayList<UserEntity>(), "result_name", 10));
        starts.put("group members", () -> host.startActivity(GroupDetailActivity.createIntent(host, "一班", 1L)));
        starts.put("about", () -> host.startActivity(new Intent(host, AboutUsActivity.class)));
        starts.put("account binding", () -> host.startActivity(new Intent(host, AccountCorrelationActivity.class)));
        starts.put("login", () -> PageUtil.startActivity(host, NavUtil.getNavBean("/app/login.htm"), NetstudyUtil.getPage("/app/login.htm"), null));
        for (Map.Entry<String, Runnable> start : starts.entrySet()) {
            try {
                start.getValue().run();
                Intent started = shadowOf(host).getNextStartedActivity();
                assertNotNull(start.getKey() + " started", started);
                @SuppressWarnings("unchecked")
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(started.getComponent().getClassName());
                Activity screen = Robolectric.buildActivity(cls, started).setup().get();
                idle(500);
                assertFalse(cls.getName() + " closed itself", screen.isFinishing());
                checkScreen(screen, cls.getSimpleName(), failures);
                System.out.println("[phone] opened " + cls.getName() + " (" + start.getKey() + ")");
            } catch (Throwable t) {
                t.printStackTrace();
                failures.add(start.getKey() + ": " + t);
            }
        }
        // A student who is logged in sees the exercise tab's lists.
        net.quatenex.netstudy.base.util.CakeUtil.saveCake("isLogin", "1", Long.MAX_VALUE, NetstudyUtil.getDomain());
        CenterActivity student = Robolectric.buildActivity(CenterActivity.class).setup().get();
        student.getCenterTabbarView().tabIndex(1);
        idle(800);
        checkScreen(student, "tab1-student", failures);
        assertTrue("screens that crashed: " + failures, failures.isEmpty());
    }

    /**
     * The views the bindings wire are the ones shown and tapped: the live tab's cart and scan
     * buttons, the meeting form's attendee row and the login button each answer a tap.
     */
    @Test
    public void cartScanAttendeeAndLoginAnswerATap() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);

        CenterActivity center = Robolectric.buildActivity(CenterActivity.class).setup().get();
        center.getCenterTabbarView().tabIndex(0);
        idle(500);
        assertStarts(center, center.findViewById(R.id.buy_cart), true);
        assertStarts(center, center.findViewById(R.id.scan), true);

        Activity meeting = open("/app/meeting/edit.htm");
        assertStarts(meeting, meeting.findViewById(R.id.tv_person_label), true);

        Activity login = Robolectric.buildActivity(
                net.quatenex.netstudy.phone.business.personal.login.ui.activity.LoginActivity.class).setup().get();
        idle(500);
        ((TextView) login.findViewById(R.id.et_userName)).setText("zhangsan");
        ((TextView) login.findViewById(R.id.et_password)).setText("123456");
        assertStarts(login, login.findViewById(R.id.btn_login), false);
        assertTrue("login posted: " + server.requests(), server.requests().toString().contains("/app/login.htm"));
    }

    /** The find tab's 我的应用 button stands at the header's right, clear of the title 发现 at the left. */
    @Test
    public void findTabKeepsItsHeaderButtonAtTheRight() throws Exception {
        CenterActivity center = Robolectric.buildActivity(CenterActivity.class).setup().get();
        center.getCenterTabbarView().tabIndex(3);
        idle(500);
        View title = center.findViewById(R.id.header_left_title);
        View button = center.findViewById(R.id.header_right_img_btn);
        StartTest.savePicture(center, "phone/find-header.png");
        assertEquals("发现", ((TextView) title).getText().toString());
        assertTrue("button " + button.getLeft() + " right of title " + title.getRight(),
                button.isShown() && button.getLeft() >= title.getRight()
                        && button.getRight() == ((View) button.getParent()).getWidth());
    }

    /** My courses → timetable: the week strip above the lessons shows the seven days of the week. */
    @Test
    public void timetableShowsTheWeekStrip() throws Exception {
        Activity timetable = open("/app/course/schedule.htm");
        StartTest.savePicture(timetable, "phone/timetable-week.png");
        View week = ((android.widget.ViewAnimator) timetable.findViewById(R.id.weekCalendar)).getCurrentView();
        assertTrue("week strip shown", week != null && week.isShown() && week.getHeight() > 0);
        assertEquals(7, ((ViewGroup) week).getChildCount());
    }

    /** A recorded course with new lessons shows its title at the row's left and the 更新 tag at the right. */
    @Test
    public void vodRowWithUpdateShowsItsTitleAtTheLeft() throws Exception {
        Activity vod = open("/app/student/vod/vod.htm");
        StartTest.savePicture(vod, "phone/vod-rows.png");
        ViewGroup row = (ViewGroup) ((RecyclerView) vod.findViewById(R.id.mRecyclerView)).getChildAt(0);
        View title = row.findViewById(R.id.tv_title);
        assertTrue("更新 shown", row.findViewById(R.id.update).isShown());
        assertEquals("函数入门", ((TextView) title).getText().toString());
        assertEquals(row.getPaddingLeft(), title.getLeft());
    }

    /**
     * The course search's result tabs: the selected tab 课程 lies inside its strip, its word and the
     * short line under it together.
     */
    @Test
    public void courseSearchTabKeepsItsWordInTheStrip() throws Exception {
        Activity host = Robolectric.buildActivity(PhoneNoticeActivity.class).setup().get();
        PhonePageUtil.startCourseSearch(host);
        Activity search = Robolectric.buildActivity(net.quatenex.netstudy.phone.business.famous.search.CourseSearchPhoneActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        idle(500);
        List<View> views = new ArrayList<>();
        collect(search.getWindow().getDecorView(), views);
        for (View v : views) {
            if (v instanceof EditText) {
                ((EditText) v).setText("数学");
            }
        }
        search.findViewById(R.id.kh_base_header_search).performClick();
        idle(800);
        views.clear();
        collect(search.getWindow().getDecorView(), views);
        View strip = null;
        for (View v : views) {
            strip = v instanceof net.quatenex.netstudy.phone.business.famous.search.CourseSearchTabView ? v : strip;
        }
        TextView tab = (TextView) ((ViewGroup) ((ViewGroup) strip).getChildAt(0)).getChildAt(0);
        int[] s = new int[2];
        int[] t = new int[2];
        strip.getLocationInWindow(s);
        tab.getLocationInWindow(t);
        assertTrue("课程 shown", tab.isShown() && "课程".equals(tab.getText().toString()) && tab.getCompoundDrawables()[3] != null);
        // the word keeps its own height beside the line, and both lie in the strip
        int room = tab.getHeight() - tab.getCompoundPaddingTop() - tab.getCompoundPaddingBottom();
        assertTrue("word " + tab.getLayout().getHeight() + " in " + room, room >= tab.getLayout().getHeight());
        assertTrue("tab " + t[1] + "+" + tab.getHeight() + " in strip " + s[1] + "+" + strip.getHeight(),
                t[1] >= s[1] && t[1] + tab.getHeight() <= s[1] + strip.getHeight());
        StartTest.savePicture(search, "phone/course-search-tabs.png");
    }

    /**
     * The photo-search history shows each search's picture as the code sizes it (the screen's width
     * less 20dp, at most 100dp high) with its subject and answer count beside it, each with a size.
     */
    @Test
    public void searchHistoryRowsShowPictureSubjectAndCount() throws Exception {
        android.graphics.Bitmap photo = android.graphics.Bitmap.createBitmap(600, 400, android.graphics.Bitmap.Config.ARGB_8888);
        photo.eraseColor(android.graphics.Color.rgb(120, 160, 220));
        File file = File.createTempFile("search-", ".png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            photo.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        for (String subject : new String[] {"数学", "英语"}) {
            long searched = net.quatenex.netstudy.base.db.norletia.NorletiaDaoUtil.saveNorletia("0", "file://" + file.getPath(), 0L, 50);
            ArrayList<net.quatenex.netstudy.base.db.norletia.NorletiaQuestion> answers = new ArrayList<>();
            for (int i = 1; i <= 2; i++) {
                answers.add(new net.quatenex.netstudy.base.db.norletia.NorletiaQuestion(null, searched, "{}", subject, 0));
            }
            net.quatenex.netstudy.base.db.norletia.NorletiaDaoUtil.saveNorletiaQuestion(answers);
        }
        Activity records = openSearchRecords();
        RecyclerView list = (RecyclerView) records.findViewById(R.id.recyclerView);
        int wide = records.getResources().getDisplayMetrics().widthPixels - net.quatenex.netstudy.common.util.UiUtil.dp2px(20);
        for (int i = 0; i < 100 && !(list.getChildCount() == 2 && loaded(list.getChildAt(0)) && loaded(list.getChildAt(1))); i++) {
            idle(100);
        }
        List<String> failures = new ArrayList<>();
        checkScreen(records, "search-history", failures);
        assertTrue(failures.toString(), failures.isEmpty() && list.getChildCount() == 2);
        for (int i = 0; i < 2; i++) {
            View row = list.getChildAt(i);
            View picture = row.findViewById(R.id.kh_topic_iv);
            assertTrue("picture " + picture.getWidth() + "x" + picture.getHeight(), loaded(row) && picture.getWidth() == wide && picture.getHeight() > 0);
            for (int id : new int[] {R.id.kh_course_name, R.id.kh_answer_num}) {
                TextView text = (TextView) row.findViewById(id);
                assertTrue(text.getText() + " " + text.getWidth(), text.getWidth() > 0 && text.getHeight() > 0 && text.getRight() <= row.getWidth());
            }
        }
    }

    /**
     * Fills behind dark words are light, in the colours their names say: the homework list's orange
     * 未完成, red 未开始 and yellow 未订正 badges and the photo-search result's answer numbers, the
     * selected one told apart.
     */
    @Test
    public void placeholdersBehindDarkWordsAreLight() throws Exception {
        net.quatenex.netstudy.base.util.CakeUtil.saveCake("isLogin", "1", Long.MAX_VALUE, NetstudyUtil.getDomain());
        CenterActivity student = tabShowing(1, R.id.tv_status, "未订正");
        int badge = fill(word(student, R.id.tv_status, "未完成"));
        assertTrue(Integer.toHexString(badge), light(badge) && android.graphics.Color.red(badge) > android.graphics.Color.green(badge)
                && android.graphics.Color.green(badge) > android.graphics.Color.blue(badge));
        StartTest.savePicture(student, "phone/exer-student-badges.png");
        int red = fill(word(student, R.id.tv_status, "未开始"));
        int yellow = fill(word(student, R.id.tv_status, "未订正"));
        assertTrue(Integer.toHexString(red) + " " + Integer.toHexString(yellow), light(red) && light(yellow)
                && android.graphics.Color.red(red) > android.graphics.Color.green(red) + 30
                && android.graphics.Color.green(yellow) > android.graphics.Color.blue(yellow) + 60);

        long searched = net.quatenex.netstudy.base.db.norletia.NorletiaDaoUtil.saveNorletia("0", "", 0L, 50);
        ArrayList<net.quatenex.netstudy.base.db.norletia.NorletiaQuestion> answers = new ArrayList<>();
        for (int i = 1; i <= 2; i++) {
            answers.add(new net.quatenex.netstudy.base.db.norletia.NorletiaQuestion(null, searched,
                    "{\"question_html\":\"<p>第" + i + "题</p>\",\"answer_html\":\"<p>答案</p>\"}", "数学", 0));
        }
        net.quatenex.netstudy.base.db.norletia.NorletiaDaoUtil.saveNorletiaQuestion(answers);
        PhonePageUtil.startNorletiaSearchDetail(student, searched);
        Intent started = shadowOf(student).getNextStartedActivity();
        Activity result = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get();
        for (int i = 0; i < 100 && word(result, R.id.tv_num, "2") == null; i++) {
            idle(100);
        }
        int selected = fill(word(result, R.id.tv_num, "1"));
        int other = fill(word(result, R.id.tv_num, "2"));
        assertTrue(Integer.toHexString(selected) + " " + Integer.toHexString(other), light(selected) && light(other) && selected != other);
    }

    /** The shown text view with the id and word, or null. */
    private static TextView word(Activity activity, int id, String word) {
        List<View> views = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), views);
        for (View v : views) {
            if (v.getId() == id && v.isShown() && word.contentEquals(((TextView) v).getText())) {
                return (TextView) v;
            }
        }
        return null;
    }

    /** The colour the view's background draws near its top middle, above its word. */
    private static int fill(View view) {
        android.graphics.Bitmap drawn = android.graphics.Bitmap.createBitmap(view.getWidth(), view.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(drawn));
        return drawn.getPixel(view.getWidth() / 2, view.getHeight() / 6);
    }

    /** Light enough for dark words. */
    private static boolean light(int color) {
        return android.graphics.Color.alpha(color) == 255 && 0.299 * android.graphics.Color.red(color)
                + 0.587 * android.graphics.Color.green(color) + 0.114 * android.graphics.Color.blue(color) > 160;
    }

    /** The row shows the searched photo (600px wide), not the placeholder. */
    private static boolean loaded(View row) {
        android.graphics.drawable.Drawable shown = ((android.widget.ImageView) row.findViewById(R.id.kh_topic_iv)).getDrawable();
        return shown instanceof android.graphics.drawable.BitmapDrawable && ((android.graphics.drawable.BitmapDrawable) shown).getBitmap().getWidth() == 600;
    }

    private static void assertStarts(Activity activity, View button, boolean opens) throws Exception {
        assertNotNull("button", button);
        assertTrue(activity.getResources().getResourceEntryName(button.getId()) + " shown",
                button.isShown() && button.getWidth() > 0 && button.getHeight() > 0);
        idle(600); // past the single-click guard of an earlier tap
        button.performClick();
        idle(1000);
        if (opens) {
            assertNotNull(activity.getResources().getResourceEntryName(button.getId()) + " opened a screen",
                    shadowOf(activity).getNextStartedActivity());
        }
    }

    /**
     * Starts the route through PageUtil as the app does (login redirect left out, so the screen
     * itself opens) and brings the started activity up to resumed.
     */
    /** Opens the phone table's route of the path */
    private static Activity open(String path) throws Exception {
        Map<String, NavBean> table = new TreeMap<>();
        new PhoneNavUtil().doInit(table);
        return open(RuntimeEnvironment.getApplication(), table.get(path), path);
    }

    private static Activity open(Application app, NavBean route, String path) throws Exception {
        NavBean bean = new NavBean();
        bean.setActivity(route.getActivity());
        bean.setNavTitle(route.getNavTitle());
        bean.setNavStyle(route.getNavStyle());
        bean.setNavType(route.getNavType() & ~NavTypeOption.Phone_NeedLogin.getValue());
        PageUtil.startActivity(app, bean, NetstudyUtil.getPage(path), null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull("started " + route.getActivity(), started);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(started.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, started).setup().get();
        idle(800);
        assertFalse(cls.getName() + " closed itself", activity.isFinishing());
        return activity;
    }

    /**
     * Selects every tab of the phone tab bar and checks that its fragment shows a view.
     */
    private static void openTabs(CenterActivity center, List<String> failures) throws Exception {
        BaseCenterTabbarView tabbar = center.getCenterTabbarView();
        assertNotNull("tab bar", tabbar);
        FragmentTabHost tabHost = (FragmentTabHost) center.findViewById(R.id.tab_host);
        if (tabHost.getTabWidget() == null || tabHost.getTabWidget().getTabCount() == 0) {
            tabbar.init();
            idle(300);
        }
        // A student has five tabs, a teacher four (no take-topic tab).
        int count = tabHost.getTabWidget().getTabCount();
        assertTrue("phone tabs", count >= 4);
        for (int i = 0; i < count; i++) {
            try {
                tabbar.tabIndex(i);
                idle(500);
                Fragment fragment = ((FragmentActivity) center).getSupportFragmentManager()
                        .findFragmentByTag(tabHost.getCurrentTabTag());
                assertNotNull("tab " + i + " fragment", fragment);
                assertNotNull("tab " + i + " view", fragment.getView());
                checkScreen(center, "tab" + i + "-" + fragment.getClass().getSimpleName(), failures);
                System.out.println("[phone] tab " + i + " " + fragment.getClass().getName());
            } catch (Throwable t) {
                t.printStackTrace();
                failures.add("CenterActivity tab " + i + ": " + t);
            }
        }
    }

    /**
     * What a user sees of the screen is usable: each shown list, pager, field and button lies inside
     * the window with a size above 0 (those in scrolled content or pager pages only when they show),
     * and no text view shows its own id. Rows are laid out (bound) on the way; lists report their
     * row count. A picture of the screen is saved under target/phone/.
     */
    public static void checkScreen(Activity activity, String name, List<String> failures) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Rect window = new Rect(0, 0, decor.getWidth(), decor.getHeight());
        List<View> views = new ArrayList<>();
        collect(decor, views);
        // A shown error, empty or login panel stands in place of the content the code pushes aside.
        boolean special = false;
        for (View v : views) {
            special |= v instanceof net.quatenex.netstudy.base.view.SpecialView && v.isShown();
        }
        for (View v : views) {
            if (!v.isShown() || inside(v, RecyclerView.class, AbsListView.class)) {
                continue;
            }
            String id = v.getId() > 0 ? activity.getResources().getResourceEntryName(v.getId()) : "";
            String what = name + " " + v.getClass().getSimpleName() + " " + id;
            boolean list = v instanceof RecyclerView || v instanceof AbsListView || v instanceof ViewPager;
            if (list && rows(v) == 0) {
                continue; // an empty list may wrap its content
            }
            if (list || v instanceof EditText || v.isClickable() && v.getId() > 0 && !(v instanceof ViewGroup)) {
                Rect r = new Rect();
                boolean shows = v.getGlobalVisibleRect(r);
                boolean scrolled = inside(v, ScrollView.class, android.support.v4.widget.NestedScrollView.class, ViewPager.class);
                if (!special && (!shows && !scrolled || shows && (r.isEmpty() || !window.contains(r)))) {
                    failures.add(what + " not on screen: " + r.toShortString() + " in " + window.toShortString());
                }
            }
            if (v instanceof android.widget.ImageView && ((android.widget.ImageView) v).getDrawable() == null
                    && v.getBackground() == null && v.getWidth() > 0) {
                failures.add(what + " is an image view with no picture");
            }
            if (v instanceof TextView && !(v instanceof EditText)) {
                String text = ((TextView) v).getText().toString().trim();
                if (!id.isEmpty() && text.replace(' ', '_').equalsIgnoreCase(id) || text.startsWith("BTN")) {
                    failures.add(what + " shows \"" + text + "\"");
                }
                boolean drawn = v.getBackground() != null || ((TextView) v).getCompoundDrawables()[0] != null
                        || ((TextView) v).getCompoundDrawables()[1] != null;
                if (v.isClickable() && text.isEmpty() && !drawn) {
                    failures.add(what + " is a button with no word");
                }
            }
            if (list) {
                System.out.println("[phone] " + what + " rows " + rows(v));
                bindEveryRow(v);
            }
        }
        StartTest.savePicture(activity, "phone/" + name + ".png");
    }

    /** Binds each row of the list, also those the screen does not reach, as scrolling would. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void bindEveryRow(View list) {
        if (list instanceof RecyclerView) {
            RecyclerView.Adapter adapter = ((RecyclerView) list).getAdapter();
            for (int i = 0; i < adapter.getItemCount(); i++) {
                adapter.bindViewHolder(adapter.createViewHolder((RecyclerView) list, adapter.getItemViewType(i)), i);
            }
        } else if (list instanceof AbsListView) {
            for (int i = 0; i < ((AbsListView) list).getCount(); i++) {
                ((AbsListView) list).getAdapter().getView(i, null, (AbsListView) list);
            }
        }
    }

    /** The rows a list's adapter holds. */
    private static int rows(View list) {
        if (list instanceof RecyclerView) {
            RecyclerView.Adapter<?> adapter = ((RecyclerView) list).getAdapter();
            return adapter == null ? 0 : adapter.getItemCount();
        }
        if (list instanceof ViewPager) {
            return ((ViewPager) list).getAdapter() == null ? 0 : ((ViewPager) list).getAdapter().getCount();
        }
        return ((AbsListView) list).getCount();
    }

    private static void collect(View v, List<View> into) {
        into.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), into);
            }
        }
    }

    private static boolean inside(View v, Class<?>... kinds) {
        for (android.view.ViewParent p = v.getParent(); p != null; p = p.getParent()) {
            for (Class<?> kind : kinds) {
                if (kind.isInstance(p)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The teacher's homework list: the white N份待批阅 on dark fills, pending and none told apart. */
    @Test
    public void teacherHomeworkBadgesAreReadable() throws Exception {
        net.quatenex.netstudy.base.util.CakeUtil.saveCake("isLogin", "1", Long.MAX_VALUE, NetstudyUtil.getDomain());
        net.quatenex.netstudy.base.util.CakeUtil.saveCake("userType", "1", Long.MAX_VALUE, NetstudyUtil.getDomain());
        CenterActivity teacher = tabShowing(1, R.id.tv_wait_check, "0份待批阅");
        StartTest.savePicture(teacher, "phone/exer-teacher-badges.png");
        int pending = fill(word(teacher, R.id.tv_wait_check, "3份待批阅"));
        int none = fill(word(teacher, R.id.tv_wait_check, "0份待批阅"));
        assertTrue(Integer.toHexString(pending) + " " + Integer.toHexString(none), !light(pending) && !light(none) && pending != none);
    }

    /** The teacher's unpublished homework: 删除, confirmed and done by the server, takes the row off the list. */
    @Test
    public void deletedHomeworkLeavesTheTeachersList() throws Exception {
        Activity host = Robolectric.buildActivity(PhoneNoticeActivity.class).setup().get();
        net.quatenex.netstudy.phone.business.exer.list.ui.adapter.TeaExerAdapter adapter =
                new net.quatenex.netstudy.phone.business.exer.list.ui.adapter.TeaExerAdapter(R.layout.kh_phone_im_tea_exer, 3);
        List<net.quatenex.netstudy.phone.business.exer.list.model.entity.ExerEntity.ExersBean> exers = new ArrayList<>();
        for (long id : new long[] {73, 74}) {
            net.quatenex.netstudy.phone.business.exer.list.model.entity.ExerEntity.ExersBean exer =
                    new net.quatenex.netstudy.phone.business.exer.list.model.entity.ExerEntity.ExersBean();
            exer.setId(id);
            exer.setTitle("草稿" + id);
            exers.add(exer);
        }
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new android.support.v7.widget.LinearLayoutManager(host));
        list.setAdapter(adapter);
        adapter.setNewData(exers);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1000);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_delete).performClick();
        net.quatenex.netstudy.UploadsTest.click(org.robolectric.shadows.ShadowDialog.getLatestDialog(), "确定");
        for (int i = 0; i < 50 && adapter.getItemCount() == 2; i++) {
            idle(100);
        }
        assertEquals(server.requests().toString(), 1, adapter.getItemCount());
        assertEquals(74, adapter.getData().get(0).getId());
    }

    /** Find → an article: the comment bar shows 点赞 and 分享; once praised, 点赞 shows in its selected colour. */
    @Test
    public void findArticleShowsPraiseAndShare() throws Exception {
        Activity article = openFromFindTab(R.id.tv_title, "期末复习攻略");
        idle(800);
        View praise = article.findViewById(R.id.ib_praise);
        View bar = praise;
        while (!(bar instanceof net.quatenex.netstudy.base.web.FindCommentView)) {
            bar = (View) bar.getParent();
        }
        // what the article page hands over through its bridge (fetchDiscoverDetailPraise)
        ((net.quatenex.netstudy.base.web.FindCommentView) bar).setData(5, "1", "0", "{}", null);
        int before = fill(praise);
        praise.performClick();
        for (int i = 0; i < 50 && !praise.isSelected(); i++) {
            idle(100);
        }
        StartTest.savePicture(article, "phone/find-article.png");
        assertTrue(praise.isSelected() && fill(praise) != before && "6".contentEquals(((TextView) article.findViewById(R.id.tv_praise_num)).getText())
                && article.findViewById(R.id.ib_share).getBackground() != null && article.findViewById(R.id.ib_share).isShown());
    }

    /**
     * Find → 口语练习 (signed in): the app's answer from /app/singsound/openSingsound.htm starts the speech
     * module, which takes its base and user info from its own server (the stand-in) and opens its practice page.
     */
    @Test
    public void findTabOpensTheSpeechPractice() throws Exception {
        com.singsound.standin.SingsoundStandIn module = new com.singsound.standin.SingsoundStandIn();
        module.start();
        try {
            Activity speech = openFromFindTab(R.id.tv_app_name, "口语练习");
            List<View> views = new ArrayList<>();
            for (int i = 0; i < 100 && views.stream().noneMatch(v -> v instanceof android.webkit.WebView); i++) {
                idle(100);
                views.clear();
                collect(speech.getWindow().getDecorView(), views);
            }
            StartTest.savePicture(speech, "phone/speech-practice.png");
            android.webkit.WebView page = (android.webkit.WebView) views.stream().filter(v -> v instanceof android.webkit.WebView).findFirst().get();
            assertEquals(module.root() + "h5/#/practice", shadowOf(page).getLastLoadedUrl());
        } finally {
            module.shutdown();
        }
    }

    /** Signed in, the find tab: taps the row that shows the word and opens the screen it starts. */
    private static Activity openFromFindTab(int id, String text) throws Exception {
        net.quatenex.netstudy.base.util.CakeUtil.saveCake("isLogin", "1", Long.MAX_VALUE, NetstudyUtil.getDomain());
        CenterActivity center = tabShowing(3, id, text);
        View row = word(center, id, text);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get();
    }

    /** The main screen on the tab, once the view with the id shows the word. */
    private static CenterActivity tabShowing(int tab, int id, String text) throws Exception {
        CenterActivity center = Robolectric.buildActivity(CenterActivity.class).setup().get();
        center.getCenterTabbarView().tabIndex(tab);
        for (int i = 0; i < 100 && word(center, id, text) == null; i++) {
            idle(100);
        }
        return center;
    }

    /** SMS login: once 获取验证码 has sent the code, the count-down shows and the code field keeps the width to show the typed code. */
    @Test
    public void smsCodeFieldKeepsItsWidthDuringTheCountDown() throws Exception {
        Activity login = Robolectric.buildActivity(
                net.quatenex.netstudy.phone.business.personal.login.ui.activity.LoginActivity.class).setup().get();
        idle(500);
        ((ViewPager) login.findViewById(R.id.viewPager)).setCurrentItem(1);
        idle(300);
        ((TextView) login.findViewById(R.id.et_phone)).setText("13800138000");
        login.findViewById(R.id.tv_getPhoneCode).performClick();
        for (int i = 0; i < 50 && !login.findViewById(R.id.tv_countDowner).isShown(); i++) {
            idle(100);
        }
        EditText code = (EditText) login.findViewById(R.id.et_phoneCode);
        code.setText("2468");
        idle(100);
        StartTest.savePicture(login, "phone/sms-code.png");
        int room = code.getWidth() - code.getTotalPaddingLeft() - code.getTotalPaddingRight();
        assertTrue("count-down " + login.findViewById(R.id.tv_countDowner).isShown() + ", room " + room,
                login.findViewById(R.id.tv_countDowner).isShown() && code.isShown() && "2468".contentEquals(code.getText())
                        && room > 0 && room >= code.getLayout().getLineWidth(0));
    }

    /**
     * 答疑 → 拍照录错题 (signed in) with a picture from the album: the picture the photo screens hand back
     * reaches the main screen, which opens 添加错题 (addErrorQuestion.htm) and uploads the picture to it.
     */
    @Test
    public void takenErrorQuestionOpensTheAddPageWithThePicture() throws Exception {
        net.quatenex.netstudy.standin.UploadStandIn cloud = new net.quatenex.netstudy.standin.UploadStandIn();
        cloud.start();
        try {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
            net.quatenex.netstudy.base.util.CakeUtil.saveCake("isLogin", "1", Long.MAX_VALUE, NetstudyUtil.getDomain());
            // the agency's setting that shows 拍题答疑 and 拍照录错题
            net.quatenex.netstudy.common.libutil.DataUtil.setData("user_show_abcpens", "true");
            CenterActivity center = Robolectric.buildActivity(CenterActivity.class).setup().get();
            center.getCenterTabbarView().tabIndex(2);
            idle(800);
            assertStarts(center, center.findViewById(R.id.kh_phone_wrong_ll), false);
            Intent capture = shadowOf(center).getNextStartedActivityForResult().intent;
            // the album's picture as capture hands on graffiti's result: the original and the finished one
            File picked = File.createTempFile("album-", ".jpg");
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(picked)) {
                android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
            }
            ArrayList<String> paths = new ArrayList<>(java.util.Arrays.asList(picked.getPath(), picked.getPath()));
            shadowOf(center).receiveResult(capture, Activity.RESULT_OK, new Intent().putStringArrayListExtra("extra_result_path", paths));
            idle(300);
            Intent started = shadowOf(center).getNextStartedActivity();
            assertNotNull("add page started", started);
            net.quatenex.netstudy.base.web.WebActivity add = Robolectric.buildActivity(net.quatenex.netstudy.base.web.WebActivity.class, started).setup().get();
            android.webkit.WebView web = add.getWebView();
            String url = shadowOf(web).getLastLoadedUrl();
            shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
            shadowOf(web).getWebViewClient().onPageFinished(web, url);
            for (int i = 0; i < 100 && !(cloud.files().size() == 2 && shadowOf(web).getLastLoadedUrl().contains("success")); i++) {
                idle(100);
            }
            assertEquals("/app/error/addErrorQuestion.htm", net.quatenex.netstudy.common.libutil.UrlUtil.getRelativeUrl(url));
            assertEquals(cloud.files().keySet().toString(), 2, cloud.files().size());
            assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith("javascript:window.addErrorQuestion.addPhoto(")
                    && shadowOf(web).getLastLoadedUrl().contains("\"status\":\"success\""));
        } finally {
            cloud.stop();
        }
    }

    /** 发布作业's time chooser opened on a February date: turned to its last day, the day wheel gives the month's last day. */
    @Test
    public void timeChooserGivesNoThirtiethOfFebruary() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        int year = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
        String[] chosen = new String[1];
        android.app.Dialog dialog = net.quatenex.netstudy.base.component.datepicker.DateChooserUtil.chooseYMDHm(
                host, year + "-02-10 10:00", "选择完成截止时间", value -> chosen[0] = value);
        idle(100);
        ((com.contrarywind.view.WheelView) dialog.findViewById(R.id.left_wheelview_D)).setCurrentItem(30);
        dialog.findViewById(R.id.ok).performClick();
        assertTrue(chosen[0], chosen[0].matches(year + "-02-(28|29) 10:00"));
    }

    /**
     * New class homework (mode CLASS_EXER) opens on its first tab, 课堂作业: 去发布 there is taken by
     * that tab's page, which asks for the course first.
     */
    @Test
    public void newClassHomeworkTakesTheNextTapOnItsFirstTab() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(),
                net.quatenex.netstudy.phone.business.exer.createExer.ui.activity.QuickPublicHomeActivity.class)
                .putExtra("exerMode", "CLASS_EXER").putExtra("exerModel", "NOCARD");
        Activity quick = Robolectric.buildActivity(
                net.quatenex.netstudy.phone.business.exer.createExer.ui.activity.QuickPublicHomeActivity.class, intent).setup().get();
        idle(500);
        quick.findViewById(R.id.tv_do_next).performClick();
        idle(200);
        assertNotNull("asks for the course", net.quatenex.netstudy.UploadsTest.find(
                org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "请选择课程"));
    }

    /** 做作业 (no card) with a saved answer that holds an emoji: the answer fills in and the cursor stands at its end. */
    @Test
    public void savedAnswerWithAnEmojiOpensTheHomework() throws Exception {
        net.quatenex.netstudy.phone.business.exer.nocard.ui.activity.SelfReviseActivity exer =
                (net.quatenex.netstudy.phone.business.exer.nocard.ui.activity.SelfReviseActivity) open("/app/exer/student/doExer.htm");
        net.quatenex.netstudy.phone.business.exer.nocard.model.NoCardExerEntity saved = new net.quatenex.netstudy.phone.business.exer.nocard.model.NoCardExerEntity();
        saved.setTitle("周末作文");
        saved.setContent("今天去公园玩了\uD83D\uDE00");
        exer.NoCardReviseSuccess(saved);
        EditText answer = (EditText) exer.findViewById(R.id.edit_text);
        assertEquals(answer.getText().length(), answer.getSelectionEnd());
    }

    /** Marking a question worth 0 points: 提交 without a score asks for one and the sheet stays open. */
    @Test
    public void commitOnANoPointQuestionAsksForAScore() throws Exception {
        PhoneNoticeActivity host = Robolectric.buildActivity(PhoneNoticeActivity.class).setup().get();
        net.quatenex.netstudy.phone.business.exer.correct.ui.fragment.CorrectFragmentDialog sheet =
                net.quatenex.netstudy.phone.business.exer.correct.ui.fragment.CorrectFragmentDialog.newInstance("{\"totalScore\":\"0\",\"showTip\":\"false\"}", "card");
        sheet.show(host.getSupportFragmentManager(), "");
        idle(600);
        sheet.getDialog().findViewById(R.id.commitTv).performClick();
        idle(300);
        assertTrue("sheet open", sheet.getDialog() != null && sheet.getDialog().isShowing());
    }

    /** 我的课程 for a user with no course yet: the empty view shows and the pull-down spinner stops. */
    @Test
    public void myCoursesWithNoCourseStopTheSpinner() throws Exception {
        File answers = java.nio.file.Files.createTempDirectory("my-course").toFile();
        File courses = new File(answers, "app/course/myCourse.htm");
        courses.getParentFile().mkdirs();
        java.nio.file.Files.write(courses.toPath(), "{\"code\":200,\"msg\":\"\",\"data\":{\"courses\":[]}}".getBytes("UTF-8"));
        StandInServer none = new StandInServer(answers, null);
        none.start();
        try {
            net.quatenex.netstudy.common.libutil.DataUtil.setData("user_data_mobile_url", none.domain());
            Activity mine = open("/app/course/myCourse.htm");
            com.scwang.smartrefresh.layout.SmartRefreshLayout refresh = (com.scwang.smartrefresh.layout.SmartRefreshLayout) mine.findViewById(R.id.refreshLayout);
            for (int i = 0; i < 50 && !(none.requests().size() > 0 && refresh.getState() == com.scwang.smartrefresh.layout.constant.RefreshState.None); i++) {
                idle(100);
            }
            assertTrue(none.requests().toString(), none.requests().toString().contains("/app/course/myCourse.htm"));
            assertEquals(com.scwang.smartrefresh.layout.constant.RefreshState.None, refresh.getState());
        } finally {
            none.shutdown();
        }
    }

    /**
     * The live tab's lists with a course the server sends without a course type: each row kind
     * (course, chosen-course grid, recommended, the recorded list's recommended) reads it as an
     * on-demand course, priced or free.
     */
    @Test
    public void liveCourseWithoutATypeShowsAsOnDemand() throws Exception {
        Activity host = Robolectric.buildActivity(PhoneNoticeActivity.class).setup().get();
        List<net.quatenex.netstudy.phone.business.famous.list.model.entity.LiveAllItemEntity.CourseItem> items = new ArrayList<>();
        List<net.quatenex.netstudy.phone.business.famous.list.model.entity.LiveVodEntity.CourseItem> vods = new ArrayList<>();
        for (String price : new String[] {"99", "0"}) {
            net.quatenex.netstudy.phone.business.famous.list.model.entity.LiveAllItemEntity.CoursesBean course =
                    new net.quatenex.netstudy.phone.business.famous.list.model.entity.LiveAllItemEntity.CoursesBean();
            course.setName("函数入门");
            course.setNowprice(price);
            course.setOldprice("0");
            course.setTimes(3);
            for (int type = 0; type < 3; type++) {
                items.add(new net.quatenex.netstudy.phone.business.famous.list.model.entity.LiveAllItemEntity.CourseItem(type, java.util.Collections.singletonList(course)));
            }
            net.quatenex.netstudy.phone.business.famous.list.model.entity.LiveVodEntity.CoursesBean vod =
                    new net.quatenex.netstudy.phone.business.famous.list.model.entity.LiveVodEntity.CoursesBean();
            vod.setName("函数入门");
            vod.setNowprice(price);
            vod.setOldprice("0");
            vod.setTimes(3);
            vods.add(new net.quatenex.netstudy.phone.business.famous.list.model.entity.LiveVodEntity.CourseItem(1, false, java.util.Collections.singletonList(vod)));
        }
        List<View> rows = bound(new RecyclerView(host), new net.quatenex.netstudy.phone.business.famous.list.ui.adapter.LiveAllAdapter(host, items, 0));
        rows.addAll(bound(new RecyclerView(host), new net.quatenex.netstudy.phone.business.famous.list.ui.adapter.LiveCourseVodAdapter(vods)));
        for (View row : new ArrayList<>(rows)) {
            RecyclerView grid = (RecyclerView) row.findViewById(R.id.select_recycleView);
            if (grid != null) {
                rows.addAll(bound(grid, grid.getAdapter()));
            }
        }
        List<String> shown = new ArrayList<>();
        for (View row : rows) {
            for (int id : new int[] {R.id.time1, R.id.time, R.id.now_price, R.id.now_price1}) {
                View text = row.findViewById(id);
                if (text instanceof TextView && text.getVisibility() == View.VISIBLE) {
                    shown.add(((TextView) text).getText().toString());
                }
            }
        }
        assertEquals(shown.toString(), 16, shown.size());
        assertTrue(shown.toString(), shown.stream().allMatch(t -> t.matches("点播课·3视频|共3视频|¥99|免费")));
    }

    /** The search history, opened as the app's pages open it. */
    private static Activity openSearchRecords() throws Exception {
        Activity host = Robolectric.buildActivity(PhoneNoticeActivity.class).setup().get();
        PhonePageUtil.startSearchRecordActivity(host);
        Intent started = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get();
    }

    /** Each row of the adapter, bound as the list binds it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static List<View> bound(RecyclerView list, RecyclerView.Adapter adapter) {
        if (list.getLayoutManager() == null) {
            list.setLayoutManager(new android.support.v7.widget.LinearLayoutManager(list.getContext()));
        }
        list.setAdapter(adapter);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            rows.add(holder.itemView);
        }
        return rows;
    }

    /** A photo search that found nothing, opened from the history by a signed-in user: 加入错题本 below its empty page takes a tap. */
    @Test
    public void emptySearchResultTakesATapOnAddToErrorBook() throws Exception {
        net.quatenex.netstudy.base.util.CakeUtil.saveCake("isLogin", "1", Long.MAX_VALUE, NetstudyUtil.getDomain());
        // the agency's setting that shows the bar, set once the start's config fetch has written its own
        for (int i = 0; i < 30 && net.quatenex.netstudy.common.libutil.DataUtil.getData("user_show_abcpens") == null; i++) {
            idle(100);
        }
        net.quatenex.netstudy.common.libutil.DataUtil.setData("user_show_abcpens", "true");
        long searched = net.quatenex.netstudy.base.db.norletia.NorletiaDaoUtil.saveNorletia("0", "", 0L, 50);
        Activity host = Robolectric.buildActivity(PhoneNoticeActivity.class).setup().get();
        PhonePageUtil.startNorletiaSearchDetail(host, searched);
        Intent started = shadowOf(host).getNextStartedActivity();
        Activity result = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get();
        idle(300);
        View add = result.findViewById(R.id.tv_addError);
        assertTrue("加入错题本 shown", add.isShown());
        add.performClick();
        idle(300);
        assertFalse(result.isFinishing());
    }

    /** A signed-in user's search history while the server cannot take the searches made before signing in: the user's own searches still show. */
    @Test
    public void searchHistoryShowsWhenEarlierSearchesCannotBeLinked() throws Exception {
        net.quatenex.netstudy.base.util.CakeUtil.saveCake("isLogin", "1", Long.MAX_VALUE, NetstudyUtil.getDomain());
        // the user's id, set once the start's config fetch has written its own
        for (int i = 0; i < 30 && net.quatenex.netstudy.common.libutil.DataUtil.getData("user_show_abcpens") == null; i++) {
            idle(100);
        }
        net.quatenex.netstudy.common.libutil.DataUtil.setData("user_data_user_id", "7");
        net.quatenex.netstudy.base.db.norletia.NorletiaDaoUtil.saveNorletia("0", "", 0L, 50);
        long own = net.quatenex.netstudy.base.db.norletia.NorletiaDaoUtil.saveNorletia("7", "", 0L, 50);
        ArrayList<net.quatenex.netstudy.base.db.norletia.NorletiaQuestion> answers = new ArrayList<>();
        answers.add(new net.quatenex.netstudy.base.db.norletia.NorletiaQuestion(null, own, "{}", "数学", 0));
        net.quatenex.netstudy.base.db.norletia.NorletiaDaoUtil.saveNorletiaQuestion(answers);
        Activity records = openSearchRecords();
        RecyclerView list = (RecyclerView) records.findViewById(R.id.recyclerView);
        for (int i = 0; i < 50 && list.getChildCount() == 0; i++) {
            idle(100);
        }
        assertEquals(server.requests().toString(), 1, list.getChildCount());
    }

    /** 课堂作业 and 班级作业: the teacher leaves within the two seconds between a plain save and the list it opens; nothing opens from the closed page. */
    @Test
    public void leavingClassHomeworkRightAfterASaveOpensNothing() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(),
                net.quatenex.netstudy.phone.business.exer.createExer.ui.activity.QuickPublicHomeActivity.class)
                .putExtra("exerMode", "CLASS_EXER").putExtra("exerModel", "NOCARD");
        org.robolectric.android.controller.ActivityController<net.quatenex.netstudy.phone.business.exer.createExer.ui.activity.QuickPublicHomeActivity> controller =
                Robolectric.buildActivity(net.quatenex.netstudy.phone.business.exer.createExer.ui.activity.QuickPublicHomeActivity.class, intent).setup();
        idle(500);
        // a plain save (type 1) on both tabs' pages, as the server answers it
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof net.quatenex.netstudy.phone.business.exer.createExer.ui.fragment.PublicHomeworkClassRoomFragment) {
                net.quatenex.netstudy.phone.business.exer.createExer.ui.fragment.PublicHomeworkClassRoomFragment page = (net.quatenex.netstudy.phone.business.exer.createExer.ui.fragment.PublicHomeworkClassRoomFragment) fragment;
                page.doPublicNext(1);
                page.saveDateNoPublishSuccess(new net.quatenex.netstudy.phone.business.exer.createExer.model.entity.QuickSaveEntity());
            } else if (fragment instanceof net.quatenex.netstudy.phone.business.exer.createExer.ui.fragment.PublicHomeworkClassFragment) {
                net.quatenex.netstudy.phone.business.exer.createExer.ui.fragment.PublicHomeworkClassFragment page = (net.quatenex.netstudy.phone.business.exer.createExer.ui.fragment.PublicHomeworkClassFragment) fragment;
                page.doPublicNext(1);
                page.saveDateNoPublishSuccess(new net.quatenex.netstudy.phone.business.exer.createExer.model.entity.QuickSaveEntity());
            }
        }
        controller.pause().stop().destroy();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Search history with more searches than its first page: picking every shown row and deleting them keeps the searches not yet shown. */
    @Test
    public void deletingEveryShownSearchKeepsTheOnesNotYetShown() throws Exception {
        for (int i = 0; i < 12; i++) {
            net.quatenex.netstudy.base.db.norletia.NorletiaDaoUtil.saveNorletia("0", "", 0L, 50);
        }
        // the oldest search, not shown on the first page, keeps its four answers
        ArrayList<net.quatenex.netstudy.base.db.norletia.NorletiaQuestion> answers = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            answers.add(new net.quatenex.netstudy.base.db.norletia.NorletiaQuestion(null, 1L, "{}", "数学", 0));
        }
        net.quatenex.netstudy.base.db.norletia.NorletiaDaoUtil.saveNorletiaQuestion(answers);
        Activity records = openSearchRecords();
        RecyclerView list = (RecyclerView) records.findViewById(R.id.recyclerView);
        for (int i = 0; i < 50 && list.getAdapter().getItemCount() < 10; i++) {
            idle(100);
        }
        records.findViewById(R.id.kh_right_iv).performClick();
        idle(100);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 720, 1000);
            list.findViewHolderForAdapterPosition(i).itemView.performClick();
        }
        records.findViewById(R.id.kh_delete_tv).performClick();
        idle(300);
        assertEquals(2, net.quatenex.netstudy.base.db.norletia.NorletiaDaoUtil.getNorletiaCount());
        assertEquals(4, net.quatenex.netstudy.base.db.DBManager.getInstance().getDaoSession().getNorletiaQuestionDao().count());
    }

    /** SMS login: the user leaves the login screen in the last second of the code's count-down. */
    @Test
    public void leavingLoginAsTheCountDownEndsKeepsTheAppRunning() throws Exception {
        org.robolectric.android.controller.ActivityController<net.quatenex.netstudy.phone.business.personal.login.ui.activity.LoginActivity> controller =
                Robolectric.buildActivity(net.quatenex.netstudy.phone.business.personal.login.ui.activity.LoginActivity.class).setup();
        idle(300);
        net.quatenex.netstudy.phone.business.personal.login.ui.fragment.PhoneLoginFragment phone = null;
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof net.quatenex.netstudy.phone.business.personal.login.ui.fragment.PhoneLoginFragment) {
                phone = (net.quatenex.netstudy.phone.business.personal.login.ui.fragment.PhoneLoginFragment) fragment;
            }
        }
        // the code was sent: the count-down the presenter starts
        phone.showCountDown(60);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(59500));
        controller.pause().stop().destroy();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertTrue(controller.get().isDestroyed());
    }

    /** 拍题: the user leaves the crop screen while it waits to open the search result; nothing opens after it. */
    @Test
    public void leavingTheCropScreenBeforeTheResultOpensNothing() throws Exception {
        org.robolectric.android.controller.ActivityController<net.quatenex.netstudy.phone.business.norletia.detail.ui.activity.NorletiaCameraCropActivity> controller =
                Robolectric.buildActivity(net.quatenex.netstudy.phone.business.norletia.detail.ui.activity.NorletiaCameraCropActivity.class).setup();
        // the camera screen has tried its camera
        idle(300);
        android.app.Dialog dialog = net.quatenex.netstudy.base.component.toast.ToastUtil.showLoading(controller.get(), "图片处理中...");
        controller.get().onCropFinished(File.createTempFile("crop-", ".jpg").getPath(), dialog);
        controller.pause().stop().destroy();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
        assertEquals(null, shadowOf(controller.get()).getNextStartedActivity());
    }
}
