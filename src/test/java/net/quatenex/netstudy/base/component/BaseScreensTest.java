/*
 * Opens the base layer's activities and dialogs at phone size under Robolectric and checks that
 * each one is laid out. Before each test, setUp registers TestBaseContext with ContextUtil, marks
 * the app as started, initialises the database and creates the cookie manager, as the application
 * does at start. Screens are opened through open() and dialogs are read through shown(). Both run
 * LaidOut.check on the window's view tree and add any problems to the shared failures list. The
 * laidOut @After method then fails the test if that list is not empty, so a layout problem shows
 * up as a failure even when the test's own assertions pass.
 */
package net.quatenex.netstudy.base.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.webkit.CookieSyncManager;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import com.google.gson.Gson;

import net.quatenex.netstudy.LaidOut;
import net.quatenex.netstudy.base.R;

import net.quatenex.netstudy.base.TestBaseContext;
import net.quatenex.netstudy.base.component.media.camera.ui.activity.CameraActivity;
import net.quatenex.netstudy.base.component.media.camera.ui.activity.SingleCameraActivity;
import net.quatenex.netstudy.base.component.media.crop.CropActivity;
import net.quatenex.netstudy.base.component.media.picker.ui.MediaPickerActivity;
import net.quatenex.netstudy.base.component.media.preview.ImagePreviewActivity;
import net.quatenex.netstudy.base.component.photoprocess.ui.CaptureActivity;
import net.quatenex.netstudy.base.component.photoprocess.ui.GraffitiActivity;
import net.quatenex.netstudy.base.component.photoprocess.ui.ProcessingActivity;
import net.quatenex.netstudy.base.component.photoprocess.ui.QuestionSearchDetailActivity;
import net.quatenex.netstudy.base.component.singsound.ui.activity.SingsoundActivity;
import net.quatenex.netstudy.base.component.video.VideoActivity;
import net.quatenex.netstudy.base.component.video.VideoDelegate;
import net.quatenex.netstudy.base.component.toast.GradeSelectUtil;
import net.quatenex.netstudy.base.component.toast.ToastUtil;
import net.quatenex.netstudy.base.db.DBManager;
import net.quatenex.netstudy.base.entity.GradeSelectEntity;
import net.quatenex.netstudy.base.interfaces.CommonCallBack;
import net.quatenex.netstudy.base.util.business.exer.ExerTimePickerUtil;
import net.quatenex.netstudy.base.util.business.notice.NoticeDialogUtil;
import net.quatenex.netstudy.base.util.business.notice.NoticeEntity;
import net.quatenex.netstudy.base.view.UrlInputView;
import net.quatenex.netstudy.base.simple.SimpleActivity;
import net.quatenex.netstudy.base.web.ThirdWebActivity;
import net.quatenex.netstudy.common.libutil.ContextUtil;
import net.quatenex.netstudy.common.libutil.DataUtil;
import net.quatenex.netstudy.common.libutil.FileUtil;
import net.quatenex.netstudy.common.util.AppStatusManager;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The base layer's screens open under Robolectric (phone size). */
@RunWith(RobolectricTestRunner.class)
// plain Java graphics: the native graphics runtime has no Linux Arm build
@GraphicsMode(GraphicsMode.Mode.LEGACY)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-xhdpi")
public class BaseScreensTest {
    /**
     * The Robolectric application, set fresh in setUp. It is the context for activities, files and
     * the database.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // ContextUtil hands this test context to the base code, so domain, theme and the web
        // bridge come from TestBaseContext.
        ContextUtil.register(new TestBaseContext(), app);
        // the splash screen marks the app as started; without it every base page returns to the splash
        AppStatusManager.getInstance().setAppStatus(AppStatusManager.STATUS_NORMAL);
        // The database opened here is closed again in tearDown, so each test starts with a fresh
        // connection.
        DBManager.getInstance().init(app);
        // as the application does at start
        CookieSyncManager.createInstance(app);
    }

    @After
    public void tearDown() {
        DBManager.getInstance().close();
    }

    /**
     * Writes a 40x30 JPEG at quality 90 to pic.jpg in the cache and returns its absolute path.
     * Each call overwrites the same file.
     */
    private String picture() throws Exception {
        File file = new File(app.getCacheDir(), "pic.jpg");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file.getAbsolutePath();
    }

