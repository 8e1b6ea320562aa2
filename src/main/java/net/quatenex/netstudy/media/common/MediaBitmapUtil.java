/*
 * Bitmap helpers. One rotates and crops a bitmap into a new bitmap. The other writes a bitmap to a
 * file at full quality, after replacing any existing file and creating missing parent directories.
 * Both can recycle the source bitmap, so callers must not use it afterwards when recycle is true.
 */
package net.quatenex.netstudy.media.common;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class MediaBitmapUtil {

    public static Bitmap rotateAndCropBitmap(Bitmap source, int degrees, int x, int y,
                                             int width, int height, boolean recycle) {
        Bitmap bitmap;
        Matrix matrix = new Matrix();
        // The crop rectangle x, y, width, height is taken from the unrotated source, and the
        // matrix is applied to that subset.
        matrix.setRotate(degrees, source.getWidth() / 2f, source.getHeight() / 2f);
        try {
            bitmap = Bitmap.createBitmap(source, x, y, width, height, matrix, true);
            // createBitmap can return the source itself when nothing changes, so recycling is
            // skipped in that case.
            if (recycle && bitmap != source) {
                source.recycle();
            }
        } catch (OutOfMemoryError err) {
            // Out of memory gives a null result instead of throwing, so callers must check the
            // return value.
            err.printStackTrace();
            bitmap = null;
        }
        return bitmap;
    }

    public static boolean save(Bitmap src, File file, Bitmap.CompressFormat format, boolean recycle) {
        // Fails early on a null or zero-sized bitmap, or when the old file cannot be deleted or
        // the new file cannot be created.
        if (isEmptyBitmap(src) || !createFileByDeleteOldFile(file)) return false;
        OutputStream os = null;
        boolean ret = false;
        try {
            os = new BufferedOutputStream(new FileOutputStream(file));
            ret = src.compress(format, 100, os);
            if (recycle && !src.isRecycled()) src.recycle();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }


    private static boolean createFileByDeleteOldFile(File file) {
        if (file == null) return false;
        // 文件存在并且删除失败返回false
        if (file.exists() && !file.delete()) return false;
        // 创建目录失败返回false
        if (!createOrExistsDir(file.getParentFile())) return false;
        try {
            return file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static boolean createOrExistsDir(File file) {
        // Succeeds when the path already is a directory or mkdirs creates it; an existing plain
        // file at that path fails.
        return file != null && (file.exists() ? file.isDirectory() : file.mkdirs());
    }

    private static boolean isEmptyBitmap(Bitmap src) {
        return src == null || src.getWidth() == 0 || src.getHeight() == 0;
    }
}
