package net.quatenex.netstudy.base.component.qrCode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The scan screen opens and reads a QR code from a landscape camera frame. */
@RunWith(RobolectricTestRunner.class)
// plain Java graphics: the native graphics runtime has no Linux Arm build
@GraphicsMode(GraphicsMode.Mode.LEGACY)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-xhdpi")
public class QrActivityTest {

    @Test
    public void landscapeFrameIsTurnedAndDecoded() throws Exception {
        QrActivity activity = Robolectric.buildActivity(QrActivity.class).create().get();

        BitMatrix matrix = new QRCodeWriter().encode("http://127.0.0.1/app/index.htm", BarcodeFormat.QR_CODE, 200, 200);
        int w = matrix.getWidth(), h = matrix.getHeight();
        // The camera delivers the portrait picture turned a quarter to the left (landscape).
        byte[] landscape = new byte[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                landscape[(w - 1 - x) * h + y] = (byte) (matrix.get(x, y) ? 0 : 255);
            }
        }
        byte[] portrait = QrActivity.rotateYuv90(landscape, h, w);
        Result result = activity.decodeSource(new PlanarYUVLuminanceSource(portrait, w, h, 0, 0, w, h, false));
        assertEquals("http://127.0.0.1/app/index.htm", result.getText());

        byte[] blank = new byte[w * h];
        java.util.Arrays.fill(blank, (byte) 255);
        assertNull(activity.decodeSource(new PlanarYUVLuminanceSource(blank, w, h, 0, 0, w, h, false)));
    }
}
