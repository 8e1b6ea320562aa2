/*
 * Smoke-tests the media screens and the common monitor screen: each activity is driven through its
 * full Robolectric lifecycle in a phone-sized configuration, and a key view is checked to exist.
 * Before each test, setup registers ContextUtil and marks external storage as mounted. Screens
 * that read shared state get it first: the preview reads the Selection singleton and
 * MediaConstants.picList, while the gallery, crop and monitor screens read intent extras.
 */
package net.quatenex.netstudy.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import net.quatenex.netstudy.common.TestContextUtil;
import net.quatenex.netstudy.common.libutil.ContextUtil;
import net.quatenex.netstudy.common.monitor.MonitorActivity;
import net.quatenex.netstudy.media.camera.activity.MediaCameraActivity;
import net.quatenex.netstudy.media.common.MediaConstants;
import net.quatenex.netstudy.media.crop.CropActivity;
import net.quatenex.netstudy.media.gallery.GalleryActivity;
import net.quatenex.netstudy.media.preview.PreviewActivity;
import net.quatenex.netstudy.media.seletion.Selection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** Each screen of the common and media layers opens without a crash. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-xhdpi")
public class MediaScreensTest {

    @Before
    public void setUp() {
        ContextUtil.register(new TestContextUtil("http://127.0.0.1"), RuntimeEnvironment.getApplication());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void galleryShowsThePositionOfTheGivenImage() {
        // extra_item is zero-based, so index 1 of three paths shows as 2/3 in the title.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class)
                .putStringArrayListExtra("extra_items", new ArrayList<>(Arrays.asList("/a.jpg", "/b.jpg", "/c.jpg")))
                .putExtra("extra_item", 1);
        GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        assertEquals("2/3", ((TextView) activity.findViewById(R.id.tv_preview_title)).getText().toString());
    }

    @Test
    public void previewCropCameraAndMonitorOpen() {
        // opened from the picker, which has set up the selection
        Selection.getInstance().init();
        // Adding one picture at index 0 gives the preview something to show.
        Selection.getInstance().add("/sdcard/DCIM/a.jpg", 0);
        assertNotNull(Robolectric.buildActivity(PreviewActivity.class).setup().get().findViewById(R.id.galleryRecyclerView));
        // Crop reads its image from the extra_uri extra; the test never creates that file, and
        // only checks that the crop view is built.
        Intent crop = new Intent(RuntimeEnvironment.getApplication(), CropActivity.class)
                .putExtra("extra_uri", Uri.parse("file:///sdcard/a.jpg"));
        assertNotNull(Robolectric.buildActivity(CropActivity.class, crop).setup().get().findViewById(R.id.cropImageView));
        assertNotNull(Robolectric.buildActivity(MediaCameraActivity.class).setup().get().findViewById(R.id.cameraView));
        // The monitor screen is given its text through the message extra.
        Intent monitor = new Intent(RuntimeEnvironment.getApplication(), MonitorActivity.class).putExtra("message", "m");
        assertNotNull(Robolectric.buildActivity(MonitorActivity.class, monitor).setup().get());
    }

    /** A preview whose picture list has gone (the weak reference was collected) opens empty: edit and select do nothing. */
    @Test
    public void emptyPreviewIgnoresEditAndSelect() {
        Selection.getInstance().init();
        // With picList null and intent_flag 1, the preview opens with no pictures.
        MediaConstants.picList = null;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewActivity.class).putExtra("intent_flag", 1);
        PreviewActivity activity = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
        activity.findViewById(R.id.tv_edit).performClick();
        activity.findViewById(R.id.checkbox).performClick();
        // Neither click on the empty preview added anything to the selection.
        assertEquals(0, Selection.getInstance().getSelectedMap().size());
    }
}
