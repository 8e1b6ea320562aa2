package com.selmelia.jyt.tool.activity.album;

import com.selmelia.jyt.tool.entity.ImageItem;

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
        if (item != null && !SELECTED.contains(item)) {
            item.selectTime = System.nanoTime();
            SELECTED.add(item);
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
                return Long.compare(o1.selectTime, o2.selectTime);
            }
        });
        SELECTED.clear();
        return list;
    }
}
