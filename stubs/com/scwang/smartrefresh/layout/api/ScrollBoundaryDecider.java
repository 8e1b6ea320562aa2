// Stand-in for the SmartRefreshLayout library's ScrollBoundaryDecider: tells whether the content sits at its top or bottom edge.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface ScrollBoundaryDecider {

    /** True when a pull-down may start a refresh. */
    boolean canRefresh(View content);

    /** True when a pull-up may start a load-more. */
    boolean canLoadMore(View content);
}
