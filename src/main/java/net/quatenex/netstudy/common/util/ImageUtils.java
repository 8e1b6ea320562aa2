/*
 * Loads Bitmaps from files or byte arrays, optionally sampled down by a power-of-two inSampleSize.
 * It also shrinks a Bitmap's JPEG size by stepping quality down, and writes Bitmaps to files. The
 * sized loaders decode twice: a bounds-only pass fills outWidth and outHeight,
 * calculateInSampleSize turns those into a sample size, and a second decode uses it. Every save
 * overload ends in the File version, which creates missing parent folders and closes the stream it
 * opened.
 */
package net.quatenex.netstudy.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 图片读取(按最大宽高采样), 质量压缩, 保存
 */
public class ImageUtils {

    public static Bitmap getBitmap(String path) {
        if (path == null) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }

    public static Bitmap getBitmap(File file) {
        return file == null ? null : getBitmap(file.getAbsolutePath());
    }

    public static Bitmap getBitmap(String path, int maxWidth, int maxHeight) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // In a bounds-only pass, decodeFile fills outWidth and outHeight without allocating
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, maxWidth, maxHeight);
        // Must be cleared before the second decode, or that decode would again return no Bitmap.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap getBitmap(File file, int maxWidth, int maxHeight) {
        return file == null ? null : getBitmap(file.getAbsolutePath(), maxWidth, maxHeight);
    }

    public static Bitmap getBitmap(byte[] data, int offset, int maxWidth, int maxHeight) {
        if (data == null || data.length == 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The length counts from offset to the end of the array.
        BitmapFactory.decodeByteArray(data, offset, data.length - offset, options);
        options.inSampleSize = calculateInSampleSize(options, maxWidth, maxHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, offset, data.length - offset, options);
    }

    /**
     * 2 的幂次采样, 使宽高都不超过最大值
     */
    static int calculateInSampleSize(BitmapFactory.Options options, int maxWidth, int maxHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        // A limit of zero or less turns sampling off, and the image decodes at full size.
        if (maxWidth <= 0 || maxHeight <= 0) {
            return inSampleSize;
        }
        // Halves both sides until each fits; e.g. 4000x3000 with a 1000x1000 limit goes 2000x1500,
        // then 1000x750, giving 4.
        while (height > maxHeight || width > maxWidth) {
            height >>= 1;
            width >>= 1;
            inSampleSize <<= 1;
        }
        return inSampleSize;
    }

    /**
     * 逐步降低 JPEG 质量直到不大于 maxByteSize (质量最低到 0)
     */
    public static Bitmap compressByQuality(Bitmap src, long maxByteSize, boolean recycle) {
        if (src == null || maxByteSize <= 0) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Tries full quality first; if that already fits, those bytes are used.
        src.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] bytes;
        if (baos.size() <= maxByteSize) {
            bytes = baos.toByteArray();
        } else {
            int quality = 100;
            do {
                // Quality drops by 10 each round: 90, 80 and so on down to 0. The loop stops at
                // the first size within maxByteSize or after quality 0, so the result can still
                // exceed the limit.
                quality -= 10;
                baos.reset();
                src.compress(Bitmap.CompressFormat.JPEG, Math.max(quality, 0), baos);
            } while (baos.size() > maxByteSize && quality > 0);
            bytes = baos.toByteArray();
        }
        // The source is recycled only on request, after its bytes have been taken.
        if (recycle && !src.isRecycled()) {
            src.recycle();
        }
        // Returns a new Bitmap decoded from the compressed bytes, so the caller sees the quality
        // loss.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static boolean save(Bitmap src, String filePath, Bitmap.CompressFormat format) {
        return save(src, filePath == null ? null : new File(filePath), format, false);
    }

    public static boolean save(Bitmap src, File file, Bitmap.CompressFormat format) {
        return save(src, file, format, false);
    }

    public static boolean save(Bitmap src, String filePath, Bitmap.CompressFormat format, boolean recycle) {
        return save(src, filePath == null ? null : new File(filePath), format, recycle);
    }

    public static boolean save(Bitmap src, File file, Bitmap.CompressFormat format, boolean recycle) {
        // A null or recycled source, or a null file, fails without touching the file system.
        if (src == null || src.isRecycled() || file == null) {
            return false;
        }
        File parent = file.getParentFile();
        // If a missing parent folder can't be created, the save fails before a stream is opened.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        boolean ret = false;
        OutputStream os = null;
        try {
            os = new FileOutputStream(file);
            // Quality 100 is passed; the PNG format ignores it.
            ret = src.compress(format, 100, os);
            // Recycling happens only after a compress call that did not throw.
            if (recycle && !src.isRecycled()) {
                src.recycle();
            }
        } catch (IOException e) {
            ret = false;
        } finally {
            if (os != null) {
                try {
                    // Close errors are ignored, so the result reflects only the compress step.
                    os.close();
                } catch (IOException ignored) {
                }
            }
        }
        return ret;
    }
}
