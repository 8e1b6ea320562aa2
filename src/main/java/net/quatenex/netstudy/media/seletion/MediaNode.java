/*
 * Immutable pair of an item's list position and its image path, both fixed at construction.
 */
package net.quatenex.netstudy.media.seletion;

/**
 * 列表位置 + 图片路径
 */
public class MediaNode {
    private final int index;
    private final String path;

    public MediaNode(int index, String path) {
        this.index = index;
        this.path = path;
    }

    public int getIndex() {
        return index;
    }

    public String getPath() {
        return path;
    }
}
