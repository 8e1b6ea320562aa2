package net.quatenex.netstudy.common.component.refresh;

/**
 * 刷新view事件
 *
 */
public interface RefreshViewEvent {
    /**
     * 开始刷新
     */
    void startVerticalRefresh();

    /**
     * 停止刷新
     */
    void stopVerticalRefresh();

    /**
     * 开始上拉加载
     */
    void startVerticalLoad();

    /**
     * 停止上拉加载
     */
    void stopVerticalLoad();

    /**
     * 是否能下拉刷新
     */
    boolean showVerticalRefresh();

    /**
     * 是否能上拉加载
     */
    boolean showVerticalLoad();

    /**
     * 能否放弃下拉刷新
     */
    boolean canForgiveVerticalRefresh();

    /**
     * 开始水平(分页)下拉加载
     */
    void startHorizonLoading(int page);

    /**
     * 停止水平(分页)下拉加载
     */
    void stopHorizonLoading();
}
