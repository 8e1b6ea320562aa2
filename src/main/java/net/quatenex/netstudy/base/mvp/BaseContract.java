package net.quatenex.netstudy.base.mvp;

/**
 * Contract between views and presenters. A presenter holds its view from attach until detach.
 */
public interface BaseContract {
    interface View {
        /**
         * 进度加载进度条
         */
        void showLoading();

        /**
         * 停止加载进度条
         */
        void hideLoading();

        /**
         * @param showError 是否显示错误状态
         * @param code      错误code
         * @param message   错误信息
         */
        void showFaild(boolean showError, String code, String message);

        void showNoNet();
    }

    interface Presenter<T extends View> {
        void attachView(T view);

        void detachView();
    }
}
