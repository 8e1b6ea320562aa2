/*
 * Linear layout manager that auto-measures its RecyclerView to the full height of its rows and
 * never scrolls vertically itself, leaving scrolling to the outer container.
 */
package com.selmelia.jyt.tool.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 放在滚动容器里的 RecyclerView 用：自身不滚动，高度随内容
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context);
        setAutoMeasureEnabled(true);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
