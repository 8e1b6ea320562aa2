/*
 * Callback for list scroll events; scroll() carries no position or offset.
 */
package net.quatenex.netstudy.common.component.refresh;

/**
 * 列表滚动事件
 *
 */
public interface OnScrollListener {
    void scroll();
}
