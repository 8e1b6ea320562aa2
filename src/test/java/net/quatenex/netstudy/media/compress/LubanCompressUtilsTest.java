/*
 * Feeds LubanCompressUtils three picked JPEGs, the wide one twice around a narrow one, and checks
 * the widths of the files handed back. Native graphics mode gives real bitmap encoding and
 * decoding, so each output's width shows which source it came from. The callback arrives later, so
 * the test idles the main looper until the list or a failure marker arrives.
 */
package net.quatenex.netstudy.media.compress;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Picked pictures come back compressed in the order picked, a picture picked twice twice. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class LubanCompressUtilsTest {

    @Test
    public void compressedListKeepsThePickedOrder() throws Exception {
        // The expected result keeps these widths, so a width of 100 or 300 names the source
        // picture.
        String narrow = picture(100);
        String wide = picture(300);
        final List<Integer> widths = new ArrayList<>();
        LubanCompressUtils.compressList(RuntimeEnvironment.getApplication(), new ArrayList<>(Arrays.asList(wide, narrow, wide)),
                new File(RuntimeEnvironment.getApplication().getCacheDir(), "compress").getPath(), new ImageCompressCallBack() {
                    public void onSucceed(String path) {
                    }

                    public void onListSucceed(ArrayList<String> imgList) {
                        for (String path : imgList) {
                            widths.add(BitmapFactory.decodeFile(path).getWidth());
                        }
                    }

                    public void onFailure(String msg) {
                        // A failure adds -1, which ends the wait and fails the comparison.
                        widths.add(-1);
                    }
                });
        // Up to 100 rounds of 50 ms, about 5 seconds, idling the main looper each time.
        for (int i = 0; i < 100 && widths.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Output follows the input order, wide, narrow, wide, and the picture picked twice is
        // returned twice.
        assertEquals(Arrays.asList(300, 100, 300), widths);
    }

    private static String picture(int width) throws Exception {
        File file = File.createTempFile("picked-", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // An 80-pixel-high bitmap written as JPEG at quality 90 gives a decodable file of the
            // requested width.
            Bitmap.createBitmap(width, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }
}
