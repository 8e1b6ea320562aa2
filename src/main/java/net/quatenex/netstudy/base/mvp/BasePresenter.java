/*
 * isViewAttached and getView both read mView, so a subclass that checks isViewAttached before
 * using the view avoids a NullPointerException after detachView.
 */
package net.quatenex.netstudy.base.mvp;

/**
 * Presenter基类：attachView到detachView之间持有view，detach后mView为null，结果应丢弃
 */
public class BasePresenter<T extends BaseContract.View> implements BaseContract.Presenter<T> {

    protected T mView;

    @Override
    public void attachView(T view) {
        this.mView = view;
    }

    @Override
    public void detachView() {
        this.mView = null;
    }

    public boolean isViewAttached() {
        return mView != null;
    }

    public T getView() {
        return mView;
    }
}
