/*
 * Downsamples one image and re-encodes it to a target file as JPEG. The constructor reads only the
 * source dimensions; compress then picks a sample size from them and decodes. For JPEG sources it
 * also crops to targetW by targetH, fits the result within reqWidth by reqHeight and rotates it by
 * the EXIF orientation. The InputStreamProvider is opened again for every decode and check, so
 * each open call must return a fresh stream.
 */
package net.quatenex.netstudy.media.compress;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import net.quatenex.netstudy.common.util.BitmapUtil;

public class Engine {
    private InputStreamProvider srcImg;
    private File tagImg;
    private int srcWidth;
    private int srcHeight;
    private int targetW;
    private int targetH;
    private float reqWidth;
    private float reqHeight;

    Engine(InputStreamProvider srcImg, File tagImg, int targetW, int targetH, int reqWidth, int reqHeight) throws IOException {
        this.tagImg = tagImg;
        this.srcImg = srcImg;
        this.targetW = targetW;
        this.targetH = targetH;
        this.reqWidth = reqWidth;
        this.reqHeight = reqHeight;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inSampleSize = 1;
        // A bounds-only decode allocates no pixels and fills only outWidth and outHeight.
        BitmapFactory.decodeStream(srcImg.open(), null, options);
        this.srcWidth = options.outWidth;
        this.srcHeight = options.outHeight;
    }

    private int computeSize() {
        // Odd sizes are rounded up to even, and this changes the fields themselves.
        srcWidth = srcWidth % 2 == 1 ? srcWidth + 1 : srcWidth;
        srcHeight = srcHeight % 2 == 1 ? srcHeight + 1 : srcHeight;

        int longSide = Math.max(srcWidth, srcHeight);
        int shortSide = Math.min(srcWidth, srcHeight);

        float scale = (float) shortSide / longSide;
        // Near-square images, with a ratio above 0.5625, use fixed thresholds: 3000x4000 has a
        // long side of 4000, so the sample size is 2.
        if (scale <= 1 && scale > 0.5625) {
            if (longSide < 1664) {
                return 1;
            } else if (longSide < 4990) {
                return 2;
            } else if (longSide > 4990 && longSide < 10240) {
                return 4;
            } else {
                return longSide / 1280 == 0 ? 1 : longSide / 1280;
            }
        } else if (scale <= 0.5625 && scale > 0.5) {
            return longSide / 1280 == 0 ? 1 : longSide / 1280;
        } else {
            // For elongated images, 1000x4000 has scale 0.25, so the sample size is ceil(4000 /
            // 5120) = 1.
            return (int) Math.ceil(longSide / (1280.0 / scale));
        }
    }

    File compress() throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = computeSize();

        // 缩放图
        Bitmap tagBitmap = BitmapFactory.decodeStream(srcImg.open(), null, options);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        // Only JPEG sources are cropped, fitted and rotated; other formats are encoded as decoded.
        if (Checker.SINGLE.isJPG(srcImg.open())) {
            // 获取图片被旋转角度，由于图片旋转之后实际上字节数组并未旋转，所以在解码之后要手动旋转；
            int angle = Checker.SINGLE.getOrientation(srcImg.open());
            tagBitmap = scaleBitmap(tagBitmap,angle);
        }

        // The image is encoded into memory first and then written to tagImg in one go; the output
        // is JPEG at quality 95 whatever the input format.
        tagBitmap.compress(Bitmap.CompressFormat.JPEG, 95, stream);
        tagBitmap.recycle();

        FileOutputStream fos = new FileOutputStream(tagImg);
        fos.write(stream.toByteArray());
        fos.flush();
        fos.close();
        stream.close();

        return tagImg;
    }

    Bitmap scaleBitmap(Bitmap bitmap, int rotatingAngle) {

        // Cropping to targetW by targetH comes first; rotation by the EXIF angle is applied last
        // in both branches.
        Bitmap cutBitmap = BitmapUtil.cutBitmap(bitmap, targetW, targetH);
        Matrix m = new Matrix();
        m.postRotate(rotatingAngle);
        // A zero requested size skips fitting, and an angle of 0 returns the cropped bitmap
        // unchanged.
        if (reqHeight == 0 || reqWidth == 0) {
            if (rotatingAngle == 0) {
                return cutBitmap;
            }
            Bitmap rotated = Bitmap.createBitmap(cutBitmap, 0, 0, cutBitmap.getWidth(), cutBitmap.getHeight(), m, true);
            cutBitmap.recycle();
            return rotated;
        } else {
            int height = cutBitmap.getHeight();
            int width = cutBitmap.getWidth();
            float wh = width / (float) height;
            float reqWH = reqWidth / reqHeight;
            // Only shrinks, and keeps the aspect ratio by fitting to the limiting side: 2000x1000
            // into 1000x1000 has wh 2 > reqWH 1, so height becomes 500 and width 1000.
            if (height > reqHeight || width > reqWidth) {
                if (wh < reqWH) {
                    width = (int) ((reqHeight / height) * width);
                    height = (int) reqHeight;
                } else if (wh > reqWH) {
                    height = (int) ((reqWidth / width) * height);
                    width = (int) reqWidth;
                } else {
                    width = (int) reqWidth;
                    height = (int) reqHeight;
                }
            }
            Bitmap tagImg = null;
            try {
                tagImg = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }

            // 当前帧默认是缩放为最小值，创建个新图像
            float scaleW = (float) width / (float) cutBitmap.getWidth();
            float scaleH = (float) height / (float) cutBitmap.getHeight();

            float px = (float) width / 2;
            float py = (float) height / 2;

            Matrix m2 = new Matrix();
            m2.setScale(scaleW, scaleH, px, py);

            Canvas canvas = new Canvas(tagImg);
            canvas.setMatrix(m2);
            canvas.drawBitmap(cutBitmap, px - cutBitmap.getWidth() / 2, py - cutBitmap.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));
            cutBitmap.recycle();
            // Applies the rotation matrix m to the fitted bitmap to produce the result.
            return Bitmap.createBitmap(tagImg, 0, 0, tagImg.getWidth(), tagImg.getHeight(), m, true);
        }
    }
}
