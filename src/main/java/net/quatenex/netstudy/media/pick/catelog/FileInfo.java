/*
 * Pairs an album directory with a mutable picture count and an optional cover path; the cover is
 * worked out again on each getFirstImageFile call.
 */
package net.quatenex.netstudy.media.pick.catelog;

import java.io.File;

/**
 * 相册目录及其中的图片数; file 为 null 表示"全部", 其封面由 setThumb 给出
 */
public class FileInfo {
    private final File file;
    private int count;
    private String thumb;

    public FileInfo(File file, int count) {
        this.file = file;
        this.count = count;
    }

    public File getFile() {
        return file;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    /**
     * 封面: 设过 thumb 时用它, 否则为目录中按名称排第一的图片; 都没有时为 null
     */
    public String getFirstImageFile() {
        // An empty thumb counts as unset.
        if (thumb != null && thumb.length() > 0) {
            return thumb;
        }
        if (file == null) {
            return null;
        }
        // The directory is listed afresh on every call. listFiles returns null when the path is
        // not a directory or cannot be read.
        File[] images = file.listFiles(new MyFileFilter());
        if (images == null || images.length == 0) {
            return null;
        }
        File first = images[0];
        for (File image : images) {
            // String.compareTo orders by character code, so uppercase names sort before lowercase
            // ones, and among equal names the first one listed is kept.
            if (image.getName().compareTo(first.getName()) < 0) {
                first = image;
            }
        }
        return first.getAbsolutePath();
    }
}
