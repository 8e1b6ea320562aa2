/*
 * Static facade that forwards file, path and Uri conversions to an implementation installed with
 * init. Until init is called with a non-null value, every conversion returns null. The
 * implementation is held in a static field, so the last init call wins.
 */
package net.quatenex.netstudy.media.common;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class MediaUriUtil {
    static IMediaUriUtil iMediaUriUtil;

    public static void init(IMediaUriUtil iMediaUriUtil) {
        MediaUriUtil.iMediaUriUtil = iMediaUriUtil;
    }


    public static Uri file2Uri(File file) {
        if (iMediaUriUtil == null) return null;
        return iMediaUriUtil.file2Uri(file);
    }

    public static Uri path2Uri(String path) {
        if (iMediaUriUtil == null) return null;
        return iMediaUriUtil.path2Uri(path);
    }

    public static String uri2Path(Uri uri, Context context) {
        if (iMediaUriUtil == null) return null;
        return iMediaUriUtil.uri2Path(uri, context);
    }

    public interface IMediaUriUtil {
        Uri file2Uri(File file);

        Uri path2Uri(String path);

        String uri2Path(Uri uri, Context context);
    }
}
