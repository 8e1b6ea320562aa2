/*
 * Wraps a GridViewWithHeaderAndFooter and forwards header and load views to its add methods. Those
 * methods only record the views in lists without attaching them, and adding the same view again is
 * ignored there.
 */
package net.quatenex.netstudy.common.component.refresh.component.vertical.adapter;

import android.view.View;

import net.quatenex.netstudy.common.component.refresh.component.vertical.VerticalLoadView;
import net.quatenex.netstudy.common.component.view.GridViewWithHeaderAndFooter;

/**
 * 可挂头尾的 GridView: 记为 footer/header, 视图本身由 RefreshView 放在网格外
 */
public class GridViewWithHeaderAndFooterAdapter extends AbsListViewAdapter<GridViewWithHeaderAndFooter> {

    public GridViewWithHeaderAndFooterAdapter(GridViewWithHeaderAndFooter view) {
        super(view);
    }

    @Override
    public void addVerticalLoadView(VerticalLoadView verticalLoadView) {
        view.addFooterView(verticalLoadView);
    }

    @Override
    public void addVerticalHeaderView(View verticalHeaderView) {
        view.addHeaderView(verticalHeaderView);
    }
}
