/*
 * Adapts a WebView for the refresh logic. The scroll offset is getScrollY, plus getScrollY1 when
 * the view also implements ScrollYInterface. The bottom check compares the visible bottom with the
 * scaled page height. Header views are refused, and the load view is not inserted into the page.
 */
package net.quatenex.netstudy.common.component.refresh.component.vertical.adapter;

import android.view.View;
import android.webkit.WebView;

import net.quatenex.netstudy.common.component.refresh.ScrollYInterface;
import net.quatenex.netstudy.common.component.refresh.component.VerticalView;
import net.quatenex.netstudy.common.component.refresh.component.vertical.VerticalLoadView;
import net.quatenex.netstudy.common.component.refresh.component.vertical.VertivalContentView;

/**
 * WebView: 能给出自己滚动距离的(ScrollYInterface)以它为准, 否则用 getScrollY
 */
public class WebViewAdapter implements ContentAdapter {

    private final WebView view;

    public WebViewAdapter(WebView view) {
        this.view = view;
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public int getScrollY() {
        if (view instanceof ScrollYInterface) {
            return ((ScrollYInterface) view).getScrollY1() + view.getScrollY();
        }
        return view.getScrollY();
    }

    @Override
    public boolean hasScrolledBottom(VerticalView verticalView, VertivalContentView verticalContentView) {
        // Content height is in CSS pixels; multiplied by the scale it is in view pixels, so 1000
        // at scale 2 gives 2000.
        float contentHeight = view.getContentHeight() * view.getScale();
        // One pixel of slack covers rounding of the float height.
        return view.getScrollY() + view.getHeight() >= contentHeight - 1;
    }

    @Override
    public void addVerticalLoadView(VerticalLoadView verticalLoadView) {
        // 网页里放不进视图, 由 RefreshView 放到底部
    }

    @Override
    public void addVerticalHeaderView(View verticalHeaderView) {
        throw new UnsupportedOperationException("WebView不支持添加头部");
    }
}
