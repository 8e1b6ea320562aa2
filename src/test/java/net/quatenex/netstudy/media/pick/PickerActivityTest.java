/*
 * Builds fake external storage with images in DCIM/Camera and Pictures/Screenshots plus an empty
 * Pictures folder, opens the picker and clicks the album toggle to show the folder popup. The
 * popup's RecyclerView is laid out by hand, then its adapter is checked: one all-images row and
 * one row for each folder holding images, labelled with that folder's image count.
 */
package net.quatenex.netstudy.media.pick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckedTextView;
import android.widget.PopupWindow;
import android.widget.TextView;

import net.quatenex.netstudy.common.TestContextUtil;
import net.quatenex.netstudy.common.libutil.ContextUtil;
import net.quatenex.netstudy.media.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;

/** The picker's catalogue: folders under DCIM/Pictures that hold images, each with its count, after the all-images row. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-xhdpi")
public class PickerActivityTest {

    /**
     * Creates the folder if needed and writes a four-byte file under the given name.
     */
    private static void image(File dir, String name) throws Exception {
        dir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, name));
        out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, 0});
        out.close();
    }

    @Test
    public void catalogueListsImageFoldersWithTheirCounts() throws Exception {
        ContextUtil.register(new TestContextUtil("http://127.0.0.1"), RuntimeEnvironment.getApplication());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        image(new File(dcim, "Camera"), "a.jpg");
        // A .png counts alongside the .jpg, giving Camera two images.
        image(new File(dcim, "Camera"), "b.png");
        image(new File(pictures, "Screenshots"), "c.jpg");
        // A folder with no images, which must not get a row.
        new File(pictures, "empty").mkdirs();

        PickerActivity activity = Robolectric.buildActivity(PickerActivity.class).setup().get();
        CheckedTextView album = activity.findViewById(R.id.ctv_album);
        // The click checks the toggle and opens the folder popup.
        activity.onMCtvAlbumClicked(album);
        assertTrue(album.isChecked());

        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView list = popup.getContentView().findViewById(R.id.recyclerView);
        // The list is measured and laid out by hand so its adapter is attached and sized before it
        // is queried.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // Three rows: the all-images row first, then Camera and Screenshots; the empty folder is
        // left out.
        assertEquals(3, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder camera = list.getAdapter().createViewHolder(list, 0);
        // Position 1 is the first folder row, Camera, and its label holds the count 2 in
        // full-width brackets.
        list.getAdapter().bindViewHolder(camera, 1);
        assertEquals("Camera（2）", ((TextView) camera.itemView.findViewById(R.id.tv_album_name)).getText().toString());
    }
}
