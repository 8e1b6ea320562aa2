/*
 * Gives evenly spaced items in a LinearLayoutManager list: each item gets space after it along the
 * scroll axis, and the first item also gets space before it, so a vertical list of three items
 * with space 10 has 10 px above, between and below. With includeEdge, each item also gets space on
 * both cross-axis sides.
 */
package net.quatenex.netstudy.common.widget.recyclerview;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 横/竖向的 Recyclerview 的item，Decoration 等距设置
 */
public class LinearSpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int space;
    private boolean includeEdge;

    public LinearSpaceItemDecoration(int space, boolean includeEdge) {
        this.space = space;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        if (layoutManager.getOrientation() == LinearLayoutManager.HORIZONTAL) {
            if (includeEdge) {
                outRect.top = space;
                outRect.bottom = space;
            }
            // Only adapter position 0 gets the leading gap, so the gaps between items are not
            // doubled.
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.left = space;
            }
            outRect.right = space;
        } else {
            if (includeEdge) {
                outRect.left = space;
                outRect.right = space;
            }
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.top = space;
            }
            outRect.bottom = space;
        }
    }
}
