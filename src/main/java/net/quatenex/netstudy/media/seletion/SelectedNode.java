/*
 * Pairs a selection number, which setSelectedIndex can renumber, with a list position that stays
 * fixed after construction.
 */
package net.quatenex.netstudy.media.seletion;

/**
 * 一张已选图片: 选择序号(1 起) 和 它在列表中的位置
 */
public class SelectedNode {
    private int selectedIndex;
    private final int index;

    public SelectedNode(int selectedIndex, int index) {
        this.selectedIndex = selectedIndex;
        this.index = index;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /**
     * 在图片列表中的位置
     */
    public int getIndex() {
        return index;
    }
}
