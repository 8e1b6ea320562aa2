/*
 * Lays out one adapter view per item in a horizontal LinearLayout inside a scroll view. An
 * observer on the adapter rebuilds every child whenever the data changes or is invalidated.
 */
package com.selmelia.jyt.tool.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * 横向列表：把适配器的每一项横向排开，数据变化时重建
 */
public class HorizontalListView extends HorizontalScrollView {

    private final LinearLayout container;
    private ListAdapter adapter;
    /**
     * The observer is registered only with the current adapter, so any data change removes and
     * re-inflates all the children.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onInvalidated() {
            rebuild();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        // The container's width wraps its content, so the row can grow wider than the view and be
        // scrolled, while its height fills the view.
        addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(ListAdapter adapter) {
        // The observer is unregistered from the old adapter so that the old adapter's changes stop
        // rebuilding this view.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        rebuild();
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    private void rebuild() {
        container.removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            // convertView is always null, so every item view is made fresh on each rebuild and
            // nothing is recycled.
            View child = adapter.getView(i, null, container);
            container.addView(child);
        }
    }

    /**
     * 平滑滚动到横向位置 x（px）
     */
    public void scrollTo(int x) {
        // This overloads View.scrollTo(int, int) rather than overriding it, and scrolls smoothly
        // with y held at 0.
        smoothScrollTo(x, 0);
    }
}
