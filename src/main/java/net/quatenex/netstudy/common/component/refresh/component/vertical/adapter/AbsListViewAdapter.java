/*
 * Scroll checks shared by AbsListView content. getScrollY is 0 only when the first row's top meets
 * the top padding. hasScrolledBottom needs the last row to be visible and to end above the bottom
 * padding.
 */
package net.quatenex.netstudy.common.component.refresh.component.vertical.adapter;

import android.view.View;
import android.widget.AbsListView;

import net.quatenex.netstudy.common.component.refresh.component.VerticalView;
import net.quatenex.netstudy.common.component.refresh.component.vertical.VertivalContentView;

/**
 * ListView / GridView 共用的滚动判断
 */
abstract class AbsListViewAdapter<T extends AbsListView> implements ContentAdapter {

    protected final T view;

    AbsListViewAdapter(T view) {
        this.view = view;
    }

    @Override
    public View getView() {
        return view;
    }

    /**
     * 第一项完全露出时为 0, 否则为正数(第一项以下时固定 100)
     */
    @Override
    public int getScrollY() {
        if (view.getChildCount() == 0) {
            return 0;
        }
        if (view.getFirstVisiblePosition() > 0) {
            return 100;
        }
        // Top padding minus the first child's top: padding 8 and top -30 give 38.
        return view.getPaddingTop() - view.getChildAt(0).getTop();
    }

    @Override
    public boolean hasScrolledBottom(VerticalView verticalView, VertivalContentView verticalContentView) {
        int count = view.getCount();
        if (count == 0) {
            // An empty list counts as already at the bottom.
            return true;
        }
        if (view.getLastVisiblePosition() < count - 1) {
            return false;
        }
        View last = view.getChildAt(view.getChildCount() - 1);
        // A missing last child also counts as bottom.
        return last == null || last.getBottom() <= view.getHeight() - view.getPaddingBottom();
    }
}
