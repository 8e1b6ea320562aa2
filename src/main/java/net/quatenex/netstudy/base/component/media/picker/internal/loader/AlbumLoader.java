/*
 * Queries every non-empty external image, newest modified first, and then folds the rows in memory
 * into one summary row per bucket, after an all-images row. The result is a MatrixCursor in the
 * COLUMNS layout that Album.valueOf reads. Because the rows arrive newest first, each bucket's
 * cover and position are set by its most recent image, and the all row's cover is the newest image
 * overall. onContentChanged is overridden with an empty body, so changes in the store do not
 * reload the list.
 */
package net.quatenex.netstudy.base.component.media.picker.internal.loader;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;

import java.util.LinkedHashMap;
import java.util.Map;

import net.quatenex.netstudy.base.component.media.picker.internal.entity.Album;

/**
 * 读出全部相册：第一行为“全部图片”，其后每个bucket一行（按最新图片排序），封面为该相册最新的一张
 */
public class AlbumLoader extends CursorLoader {
    public static final String COLUMN_BUCKET_ID = "bucket_id";
    public static final String COLUMN_BUCKET_DISPLAY_NAME = "bucket_display_name";
    public static final String COLUMN_URI = "uri";
    public static final String COLUMN_COUNT = "count";

    /**
     * Output layout. The all row fills _id with ALBUM_ID_ALL; each bucket row fills it with the id
     * of its newest image.
     */
    private static final String[] COLUMNS = {
            "_id", COLUMN_BUCKET_ID, COLUMN_BUCKET_DISPLAY_NAME, COLUMN_URI, COLUMN_COUNT};

    private static final String[] PROJECTION = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.MediaColumns.MIME_TYPE};

    /**
     * Zero-byte rows are left out, so they neither add to counts nor become covers.
     */
    private static final String SELECTION = MediaStore.MediaColumns.SIZE + ">0";
    private static final String BUCKET_ORDER_BY = MediaStore.Images.Media.DATE_MODIFIED + " DESC";

    private AlbumLoader(Context context) {
        super(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION, SELECTION, null, BUCKET_ORDER_BY);
    }

    public static CursorLoader newInstance(Context context) {
        return new AlbumLoader(context);
    }

    @Override
    public Cursor loadInBackground() {
        Cursor images = super.loadInBackground();
        MatrixCursor result = new MatrixCursor(COLUMNS);
        // LinkedHashMap keeps buckets in the order first seen, which with the newest-first query
        // is the order of each bucket's latest image.
        Map<String, Object[]> buckets = new LinkedHashMap<>();
        long total = 0;
        String allCover = null;
        if (images != null) {
            try {
                while (images.moveToNext()) {
                    long id = images.getLong(images.getColumnIndex(MediaStore.Images.Media._ID));
                    String bucketId = images.getString(images.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
                    String bucketName = images.getString(images.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                    String cover = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id).toString();
                    // The first row read is the newest image overall, so it becomes the all-images
                    // cover.
                    if (allCover == null) {
                        allCover = cover;
                    }
                    total++;
                    Object[] row = buckets.get(bucketId);
                    if (row == null) {
                        // Example: images 9, 7 and 5 of bucket B arrive in that order. The row is
                        // created from 9, so its cover is the images Uri ending in 9, and its
                        // count reaches 3.
                        row = new Object[]{id, bucketId, bucketName, cover, 0L};
                        buckets.put(bucketId, row);
                    }
                    // The count is kept boxed as a Long in the row array and raised by one for
                    // each image of the bucket.
                    row[4] = (Long) row[4] + 1;
                }
            } finally {
                // The store cursor is closed even if reading throws; only the MatrixCursor built
                // here leaves the method.
                images.close();
            }
        }
        // This row is always added, even when there are no images; its cover is then null and its
        // total 0.
        result.addRow(new Object[]{Album.ALBUM_ID_ALL, Album.ALBUM_ID_ALL, Album.ALBUM_NAME_ALL, allCover, total});
        for (Object[] row : buckets.values()) {
            result.addRow(row);
        }
        return result;
    }

    @Override
    public void onContentChanged() {
        // 相册列表不随媒体库变化刷新
    }
}
