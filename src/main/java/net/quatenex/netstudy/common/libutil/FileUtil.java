/*
 * File helpers rooted at BASE_DIR on external storage. Most path arguments go through
 * getAbsolutePath, so a relative path starting with '/' is appended to BASE_DIR, while one already
 * under it is kept. getAbsoluteInputStream, saveBitmap with a format, and the createFile family
 * take paths or directories as given. Built on this are existence and mkdir checks, recursive
 * delete and size, UTF-8 text reading and writing, bitmap saving, URL name parsing, image file
 * naming and directory lookups. Streams read or written here are closed in finally through close.
 */
package net.quatenex.netstudy.common.libutil;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 文件工具: 相对路径放在 BASE_DIR 下, 以 BASE_DIR 开头的路径原样使用
 */
public class FileUtil {

    /** 应用文件根目录 */
    public static final String BASE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/netstudy";

    /**
     * 相对路径补上 BASE_DIR
     */
    public static String getAbsolutePath(String path) {
        if (path == null) {
            // A null path maps to BASE_DIR itself.
            return BASE_DIR;
        }
        if (path.startsWith(BASE_DIR)) {
            return path;
        }
        // This is plain concatenation, so the path needs a leading slash: "/temp" gives BASE_DIR +
        // "/temp", while "temp" gives a sibling name ending in "netstudytemp".
        return BASE_DIR + path;
    }

    public static File getFile(String path) {
        return new File(getAbsolutePath(path));
    }

    public static boolean isExists(String path) {
        // Null returns false instead of taking the BASE_DIR fallback.
        return path != null && getFile(path).exists();
    }

