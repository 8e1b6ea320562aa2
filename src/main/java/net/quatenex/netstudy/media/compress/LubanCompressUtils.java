/*
 * Wraps the builder-based image compressor in fixed recipes for a single image or a list, and
 * routes results into an ImageCompressCallBack. Each method fills the Builder with a source, a
 * required size of 1200 by 1200 (or a caller size), a suffix choice and an output directory, then
 * launches it. When targetDir is empty, the output directory falls back to a shared temp folder
 * under FileUtil.BASE_DIR. Listener callbacks arrive on the main thread. There the single-image
 * variants may delete the source after success, and the list variants count results until every
 * path has reported.
 */
package net.quatenex.netstudy.media.compress;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import net.quatenex.netstudy.common.libutil.FileUtil;
import net.quatenex.netstudy.media.common.MediaFileUtil;

/**
 * Luban 图片处理
 * </p>
 */

public class LubanCompressUtils {
    /**
     * Both path constants below resolve to this same directory, so captured photos and compressed
     * output share one folder.
     */
    private static String rootPath = FileUtil.BASE_DIR + "/temp/compress";
    private static final String PHOTO_JPG_BASEPATH = rootPath + "/";
    private static final String PHOTO_COMPRESS_JPG_BASEPATH = rootPath + "/";

    /**
     * Builds the name from the current time to the second, giving dir plus
     * IMG_yyyyMMdd_HHmmss.jpg. Only the directory is created, not the file, and two calls in the
     * same second return the same path.
     */
    public static String getJpgFileAbsolutePath() {
        String fileName = "";
        String dir = PHOTO_JPG_BASEPATH;
        File jpgBasedir = new File(dir);
        if (!jpgBasedir.exists()) {
            jpgBasedir.mkdirs();
        }
        //新建文件
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        fileName = dir + String.format("IMG_%s.jpg", timeStamp);
        return fileName;
    }

    /**
     * Returns the default output directory as a string ending in a slash, creating it first if
     * absent. Because the string is never empty, the Builder's fallback to the app cache directory
     * is not reached from this class.
     */
    private static String getCompressJpgFileAbsolutePath() {
        String dir = PHOTO_COMPRESS_JPG_BASEPATH;
        File jpgBasedir = new File(dir);
        if (!jpgBasedir.exists()) {
            jpgBasedir.mkdirs();
        }
        return dir;
    }

