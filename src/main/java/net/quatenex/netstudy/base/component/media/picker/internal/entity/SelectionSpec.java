/*
 * Holds the single process-wide picker configuration that the loaders and SelectedCollection read
 * through getInstance. Its fields are public and mutable, and reset restores the same defaults the
 * constructor applies.
 */
package net.quatenex.netstudy.base.component.media.picker.internal.entity;

/**
 * 选择器的配置（单例）：最多选几张、网格列数、是否为拍照预览
 */
public final class SelectionSpec {
    /** 默认最多选择的数量 */
    public static final int DEFAULT_MAX_SELECTABLE = 9;

    public int maxSelectable;
    public int spanCount;
    public boolean capture;
    public boolean showGif;

    private SelectionSpec() {
        reset();
    }

    public static SelectionSpec getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void reset() {
        maxSelectable = DEFAULT_MAX_SELECTABLE;
        spanCount = 4;
        capture = false;
        showGif = false;
    }

    /**
     * Single mode means a limit of exactly one; every other value counts as multi-select.
     */
    public boolean singleSelectionModeEnabled() {
        return maxSelectable == 1;
    }

    /**
     * The nested holder class is initialised on the first getInstance call, and Java's class
     * initialisation guarantees one instance across threads.
     */
    private static final class InstanceHolder {
        private static final SelectionSpec INSTANCE = new SelectionSpec();
    }
}
