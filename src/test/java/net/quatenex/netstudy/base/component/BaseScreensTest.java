package net.quatenex.netstudy.base.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.CookieSyncManager;

import java.io.File;
import java.io.FileOutputStream;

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
import net.quatenex.netstudy.base.db.DBManager;
import net.quatenex.netstudy.base.simple.SimpleActivity;
import net.quatenex.netstudy.base.web.ThirdWebActivity;
import net.quatenex.netstudy.common.libutil.ContextUtil;
import net.quatenex.netstudy.common.libutil.FileUtil;
import net.quatenex.netstudy.common.util.AppStatusManager;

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

/** The base layer's screens open under Robolectric (phone size). */
@RunWith(RobolectricTestRunner.class)
// plain Java graphics: the native graphics runtime has no Linux Arm build
@GraphicsMode(GraphicsMode.Mode.LEGACY)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-xhdpi")
public class BaseScreensTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ContextUtil.register(new TestBaseContext(), app);
        // the splash screen marks the app as started; without it every base page returns to the splash
        AppStatusManager.getInstance().setAppStatus(AppStatusManager.STATUS_NORMAL);
        DBManager.getInstance().init(app);
        // as the application does at start
        CookieSyncManager.createInstance(app);
    }

    @After
    public void tearDown() {
        DBManager.getInstance().close();
    }

    private String picture() throws Exception {
        File file = new File(app.getCacheDir(), "pic.jpg");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file.getAbsolutePath();
    }

    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        intent.setClass(app, cls);
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        assertNotNull(activity.getWindow().getDecorView());
        return activity;
    }

    @Test
    public void mediaScreensOpen() throws Exception {
        String path = picture();
        open(MediaPickerActivity.class, new Intent());
        open(CameraActivity.class, new Intent().putExtra("extra_max_num", 3));
        open(CropActivity.class, new Intent().putExtra("extra_uri", Uri.fromFile(new File(path))));
        open(ImagePreviewActivity.class, new Intent()
                .putExtra("extra_path_array", new String[]{path}));
        open(VideoActivity.class, new Intent().putExtra("url", "http://127.0.0.1/none.mp4"));
        open(SingleCameraActivity.class, SingleCameraActivity.createIntent(app, "photo"));
    }

    @Test
    public void webAndSpeechScreensOpen() {
        String page = "http://127.0.0.1:9/app/index.htm";
        open(ThirdWebActivity.class, new Intent().putExtra("url", page));
        open(SimpleActivity.class, new Intent().putExtra("url", page));
        // without server-provided settings the speech screen shows its error page
        open(SingsoundActivity.class, new Intent().putExtra(SingsoundActivity.SING_SOUND_TYPE, 0));
    }

    @Test
    public void photoProcessingScreensOpen() throws Exception {
        String path = picture();
        open(ProcessingActivity.class, new Intent().putExtra(ProcessingActivity.EXTRA_PATH, path));
        open(GraffitiActivity.class, new Intent().putExtra("extra_path", path));
        open(CaptureActivity.class, new Intent().putExtra(CaptureActivity.EXTRA_SEARCH_QUESTION, true));
    }

    @Test
    public void questionDetailConfirmsTheFoundQuestion() throws Exception {
        String saved = "/temp/error_question_test.txt";
        FileUtil.saveFile("{\"norletiaQuestion.subjectName\":\"数学\",\"norletiaQuestion.questionBody\":\"1+1=?\"}", saved);
        QuestionSearchDetailActivity activity = open(QuestionSearchDetailActivity.class, new Intent()
                .putExtra("extra_result_path", saved).putExtra(ProcessingActivity.EXTRA_PATH, picture()));
        activity.findViewById(net.quatenex.netstudy.base.R.id.tv_question_right).performClick();
        assertEquals(ProcessingActivity.RESULT_MATH_RIGHT, Shadows.shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
