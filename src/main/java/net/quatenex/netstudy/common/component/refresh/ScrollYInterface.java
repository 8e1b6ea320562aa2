package net.quatenex.netstudy.common.component.refresh;

/**
 * 内容自己给出纵向滚动距离(如 WebView 内页面的滚动), 0 表示在顶部
 */
public interface ScrollYInterface {
    int getScrollY1();
}
