/*
 * Finds app directories and PNG file paths for caching images. It prefers mounted external storage
 * and falls back to internal storage. getCacheDirectory asks getExternalCacheDirectory first, uses
 * getInternalCacheDirectory only when that returns null, and creates the chosen directory. Both
 * getCacheImageFile overloads build their paths under the img subdirectory it returns.
 */
package com.norletia.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public class FileCachePathUtil {

    /**
     * 获取缓存目录，优先选择外部存储空间上，当外部存储空间不存在时使用内部存储空间的应用缓存目录
     */
    public static File getCacheDirectory(final Context context, String path) {
        File extfile = getExternalCacheDirectory(context, path);
        File file = extfile == null ? getInternalCacheDirectory(context, path) : extfile;
        if (file != null && !file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public final static String IMAGE_CACHE = "img";

    /**
     * 保存图片的文件名
     */
    public static File getCacheImageFile(final Context context, String fileName) {
        return new File(getCacheDirectory(context, IMAGE_CACHE).getAbsolutePath() + "/" + fileName + ".png");
    }

    /**
     * 获取外部缓存目录
     *
     * @return 外部缓存目录，当外部存储器不可用时返回null
     */
    public static File getExternalCacheDirectory(final Context context, String path) {
        File appCacheDir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // An empty path selects the external cache directory itself; a non-empty one goes to
            // the app's external files area, not its cache area.
            if (TextUtils.isEmpty(path))
                appCacheDir = context.getExternalCacheDir();
            else
                appCacheDir = context.getExternalFilesDir(path);

            // When the platform returns null, the conventional external path is rebuilt by hand,
            // with path appended after cache/.
            if (appCacheDir == null) {
                appCacheDir = new File(Environment.getExternalStorageDirectory(), "Android/data/" + context.getPackageName() + "/cache/" + path);
            }
            if (!appCacheDir.exists()) {
                appCacheDir.mkdirs();
            }
        }
        return appCacheDir;
    }

    /**
     * 获取内部缓存目录
     *
     * @return 当前应用目录的内部存储空间缓存目录
     */
    public static File getInternalCacheDirectory(final Context context, String path) {
        // Follows the external rule: an empty path gives the internal cache directory, otherwise a
        // subdirectory of the internal files directory.
        return TextUtils.isEmpty(path) ? context.getCacheDir() : new File(context.getFilesDir(), path);
    }

    /**
     * 保存图片缓存文件
     */
    public static File getCacheImageFile(final Context context, String user,String fileName) {
        // For user u1 and fileName p this yields .../img/u1/p.png, so each user's images sit in
        // their own directory.
        return new File(getCacheDirectory(context, IMAGE_CACHE + "/" + user).getAbsolutePath() + "/" + fileName + ".png");
    }

}
