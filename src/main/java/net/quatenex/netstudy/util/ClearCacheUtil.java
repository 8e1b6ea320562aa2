/*
 * Deletes, recursively, the app's internal and external cache directories and the file
 * FileUtil.getFile returns for "//". Each directory is removed after its contents.
 */
package net.quatenex.netstudy.util;

import android.content.Context;

import java.io.File;

import net.quatenex.netstudy.common.util.ContextUtil;
import net.quatenex.netstudy.common.util.FileUtil;
import net.quatenex.netstudy.common.util.log.LogUtil;

public class ClearCacheUtil {

    public static void clearCache() {
        Context context = ContextUtil.getContext();
        deleteAll(context.getCacheDir());
        deleteAll(context.getExternalCacheDir());
        deleteAll(FileUtil.getFile("//"));
    }

    /**
     * Null or missing files are ignored, so a null external cache dir, returned when external
     * storage is unavailable, is harmless.
     */
    public static void deleteAll(File f) {
        if (f == null || !f.exists()) {
            return;
        }
        if (f.isDirectory()) {
            File[] fs = f.listFiles();
            if (fs != null && fs.length > 0) {
                // Every child goes through deleteAll again. That call deletes a plain file
                // directly and empties a subdirectory first, because File.delete fails on a
                // non-empty directory.
                for (File f2 : fs) {
                    if (!f.isDirectory()) {
                        f2.delete();
                    } else {
                        deleteAll(f2);
                    }

                }
            }
        }
        f.delete();
    }

    private static void printFileList(File f) {
        if(f==null){
            return;
        }
        if (!f.isDirectory()) {
            LogUtil.debug(f.getAbsolutePath());
        } else {
            File[] fs = f.listFiles();
            for (File f2 : fs) {
                if (!f.isDirectory()) {
                    LogUtil.debug(f.getAbsolutePath());
                } else {
                    printFileList(f2);
                }

            }
        }
    }

}
