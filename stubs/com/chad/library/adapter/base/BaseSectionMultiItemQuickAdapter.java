// Stand-in for the BaseRecyclerViewAdapterHelper library's BaseSectionMultiItemQuickAdapter: section header rows plus a layout per item type.
package com.chad.library.adapter.base;

import android.util.SparseIntArray;
import android.view.ViewGroup;

import com.chad.library.adapter.base.entity.SectionMultiEntity;

import java.util.List;

public abstract class BaseSectionMultiItemQuickAdapter<T extends SectionMultiEntity, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    /** View type of section header rows. */
    protected static final int SECTION_HEADER_VIEW = 0x00000444;
    /** The type given to a null item. */
    public static final int TYPE_NOT_FOUND = -404;

    protected int mSectionHeadResId;
    private SparseIntArray layouts;

    public BaseSectionMultiItemQuickAdapter(int sectionHeadResId, List<T> data) {
        super(data);
        this.mSectionHeadResId = sectionHeadResId;
    }

    protected void addItemType(int type, int layoutResId) {
        if (layouts == null) {
            layouts = new SparseIntArray();
        }
        layouts.put(type, layoutResId);
    }

    /** Binds a section header row. */
    protected abstract void convertHead(K helper, T item);

    @Override
    protected int getDefItemViewType(int position) {
        T item = getItem(position);
        if (item == null) {
            return TYPE_NOT_FOUND;
        }
        if (item.isHeader) {
            return SECTION_HEADER_VIEW;
        }
        return item.getItemType();
    }

    @Override
    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        if (viewType == SECTION_HEADER_VIEW) {
            return createBaseViewHolder(parent, mSectionHeadResId);
        }
        // An unregistered type, or a call before any addItemType, asks for layout id 0 in this
        // stub, whereas the library's lookup falls back to TYPE_NOT_FOUND as the layout id.
        return createBaseViewHolder(parent, layouts == null ? 0 : layouts.get(viewType, 0));
    }

    @Override
    void dispatchConvert(K holder, T item) {
        if (item != null && item.isHeader) {
            convertHead(holder, item);
        } else {
            convert(holder, item);
        }
    }
}
