/*
 * Draws section header bars for a RecyclerView whose map keys are the adapter positions where a
 * group starts, with the group title as value. getItemOffsets reserves a bar-height gap above each
 * keyed item, and onDraw paints the bar inside that gap so it scrolls with the list. onDrawOver
 * paints a pinned bar at the top showing the title of the group containing the first visible item,
 * found by getText walking backward, and pushes it up as the next group's header arrives.
 */
package net.quatenex.netstudy.common.widget.recyclerview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.Map;

import net.quatenex.netstudy.common.util.UiUtil;

/**
 * 悬浮栏的实现
 */
public class FloatingBarItemDecoration extends RecyclerView.ItemDecoration {
    private Paint mBackgroundPaint;
    private Paint mTextPaint;
    private Paint.FontMetrics mTextFontMetrics;
    // 悬浮栏的标题高度
    private int mTitleHeight;
    // 文字的左边距
    private int mTextStartMargin;
    // 数据源
    private Map<Integer, String> mDataMap;

    public FloatingBarItemDecoration(Map<Integer,String> dataMap) {
        this.mDataMap = dataMap;
        mTitleHeight = UiUtil.dp2px(30);
        mTextStartMargin = UiUtil.dp2px(15);
        mBackgroundPaint = new Paint();
        mBackgroundPaint.setAntiAlias(true);
        mBackgroundPaint.setDither(true);
        mBackgroundPaint.setColor(0xfff8f8f8);
        mBackgroundPaint.setStyle(Paint.Style.FILL);

        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setDither(true);
        mTextPaint.setColor(0xff666666);
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        mTextPaint.setTextSize(UiUtil.dp2px(13));
        mTextPaint.setStyle(Paint.Style.FILL);
        // Metrics are read once, after the text size is set, and reused to center text vertically
        // in every bar.
        mTextFontMetrics = mTextPaint.getFontMetrics();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if(mDataMap==null || mDataMap.isEmpty()){
            super.getItemOffsets(outRect, view, parent, state);
            return;
        }
        int pos = parent.getChildAdapterPosition(view);
        // Only keyed positions get the gap; every other item gets zero offsets.
        if (mDataMap.containsKey(pos))
            outRect.set(0, mTitleHeight, 0, 0);
        else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        if(mDataMap==null || mDataMap.isEmpty()){
           return;
        }
        int recyclerviewLeft = parent.getPaddingLeft();
        int recyclerviewRight = parent.getRight() - parent.getPaddingRight();
        // 遍历子View
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int childAdapterPosition = parent.getChildAdapterPosition(child);
            if (mDataMap.containsKey(childAdapterPosition)) {
                // 绘制悬浮栏
                drawTitleArea(c, recyclerviewLeft, recyclerviewRight, child, (RecyclerView.LayoutParams) child.getLayoutParams(), childAdapterPosition);
            }
        }
    }

    /**
     * 绘制悬浮栏
     */
    private void drawTitleArea(Canvas c, int left, int right, View child, RecyclerView.LayoutParams lp, int adapterPosition) {
        // The bar's bottom is the child's top minus its top margin, so the bar fills exactly the
        // gap reserved above that margin.
        int bottom = child.getTop() - lp.topMargin;
        int top = bottom - mTitleHeight;
        //背景条的绘制区域
        c.drawRect(left, top, right, bottom, mBackgroundPaint);

        //文字纵向居中
        float centerY = (bottom + top - mTextFontMetrics.bottom - mTextFontMetrics.top) / 2.0F;

        // A baseline of (top + bottom - fm.bottom - fm.top) / 2 centers the font box: with top 0,
        // bottom 90, fm.top -30 and fm.bottom 8 the baseline is 56, so the text spans 26 to 64
        // around the middle at 45.
        c.drawText(mDataMap.get(adapterPosition), left + mTextStartMargin, centerY, mTextPaint);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        if(mDataMap==null || mDataMap.isEmpty()){
            return;
        }
        //获取当前第一个可见Item的position
        int firstVisiblePosition = ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition();

        // The layout manager must be a LinearLayoutManager for the cast above; with no visible
        // item there is nothing to pin.
        if (firstVisiblePosition==RecyclerView.NO_POSITION){
            return;
        }

        RecyclerView.ViewHolder firstVisibleHolder = parent.findViewHolderForAdapterPosition(firstVisiblePosition);
        if (firstVisibleHolder == null) {
            return;
        }
        View firstVisibleView = firstVisibleHolder.itemView;

        // Null when no key exists at or before the first visible position, so items above the
        // first header get no pinned bar.
        String text = getText(firstVisiblePosition);
        if (text==null){
            return;
        }

        boolean flag = false;
        // The titles differ only when position + 1 is itself a header with another title;
        // otherwise getText walks back into the same group.
        String nextText = getText(firstVisiblePosition + 1);
        if (nextText!=null && !text.equals(nextText)) {
            //如果下一个view不是同一个标题
            if (firstVisibleView.getHeight() + firstVisibleView.getTop() < mTitleHeight) {
                //截取一部分绘制  偏移量为负值  部分超出屏幕绘制不出来（即显示不出来）
                c.save();
                flag = true;
                // With mTitleHeight 90 and the first view's bottom at 40, the canvas moves up 50
                // so the pinned bar's bottom meets that view's bottom; save and restore keep the
                // shift from leaking into later drawing.
                c.translate(0, firstVisibleView.getHeight() + firstVisibleView.getTop() - mTitleHeight);
            }
        }

        int recyclerviewLeft = parent.getPaddingLeft();
        int recyclerviewTop = parent.getPaddingTop();
        int recyclerviewRight = parent.getRight() - parent.getPaddingRight();
        //背景条的绘制区域
        c.drawRect(recyclerviewLeft, recyclerviewTop, recyclerviewRight, recyclerviewTop + mTitleHeight, mBackgroundPaint);
        //文字纵向居中
        float centerY = (recyclerviewTop + mTitleHeight + recyclerviewTop - mTextFontMetrics.bottom - mTextFontMetrics.top) / 2.0F;
        c.drawText(text, firstVisibleView.getPaddingLeft() + mTextStartMargin, centerY, mTextPaint);

        if(flag){
            //还原
            c.restore();
        }

    }

    /**
     * 根据当前的位置获取顶部TitleBar显示文本
     */
    private String getText(int position) {
        // With keys {0: "A", 5: "B"} and position 7, it checks 7, 6 and 5 and returns "B"; a
        // negative start or no key at or below it returns null.
        while (position >= 0) {
            if (mDataMap.containsKey(position)) {
                return mDataMap.get(position);
            }
            --position;
        }
        return null;
    }
}
