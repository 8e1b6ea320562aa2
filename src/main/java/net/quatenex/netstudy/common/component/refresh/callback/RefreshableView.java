package net.quatenex.netstudy.common.component.refresh.callback;

import net.quatenex.netstudy.common.component.refresh.ScrollYInterface;

/**
 * 可被 RefreshView 下拉刷新的内容控件
 */
public interface RefreshableView extends ScrollYInterface {
}
