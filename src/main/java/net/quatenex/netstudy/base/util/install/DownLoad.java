/*
 * Downloads an installation package with HttpURLConnection on the calling thread and reports
 * progress through a DownLoadEvent callback. The file goes into an apk folder under the external
 * cache directory, or under the internal cache when there is no external one. It is named after
 * the md5 or the last URL segment. Bytes are streamed into a .tmp file, which replaces the target
 * only after the whole body has been read. An existing file whose size matches Content-Length is
 * returned without downloading again.
 */
package net.quatenex.netstudy.base.util.install;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.quatenex.netstudy.common.libutil.ContextUtil;
import net.quatenex.netstudy.common.libutil.ValidateUtil;

/**
 * 安装包下载：下载到应用缓存目录的apk子目录，先写.tmp，完成后改名。
 * 同名文件已完整存在（大小与服务端一致）时直接返回
 */
public class DownLoad {

    /**
     * Callbacks run on the thread that called downLoadApk. A blank URL produces error without
     * start; otherwise start comes first, and loading(100) directly precedes success.
     */
    public interface DownLoadEvent {
        void start();

        /**
         * @param progress 0-100
         */
        void loading(int progress);

        void success(String path);

        void error(int errorCode, String msg);
    }

    /** 网络或写文件失败 */
    public static final int ERROR_IO = 1;
    /** 服务端返回的状态码不是200 */
    public static final int ERROR_HTTP = 2;

    public static File getApkDir() {
        File dir = ContextUtil.getApplication().getExternalCacheDir();
        if (dir == null) {
            dir = ContextUtil.getApplication().getCacheDir();
        }
        return new File(dir, "apk");
    }

    /**
     * 文件名：有md5时用md5，否则用url最后一段
     */
    static String getApkName(String url, String md5) {
        if (!ValidateUtil.isBlank(md5)) {
            // The md5 is lower-cased so the same hash written in either case maps to one file.
            return md5.toLowerCase() + ".apk";
        }
        String name = url;
        // The query string is cut off first, so a path ending in app/v2.apk?x=1 gives v2.apk. A
        // path ending in a slash leaves a blank name, which falls back to netstudy.apk.
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        name = name.substring(name.lastIndexOf('/') + 1);
        if (ValidateUtil.isBlank(name)) {
            name = "netstudy.apk";
        }
        return name;
    }

    public static void downLoadApk(String url, String md5, DownLoadEvent event) {
        if (ValidateUtil.isBlank(url)) {
            event.error(ERROR_HTTP, "下载地址为空！");
            return;
        }
        event.start();
        HttpURLConnection conn = null;
        InputStream in = null;
        FileOutputStream out = null;
        try {
            File dir = getApkDir();
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File target = new File(dir, getApkName(url, md5));
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Allows 15 seconds to connect and 30 seconds between reads.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                event.error(ERROR_HTTP, "下载失败（" + code + "）！");
                return;
            }
            // getContentLength returns -1 when the length is unknown; in that case both the
            // cached-file check and progress reporting are skipped.
            long total = conn.getContentLength();
            // The request is already made before this check, so reusing the cached file still
            // needs a 200 response.
            if (target.exists() && total > 0 && target.length() == total) {
                event.loading(100);
                event.success(target.getAbsolutePath());
                return;
            }
            File tmp = new File(dir, target.getName() + ".tmp");
            in = conn.getInputStream();
            out = new FileOutputStream(tmp);
            byte[] buffer = new byte[8192];
            long done = 0;
            int lastProgress = -1;
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                done += len;
                if (total > 0) {
                    // Progress is computed as done*100/total in long arithmetic; for example, 3 MB
                    // of 12 MB gives 25. loading is called only when the whole percent changes.
                    int progress = (int) (done * 100 / total);
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        event.loading(progress);
                    }
                }
            }
            // The stream is closed before the rename so the file is complete on disk. It is then
            // set to null so the finally block does not close it a second time.
            out.close();
            out = null;
            // The old target is removed first because renameTo may fail when the destination
            // already exists.
            if (target.exists()) {
                target.delete();
            }
            if (!tmp.renameTo(target)) {
                event.error(ERROR_IO, "保存安装包失败！");
                return;
            }
            event.loading(100);
            event.success(target.getAbsolutePath());
        } catch (Exception e) {
            // Any exception, including a malformed URL, becomes ERROR_IO. A partly written .tmp
            // file is overwritten by the next attempt.
            event.error(ERROR_IO, "网络异常，下载失败！");
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (Exception ignored) {
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
