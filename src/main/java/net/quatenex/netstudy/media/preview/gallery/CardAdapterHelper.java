/*
 * Sizes and spaces the cards of a horizontal gallery. onCreateViewHolder narrows each item to the
 * parent width less twice the padding plus side width, and onBindViewHolder adds inner padding on
 * every item and an extra outer margin only on the first and last items, so these end cards sit
 * centred.
 */
package net.quatenex.netstudy.media.preview.gallery;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import net.quatenex.netstudy.common.util.UiUtil;

/**
 * Helper for adapter
 */
public class CardAdapterHelper {
    private int mPagePadding = 0;
    private int mShowLeftCardWidth = 0;

    public void onCreateViewHolder(ViewGroup parent, View itemView) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        // Both values are dp, so they are summed and doubled before one conversion; padding 10 and
        // side 15 on a 1080 px parent at 2x density give 1080 - 100 = 980 px.
        lp.width = parent.getWidth() - UiUtil.dp2px(2 * (mPagePadding + mShowLeftCardWidth));
        itemView.setLayoutParams(lp);
    }

    public void onBindViewHolder(View itemView, int position, int itemCount) {
        int currentItemOffset = UiUtil.dp2px((mPagePadding));
        // Middle items get 0 on both sides, which resets the margins of a recycled view, and a
        // lone item (itemCount 1) gets both.
        int leftMargin = position == 0 ? currentItemOffset + UiUtil.dp2px(mShowLeftCardWidth) : 0;
        int rightMargin = position == itemCount - 1 ? currentItemOffset + UiUtil.dp2px(mShowLeftCardWidth) : 0 ;
        itemView.setPadding(currentItemOffset, 0, currentItemOffset, 0);
        setViewMargin(itemView, leftMargin, 0, rightMargin, 0);
    }

    private void setViewMargin(View view, int left, int top, int right, int bottom) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // Params are reassigned only when a margin really changes, to avoid a new layout request
        // on every bind.
        if (lp.leftMargin != left || lp.topMargin != top || lp.rightMargin != right || lp.bottomMargin != bottom) {
            lp.setMargins(left, top, right, bottom);
            view.setLayoutParams(lp);
        }
    }
}
