/*
 * Serves same-site web resources from a local file cache, or fetches them over HTTP and caches
 * them while the caller reads. lazyLoad hands back nothing unless the "user_data_cache" setting is
 * "true", the url is not blank and the context accepts the url as its own. A cache hit is a
 * non-empty file named by the url's MD5, placed under a temporary or a persistent directory. On a
 * miss, the remote stream is wrapped in LazyLoadInputStream, which copies each byte read into a
 * ".temp" file and moves it to the cache path on close.
 */
package net.quatenex.netstudy.common.libutil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import net.quatenex.netstudy.common.libutil.http.HttpUtil;

import org.json.JSONObject;

/**
 * 资源(图片、静态文件、css、js)的缓存缓释工具
 */

public class ResourceCacheUtil {

    private final static String BASE_PERSISTENT_DIR = "/webview/";
    private final static String BASE_CACHE_DIR = "/temp/webview/";

    /**
     * Returns null when caching is off, the url is blank or foreign, or the fetch fails or yields
     * no stream; otherwise the caller owns the returned stream and must close it.
     */
    public static InputStream lazyLoad(String url) {
        if (!"true".equals(DataUtil.getData("user_data_cache"))) {
            return null;
        }

        if (ValidateUtil.isBlank(url)) {
            return null;
        }

        // 不缓存外联的网站的资源
        if (!ContextUtil.getContext().isSelfUrl(url)) {
            return null;
        }

        // url包含uploads/或者upload/的缓存到临时目录下
        String cacheSuffix = (url.indexOf("uploads/") > 0 || url.indexOf("upload/") > 0) ? BASE_CACHE_DIR
                : BASE_PERSISTENT_DIR;

        // The whole url is hashed, query included, so "a.js?v=1" and "a.js?v=2" get separate cache
        // entries.
        String path = cacheSuffix + Util.md5(url);
        try {
            long fileSize = FileUtil.getFileSize(path);
            // A zero-length file, or a size lookup that throws, counts as a miss and falls through
            // to a fresh download.
            if (fileSize > 0) {
                return FileUtil.getInputStream(path);
            }
        } catch (Exception e) {
        }

        JSONObject json = new JSONObject();
        try {
            json.put("userAgent", ContextUtil.getContext()
                    .getAppIdentification());
            // The JSON carries the app identification as "userAgent"; HttpUtil.getInputStream
            // always uses the HttpURLConnection route.
            InputStream inputStream = HttpUtil.getInputStream(url, json);
            if (inputStream != null) {
                return new LazyLoadInputStream(inputStream, path);
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        return null;
    }

    /**
     * Tees every byte the caller reads into path + ".temp". close() renames that file to the cache
     * path once the source has been read to its end, so readers only ever see a finished file
     * under the real name.
     */
    private static class LazyLoadInputStream extends InputStream {

        private InputStream source;
        private FileOutputStream fileOut;
        private String path;
        private File tempFile;
        /**
         * Set by any positive skip: skipped bytes never reach the temp file, so the copy would
         * have gaps and must not be promoted.
         */
        private boolean forgive;
        /**
         * Set only once the source reports end of stream (-1); a read returning 0 leaves it false.
         */
        private boolean finished;

        public LazyLoadInputStream(InputStream inputStream, String path)
                throws FileNotFoundException {
            source = inputStream;
            this.path = path;
            // A leftover ".temp" from an earlier interrupted read is deleted so the new copy
            // starts empty.
            tempFile = FileUtil.getFile(path + ".temp");
            if (tempFile.exists()) {
                tempFile.delete();
            }
            File f = tempFile.getParentFile();
            if (!f.exists()) {
                f.mkdirs();
            }
            fileOut = new FileOutputStream(tempFile);
        }

        @Override
        public int read() throws IOException {
            int result = source.read();
            if (result >= 0) {
                fileOut.write(result);
            } else {
                finished = true;
            }
            return result;
        }

        @Override
        public int read(byte[] buffer, int offset, int byteCount)
                throws IOException {
            int result = source.read(buffer, offset, byteCount);
            if (result > 0) {
                fileOut.write(buffer, offset, result);
            } else if (result < 0) {
                finished = true;
            }
            return result;
        }

        @Override
        public long skip(long byteCount) throws IOException {
            if (byteCount > 0) {
                forgive = true;
            }
            return source.skip(byteCount);
        }

        @Override
        public int available() throws IOException {
            return source.available();
        }

        @Override
        public void close() throws IOException {
            // The temp file is closed before the rename so its bytes are on disk under the final
            // name; if the stream was skipped or not read to the end, the partial ".temp" file is
            // left and the cache path stays absent.
            source.close();
            fileOut.close();
            if (!forgive && finished) {
                FileUtil.rename(tempFile, path);
            }
        }

        // 支持mark,reset
        @Override
        public synchronized void mark(int readLimit) {
            source.mark(readLimit);
        }

        @Override
        public synchronized void reset() throws IOException {
            source.reset();
        }

        @Override
        public boolean markSupported() {
            return source.markSupported();
        }

    }

}
