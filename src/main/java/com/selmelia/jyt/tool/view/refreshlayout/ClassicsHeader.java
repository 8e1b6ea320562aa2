/*
 * Subclass of SmartRefreshLayout's ClassicsHeader with no behavior of its own. Both constructors
 * pass through, so it works from code and from XML.
 */
package com.selmelia.jyt.tool.view.refreshlayout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 聊天记录下拉加载的头部，沿用 SmartRefreshLayout 的经典样式
 */
public class ClassicsHeader extends com.scwang.smartrefresh.layout.header.ClassicsHeader {

    public ClassicsHeader(Context context) {
        super(context);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
