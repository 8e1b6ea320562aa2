/*
 * Lazily created singleton that lists every image in external storage through MediaStore, newest
 * first, as ImageItem records. init must give it a context first; before that, the list is empty.
 */
package com.selmelia.jyt.tool.helper;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.selmelia.jyt.tool.entity.ImageItem;
import com.selmelia.jyt.tool.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 读取系统相册中的图片
 */
public class AlbumHelper {

    private static AlbumHelper instance;
    /**
     * Set once by init; later init calls with another context are ignored.
     */
    private ContentResolver contentResolver;

    public static synchronized AlbumHelper getHelper() {
        if (instance == null) {
            instance = new AlbumHelper();
        }
        return instance;
    }

    public void init(Context context) {
        if (contentResolver == null) {
            contentResolver = context.getContentResolver();
        }
    }

    /**
     * 按添加时间倒序的全部图片
     */
    public List<ImageItem> getImagesList() {
        List<ImageItem> list = new ArrayList<ImageItem>();
        if (contentResolver == null) {
            return list;
        }
        Cursor cursor = null;
        try {
            // The columns are requested in this order, so index 0 is the id and index 1 is the
            // file path read below.
            cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA}, null, null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
            // A null cursor, which query can return, yields an empty list.
            while (cursor != null && cursor.moveToNext()) {
                ImageItem item = new ImageItem();
                // Only the id and the path are filled; thumbnailPath, isSelected and selectTime
                // keep their defaults.
                item.imageId = cursor.getString(0);
                item.imagePath = cursor.getString(1);
                list.add(item);
            }
        } catch (Exception e) {
            // Query failures, such as a missing storage permission, are logged, and the method
            // returns whatever rows were read before the failure.
            LogUtils.error("AlbumHelper", e);
        } finally {
            // Closed in finally so the cursor is released even after an error.
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }
}
