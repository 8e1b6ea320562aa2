/*
 * A FrameLayout subclass with only a context constructor; it adds no behaviour of its own.
 */
package net.quatenex.netstudy.common.component.refresh.component.vertical;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * RefreshView 中承载内容控件的容器, 下拉时整体下移
 */
public class VertivalContentView extends FrameLayout {

    public VertivalContentView(Context context) {
        super(context);
    }
}
