/*
 * Describes the scrollable content inside a vertical refresh layout: the view it wraps, its
 * vertical scroll offset, whether its end has been reached, and where load and header views are
 * attached.
 */
package net.quatenex.netstudy.common.component.refresh.component.vertical.adapter;

import android.view.View;

import net.quatenex.netstudy.common.component.refresh.component.VerticalView;
import net.quatenex.netstudy.common.component.refresh.component.vertical.VerticalLoadView;
import net.quatenex.netstudy.common.component.refresh.component.vertical.VertivalContentView;

public interface ContentAdapter {

    View getView();

    int getScrollY();

    boolean hasScrolledBottom(VerticalView verticalView, VertivalContentView verticalContentView);

    void addVerticalLoadView(VerticalLoadView verticalLoadView);

    void addVerticalHeaderView(View verticalHeaderView);

}
