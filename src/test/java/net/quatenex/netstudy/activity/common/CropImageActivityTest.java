/*
 * Checks that CropImageActivity opens an image chooser, takes the picked image, and returns a
 * cropped file when the crop is confirmed. The test first writes a small PNG into the app cache
 * and creates the activity, which starts a chooser for a result. It then answers that chooser with
 * the file's URI and pumps the main looper while the crop view decodes and saves in the
 * background. Finally it clicks confirm and reads the reply with CropImage.getActivityResult, the
 * same way callers of the activity read it.
 */
package net.quatenex.netstudy.activity.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import com.net.quatenex.netstudy.netstudy_v5_mobile_app.R;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/** Picking an image and confirming the crop hands the cropped file back the way CropperUtil reads it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-xhdpi")
public class CropImageActivityTest {

    @Test
    public void pickedImageIsCroppedAndReturnedAsActivityResult() throws Exception {
        // An 80x60 solid-colour PNG is written into the app cache first, so the chooser answer
        // below points at a real file that can be decoded.
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        Bitmap bitmap = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        CropImageActivity activity = Robolectric.buildActivity(CropImageActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        // Creating the activity starts a chooser for a result, so the test takes that started
        // intent as the request it has to answer.
        Intent chooser = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());

        // Delivering RESULT_OK with the file URI as data is how the activity receives the picked
        // image.
        shadow.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        waitMain(1000);
        activity.findViewById(R.id.cropConfirm).performClick();
        // Saving the crop takes longer than loading the image, so this wait is twice the one
        // before the click.
        waitMain(2000);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        CropImage.ActivityResult result = CropImage.getActivityResult(shadow.getResultIntent());
        assertNotNull(result);
        assertNull(result.getError());
        // A non-empty file at the returned URI's path shows the cropped image was actually
        // written, not only that a success code came back.
        assertTrue(new File(result.getUri().getPath()).length() > 0);
    }

    /** The crop view loads and saves on its own thread and posts back to the main thread. */
    private static void waitMain(long millis) throws InterruptedException {
        // Idles the main looper every 20 ms until the deadline, so 1000 ms gives about 50 rounds,
        // even if the work finished earlier.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
