/*
 * Computes per-item offsets from the item's adapter position and the grid's span count; layouts
 * other than GridLayoutManager are treated as a single column.
 */
package net.quatenex.netstudy.media.pick;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格图片间的等距间隔(像素): 列间与行间都是 space, 外边不留
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int spanCount = 1;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        }
        int position = parent.getChildAdapterPosition(view);
        // Positions below 0 leave outRect untouched.
        if (position < 0) {
            return;
        }
        int column = position % spanCount;
        // 每列分到的左右间隔之和相同, 使各列等宽
        outRect.left = column * space / spanCount;
        outRect.right = space - (column + 1) * space / spanCount;
        // Only items past the first row get a top gap.
        if (position >= spanCount) {
            outRect.top = space;
        }
    }
}
