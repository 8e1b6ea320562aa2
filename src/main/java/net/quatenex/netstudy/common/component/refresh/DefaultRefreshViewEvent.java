/*
 * Implements RefreshViewEvent with empty start and stop callbacks, both show flags false and
 * canForgiveVerticalRefresh true. Subclasses override only what they use.
 */
package net.quatenex.netstudy.common.component.refresh;

/**
 * RefreshViewEvent 的默认实现: 不下拉刷新, 不上拉加载; 使用者只覆写需要的事件
 */
public abstract class DefaultRefreshViewEvent implements RefreshViewEvent {

    @Override
    public void startVerticalRefresh() {
    }

    @Override
    public void stopVerticalRefresh() {
    }

    @Override
    public void startVerticalLoad() {
    }

    @Override
    public void stopVerticalLoad() {
    }

    @Override
    public boolean showVerticalRefresh() {
        // RefreshView's canPullDown requires true here, so pull-down stays off unless this is
        // overridden.
        return false;
    }

    @Override
    public boolean showVerticalLoad() {
        // RefreshView's checkLoadMore requires true here, so scrolling to the bottom starts no
        // load unless this is overridden.
        return false;
    }

    @Override
    public boolean canForgiveVerticalRefresh() {
        return true;
    }

    @Override
    public void startHorizonLoading(int page) {
    }

    @Override
    public void stopHorizonLoading() {
    }
}
