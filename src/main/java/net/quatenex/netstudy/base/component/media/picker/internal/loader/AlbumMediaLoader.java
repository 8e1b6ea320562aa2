/*
 * Builds a query for the non-empty external images of one bucket, or of every bucket when the
 * album is null or is the all-images album, newest modified first. Whether GIFs are left out is
 * read from SelectionSpec when newInstance runs, so a later change to showGif only affects loaders
 * created after it. Changes in the store do not reload the query.
 */
package net.quatenex.netstudy.base.component.media.picker.internal.loader;

import android.content.Context;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;

import net.quatenex.netstudy.base.component.media.picker.MimeType;
import net.quatenex.netstudy.base.component.media.picker.internal.entity.Album;
import net.quatenex.netstudy.base.component.media.picker.internal.entity.SelectionSpec;

/**
 * 读出一个相册（或全部）的图片，最新的在前；默认不含gif
 */
public class AlbumMediaLoader extends CursorLoader {
    private static final String[] PROJECTION = {
            MediaStore.Files.FileColumns._ID,
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.SIZE};

    private static final String ORDER_BY = MediaStore.Images.Media.DATE_MODIFIED + " DESC";

    private AlbumMediaLoader(Context context, String selection, String[] selectionArgs) {
        super(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION, selection, selectionArgs, ORDER_BY);
    }

    public static CursorLoader newInstance(Context context, Album album) {
        boolean showGif = SelectionSpec.getInstance().showGif;
        // The size filter is always present, so each further condition can be appended with AND.
        StringBuilder selection = new StringBuilder(MediaStore.MediaColumns.SIZE + ">0");
        String[] args;
        if (!showGif) {
            selection.append(" AND ").append(MediaStore.MediaColumns.MIME_TYPE).append("!=?");
        }
        if (album == null || album.isAll()) {
            // Arguments must follow the order of the placeholders in the selection. Without a
            // bucket filter there is at most the GIF argument, and none at all when GIFs are
            // shown.
            args = showGif ? null : new String[]{MimeType.GIF.toString()};
        } else {
            selection.append(" AND ").append(MediaStore.Images.Media.BUCKET_ID).append("=?");
            // Example: with showGif false and bucket B, the selection is size>0 AND mime_type!=?
            // AND bucket_id=?, with the GIF mime type then B as arguments.
            args = showGif ? new String[]{album.getId()} : new String[]{MimeType.GIF.toString(), album.getId()};
        }
        return new AlbumMediaLoader(context, selection.toString(), args);
    }

    @Override
    public void onContentChanged() {
        // 浏览时不随媒体库变化刷新
    }
}
