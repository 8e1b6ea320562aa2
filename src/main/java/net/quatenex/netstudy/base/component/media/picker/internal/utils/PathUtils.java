/*
 * Turns a Uri into a file system path. A Uri with no scheme or a file scheme gives its path part
 * directly, and a content Uri is looked up in its provider's _data column. Any other scheme, or a
 * null Uri, gives null.
 */
package net.quatenex.netstudy.base.component.media.picker.internal.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 把Uri换成文件路径：file://直接取路径，content://查媒体库的_data列
 */
public class PathUtils {

    public static String getPath(final Context context, final Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equalsIgnoreCase(scheme)) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(scheme)) {
            return getDataColumn(context, uri, null, null);
        }
        return null;
    }

    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        final String column = MediaStore.MediaColumns.DATA;
        final String[] projection = {column};
        Cursor cursor = null;
        try {
            // Queries only the _data column with no sort order; only the first row is read.
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                // A provider without a _data column gives index -1 here, and so a null result.
                return index >= 0 ? cursor.getString(index) : null;
            }
        } catch (RuntimeException e) {
            // Any runtime exception from the query or the read becomes a null result, and the
            // finally block still closes the cursor.
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
