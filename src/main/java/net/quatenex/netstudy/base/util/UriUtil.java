/*
 * Converts files and paths to Uri values and resolves a Uri back to a readable file path. On
 * Android N and above, when the app also targets N or later, file2Uri and path2Uri return content
 * URIs from KhFileProvider under one fixed authority; otherwise they return plain file URIs.
 * uri2Path returns the path of a file URI directly and resolves a content URI through a MediaStore
 * query. When the query gives no usable path, it copies the content stream into a cache file named
 * after the document and returns that copy's path.
 */
package net.quatenex.netstudy.base.util;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;

import com.alibaba.android.arouter.utils.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.quatenex.netstudy.base.receiver.KhFileProvider;
import net.quatenex.netstudy.common.log.LogUtil;
import net.quatenex.netstudy.common.util.FileUtil;
import net.quatenex.netstudy.common.util.Utils;

public class UriUtil {

    /**
     * Authority handed to KhFileProvider by both file2Uri and path2Uri.
     */
    private static  String authority = "com.net.quatenex.netstudy.netstudy_v5_mobile_app.fileprovider";

    @SuppressLint("NewApi")
    public static Uri file2Uri(@NonNull File file) {
        Context ctx = Utils.getApp();
        // Both the device level and the app's targetSdkVersion must be N or higher, so an app
        // targeting an older level still gets a file Uri on a newer device.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && ctx.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.N) {
            return KhFileProvider.getUriForFile(ctx, authority, file);
        } else {
            return Uri.fromFile(file);
        }
    }

    @SuppressLint("NewApi")
    public static Uri path2Uri(@NonNull String path) {
        Context ctx = Utils.getApp();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && ctx.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.N) {
            // Same branch rule as file2Uri, with the File built from the given path.
            return KhFileProvider.getUriForFile(ctx, authority, new File(path));
        } else {
            return Uri.fromFile(new File(path));
        }
    }


    /**
     * 根据 uri 获取文件路径
     */
    public static String uri2Path(@NonNull Uri uri, Context ctx) {
        if (ctx == null && uri == null) {
            return "";
        }

        // "content" goes through the content resolver and "file" returns the Uri's path part
        // unchanged; any other scheme gives null, not an empty string.
        String scheme = uri.getScheme();
        switch (scheme) {
            case "content":
                return getFileFromContentUri(uri, ctx);
            case "file":
                return uri.getPath();
            default:
                return null;
        }
    }

    private static String getFileFromContentUri(Uri contentUri, Context ctx) {
        if (contentUri == null) {
            return null;
        }
        String filePath = null;
        // The display name is requested alongside the path so the copy fallback has a file name
        // when the path column is missing or points nowhere.
        String[] filePathColumn = {MediaStore.MediaColumns.DATA
                , MediaStore.MediaColumns.DISPLAY_NAME
        };

        ContentResolver contentResolver = ctx.getContentResolver();
        Cursor cursor = contentResolver.query(contentUri, filePathColumn, null,
                null, null);
        if (cursor != null) {
            // Only the first row is read.
            cursor.moveToFirst();
            String imageFilePath = null;
            try {
                // When the column is absent its index is -1 and getString can throw; the exception
                // is swallowed, imageFilePath stays null, and the copy fallback is taken.
                imageFilePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));//文件的完整路径
            } catch (Exception e) {
            }

            String fileName = null;
            try {
                fileName = cursor.getString(cursor.getColumnIndex(filePathColumn[1]));
            } catch (Exception e) {
                fileName = new File(contentUri.getPath()).getName();
            }

            cursor.close();
            File imageFile = null;
            if (!TextUtils.isEmpty(imageFilePath)) {
                imageFile = new File(imageFilePath);
            }

            // The reported path is used only when it is non-empty, exists and has a positive
            // length. Short-circuiting means exists() is only called once imageFile has been set.
            if (TextUtils.isEmpty(imageFilePath) || !imageFile.exists() || imageFile.length() <= 0) {
                filePath = getPathFromInputStreamUri(ctx, contentUri, fileName);
            } else {
                filePath = imageFilePath;
            }
        }

        // Null when the query returned no cursor or the copy fallback failed.
        return filePath;
    }


    /**
     * 根据uri获取缓存路径
     */
    public static String getPathFromInputStreamUri(Context context, Uri uri, String fileName) {
        InputStream inputStream = null;
        String filePath = null;

        // Only Uris with an authority are opened; others give null, and any error while opening or
        // copying is logged and also gives null.
        if (uri.getAuthority() != null) {
            try {
                inputStream = context.getContentResolver().openInputStream(uri);
                filePath = createTemporalFileFrom(context, inputStream, fileName).getPath();
            } catch (Exception e) {
                LogUtil.error(e);
            } finally {
                // Closed in finally so the stream is released even when the copy throws.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception e) {
                        LogUtil.error(e);
                    }
                }
            }
        }

        return filePath;
    }

    /**
     * Copies the stream in 8 KB chunks into the pictures cache directory under the given name, and
     * returns null without touching disk when the stream is null.
     */
    private static File createTemporalFileFrom(Context context, InputStream inputStream, String fileName) throws IOException {
        File targetFile = null;

        if (inputStream != null) {
            int read = -1;
            byte[] buffer = new byte[8 * 1024];
            // getName strips any directory part, so "a/b/c.jpg" is written as "c.jpg".
            targetFile = new File(FileUtil.getCacheDirectory(context, Environment.DIRECTORY_PICTURES), new File(fileName).getName());
            File parentDir = targetFile.getParentFile();
            // Rejects names whose canonical parent differs from the cache directory; ".." would
            // resolve to the directory above it and throws here.
            if (parentDir == null || !parentDir.getCanonicalFile().equals(targetFile.getCanonicalFile().getParentFile())) {
                throw new IOException("Invalid file name: " + fileName);
            }
            // An existing file with the same name is deleted before writing.
            if (targetFile.exists()) {
                targetFile.delete();
            }
            OutputStream outputStream = null;
            try {
                outputStream = new FileOutputStream(targetFile);

                while ((read = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, read);
                }

                outputStream.flush();
            } catch (IOException e) {
                // Write errors propagate to getPathFromInputStreamUri, which logs them; close
                // errors are only printed.
                throw e;
            } finally {
                try {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return targetFile;
    }
}
