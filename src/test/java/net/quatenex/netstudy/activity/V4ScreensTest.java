/*
 * Robolectric tests that each build one phone screen, drive it by clicks or direct calls, and
 * check its views or the requests logged by a local StandInServer. Before each test, boot starts
 * the server on the temporary folder, writes a shared-preferences file naming the server's domain,
 * and only then creates the application. Tests write JSON answers under the folder at the paths
 * the screens request. Background answers arrive off the main thread, so each check repeatedly
 * idles the paused main looper with short sleeps until a view or a logged request appears or a
 * time limit passes. waitFor and waitForText share that loop.
 */
package net.quatenex.netstudy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.facebook.soloader.SoLoader;
import com.net.quatenex.netstudy.netstudy_v5_mobile_app.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;

import net.quatenex.netstudy.CenterActivity;
import net.quatenex.netstudy.StandInServer;
import net.quatenex.netstudy.activity.phone.AdvertisementActivity;
import net.quatenex.netstudy.activity.phone.CourseAgencyActivity;
import net.quatenex.netstudy.activity.phone.CourseSearchActivity;
import net.quatenex.netstudy.activity.phone.KehouCenterActivity;
import net.quatenex.netstudy.common.libutil.FileUtil;
import net.quatenex.netstudy.db.service.CourseSearchLogService;
import net.quatenex.netstudy.enums.HtmlTemplateStatusEnum;
import net.quatenex.netstudy.util.ImageCacheUtil;
import net.quatenex.netstudy.view.center.phone.CourseListView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.util.ReflectionHelpers;

