/*
 * GridView that keeps header and footer views in two lists without adding them to the grid. Adding
 * skips a view that is already listed, and removing returns whether the view was present. The
 * counts and getters read the lists.
 */
package net.quatenex.netstudy.common.component.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 可挂头部/底部视图的 GridView. 头尾视图不进网格, 而是由外层(RefreshView)放在网格上下,
 * 这里记下它们并在滚到顶/底时报告
 */
public class GridViewWithHeaderAndFooter extends GridView {

    /**
     * The getters return these lists themselves, so callers' changes alter the stored views.
     */
    private final List<View> headerViews = new ArrayList<>();
    private final List<View> footerViews = new ArrayList<>();

    public GridViewWithHeaderAndFooter(Context context) {
        super(context);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addHeaderView(View view) {
        // contains uses equals, so a view already listed is not added twice.
        if (!headerViews.contains(view)) {
            headerViews.add(view);
        }
    }

    public void addFooterView(View view) {
        if (!footerViews.contains(view)) {
            footerViews.add(view);
        }
    }

    public boolean removeHeaderView(View view) {
        return headerViews.remove(view);
    }

    public boolean removeFooterView(View view) {
        return footerViews.remove(view);
    }

    public int getHeaderViewCount() {
        return headerViews.size();
    }

    public int getFooterViewCount() {
        return footerViews.size();
    }

    public List<View> getHeaderViews() {
        return headerViews;
    }

    public List<View> getFooterViews() {
        return footerViews;
    }
}
