/*
 * Linear layout manager that turns an IndexOutOfBoundsException during child layout into a log
 * entry instead of a crash.
 */
package com.selmelia.jyt.tool.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

/**
 * 数据变化与刷新不同步时 RecyclerView 会抛 IndexOutOfBoundsException，这里捕获并记录
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // The exception is logged and not rethrown, so that layout pass ends early and leaves
            // whatever children were already placed.
            Log.e("WrapContentLinearLayoutManager", "onLayoutChildren", e);
        }
    }
}
