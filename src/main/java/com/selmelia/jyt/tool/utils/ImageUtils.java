/*
 * Shrinks an image file into a JPEG at targetPath. A bounds-only decode reads the size, and a
 * power-of-two sample factor is chosen so the longer side fits MAX_SIZE. The image is then decoded
 * at that factor and written at quality 80.
 */
package com.selmelia.jyt.tool.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片压缩：长边不超过 MAX_SIZE，JPEG 质量 80
 */
public class ImageUtils {

    public static final int MAX_SIZE = 1280;

    /**
     * 压缩 sourcePath 到 targetPath，失败返回 null
     */
    public static String compressImage(Context context, String sourcePath, String targetPath) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels
            // are allocated.
            BitmapFactory.decodeFile(sourcePath, options);
            // A missing or non-image file leaves the size at 0 or below, so null is returned.
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                return null;
            }
            int sample = 1;
            // Example: 4000x3000 tries 4000, 2000, then 1000, so sample becomes 4; an image
            // already within 1280 keeps sample 1.
            while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIZE) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeFile(sourcePath, options);
            if (bitmap == null) {
                return null;
            }
            File target = new File(targetPath);
            if (target.getParentFile() != null) {
                target.getParentFile().mkdirs();
            }
            FileOutputStream out = new FileOutputStream(target);
            // Always JPEG whatever the source format, so any transparency in the source is lost.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
            // Frees the pixel memory once written, since the bitmap is not returned.
            bitmap.recycle();
            return targetPath;
        } catch (Exception e) {
            LogUtils.error("ImageUtils", "图片压缩失败", e);
            return null;
        }
    }
}
