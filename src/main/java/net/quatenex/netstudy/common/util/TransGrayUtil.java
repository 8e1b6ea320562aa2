/*
 * Produces a grayscale copy of a bitmap by drawing it through a zero-saturation color matrix onto
 * a new ARGB_8888 bitmap of the same size. The source is left untouched, and null gives null.
 */
package net.quatenex.netstudy.common.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * 彩色图转灰度图
 */
public class TransGrayUtil {

    public static Bitmap transformGray(Bitmap src) {
        if (src == null) {
            return null;
        }
        Bitmap gray = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(gray);
        ColorMatrix matrix = new ColorMatrix();
        // Saturation 0 maps each pixel to its luminance and leaves the alpha channel alone, so
        // transparent areas stay transparent.
        matrix.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        canvas.drawBitmap(src, 0, 0, paint);
        return gray;
    }
}
