/*
 * Wraps a GridView with the shared scroll checks. Adding a load view leaves the grid untouched,
 * and adding a header always throws UnsupportedOperationException, so no header may be requested
 * for grid content.
 */
package net.quatenex.netstudy.common.component.refresh.component.vertical.adapter;

import android.view.View;
import android.widget.GridView;

import net.quatenex.netstudy.common.component.refresh.component.vertical.VerticalLoadView;

/**
 * GridView 不能挂头尾: 加载视图留给 RefreshView 放在底部, 头部不支持
 */
public class GridViewAdapter extends AbsListViewAdapter<GridView> {

    public GridViewAdapter(GridView view) {
        super(view);
    }

    @Override
    public void addVerticalLoadView(VerticalLoadView verticalLoadView) {
        // 不放进网格, 由 RefreshView 放到自己底部
    }

    @Override
    public void addVerticalHeaderView(View verticalHeaderView) {
        throw new UnsupportedOperationException("GridView不支持添加头部");
    }
}
