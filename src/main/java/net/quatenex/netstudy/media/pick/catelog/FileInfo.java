package net.quatenex.netstudy.media.pick.catelog;

import java.io.File;

/**
 * 相册目录及其中的图片数; file 为 null 表示"全部"
 */
public class FileInfo {
    private final File file;
    private final int count;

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
}
