/*
 * Checks JniUtil's image routines on tiny hand-built bitmaps. nativeGrayBitmap and
 * nativeRemoveColorBitmap write PNG files to the cache directory and return 0 on success, and
 * picClarity scores an image file by path. Results are read back by decoding the written file, so
 * the asserts see what was saved, not the input bitmaps. save and decode move bitmaps to and from
 * files through byte arrays.
 */
package net.quatenex.netstudy.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.io.File;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;

import net.quatenex.netstudy.base.TestBaseContext;
import net.quatenex.netstudy.common.libutil.ContextUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The kehou-lib stand-in built by the build: grey cleanup, colour removal and the clarity score. */
@RunWith(RobolectricTestRunner.class)
// plain Java graphics: the native graphics runtime has no Linux Arm build
@GraphicsMode(GraphicsMode.Mode.LEGACY)
@Config(application = Application.class)
public class JniUtilTest {
    private File dir;

    @Before
    public void setUp() {
        ContextUtil.register(new TestBaseContext(), RuntimeEnvironment.getApplication());
        dir = RuntimeEnvironment.getApplication().getCacheDir();
    }

    @Test
    public void greyPaperTurnsWhiteAndRedInkIsRemoved() throws Exception {
        // Two pixels: a light grey of 200 as paper and a dark 40 as writing; with the 0.5
        // argument, the light pixel must come out pure white while the dark one keeps its exact
        // colour.
        Bitmap grey = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        grey.setPixel(0, 0, Color.rgb(200, 200, 200));
        grey.setPixel(1, 0, Color.rgb(40, 40, 40));
        String cleaned = new File(dir, "gray.png").getAbsolutePath();
        assertEquals(0, JniUtil.nativeGrayBitmap(grey, 0.5f, cleaned));
        Bitmap out = decode(cleaned);
        assertEquals(Color.WHITE, out.getPixel(0, 0));
        assertEquals(Color.rgb(40, 40, 40), out.getPixel(1, 0));

        // origin has a red pixel and a dark grey one, and greyInk is one flat 80 grey of the same
        // size; the output must be white where origin is red and take greyInk's colour where
        // origin is dark.
        Bitmap origin = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        origin.setPixel(0, 0, Color.rgb(220, 30, 30));
        origin.setPixel(1, 0, Color.rgb(40, 40, 40));
        Bitmap greyInk = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        greyInk.eraseColor(Color.rgb(80, 80, 80));
        String removed = new File(dir, "removed.png").getAbsolutePath();
        assertEquals(0, JniUtil.nativeRemoveColorBitmap(greyInk, origin, 4, removed));
        out = decode(removed);
        assertEquals(Color.WHITE, out.getPixel(0, 0));
        assertEquals(Color.rgb(80, 80, 80), out.getPixel(1, 0));
    }

    @Test
    public void sharpPictureScoresHigherThanFlatOne() throws Exception {
        // sharp is a checkerboard of 2x2 black and white squares: the parity of x/2 + y/2 flips
        // every two pixels, e.g. (0,0) is black and (2,0) is white; flat is one uniform grey with
        // no edges at all.
        Bitmap sharp = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        Bitmap flat = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        flat.eraseColor(Color.GRAY);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                sharp.setPixel(x, y, ((x / 2 + y / 2) % 2 == 0) ? Color.BLACK : Color.WHITE);
            }
        }
        double sharpScore = JniUtil.picClarity(save(sharp, "sharp.png"));
        double flatScore = JniUtil.picClarity(save(flat, "flat.png"));
        // The checkerboard must score above 9.75, while the uniform image scores zero within
        // 0.001.
        assertTrue(sharpScore > 9.75);
        assertEquals(0.0, flatScore, 0.001);
        // A path with no file behind it gives exactly 0 instead of throwing.
        assertEquals(0.0, JniUtil.picClarity(new File(dir, "missing.png").getAbsolutePath()), 0.0);
    }

    /**
     * Reads the whole file into memory and decodes it; BitmapFactory returns null for bytes it
     * cannot decode, and the caller's getPixel would then throw.
     */
    private static Bitmap decode(String path) throws Exception {
        byte[] bytes = Files.readAllBytes(new File(path).toPath());
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * Compresses to PNG in memory (PNG is lossless, so the quality value of 100 does not change
     * it), writes the bytes into the cache directory and returns the absolute path that picClarity
     * takes.
     */
    private String save(Bitmap bitmap, String name) throws Exception {
        File file = new File(dir, name);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        Files.write(file.toPath(), out.toByteArray());
        return file.getAbsolutePath();
    }
}
