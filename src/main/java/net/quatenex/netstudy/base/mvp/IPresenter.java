/*
 * Load callbacks: typed success result, failure with display flag and details, and an end signal
 * with emptiness.
 */
package net.quatenex.netstudy.base.mvp;

/**
 * Presenter和View的接口类
 *
 * @param <T>
 */
public interface IPresenter<T> {
    void loadDataSuccess(T t);

    void loadDataFailure(boolean showError, String code, String message);

    void loadDataEnd(boolean isEmpty);
}
