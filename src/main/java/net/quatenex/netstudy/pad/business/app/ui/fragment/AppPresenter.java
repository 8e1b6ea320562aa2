/*
 * Connects AppFragment and AppModel: requestData asks the model to load, and the model reports
 * back through the IPresenter callbacks. Each callback hides the loading state before it passes
 * the list or the error to the view.
 */
package net.quatenex.netstudy.pad.business.app.ui.fragment;

import java.util.List;

import net.quatenex.netstudy.base.mvp.BasePresenter;
import net.quatenex.netstudy.base.mvp.IPresenter;
import net.quatenex.netstudy.pad.business.app.model.AppModel;
import net.quatenex.netstudy.pad.business.app.model.entity.AppEntity;

class AppPresenter extends BasePresenter<AppContract.View> implements AppContract.Presenter,IPresenter<List<AppEntity.AppBean>> {

    private AppModel mModel;


    AppPresenter() {
        mModel = new AppModel(this);
    }

    @Override
    public void requestData() {
        // Every entry point returns silently when no view is attached, so results that arrive
        // after that are dropped.
        if (mView == null) return;
        mModel.requestData();
    }

    @Override
    public void loadDataSuccess(List<AppEntity.AppBean> data) {
        if (mView == null) return;
        mView.hideLoading();
        mView.requestDataSuccess(data);
    }

    @Override
    public void loadDataFailure(boolean isEmptyView, String message, String jsonData) {
        if (mView == null) return;
        mView.hideLoading();
        mView.showFaild(isEmptyView, message, jsonData);
    }

    @Override
    public void loadDataEnd(boolean success) {

    }
}
