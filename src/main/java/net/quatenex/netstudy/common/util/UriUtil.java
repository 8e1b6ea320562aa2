package net.quatenex.netstudy.common.util;

import android.database.Cursor;
import android.net.Uri;

/**
 * 路径与 Uri 互转; 转 Uri 同 base.util.UriUtil, 这里再按列名从内容 Uri 取路径
 */
public class UriUtil extends net.quatenex.netstudy.base.util.UriUtil {

    /**
     * file:// 取路径; content:// 查询 column 列(如 MediaStore.Images.Media.DATA); 取不到为 null
     */
    public static String uri2Path(Uri uri, String column) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = UiUtil.getApplicationContext().getContentResolver().query(uri, new String[]{column}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            if (cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                return index >= 0 ? cursor.getString(index) : null;
            }
            return null;
        } finally {
            cursor.close();
        }
    }
}
