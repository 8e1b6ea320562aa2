/*
 * Opens LoginActivity in Robolectric with native graphics and checks that the site field and the
 * login button exist. It then lays out and draws the window into a bitmap and writes it as a PNG
 * under target.
 */
package pelbezo.weblogin;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import pelbezo.imeeting.R;

/**
 * pelbezo's start: LoginActivity (the screen PelbezoUtil reaches through the PELBEZO actions) opens
 * with the site, user and password fields; a picture of it is saved as target/pelbezo-login.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-xhdpi")
public class PelbezoStart {

    @Test
    public void loginScreenOpens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Grants these permissions in the shadow application before the screen is created, so any
        // permission checks it makes pass.
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.CAMERA);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText url = (EditText) activity.findViewById(R.id.editTextURL);
        assertNotNull("login form is shown", url);
        assertNotNull(activity.findViewById(R.id.buttonLogin));

        View decor = activity.getWindow().getDecorView();
        // 720 by 1280 pixels is the 360 by 640 dp of the test's qualifiers at xhdpi, which is two
        // pixels per dp.
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 1280);
        Bitmap bm = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        // Native graphics mode makes this draw produce real pixels in the bitmap.
        decor.draw(new Canvas(bm));
        File out = new File("target/pelbezo-login.png");
        // Creates the target directory if it is missing, since FileOutputStream does not create
        // directories.
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        // A non-empty file shows that the PNG was written.
        assertTrue(out.length() > 0);
    }
}