    /**
     * 建目录(含上级), 已存在时不动
     */
    public static File mkdir(String path) {
        File dir = getFile(path);
        if (!dir.exists()) {
            // mkdirs also creates any missing parents.
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 删除文件或整个目录
     */
    public static boolean deleteFile(String path) {
        if (path == null) {
            // Null returns false rather than deleting BASE_DIR.
            return false;
        }
        return deleteFile(getFile(path));
    }

    private static boolean deleteFile(File file) {
        if (!file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            // Children go first because File.delete fails on a directory that still has entries.
            File[] children = file.listFiles();
            // listFiles returns null on an I/O error, so in that case only the directory delete is
            // tried.
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        // The result reflects only this entry's own delete.
        return file.delete();
    }

    public static File[] getFiles(String path) {
        File dir = getFile(path);
        if (!dir.isDirectory()) {
            // Returns null for a missing path or a plain file.
            return null;
        }
        return dir.listFiles();
    }

    /**
     * 按行读出整个文件, 行间以换行相连; 文件不存在时返回 null, 读取出错时抛出 IOException
     */
    public static String readFileByLines(String path) throws IOException {
        File file = getFile(path);
        if (!file.isFile()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        try {
            // Decoded as UTF-8 regardless of the platform default.
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            String line;
            boolean first = true;
            while ((line = reader.readLine()) != null) {
                // readLine strips terminators and a newline is put only between lines, so
                // "a\r\nb\n" reads back as "a\nb".
                if (!first) {
                    sb.append('\n');
                }
                sb.append(line);
                first = false;
            }
        } finally {
            close(reader);
        }
        return sb.toString();
    }

    /**
     * 覆盖写入字符串
     */
    public static boolean saveFile(String content, String path) {
        if (content == null) {
            return false;
        }
        try {
            // Encoded as UTF-8; any IOException, including a failed open, becomes false.
            return writeFile(content.getBytes("UTF-8"), getAbsolutePath(path), false);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 追加写入
     */
    public static Boolean writeFileEnd(byte[] bytes, String path) throws IOException {
        return writeFile(bytes, getAbsolutePath(path), true);
    }

    private static boolean writeFile(byte[] bytes, String fullPath, boolean append) throws IOException {
        File file = new File(fullPath);
        File parent = file.getParentFile();
        // Missing parent directories are created before the stream opens.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream out = null;
        try {
            // append true adds to the end; false truncates the file first.
            out = new FileOutputStream(file, append);
            out.write(bytes);
            out.flush();
        } finally {
            close(out);
        }
        // Reached only without an exception, so failures surface as IOException and never as
        // false.
        return true;
    }

    public static InputStream getInputStream(String path) throws FileNotFoundException {
        return new FileInputStream(getFile(path));
    }

    /**
     * 绝对路径(或相对当前目录)打开, 不补 BASE_DIR
     */
    public static InputStream getAbsoluteInputStream(String path) throws FileNotFoundException {
        return new FileInputStream(new File(path));
    }

    public static long getFileSize(String path) {
        File file = getFile(path);
        // Returns 0 for a missing path or a directory; getFileOrFilesSize sums directories.
        return file.isFile() ? file.length() : 0;
    }

    /**
     * 文件大小, 目录为其下所有文件大小之和
     */
    public static long getFileOrFilesSize(String path) {
        return sizeOf(getFile(path));
    }

    private static long sizeOf(File file) {
        if (!file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Recursion adds up nested directories; an unreadable directory adds 0.
                size += sizeOf(child);
            }
        }
        return size;
    }

    /**
     * 按 B/KB/MB/GB 格式化
     */
    public static String formetFileSize(long size) {
        DecimalFormat df = new DecimalFormat("#0.00");
        if (size <= 0) {
            return "0B";
        }
        // Each unit gets two decimals: 512 gives "512.00B".
        if (size < 1024) {
            return df.format((double) size) + "B";
        }
        if (size < 1024 * 1024) {
            // 1536 gives "1.50KB"; the GB bound 1024*1024*1024 still fits in an int.
            return df.format((double) size / 1024) + "KB";
        }
        if (size < 1024 * 1024 * 1024) {
            return df.format((double) size / (1024 * 1024)) + "MB";
        }
        return df.format((double) size / (1024 * 1024 * 1024)) + "GB";
    }

    /**
     * 最后修改时间(毫秒)
     */
    public static long getFileDate(String path) {
        // File.lastModified returns 0 for a missing file.
        return getFile(path).lastModified();
    }

    private static String stripQuery(String url) {
        // The query is cut before the fragment: "a.png?x=1#y" becomes "a.png".
        int q = url.indexOf('?');
        if (q >= 0) {
            url = url.substring(0, q);
        }
        int h = url.indexOf('#');
        if (h >= 0) {
            url = url.substring(0, h);
        }
        return url;
    }

    /**
     * 扩展名(不含点, 无则空串)
     */
    public static String getFileExt(String url) {
        if (url == null) {
            return "";
        }
        String name = stripQuery(url);
        // Without a slash, lastIndexOf gives -1, so the whole string is kept.
        name = name.substring(name.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        // The last dot wins: "a.tar.gz" gives "gz", and ".bashrc" gives "bashrc".
        return dot >= 0 ? name.substring(dot + 1) : "";
    }

    /**
     * 文件名(不含扩展名)
     */
    public static String getFileName(String url) {
        if (url == null) {
            return "";
        }
        String name = stripQuery(url);
        name = name.substring(name.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a leading-dot name whole: ".bashrc" stays ".bashrc", and "a.tar.gz" gives
        // "a.tar".
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * 把 file 移到 BASE_DIR 下的 path (已有的先删)
     */
    public static File rename(File file, String path) {
        File dest = getFile(path);
        if (dest.exists()) {
            // An existing file or whole directory at the target is removed first.
            deleteFile(dest);
        }
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // renameTo can fail, for example across file systems; the original file is then returned
        // unchanged.
        return file.renameTo(dest) ? dest : file;
    }

    /**
     * 存成 JPEG, 返回保存路径; path 为 null 时存到 BASE_DIR/temp 下的新文件
     */
    public static String saveBitmap(Bitmap bitmap, String path) throws IOException {
        if (path == null) {
            // Creates BASE_DIR/temp if needed and picks a time-based .jpg name there.
            path = createImageFile(getFile("/temp")).getAbsolutePath();
        }
        return saveBitmap(bitmap, path, "jpg");
    }

    /**
     * 按格式(jpg/png/webp)保存, 失败时抛出 IOException
     */
    public static String saveBitmap(Bitmap bitmap, String path, String format) throws IOException {
        // Any format other than png or webp, including null, falls back to JPEG.
        Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
        if ("png".equalsIgnoreCase(format)) {
            compressFormat = Bitmap.CompressFormat.PNG;
        } else if ("webp".equalsIgnoreCase(format)) {
            compressFormat = Bitmap.CompressFormat.WEBP;
        }
        // path is used as given, not resolved against BASE_DIR.
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream out = new FileOutputStream(file);
        try {
            // Quality is 100; PNG is lossless and ignores it.
            if (!bitmap.compress(compressFormat, 100, out)) {
                // compress returning false is turned into an IOException, and the finally block
                // still closes the stream.
                throw new IOException("图片保存失败: " + path);
            }
            out.flush();
        } finally {
            close(out);
        }
        return file.getAbsolutePath();
    }

    public static File createImageFile(File dir) {
        return createImageFile(dir, null);
    }

    /**
     * 在 dir 下新建 name.jpg (name 为空时按时间命名)
     */
    public static File createImageFile(File dir, String name) {
        return createFile(dir, imageName(name) + ".jpg");
    }

    /**
     * 同 createImageFile, 不带扩展名
     */
    public static File createImageFileNoSuffix(File dir, String name) {
        return createFile(dir, imageName(name));
    }

    private static String imageName(String name) {
        if (name == null || name.length() == 0) {
            // The name is time-based to the millisecond, so two calls within the same millisecond
            // get the same name.
            return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.CHINA).format(new Date());
        }
        return name;
    }

    /**
     * 目录不存在时先建; 文件本身在写入时才产生
     */
    private static File createFile(File dir, String name) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Only the File object is made; nothing is written to disk.
        return new File(dir, name);
    }

    /**
     * 公共外部目录(如 Pictures)
     */
    public static File getExternalDirectory(String type) {
        File dir = Environment.getExternalStoragePublicDirectory(type);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 应用的外部文件目录, 不可用时为内部缓存目录
     */
    public static File getCacheDirectory(Context context, String type) {
        File dir = context.getExternalFilesDir(type);
        if (dir == null) {
            // Falls back to a subdirectory of the internal cache when external storage is
            // unavailable.
            dir = new File(context.getCacheDir(), type == null ? "" : type);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static long getAvailableInternalMemorySize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Free blocks times block size, in long arithmetic.
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                // Errors on close are ignored so they never replace an earlier exception.
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
