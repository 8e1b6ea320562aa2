/*
 * Process-wide, synchronized holder for images picked on the album page. Items are added one at a
 * time or from a picker result intent, each stamped with System.nanoTime when first added.
 * getAllImageItemAndSortAndClear returns them sorted by that stamp and empties the store, so each
 * selection is handed over once.
 */
package com.selmelia.jyt.tool.activity.album;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.selmelia.jyt.tool.entity.ImageItem;
import com.selmelia.jyt.tool.utils.FileUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 相册页选中的图片，回到聊天页后取出并清空
 */
public class TempAlbumResource {

    private static final List<ImageItem> SELECTED = new ArrayList<ImageItem>();

    public static synchronized void addImageItem(ImageItem item) {
        // Items already present by ImageItem.equals are skipped, so adding one again keeps its
        // original selectTime.
        if (item != null && !SELECTED.contains(item)) {
            item.selectTime = System.nanoTime();
            SELECTED.add(item);
        }
    }

    /**
     * 系统相册返回的图片（单张为 data，多张为 ClipData）按返回顺序加入
     */
    public static synchronized void addImageItems(Context context, Intent data) {
        if (data == null) {
            return;
        }
        List<Uri> uris = new ArrayList<Uri>();
        // ClipData takes precedence over getData, so a multi-select result is not also added from
        // its single data uri.
        if (data.getClipData() != null) {
            for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                uris.add(data.getClipData().getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        for (Uri uri : uris) {
            // Uris that FileUtils cannot resolve to a path are dropped without notice.
            String path = FileUtils.getPath(context, uri, true, false);
            if (path != null) {
                ImageItem item = new ImageItem();
                item.imagePath = path;
                addImageItem(item);
            }
        }
    }

    public static synchronized void removeImageItem(ImageItem item) {
        SELECTED.remove(item);
    }

    public static synchronized int getImageItemSize() {
        return SELECTED.size();
    }

    /**
     * 按选中顺序取出全部并清空
     */
    public static synchronized List<ImageItem> getAllImageItemAndSortAndClear() {
        List<ImageItem> list = new ArrayList<ImageItem>(SELECTED);
        Collections.sort(list, new Comparator<ImageItem>() {
            @Override
            public int compare(ImageItem o1, ImageItem o2) {
                // Long.compare orders the nanoTime stamps without the overflow risk of subtracting
                // them.
                return Long.compare(o1.selectTime, o2.selectTime);
            }
        });
        // The store is cleared under the same lock as the copy, so an item added concurrently ends
        // up in either this batch or the next one.
        SELECTED.clear();
        return list;
    }
}
