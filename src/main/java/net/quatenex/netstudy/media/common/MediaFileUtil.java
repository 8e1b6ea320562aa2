/*
 * Locates or creates external-storage directories and builds timestamped image file names inside
 * them; the returned File objects are only named, not created on disk. Failures are logged and the
 * methods return null, except getExternalDirectory, which can still return a File whose directory
 * could not be made.
 */
package net.quatenex.netstudy.media.common;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.quatenex.netstudy.common.log.LogUtil;

public class MediaFileUtil {

    public static File getExternalDirectory(String directoryPictures) {
        File file = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // An empty name gives the storage root; otherwise the named public directory is used.
            if (TextUtils.isEmpty(directoryPictures)) {
                file = Environment.getExternalStorageDirectory();
            } else {
                file = Environment.getExternalStoragePublicDirectory(directoryPictures);
            }

            if (file == null) {
                LogUtil.error("", "getExternalDirectory fail ,the reason is sdCard unknown exception !");
            } else {
                if (!file.exists() && !file.mkdirs()) {
                    LogUtil.error("", "getExternalDirectory fail ,the reason is make directory fail !");
                }
            }

        } else {
            LogUtil.error("", "getExternalDirectory fail ,the reason is sdCard nonexistence or sdCard mount fail !");
        }

        return file;
    }

    public static File createImageFile(File storageDir) {

        if (storageDir != null && (storageDir.exists() || storageDir.mkdirs())) {
            // Names have only second precision, so two calls within the same second produce the
            // same file name.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
            String imageFileName = String.format("IMG_%s.jpg", timeStamp);
            return new File(storageDir, imageFileName);
        } else {
            LogUtil.error("", "createTempFile fail ,the reason is make directory fail !");
        }

        return null;
    }

    public static File createImageFileNoSuffix(File storageDir, String prefix) {

        if (storageDir != null && (storageDir.exists() || storageDir.mkdirs())) {
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
            String.format("%s_%s_jpg", prefix, timeStamp);
            // The name ends in _jpg with no dot, so the file has no extension; a null prefix drops
            // the prefix part.
            String imageFileName = prefix == null ? String.format("%s_jpg", timeStamp) : String.format("%s_%s_jpg", prefix, timeStamp);
            return new File(storageDir, imageFileName);
        } else {
            LogUtil.error("createTempFile fail ,the reason is make directory fail !");
        }

        return null;
    }

    public static void delFile(String path) {
        // new File throws on a null path; the result of delete is ignored.
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }
}
