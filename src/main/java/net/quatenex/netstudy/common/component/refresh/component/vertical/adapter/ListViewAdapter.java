/*
 * Attaches the load view and the header as real ListView footer and header rows.
 */
package net.quatenex.netstudy.common.component.refresh.component.vertical.adapter;

import android.view.View;
import android.widget.ListView;

import net.quatenex.netstudy.common.component.refresh.component.vertical.VerticalLoadView;

/**
 * ListView: 加载视图作为 footer, 头部作为 header
 */
public class ListViewAdapter extends AbsListViewAdapter<ListView> {

    public ListViewAdapter(ListView view) {
        super(view);
    }

    @Override
    public void addVerticalLoadView(VerticalLoadView verticalLoadView) {
        // Swaps VerticalLoadView's RelativeLayout params for full-width ListView params, using its
        // minimum height as the row height.
        verticalLoadView.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, verticalLoadView.getMinimumHeight()));
        // Null data and false make the row non-selectable.
        view.addFooterView(verticalLoadView, null, false);
    }

    @Override
    public void addVerticalHeaderView(View verticalHeaderView) {
        view.addHeaderView(verticalHeaderView, null, false);
    }
}
