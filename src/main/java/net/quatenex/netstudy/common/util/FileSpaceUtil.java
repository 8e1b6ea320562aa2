/*
 * Reports available and total bytes through StatFs, for external storage and for the /data
 * partition. The external-storage variants return 0 when storage isn't mounted.
 */
package net.quatenex.netstudy.common.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * 文件大小获取工具类
 */
public class FileSpaceUtil {

    /**
     * 获取可用内存
     *
     * @param path
     * @return
     */
    private static long getAvailableSize(String path) {
        StatFs stat = new StatFs(path);
        stat.restat(path);
        // Both factors are widened to long before multiplying, because block count times block
        // size easily exceeds int: 1,000,000 blocks of 4096 bytes is 4,096,000,000.
        return (long) stat.getAvailableBlocks()*(long) stat.getBlockSize();
    }

    /**
     * 获取总内存
     *
     * @param path
     * @return
     */
    private static long getTotalSize(String path) {
        StatFs stat = new StatFs(path);
        stat.restat(path);
        // Uses the same long widening; getBlockCount covers the whole filesystem, both free and
        // used.
        return (long) stat.getBlockCount()*(long) stat.getBlockSize();
    }

    /**
     * 获取SD卡可用内存
     *
     * @return
     */
    public static long getSDAvailableSize() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File pathFile = Environment.getExternalStorageDirectory();
            return getAvailableSize(pathFile.toString());
        }
        return 0;
    }

    /**
     * 获取系统可用内存
     *
     * @return
     */
    public static long getSystemAvailableSize() {
        // /data is read directly, so the result doesn't depend on whether external storage is
        // mounted.
        return getAvailableSize("/data");
    }

    /**
     * 获取SD卡总内存
     *
     * @return
     */
    public static long getSDTotalSize() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File pathFile = Environment.getExternalStorageDirectory();
            return getTotalSize(pathFile.toString());
        }
        return 0;
    }

    /**
     * 获取内存总大小
     *
     * @return
     */
    public static long getSysTotalSize() {
        return getTotalSize("/data");
    }
}
