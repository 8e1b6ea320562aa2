/*
 * Compresses queued image files one after another off the caller's thread and reports each result
 * on the main thread. A Builder collects paths and size settings, and launch copies them into a
 * new instance. doCompress then turns every path into a task on AsyncTask.SERIAL_EXECUTOR. Each
 * task picks an output file, runs Engine, and posts a start message followed by a success or error
 * message to a main-looper Handler, whose handleMessage forwards them to the listener. The
 * settings are fixed in the constructor and only read by the tasks afterwards.
 */
package net.quatenex.netstudy.media.compress;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import net.quatenex.netstudy.common.log.LogUtil;

/**
 * 图片压缩：队列中的图片在串行线程中压缩，结果通过主线程回调
 *
 * requireW / requireH 与 targetW / targetH 传给 Engine 控制压缩尺寸，
 * noSuffix 为 true 时生成无后缀的文件名
 */

public class MediaCompressUtils implements Handler.Callback {

    private static final String TAG = "MediaCompressUtils";
    private static final String DEFAULT_DISK_CACHE_DIR = "compress_disk_cache";

    /**
     * Message codes posted by worker tasks to handleMessage; every image first posts
     * MSG_COMPRESS_START.
     */
    private static final int MSG_COMPRESS_SUCCESS = 0;
    private static final int MSG_COMPRESS_START = 1;
    private static final int MSG_COMPRESS_ERROR = 2;

    //发消息回UI线程通信Hanlder
    private Handler mHandler;
    //遍历队列
    private ArrayList<String> hashSet;
    private OnCompressorListener mCompressListener;
    //生成路径
    private String targetDir;
    private int targetW;
    private int targetH;
    private int requireW;
    private int requireH;
    private boolean noSuffix;


    public static Builder with(Context context) {
        return new Builder(context);
    }

    private MediaCompressUtils(Builder builder) {
        //在Builder初始化的时候，监听动作传入
        mCompressListener = builder.mCompressListener;
        //队列赋值
        hashSet = builder.hashSet;
        targetDir = builder.targetDir;
        targetW = builder.targetW;
        targetH = builder.targetH;
        requireW = builder.requireW;
        requireH = builder.requireH;
        noSuffix = builder.noSuffix;
        // Bound to the main looper so listener calls land on the UI thread, whichever thread calls
        // launch.
        mHandler = new Handler(Looper.getMainLooper(), this);
    }

