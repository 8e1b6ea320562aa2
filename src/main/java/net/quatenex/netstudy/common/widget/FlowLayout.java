/*
 * Lays out visible children left to right in rows, wrapping when the next child plus
 * horizontalSpacing would pass the width inside the padding. onMeasure measures each child, groups
 * them with splitLines and sizes the view from the widest row and the summed row heights. onLayout
 * groups them again against the final width and places each row, spreading leftover width across
 * the gaps when averageSpace is set. Each setter calls requestLayout, so a change repeats both
 * passes.
 */
package net.quatenex.netstudy.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 流式布局: 子视图从左到右排, 放不下换行; averageSpace 为 true 时把每行剩余宽度平均分到间隔里
 */
public class FlowLayout extends ViewGroup {

    /**
     * Gap in pixels between neighbouring children in a row; zero until set.
     */
    private int horizontalSpacing;
    /**
     * Gap in pixels between rows; nothing is added above the first row.
     */
    private int verticalSpacing;
    private boolean averageSpace;

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setHorizontalSpacing(int horizontalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
        requestLayout();
    }

    public void setVerticalSpacing(int verticalSpacing) {
        this.verticalSpacing = verticalSpacing;
        requestLayout();
    }

    public void setAverageSpace(boolean averageSpace) {
        this.averageSpace = averageSpace;
        requestLayout();
    }

    /**
     * 按可用宽度把可见子视图分行
     */
    private List<List<View>> splitLines(int availableWidth) {
        // A child always joins an empty row, even if it is wider than availableWidth, so no row is
        // ever empty. Otherwise the needed width is the row so far, plus spacing, plus the child.
        // Example with width 200 and spacing 10: children of 120 and 90 need 220, so the 90 opens
        // a second row. This reads measured widths, so children must be measured first.
        List<List<View>> lines = new ArrayList<>();
        List<View> line = new ArrayList<>();
        int lineWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // GONE children take no place in any row; INVISIBLE ones still do.
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int needed = line.isEmpty() ? w : lineWidth + horizontalSpacing + w;
            if (!line.isEmpty() && needed > availableWidth) {
                lines.add(line);
                line = new ArrayList<>();
                needed = w;
            }
            line.add(child);
            lineWidth = needed;
        }
        if (!line.isEmpty()) {
            lines.add(line);
        }
        return lines;
    }

    /**
     * Height of the tallest measured child in the row; 0 for an empty row.
     */
    private static int lineHeight(List<View> line) {
        int height = 0;
        for (View v : line) {
            height = Math.max(height, v.getMeasuredHeight());
        }
        return height;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // An UNSPECIFIED width means no limit, so every visible child lands in one row.
        int available = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : widthSize - getPaddingLeft() - getPaddingRight();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                // measureChild takes this view's padding off the parent specs before measuring the
                // child.
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
            }
        }
        List<List<View>> lines = splitLines(available);
        int height = getPaddingTop() + getPaddingBottom();
        int maxLineWidth = 0;
        for (int i = 0; i < lines.size(); i++) {
            // Spacing goes only between rows: two rows of 40 and 30 with spacing 8 give 78 plus
            // padding.
            height += lineHeight(lines.get(i)) + (i > 0 ? verticalSpacing : 0);
            int w = 0;
            for (View v : lines.get(i)) {
                w += v.getMeasuredWidth();
            }
            // A row of n children has n-1 gaps.
            w += horizontalSpacing * (lines.get(i).size() - 1);
            maxLineWidth = Math.max(maxLineWidth, w);
        }
        // EXACTLY keeps the given width. AT_MOST shrinks to the widest row plus padding, capped at
        // the limit. UNSPECIFIED takes the widest row plus padding.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize
                : Math.min(maxLineWidth + getPaddingLeft() + getPaddingRight(), widthMode == MeasureSpec.AT_MOST ? widthSize : Integer.MAX_VALUE);
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Rows are split again against the final width, which can differ from the one onMeasure
        // used.
        int available = r - l - getPaddingLeft() - getPaddingRight();
        List<List<View>> lines = splitLines(available);
        int top = getPaddingTop();
        for (List<View> line : lines) {
            int used = 0;
            for (View v : line) {
                used += v.getMeasuredWidth();
            }
            float spacing = horizontalSpacing;
            // With averageSpace the gaps take up all leftover width, so the last child ends at the
            // right padding. Width 300 and three children of 80 give gaps of 30. A one-child row
            // keeps horizontalSpacing and sits at the left.
            if (averageSpace && line.size() > 1) {
                spacing = (available - used) / (float) (line.size() - 1);
            }
            float left = getPaddingLeft();
            for (View v : line) {
                // left is a float so fractional gaps add up; each position is truncated only when
                // placed.
                v.layout((int) left, top, (int) left + v.getMeasuredWidth(), top + v.getMeasuredHeight());
                left += v.getMeasuredWidth() + spacing;
            }
            // Adding verticalSpacing after every row still matches onMeasure, because nothing is
            // placed after the last row.
            top += lineHeight(line) + verticalSpacing;
        }
    }
}
