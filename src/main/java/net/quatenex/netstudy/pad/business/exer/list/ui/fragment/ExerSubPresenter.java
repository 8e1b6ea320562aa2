/*
 * Sends list requests to ExerSubModel and implements the IPresenter callbacks for the results.
 * Each callback first hides the view's loading state and then passes on either the entity or the
 * failure.
 */
package net.quatenex.netstudy.pad.business.exer.list.ui.fragment;

import net.quatenex.netstudy.base.mvp.BasePresenter;
import net.quatenex.netstudy.base.mvp.IPresenter;
import net.quatenex.netstudy.pad.business.exer.list.model.ExerSubModel;
import net.quatenex.netstudy.pad.business.exer.list.model.entity.ExerEntity;

class ExerSubPresenter extends BasePresenter<ExerSubContract.View> implements ExerSubContract.Presenter, IPresenter<ExerEntity> {

    /**
     * Built with this presenter, which implements the IPresenter callbacks below.
     */
    private ExerSubModel mModel = new ExerSubModel(this);

    @Override
    public void requestData(String role, int type, int page) {
        // Each entry point returns early when no view is attached, so no request starts and late
        // results are dropped.
        if (mView == null) return;

        mModel.requestData(role, type, page);
    }

    @Override
    public void loadDataSuccess(ExerEntity entity) {
        if (mView == null) return;

        mView.hideLoading();
        mView.requestDataSuccess(entity);
    }

    @Override
    public void loadDataFailure(boolean isShowLoading, String msg, String code) {
        if (mView == null) return;

        mView.hideLoading();
        mView.showFaild(isShowLoading, msg, code);
    }

    /**
     * Does nothing when a load ends; the success and failure callbacks already hide the loading
     * state.
     */
    @Override
    public void loadDataEnd(boolean isShowLoading) {

    }
}
