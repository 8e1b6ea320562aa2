/*
 * Deletes cached and exported files under the application's directories. A full clear removes the
 * internal cache, the external cache and the directory FileUtil.getFile returns. The lighter
 * start-up clean removes only the exported log package and the external cache. All deletion goes
 * through deleteAll, which removes a tree depth-first.
 */
package net.quatenex.netstudy.base.util;

import android.content.Context;

import java.io.File;

import net.quatenex.netstudy.base.constant.BaseConstant;
import net.quatenex.netstudy.common.libutil.ContextUtil;
import net.quatenex.netstudy.common.libutil.FileUtil;

/**
 * 清除缓存
 */
public class ClearCacheUtil {

    /**
     * 清除内部、外部缓存目录与应用文件目录
     */
    public static void clearCache() {
        Context context = ContextUtil.getApplication();
        deleteAll(context.getCacheDir());
        // 外部存储不可用时为null，deleteAll忽略null
        deleteAll(context.getExternalCacheDir());
        deleteAll(FileUtil.getFile("//"));
    }

    /**
     * 应用启动时：删除上次导出的日志包和外部缓存
     */
    public static void clearForAppStartUp() {
        deleteExportLog();
        deleteAll(ContextUtil.getApplication().getExternalCacheDir());
    }

    /**
     * 删除导出的日志压缩包
     */
    public static void deleteExportLog() {
        File logFile = FileUtil.getFile("//");
        if (logFile == null) {
            return;
        }
        // The log package is removed both inside that directory and beside it in its parent
        // directory.
        deleteAll(new File(logFile, BaseConstant.NETSTUDY_ZIP));
        File parent = logFile.getParentFile();
        if (parent != null) {
            deleteAll(new File(parent, BaseConstant.NETSTUDY_ZIP));
        }
    }

    /**
     * 删除文件或整个目录（先删内容），null或不存在时什么都不做
     */
    public static void deleteAll(File f) {
        if (f == null || !f.exists()) {
            return;
        }
        // Children are deleted first because File.delete only removes empty directories. A failed
        // delete is ignored, so parts of a tree can remain.
        if (f.isDirectory()) {
            File[] fs = f.listFiles();
            if (fs != null) {
                for (File f2 : fs) {
                    deleteAll(f2);
                }
            }
        }
        f.delete();
    }
}
