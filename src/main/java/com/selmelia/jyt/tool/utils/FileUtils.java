/*
 * Decides where chat files live on disk and moves data in and out of them. Every directory helper
 * builds on getBaseDir and ensureDir, so images, voice clips, temp photos and logs share one root.
 * Cached image and voice names are derived from their key, so the same key always maps to the same
 * file, and callers such as MediaPlayerModel can test file.exists() before downloading. The
 * remaining methods download voice files, read extensions and sizes, encode files as Base64,
 * resolve Uris to paths, and launch system pickers or viewers.
 */
package com.selmelia.jyt.tool.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.FileUriExposedException;
import android.provider.MediaStore;
import android.util.Base64;
import android.webkit.MimeTypeMap;

import com.selmelia.jyt.tool.JytApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 聊天文件：图片、语音的本地位置，日志，文件选择和打开
 */
public class FileUtils {

    private static final String TAG = FileUtils.class.getSimpleName();

    /**
     * Falls back from the app's external files to internal files to the JVM temp directory, so it
     * yields a directory even when no application context is available.
     */
    private static File getBaseDir() {
        Context context = JytApplication.getContext();
        File dir = context != null ? context.getExternalFilesDir(null) : null;
        if (dir == null && context != null) {
            dir = context.getFilesDir();
        }
        if (dir == null) {
            dir = new File(System.getProperty("java.io.tmpdir"), "jyt");
        }
        return dir;
    }

    /**
     * Returns the path with a trailing separator so callers can append a file name directly; a
     * failed mkdirs is not reported.
     */
    private static String ensureDir(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }

    public static String getTempImageDir(Context context) {
        return ensureDir(new File(getBaseDir(), "temp"));
    }

    public static String getChatImageDir(Context context) {
        return ensureDir(new File(getBaseDir(), "chat/image"));
    }

    /**
     * 图片在本地的文件名（加 .jpg）：图片Id加尺寸（如 id/l）放在聊天图片目录下，网络地址取 MD5
     */
    public static String getDrawableFileName(String key) {
        String dir = ensureDir(new File(getBaseDir(), "chat/image"));
        // Full URLs contain characters unfit for file names, so they are hashed, while plain ids
        // are used as relative paths.
        if (key != null && key.contains("://")) {
            return dir + SecurityUtils.encodeByMD5(key) + ".jpg";
        }
        // A key such as "abc/l" yields chat/image/abc/l.jpg, and the next line creates the abc
        // subdirectory.
        File file = new File(dir + key + ".jpg");
        ensureDir(file.getParentFile());
        return file.getAbsolutePath();
    }

    /**
     * 语音在本地的文件名：地址或 Id 取 MD5 后加 .amr
     */
    public static String getVoiceFileName(String key) {
        // Any key, URL or id, is hashed, so the name suits the file system and the same key always
        // finds the cached clip.
        return ensureDir(new File(getBaseDir(), "chat/voice")) + SecurityUtils.encodeByMD5(key) + ".amr";
    }

    /**
     * 下载语音到本地文件，成功返回 true
     */
    public static boolean loadVoiceUrl(String url, String fileName) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            // Any status other than HTTP 200 counts as failure, and no file is created in that
            // case.
            if (connection.getResponseCode() != 200) {
                return false;
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(fileName);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.close();
            in.close();
            return true;
        } catch (Exception e) {
            LogUtils.error(TAG, "语音下载失败：" + url, e);
            // Removes a partial file so a later exists() check does not take it for a complete
            // clip.
            new File(fileName).delete();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * 扩展名（不带点，小写），没有时为空串
     */
    public static String getExtension(String fileName) {
        if (fileName == null) {
            return "";
        }
        int dot = fileName.lastIndexOf('.');
        // Example: "a.tar.GZ" gives "gz", while "notes." and "README" give "".
        if (dot < 0 || dot == fileName.length() - 1) {
            return "";
        }
        return fileName.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    /**
     * 文件类型转成显示用的扩展名：docx 记为 doc，xlsx 记为 xls，pptx 记为 ppt
     */
    public static String getReExtName(String fileType) {
        if (fileType == null) {
            return "";
        }
        String type = fileType.toLowerCase(Locale.ROOT);
        // Prefix match, so "docx" and "doc" both become "doc"; types that match nothing come back
        // lowercased.
        if (type.startsWith("doc")) {
            return "doc";
        }
        if (type.startsWith("xls")) {
            return "xls";
        }
        if (type.startsWith("ppt")) {
            return "ppt";
        }
        return type;
    }

    public static long getFileSize(File file) {
        // A missing file reports 0, the same as an empty one.
        return file != null && file.exists() ? file.length() : 0;
    }

    public static String fileToBase64(String path) {
        try {
            FileInputStream in = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            // NO_WRAP keeps the output on one line; the whole file is held in memory, and any read
            // error returns null.
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            LogUtils.error(TAG, e);
            return null;
        }
    }

    /**
     * Uri 转本地路径：file 直接取路径，content 查询 _data 列
     */
    public static String getPath(Context context, Uri uri, boolean isImage, boolean isVideo) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
                // Only the first row's _data column is read; an unsupported scheme or an empty
                // result gives null, while exceptions thrown by query reach the caller.
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(0);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return null;
    }

    /**
     * 打开系统文件选择
     */
    public static void chooseLocalFile(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            activity.startActivityForResult(Intent.createChooser(intent, "选择文件"), requestCode);
        } catch (ActivityNotFoundException e) {
            ToastUtils.displayTextShort(activity, "没有可用的文件管理器");
        }
    }

    /**
     * 用系统应用打开文件：本地路径或网络地址
     */
    public static void openDocument(Context context, String fileName, String path) {
        if (path == null) {
            return;
        }
        // Any path starting with "http" is treated as a URL, and everything else as a local file.
        Uri uri = path.startsWith("http") ? Uri.parse(path) : Uri.fromFile(new File(path));
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getExtension(fileName));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mime == null ? "*/*" : mime);
        // NEW_TASK is needed because context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.displayTextShort(context, "没有可以打开该文件的应用");
        } catch (FileUriExposedException e) {
            ToastUtils.displayTextShort(context, "无法打开本地文件");
        }
    }

    /**
     * 追加一行日志到 log 目录下的 fileName
     */
    public static void saveLog(String tag, String text, String fileName) {
        try {
            File file = new File(ensureDir(new File(getBaseDir(), "log")) + fileName);
            // true opens the file in append mode, so each call adds one line of the form
            // timestamp, tag, text.
            FileWriter writer = new FileWriter(file, true);
            writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date())
                    + " " + tag + " " + text + "\n");
            writer.close();
        } catch (Exception e) {
            LogUtils.error(TAG, e);
        }
    }

    public static void saveErrorLog(String tag, Throwable ex) {
        StringWriter sw = new StringWriter();
        // The full stack trace goes into error.log as one multi-line entry.
        ex.printStackTrace(new PrintWriter(sw));
        saveLog(tag, sw.toString(), "error.log");
    }

    public static boolean isSdcardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