    /**
     * Layout problems found by open() and shown() across a whole test. They are checked once, in
     * laidOut.
     */
    private final List<String> failures = new ArrayList<>();

    /**
     * Builds the activity through create, start and resume with the caller's intent. setClass
     * means callers only need to supply extras.
     */
    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        intent.setClass(app, cls);
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        assertNotNull(activity.getWindow().getDecorView());
        // Runs work the screen posted to the main thread during setup, so the layout check sees
        // the filled-in views.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        LaidOut.check(activity.getWindow().getDecorView(), cls.getSimpleName(), failures);
        return activity;
    }

    /** The dialog last shown, laid out as its code fills it. */
    private View shown(String where) {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Takes the most recently shown dialog, so each call must come straight after the call
        // that showed the dialog being checked.
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        LaidOut.check(root, where, failures);
        return root;
    }

    @After
    public void laidOut() {
        assertTrue("badly laid out: " + failures, failures.isEmpty());
    }

    @Test
    public void dialogsShowTheirWordsAndTakeTheChoice() throws Exception {
        // SimpleActivity gives the dialogs below a running activity to attach to.
        Activity activity = open(SimpleActivity.class, new Intent().putExtra("url", "http://127.0.0.1:9/app/index.htm"));
        // the summer grades: a cell shows grade and class, and the grade tapped is the one taken
        GradeSelectEntity grades = new Gson().fromJson(new String(Files.readAllBytes(
                new File("src/test/resources/netstudy-server/app/common/gradeSubjects.htm").toPath()), "UTF-8"), GradeSelectEntity.class);
        // Renames the second class of the second grade, so the assertion below can tell the cell's
        // text came from the list passed in.
        grades.getGradeSubject().get(1).getChilds().get(1).setChildrenName("提高班");
        final String[] taken = new String[1];
        // The callback stores the tapped text in a one-element array, because the anonymous class
        // can only write to a final local.
        GradeSelectUtil.showGradeSelectDialog(activity, true, "初一", grades.getGradeSubject(), true, new CommonCallBack() {
            @Override
            public void back(String text, View view) {
                taken[0] = text;
            }
        });
        RecyclerView cells = (RecyclerView) shown("grade dialog").findViewById(R.id.recyclerView2);
        // The second cell of the grade grid shows the class name set above.
        assertEquals("提高班", ((TextView) cells.getChildAt(1).findViewById(R.id.text2)).getText().toString());
        cells.getChildAt(1).performClick();
        // Tapping that cell reports the grade's own name, 初二, not the class name shown in the
        // cell.
        assertEquals("初二", taken[0]);
        // The tap also stores the grade's value, g9, under summer_grade_name, where DataUtil reads
        // it back.
        assertEquals("g9", DataUtil.getData("summer_grade_name"));

        // without a tip or a count the dialogs keep their own words
        ToastUtil.showLoading(activity, "");
        shown("loading");
        ExerTimePickerUtil.padExerTimePicker(activity, 0, null);
        shown("time picker");
        new UrlInputView(activity, null).show();
        // With no address supplied, the server-address dialog's button still shows its default
        // caption.
        assertEquals("确定", ((TextView) shown("server address").findViewById(R.id.btn)).getText().toString());

        NoticeEntity notice = new NoticeEntity();
        notice.setTitle("系统维护通知");
        NoticeDialogUtil.showSystemNotice(activity, notice, null);
        // A notice with only a title still gets the dialog's default button text.
        assertEquals("知道了", ((TextView) shown("system notice").findViewById(R.id.tv_button)).getText().toString());
        NoticeDialogUtil.showAgencyNotice(activity, Arrays.asList(notice, notice), null);
        // Passing the same notice twice gives two rows, so duplicate entries are not merged.
        assertEquals(2, ((RecyclerView) shown("agency notices").findViewById(R.id.recyclerView)).getChildCount());
    }

    @Test
    public void mediaScreensOpen() throws Exception {
        // One picture file serves the crop and preview screens below.
        String path = picture();
        open(MediaPickerActivity.class, new Intent());
        // Each screen gets the extras it reads: a selection limit of 3 for the camera, a file URI
        // for the crop screen and a one-element path array for the preview.
        open(CameraActivity.class, new Intent().putExtra("extra_max_num", 3));
        open(CropActivity.class, new Intent().putExtra("extra_uri", Uri.fromFile(new File(path))));
        open(ImagePreviewActivity.class, new Intent()
                .putExtra("extra_path_array", new String[]{path}));
        VideoActivity video = open(VideoActivity.class, new Intent().putExtra("url", "http://127.0.0.1/none.mp4"));
        // a video that is still loading says neither that it failed nor that it ended
        assertEquals(View.GONE, video.findViewById(R.id.kh_base_ll_error).getVisibility());
        assertEquals(View.GONE, video.findViewById(R.id.kh_base_ll_replay).getVisibility());
        // SingleCameraActivity builds its own intent, so open() only adds the target class.
        open(SingleCameraActivity.class, SingleCameraActivity.createIntent(app, "photo"));
    }

    @Test
    public void videoStartLeavesTheMainThreadFreeWhileTheAddressIsLookedUp() throws Exception {
        // The mock server holds back its response headers for 3 seconds, so any request made on
        // the calling thread would stall start() for that long.
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setHeadersDelay(3, TimeUnit.SECONDS));
        server.start();
        final String url = server.url("/v.mp4").toString();
        // Registers the server URL with ShadowMediaPlayer as a 1000 ms clip with no preparation
        // delay, so the player can be prepared once it is given that address.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
        VideoActivity video = open(VideoActivity.class, new Intent());
        // The proxy delegate answers getUrl with the server URL, getTitle with 第一课, methods
        // returning int with 0 and every other method with null.
        video.setVideoDelegate((VideoDelegate) Proxy.newProxyInstance(VideoDelegate.class.getClassLoader(),
                new Class<?>[]{VideoDelegate.class}, (proxy, method, args) -> "getUrl".equals(method.getName()) ? url
                        : "getTitle".equals(method.getName()) ? "第一课" : method.getReturnType() == int.class ? 0 : null));
        long begin = System.currentTimeMillis();
        video.start();
        // start() must return within 1 second, well under the 3-second header delay, which shows
        // the request to the server does not block the calling thread.
        assertTrue(System.currentTimeMillis() - begin < 1000);
        // once the server answers, the title is shown
        TextView title = video.findViewById(R.id.kh_base_tv_title);
        // Polls up to 100 times at 100 ms, about 10 seconds in all, idling the main looper each
        // time so the title posted after the server replies gets applied.
        for (int i = 0; i < 100 && !"第一课".contentEquals(title.getText()); i++) {
            Thread.sleep(100);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("第一课", title.getText().toString());
        // The server is only shut down when the assertions above pass.
        server.shutdown();
    }

    @Test
    public void webAndSpeechScreensOpen() {
        // The same page address is used for the in-app web screen and the third-party web screen.
        String page = "http://127.0.0.1:9/app/index.htm";
        open(ThirdWebActivity.class, new Intent().putExtra("url", page));
        open(SimpleActivity.class, new Intent().putExtra("url", page));
        // without server-provided settings the speech screen shows its error page
        open(SingsoundActivity.class, new Intent().putExtra(SingsoundActivity.SING_SOUND_TYPE, 0));
    }

    @Test
    public void photoProcessingScreensOpen() throws Exception {
        String path = picture();
        // Each photo-processing screen gets the extra it reads: the picture path, or the flag for
        // search-question mode.
        open(ProcessingActivity.class, new Intent().putExtra(ProcessingActivity.EXTRA_PATH, path));
        open(GraffitiActivity.class, new Intent().putExtra("extra_path", path));
        open(CaptureActivity.class, new Intent().putExtra(CaptureActivity.EXTRA_SEARCH_QUESTION, true));
    }

    @Test
    public void questionDetailConfirmsTheFoundQuestion() throws Exception {
        // The saved text uses the detail screen's result keys: a subject name and a question body.
        String saved = "/temp/error_question_test.txt";
        FileUtil.saveFile("{\"norletiaQuestion.subjectName\":\"数学\",\"norletiaQuestion.questionBody\":\"1+1=?\"}", saved);
        QuestionSearchDetailActivity activity = open(QuestionSearchDetailActivity.class, new Intent()
                .putExtra("extra_result_path", saved).putExtra(ProcessingActivity.EXTRA_PATH, picture()));
        // Tapping the confirm button is the user accepting the found question.
        activity.findViewById(net.quatenex.netstudy.base.R.id.tv_question_right).performClick();
        // Confirming reports RESULT_MATH_RIGHT to the caller and closes the screen.
        assertEquals(ProcessingActivity.RESULT_MATH_RIGHT, Shadows.shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
