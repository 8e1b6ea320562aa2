/*
 * Subclass of SmartRefreshLayout's ClassicsFooter with no behavior of its own. Both constructors
 * pass through, so it works from code and from XML.
 */
package com.selmelia.jyt.tool.view.refreshlayout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 上拉加载更多的底部，沿用 SmartRefreshLayout 的经典样式
 */
public class ClassicsFooter extends com.scwang.smartrefresh.layout.footer.ClassicsFooter {

    public ClassicsFooter(Context context) {
        super(context);
    }

    public ClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