/** The v4 screens in the build open and do their one job against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(instrumentedPackages = {"com.umeng"}, qualifiers = "w360dp-h640dp-xhdpi")
public class V4ScreensTest {
    // Acts as the server's document root: each test writes answer files here at the path a request
    // uses, and JUnit deletes the folder after every test.
    @Rule
    public TemporaryFolder answers = new TemporaryFolder();

    // A new server for each test, started in boot and shut down in stop, so one test's request log
    // never reaches another.
    private StandInServer server;
    private Application app;

    @Before
    public void boot() throws Exception {
        // Built on the folder root before any test writes into it, so answers added later in a
        // test are what the screens get back.
        server = new StandInServer(answers.getRoot(), null);
        server.start();
        // the domain setting as the server-address screen stores it, before the application starts
        Path prefs = RuntimeEnvironment.getTempDirectory()
                .createIfNotExists("com.net.quatenex.netstudy.netstudy_v5_mobile_app-dataDir").resolve("shared_prefs");
        // The shared_prefs directory may not exist yet, and Files.write would fail without it.
        Files.createDirectories(prefs);
        // This is the XML layout Android's SharedPreferences reads, so the file user_data.xml
        // becomes the "user_data" preferences, holding the server's domain under
        // user_data_mobile_url.
        String xml = "<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n<map>\n"
                + "    <string name=\"user_data_mobile_url\">" + server.domain() + "</string>\n</map>\n";
        Files.write(prefs.resolve("user_data.xml"), xml.getBytes(StandardCharsets.UTF_8));
        // Set before getApplication because LazyApplication(ON) creates the application only on
        // first access, so everything it reads at startup must already be in place.
        SoLoader.setInTestMode();
        // This first access creates the application, after the preferences file exists, so the
        // domain it reads is the server's.
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stop() throws Exception {
        // Frees the server after each test so the next boot starts a fresh one.
        server.shutdown();
    }

    @Test
    public void guideShowsOneDotAPageAndMovesTheCurrentDot() {
        GuidActivity guide = Robolectric.buildActivity(GuidActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.guid_viewpage);
        LinearLayout dots = guide.findViewById(R.id.guid_indicator);
        // The two counts match, one dot for each page.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, dots.getChildCount());

        // Page changes reach listeners through main-looper messages, so the looper is idled before
        // the dots are read.
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        // getCreatedFromResId reports which drawable resource a background was inflated from: dot
        // 2 must now use the current drawable and dot 0 the default one.
        assertEquals(R.drawable.kh_guid_indicators_now, shadowOf(dots.getChildAt(2).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.kh_guid_indicators_default, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
    }

    @Test
    public void advertisementSkipOpensTheMainTabs() throws Exception {
        // ad1.png goes into the advertisement folder under FileUtil's absolute path before the
        // screen is built, so the file is already there when the screen starts.
        File ads = new File(FileUtil.getAbsolutePath("/advertisement"));
        ads.mkdirs();
        Files.write(new File(ads, "ad1.png").toPath(), new byte[]{1});
        AdvertisementActivity ad = Robolectric.buildActivity(AdvertisementActivity.class).setup().get();

        // Clicking the countdown view is the skip.
        ad.findViewById(R.id.countdownProgressView).performClick();

        // getNextStartedActivity removes the intent it returns, so the later null check only sees
        // activities started after the skip.
        Intent next = shadowOf(ad).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(CenterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(true, ad.isFinishing());
        // the skip cancelled the timed jump: nothing else starts when the five seconds pass
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(null, shadowOf(ad).getNextStartedActivity());
    }

    @Test
    public void templateStatusesComeBackFromTheNumbersTheyAreStoredAs() {
        // Every constant must survive the round trip through its stored number; two constants
        // sharing a number would fail this.
        for (HtmlTemplateStatusEnum status : HtmlTemplateStatusEnum.values()) {
            assertEquals(status, HtmlTemplateStatusEnum.getValue(status.getValue()));
        }
        // and the v5 twin
        for (net.quatenex.netstudy.base.util.web.HtmlTemplateStatusEnum status : net.quatenex.netstudy.base.util.web.HtmlTemplateStatusEnum.values()) {
            assertEquals(status, net.quatenex.netstudy.base.util.web.HtmlTemplateStatusEnum.getValue(status.getValue()));
        }
    }

    @Test
    public void vodWatchShowsTheServersRefusal() throws Exception {
        // The answer's path under the root mirrors the request path /student/vodWatch.htm.
        File page = new File(answers.getRoot(), "student/vodWatch.htm");
        page.getParentFile().mkdirs();
        Files.write(page.toPath(), "{\"result\":\"课程未购买\"}".getBytes(StandardCharsets.UTF_8));
        // The id 42 must show up later in the request's query as vodTimeId=42.
        Intent intent = new Intent(app, VodWatchActivity.class).putExtra("vodTimeId", "42");
        VodWatchActivity vod = Robolectric.buildActivity(VodWatchActivity.class, intent).setup().get();

        TextView error = vod.findViewById(R.id.video_error_text);
        // The answer is handled off the main thread, so the loop idles the looper every 50 ms
        // until the error panel shows or five seconds pass; the assertion below reports a timeout.
        long end = System.currentTimeMillis() + 5000;
        while (vod.findViewById(R.id.video_error).getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals("课程未购买", error.getText().toString());
        // The whole request log is the failure message, so a mismatch shows what was actually
        // asked.
        assertEquals(server.requests().toString(), true, server.requests().toString().contains(" /student/vodWatch.htm?vodType=watch&vodTimeId=42"));
    }

    // Native graphics mode gives real layout sizes, which the height check and the saved picture
    // below depend on.
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void kehouCentreLoadsItsCourseList() throws Exception {
        File page = new File(answers.getRoot(), "course/courseCenter.htm");
        page.getParentFile().mkdirs();
        // Two courses and one sort group with one item; the sort group is what the filter needs
        // before it can open.
        Files.write(page.toPath(), ("{\"courses\":[{\"name\":\"初二数学\",\"agencyName\":\"一中\",\"nowprice\":99},{\"name\":\"初二物理\",\"agencyName\":\"一中\",\"nowprice\":99}],"
                + "\"courseSorts\":[{\"itemSorts\":[{\"typename\":\"初二\",\"typeCode\":\"G8\"}]}],"
                + "\"page\":{\"totalPage\":1,\"currentPage\":1}}").getBytes(StandardCharsets.UTF_8));
        KehouCenterActivity kehou = Robolectric.buildActivity(KehouCenterActivity.class).setup().get();
        waitFor(" /course/courseCenter.htm?opt=kehou");
        ViewGroup content = kehou.findViewById(android.R.id.content);
        // Taken as the last child of the content frame before the filter opens, so the mask must
        // already be attached, just not yet shown.
        View mask = content.getChildAt(content.getChildCount() - 1);
        // 分类 opens once the answer has brought its sorts, laying the filter's mask over the page
        for (long end = System.currentTimeMillis() + 5000; !mask.isShown() && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            // Clicked again on each pass because a click made before the answer arrives does not
            // open the filter.
            kehou.findViewById(R.id.ll_sort_sel).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        // isShown alone is not enough: the height check proves the mask was laid out.
        assertEquals(true, mask.isShown() && mask.getHeight() > 0);
        // A translucent background lets the page stay visible beneath the mask.
        assertEquals(true, mask.getBackground().getOpacity() == PixelFormat.TRANSLUCENT);
        net.quatenex.netstudy.StartTest.savePicture(kehou, "v4/kehou-centre-filter.png");
    }

    /** Clearing the image cache from the main thread, as a settings screen does, empties the disk cache. */
    @Test
    public void imageCacheClearedFromTheMainThreadEmptiesTheDiskCache() throws Exception {
        // Registers a ContextUtil whose base context is the test application; all its other
        // members return null or false, or do nothing.
        net.quatenex.netstudy.common.util.ContextUtil.register(new net.quatenex.netstudy.common.util.ContextUtil() {
            { attachBaseContext(app); }
            public void refreshConfig(JSONObject json, Context context) { }
            public String getAppIdentification() { return null; }
            public String getConfigUrl() { return null; }
            public String getDefaultPage() { return null; }
            public String getDefaultNotifyUrl() { return null; }
            public Class<?> getNotifyActivity() { return null; }
            public String getDomain() { return null; }
            public Activity getCurrentActivity() { return null; }
            public boolean isSelfUrl(String url) { return false; }
            public Object getWebAppInterface(Context context, WebView webView) { return null; }
            public void hasRevievedPushMsg(String payLoad) { }
        });
        // a Glide for this test's application: an earlier test in this JVM may have set one up for its own
        ReflectionHelpers.callStaticMethod(Glide.class, "tearDown");
        // Glide's singleton is torn down and the static disk-cache wrapper cleared, so the next
        // Glide opens its disk cache in this application's cache directory.
        ReflectionHelpers.setStaticField(DiskLruCacheWrapper.class, "wrapper", null);
        // image_manager_disk_cache is Glide's default disk-cache directory name under the cache
        // directory, so this file sits where a cleared cache must no longer hold it.
        File cached = new File(app.getCacheDir(), "image_manager_disk_cache/picture.0");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[]{1});

        // Called on the test thread, which Robolectric treats as the main thread.
        new ImageCacheUtil().clearCache();

        // The deletion may finish on another thread, so the file is polled for up to five seconds.
        for (long end = System.currentTimeMillis() + 5000; cached.exists() && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Read before the ContextUtil is unregistered, so a failing assertion never leaves the
        // test registration in place.
        boolean left = cached.exists();
        net.quatenex.netstudy.common.util.ContextUtil.register(null);
        assertEquals(false, left);
    }

    @Test
    public void courseSearchAsksTheServerAndKeepsTheWordInTheHistory() throws Exception {
        File page = new File(answers.getRoot(), "course/courseCenter.htm");
        page.getParentFile().mkdirs();
        Files.write(page.toPath(), "{\"courses\":[{\"name\":\"数学\"}],\"page\":{\"totalPage\":1,\"currentPage\":1}}".getBytes(StandardCharsets.UTF_8));
        // The opt extra picks search mode, which shows up again as opt=search in the query.
        Intent intent = new Intent(app, CourseSearchActivity.class).putExtra("opt", "search");
        CourseSearchActivity search = Robolectric.buildActivity(CourseSearchActivity.class, intent).setup().get();
        EditText name = search.findViewById(R.id.et_search_name);
        Button button = search.findViewById(R.id.btn_search_cancel);
        // With text in the focused field, the button's label switches to the search wording.
        name.requestFocus();
        name.setText("数学");
        assertEquals("搜索", button.getText().toString());

        button.performClick();

        // The word goes into the query as UTF-8 percent-escapes: each of its two characters takes
        // three bytes, which gives six escapes.
        waitFor(" /course/courseCenter.htm?opt=search&course.name=%E6%95%B0%E5%AD%A6");
        // A fresh test database holds only this search, so entry 0 is the word just searched.
        assertEquals("数学", new CourseSearchLogService().getCourseSearchLog().get(0));
    }

    @Test
    public void courseAgencyShowsTheAgencyTheServerNames() throws Exception {
        File page = new File(answers.getRoot(), "course/agencyCourse.htm");
        page.getParentFile().mkdirs();
        Files.write(page.toPath(), ("{\"courseAgencyName\":\"一中\",\"courseTimerDelay\":-1,\"courses\":[{\"name\":\"数学\"}],"
                + "\"page\":{\"totalPage\":1,\"currentPage\":1}}").getBytes(StandardCharsets.UTF_8));
        // The screen requests this url and appends its own page parameter, as the next wait
        // checks.
        Intent intent = new Intent(app, CourseAgencyActivity.class).putExtra("url", "/course/agencyCourse.htm?agencyId=7");
        CourseAgencyActivity agency = Robolectric.buildActivity(CourseAgencyActivity.class, intent).setup().get();
        TextView name = agency.findViewById(R.id.agencyName);

        waitFor(" /course/agencyCourse.htm?agencyId=7&page.currentPage=1");
        long end = System.currentTimeMillis() + 3000;
        while (name.getText().length() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // The label shows the agency name from the answer after a fixed prefix.
        assertEquals("当前：一中", name.getText().toString());
    }

    // Polls the request log for up to five seconds, then asserts with the log as message; the
    // leading space in each argument anchors the match at the start of the path.
    private void waitFor(String request) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!server.requests().toString().contains(request) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(server.requests().toString(), true, server.requests().toString().contains(request));
    }

    @Test
    public void courseListAskedForAnotherListWhileLoadingShowsThatList() throws Exception {
        File page = new File(answers.getRoot(), "course/agencyCourse.htm");
        page.getParentFile().mkdirs();
        Files.write(page.toPath(), ("{\"courseAgencyName\":\"一中\",\"courseTimerDelay\":-1,\"courses\":[{\"name\":\"数学\"}],"
                + "\"page\":{\"totalPage\":1,\"currentPage\":1}}").getBytes(StandardCharsets.UTF_8));
        // A second answer in the same directory, with a different agency name and course, so the
        // screen shows which answer won.
        Files.write(new File(answers.getRoot(), "course/agencyVod.htm").toPath(), ("{\"courseAgencyName\":\"二中\",\"courseTimerDelay\":-1,"
                + "\"courses\":[{\"name\":\"物理\"}],\"page\":{\"totalPage\":1,\"currentPage\":1}}").getBytes(StandardCharsets.UTF_8));
        Intent intent = new Intent(app, CourseAgencyActivity.class).putExtra("url", "/course/agencyCourse.htm?agencyId=7");
        CourseAgencyActivity agency = Robolectric.buildActivity(CourseAgencyActivity.class, intent).setup().get();
        TextView name = agency.findViewById(R.id.agencyName);
        // The first list must be fully loaded before the overlapping requests below.
        waitForText(name, "当前：一中");
        CourseListView list = agency.findViewById(R.id.courseListView);

        // a second list (as a filter pick asks for) while the first one is still loading
        list.loadData(new JSONObject().put("url", "/course/agencyCourse.htm?agencyId=7").put("itemId", R.layout.kh_center_course_center_agency_item));
        // Sent straight after the first, before that answer arrives; the screen must end up
        // showing this second list and not the first.
        list.loadData(new JSONObject().put("url", "/course/agencyVod.htm?agencyId=8").put("itemId", R.layout.kh_center_course_center_agency_item));

        waitForText(name, "当前：二中");
        assertEquals(true, server.requests().toString().contains(" /course/agencyVod.htm?agencyId=8&page.currentPage=1"));
        // The adapter's first item must come from the second answer.
        assertEquals("物理", ((JSONObject) ((ListView) list.getContentView()).getAdapter().getItem(0)).optString("name"));
    }

    // Waits for the exact text, asserts it, then lets the request's worker finish so later steps
    // start from a quiet state.
    private void waitForText(TextView view, String text) throws Exception {
        // each request may first wait up to 3.5 s for the application's start
        for (long end = System.currentTimeMillis() + 15000; !text.contentEquals(view.getText()) && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(text, view.getText().toString());
        // the request's worker ends after its answer is shown
        Thread.sleep(300);
        // Runs anything the worker posted to the main thread as it ended.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void courseListLoadMoreAfterAFailedPageAsksForThatPageAgain() throws Exception {
        File page = new File(answers.getRoot(), "course/agencyCourse.htm");
        page.getParentFile().mkdirs();
        // totalPage 3 leaves further pages to load, so loading more is allowed.
        Files.write(page.toPath(), ("{\"courseAgencyName\":\"一中\",\"courseTimerDelay\":-1,\"courses\":[{\"name\":\"数学\"}],"
                + "\"page\":{\"totalPage\":3,\"currentPage\":1}}").getBytes(StandardCharsets.UTF_8));
        Intent intent = new Intent(app, CourseAgencyActivity.class).putExtra("url", "/course/agencyCourse.htm?agencyId=7");
        CourseAgencyActivity agency = Robolectric.buildActivity(CourseAgencyActivity.class, intent).setup().get();
        waitForText((TextView) agency.findViewById(R.id.agencyName), "当前：一中");
        CourseListView list = agency.findViewById(R.id.courseListView);

        // page 2 fails once: the server has no answer for it
        Files.delete(page.toPath());
        // With the answer file deleted, the page-2 request gets a 404, which the server logs after
        // an arrow; the loop waits for that entry.
        list.startVerticalLoad();
        for (long end = System.currentTimeMillis() + 15000; !server.requests().toString().contains("page.currentPage=2&__data=true -> 404")
                && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The pause and idle let the screen handle the failure before the answer is restored and
        // the retry starts.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        Files.write(page.toPath(), ("{\"courseAgencyName\":\"一中\",\"courseTimerDelay\":-1,\"courses\":[{\"name\":\"物理\"}],"
                + "\"page\":{\"totalPage\":3,\"currentPage\":2}}").getBytes(StandardCharsets.UTF_8));
        // Requests logged so far are skipped through subList, so only the retry's requests are
        // searched.
        int asked = server.requests().size();

        list.startVerticalLoad();

        String retry = "";
        for (long end = System.currentTimeMillis() + 15000; !retry.contains("/course/agencyCourse.htm") && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            List<String> requests = server.requests();
            retry = requests.subList(asked, requests.size()).toString();
        }
        // The trailing & ensures the page number is exactly 2 and not a longer number that starts
        // with 2.
        assertEquals(retry, true, retry.contains("/course/agencyCourse.htm?agencyId=7&page.currentPage=2&"));
    }
}
