package pelbezo.weblogin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-xhdpi")
public class ScratchScreensTmp {
    private void open(Class<? extends Activity> c) {
        try {
            Robolectric.buildActivity(c, new Intent()).setup();
            System.out.println("SCRATCH OK " + c.getSimpleName());
        } catch (Throwable t) {
            System.out.println("SCRATCH FAIL " + c.getSimpleName() + " " + t);
            Throwable r = t; while (r.getCause() != null) r = r.getCause();
            StackTraceElement[] st = r.getStackTrace();
            for (int i = 0; i < Math.min(6, st.length); i++) System.out.println("SCRATCH   at " + st[i]);
            System.out.println("SCRATCH   root " + r);
        }
    }

    @Test
    public void openAll() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.CAMERA);
        open(pelbezo.wrfplayer.WrfPlayerMainActivity.class);
        open(pelbezo.imeeting.VPMP4PlayerMainActivity.class);
        open(pelbezo.und.VPUndMainActivity.class);
        open(UserInfoActivity.class);
        open(ReplayFileListActivity.class);
        open(pelbezo.imeeting.MainActivityTeacher.class);
        open(pelbezo.imeeting.viewcontroller.DetailedInfoActivity.class);
        open(pelbezo.common.TouchImageViewActivity.class);

    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-mdpi")
    public void openPad() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.CAMERA);
        open(pelbezo.wrfplayer.WrfPlayerMainActivityHD.class);
        open(pelbezo.imeeting.MainActivityHD.class);
        open(LoginActivity.class);
    }
}