    /**
     * Here w and h go to the target size, while the required size is fixed at 1200 by 1200. The
     * source is deleted on every success, with no opt-out as compress has.
     */
    public static void compressBySize(final Context context, final boolean noSuffix, final int w, final int h, String targetDir, final String srcPath, final ImageCompressCallBack compressCallBack) {
        MediaCompressUtils.with(context)
                .load(srcPath)
                .setTargetDir(TextUtils.isEmpty(targetDir) ? getCompressJpgFileAbsolutePath() : targetDir)
                .setTargetW(w)
                .setTargetH(h)
                .setRequireH(1200)
                .setRequireW(1200)
                .setNoSuffix(noSuffix)
                .setCompressListener(new OnCompressorListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        // Deletion happens before the caller hears of the result, so the source is
                        // already gone when onSucceed runs.
                        MediaFileUtil.delFile(srcPath);
                        compressCallBack.onSucceed(file.getAbsolutePath());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only the message is forwarded, and it may be null for an exception built
                        // without one.
                        compressCallBack.onFailure(e.getMessage());

                    }
                }).launch();
    }

    /**
     * 压缩单张图片，成功后删除源文件
     * targetDir   目标文件路径
     * imgUrl      源文件路径
     * ImageCompressCallBack
     */
    public static void compress(final Context context, final boolean noSuffix, String targetDir, final String imgUrl, final ImageCompressCallBack callBack) {
        // Keeps deleting the source as the default.
        compress(context, noSuffix, targetDir, imgUrl, true, callBack);
    }

    /**
     * Leaves target width and height unset, so they reach the engine as 0, and bounds the result
     * only through the 1200 by 1200 required size.
     */
    public static void compress(final Context context, final boolean noSuffix, String targetDir, final String imgUrl, final boolean deleteSrc, final ImageCompressCallBack compressCallBack) {
        MediaCompressUtils.with(context)
                .load(imgUrl)//传人要压缩的图片
                .setRequireH(1200)
                .setRequireW(1200)
                .setNoSuffix(noSuffix)
                .setTargetDir(TextUtils.isEmpty(targetDir) ? getCompressJpgFileAbsolutePath() : targetDir)
                .setCompressListener(new OnCompressorListener() {
                    @Override
                    public void onStart() {
                        // TODO 压缩开始前调用，可以在方法内启动 loading UI
                    }

                    @Override
                    public void onSuccess(File file) {
                        if (deleteSrc) {
                            MediaFileUtil.delFile(imgUrl);
                        }
                        compressCallBack.onSucceed(file.getAbsolutePath());
                    }

                    @Override
                    public void onError(Throwable e) {
                        compressCallBack.onFailure(e.getMessage());
                    }
                }).launch();    //启动压缩
    }


    //压缩图片合集
    public static void compressList(Context context, final ArrayList<String> picList, String targetDir, final ImageCompressCallBack compressCallBack) {
        // Collects only successful output paths. Both locals are touched solely from main-thread
        // callbacks, so no locking is needed.
        final ArrayList<String> mlist = new ArrayList<>();
        // A one-element array lets the anonymous listener increment a counter that the enclosing
        // method declares final.
        final int[] index = {0};
        // The Builder queues paths in picList order and compresses them one at a time, so mlist
        // keeps that order.
        MediaCompressUtils.with(context)
                .load(picList)
                .setNoSuffix(true)
                .setRequireH(1200)
                .setRequireW(1200)
                .setTargetDir(TextUtils.isEmpty(targetDir) ? getCompressJpgFileAbsolutePath() : targetDir)
                .setCompressListener(new OnCompressorListener() {
                    @Override
                    public void onStart() {
                        // TODO 压缩开始前调用，可以在方法内启动 loading UI
                    }

                    @Override
                    public void onSuccess(File file) {
                        // Counts every result, success or error, so the batch completes once
                        // picList.size() callbacks have come in. For example, with three paths and
                        // one failure, the third callback sees index 3 and an mlist of size 2, and
                        // reports those two paths.
                        index[0]++;
                        mlist.add(file.getAbsolutePath());
                        if (index[0] == picList.size()) {
                            if (mlist.size() < 1) {
                                compressCallBack.onFailure("compress failed!");
                            } else {
                                compressCallBack.onListSucceed(mlist);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error advances the count without adding a path, so a batch where
                        // every image fails ends with an empty mlist and onFailure.
                        index[0]++;
                        if (index[0] == picList.size()) {
                            if (mlist.size() < 1) {
                                compressCallBack.onFailure("compress failed!");
                            } else {
                                compressCallBack.onListSucceed(mlist);
                            }
                        }
                    }
                }).launch();    //启动压缩

    }

    //压缩图片合集
    public static void compressListWithSize(Context context, int w, int h, final ArrayList<String> picList, String targetDir, final ImageCompressCallBack compressCallBack) {
        // Uses the same counting scheme as compressList. Here w and h set the required size rather
        // than the target size, and sources are never deleted.
        final ArrayList<String> mlist = new ArrayList<>();
        final int[] index = {0};
        MediaCompressUtils.with(context)
                .load(picList)
                .setNoSuffix(true)
                .setRequireH(h)
                .setRequireW(w)
                .setTargetDir(TextUtils.isEmpty(targetDir) ? getCompressJpgFileAbsolutePath() : targetDir)
                .setCompressListener(new OnCompressorListener() {
                    @Override
                    public void onStart() {
                        // TODO 压缩开始前调用，可以在方法内启动 loading UI
                    }

                    @Override
                    public void onSuccess(File file) {
                        index[0]++;
                        mlist.add(file.getAbsolutePath());
                        if (index[0] == picList.size()) {
                            if (mlist.size() < 1) {
                                compressCallBack.onFailure("compress failed!");
                            } else {
                                compressCallBack.onListSucceed(mlist);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        index[0]++;
                        if (index[0] == picList.size()) {
                            if (mlist.size() < 1) {
                                compressCallBack.onFailure("compress failed!");
                            } else {
                                compressCallBack.onListSucceed(mlist);
                            }
                        }
                    }
                }).launch();    //启动压缩

    }

}