    //队列循环
    private void doCompress(final Context context) {
        // Drains the queue on the caller's thread, in load order, only queueing work. The list is
        // the Builder's own instance, so it is empty after launch.
        while (hashSet.size() > 0) {
            // Takes the head of the list. remove(path) below drops the first matching entry, which
            // is this head, so a duplicated path stays queued and is compressed again.
            final String path = hashSet.iterator().next();
            // Each openInternal call opens a new FileInputStream on the path rather than reusing
            // one.
            final InputStreamProvider inputStreamProvider = new InputStreamAdapter() {
                @Override
                public InputStream openInternal() throws IOException {
                    return new FileInputStream(path);
                }

                @Override
                public String getPath() {
                    return path;
                }
            };

            // SERIAL_EXECUTOR runs submitted tasks one at a time in submission order, so results
            // arrive in load order. The executor is process-wide, so other AsyncTask work queued
            // there also waits in the same line.
            AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        //开始压缩发出消息
                        mHandler.sendMessage(mHandler.obtainMessage(MSG_COMPRESS_START));
                        // With noSuffix the name has no extension; otherwise the extension comes
                        // from Checker for this input.
                        File target = noSuffix ? getImageFileNoSuffix(context, targetDir) : getImageCacheFile(context, targetDir, Checker.SINGLE.extSuffix(inputStreamProvider));
                        // A null target means the output directory could not be made. Throwing
                        // here routes that case to MSG_COMPRESS_ERROR, like a read or write
                        // failure.
                        if (target == null) {
                            throw new IOException("image cache dir unavailable");
                        }
                        File outFile = new Engine(inputStreamProvider, target, targetW, targetH, requireW, requireH).compress();
                        //压缩成功和失败第二个参数要传出去
                        mHandler.sendMessage(mHandler.obtainMessage(MSG_COMPRESS_SUCCESS, outFile));
                    } catch (IOException e) {
                        //压缩失败
                        mHandler.sendMessage(mHandler.obtainMessage(MSG_COMPRESS_ERROR, e));
                    }
                }
            });
            hashSet.remove(path);
        }
    }

    /**
     * Uses targetDir when given, else the compress_disk_cache folder in the external cache,
     * creating the directory as needed. The name joins a random UUID and a seconds timestamp with
     * underscores and ends in _jpg, not .jpg, so the file has no extension. The UUID keeps names
     * distinct within one second.
     */
    public File getImageFileNoSuffix(Context context, String targetDir) {
        //生成目录
        File cacheDir = TextUtils.isEmpty(targetDir) ? getImageCacheDir(context) : null;
        if (TextUtils.isEmpty(targetDir) && cacheDir == null) {
            return null;
        }
        String cacheBuilder = cacheDir != null ? cacheDir.getAbsolutePath() : targetDir;
        File file = new File(cacheBuilder);
        if (!file.exists() && !file.mkdirs()) {
            //终结式提示信息
            LogUtil.error("createTempFile fail ,the reason is make directory fail !");
            return null;
        }
        // 时间戳
        String photoSystemEdTime = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String uuid = UUID.randomUUID().toString();
        String fileName = uuid == null ? String.format("%s_jpg", photoSystemEdTime) : String.format("%s_%s_jpg", uuid, photoSystemEdTime);
        return new File(file, fileName);
    }

    /**
     * 生成文件
     */
    private File getImageCacheFile(Context context, String targetDir, String suffix) {
        //生成目录
        File cacheDir = TextUtils.isEmpty(targetDir) ? getImageCacheDir(context) : null;
        if (TextUtils.isEmpty(targetDir) && cacheDir == null) {
            return null;
        }
        String cacheBuilder = cacheDir != null ? cacheDir.getAbsolutePath() : targetDir;
        File file = new File(cacheBuilder);
        if (!file.exists() && !file.mkdirs()) {
            //终结式提示信息
            LogUtil.error("createTempFile fail ,the reason is make directory fail !");
            return null;
        }
        // Joins IMG_, the millisecond clock and a random 0 to 999 without padding, then the
        // suffix, or .jpg when the suffix is empty. For example, clock 1000 and random 42 give
        // IMG_100042.jpg.
        String cache = "IMG_" +
                System.currentTimeMillis() +
                ((int) (Math.random() * 1000)) +
                (TextUtils.isEmpty(suffix) ? ".jpg" : suffix);
        return new File(file, cache);
    }

    /**
     *生成目录
     */
    private File getImageCacheDir(Context context) {
        return getImageCacheDir(context, DEFAULT_DISK_CACHE_DIR);
    }

    /**
     *生成目录
     */
    private static File getImageCacheDir(Context context, String cacheName) {
        // getExternalCacheDir returns null when external storage is not available, so callers must
        // handle a null result.
        File cacheDir = context.getExternalCacheDir();
        if (cacheDir != null) {
            File result = new File(cacheDir, cacheName);
            // mkdirs returns false when the folder already exists, so that case is accepted as
            // long as the path is a directory.
            if (!result.mkdirs() && (!result.exists() || !result.isDirectory())) {
                return null;
            }
            return result;
        }
        LogUtil.error(TAG, "default disk cache dir is null");
        return null;
    }


    /**
     * 主线程消息回调
     */
    @Override
    public boolean handleMessage(@NonNull Message msg) {
        // Without a listener every message is dropped. Returning false lets the Handler's own
        // handleMessage run too, which does nothing for a plain Handler.
        if (mCompressListener == null) return false;
        switch (msg.what) {
            case MSG_COMPRESS_START:
                mCompressListener.onStart();
                break;
            case MSG_COMPRESS_SUCCESS:
                mCompressListener.onSuccess((File) msg.obj);
                break;
            case MSG_COMPRESS_ERROR:
                mCompressListener.onError((Throwable) msg.obj);
                break;
        }
        return false;
    }

    /**
     * Builder 设置输入源和 接口回调 缓存路径
     */
    public static class Builder {
        private Context context;
        private OnCompressorListener mCompressListener;
        private ArrayList<String> hashSet;
        private String targetDir;
        private int targetW;
        private int targetH;
        private int requireW;
        private int requireH;
        private boolean noSuffix;

        /**
         * Ints left unset stay 0 and noSuffix stays false; each Builder starts with its own empty
         * queue.
         */
        public Builder(Context context) {
            this.context = context;
            this.hashSet = new ArrayList<>();
        }

        public Builder setCompressListener(OnCompressorListener mCompressListener) {
            this.mCompressListener = mCompressListener;
            return this;
        }

        public Builder setNoSuffix(boolean noSuffix) {
            this.noSuffix = noSuffix;
            return this;
        }

        public Builder setTargetDir(String targetDir) {
            this.targetDir = targetDir;
            return this;
        }

        public Builder setTargetW(int targetW) {
            this.targetW = targetW;
            return this;
        }

        public Builder setTargetH(int targetH) {
            this.targetH = targetH;
            return this;
        }

        public Builder setRequireW(int requireW) {
            this.requireW = requireW;
            return this;
        }

        public Builder setRequireH(int requireH) {
            this.requireH = requireH;
            return this;
        }

        /**
         * Appends one path without checking that the file exists.
         */
        public Builder load(String image) {
            hashSet.add(image);
            return this;
        }

        /**
         * Paths are queued in the order given; a repeated path is compressed again.
         */
        public Builder load(ArrayList<String> files) {
            for (int i = 0; i < files.size(); i++) {
                hashSet.add(files.get(i));
            }
            return this;
        }

        /**
         * Launch on asynchronous thread, callbacks are posted to the main thread
         */
        public void launch() {
            //传入Context
            build().doCompress(context);
        }

        /**
         * A fresh instance, and so a fresh Handler, is made per launch. Calling launch again on
         * the same Builder reuses its settings but finds the queue already drained.
         */
        private MediaCompressUtils build() {
            return new MediaCompressUtils(this);
        }

    }
}
