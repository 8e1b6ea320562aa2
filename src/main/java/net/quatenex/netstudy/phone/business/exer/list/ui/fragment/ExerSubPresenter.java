/*
 * Relays list requests from the fragment to ExerSubModel and passes the model's results back to
 * the view; the model is given this presenter as its callback. Each method returns quietly when
 * mView is null, so results that arrive after the view is detached are dropped.
 */
package net.quatenex.netstudy.phone.business.exer.list.ui.fragment;

import android.content.Context;

import net.quatenex.netstudy.base.mvp.BasePresenter;
import net.quatenex.netstudy.base.mvp.IPresenter;
import net.quatenex.netstudy.phone.business.exer.list.model.ExerSubModel;
import net.quatenex.netstudy.phone.business.exer.list.model.entity.ExerEntity;

class ExerSubPresenter extends BasePresenter<ExerSubContract.View> implements ExerSubContract.Presenter, IPresenter<ExerEntity> {


    private ExerSubModel mModel;

    ExerSubPresenter(Context context) {
        mModel = new ExerSubModel(context, this);
    }


    @Override
    public void requestData(String role, int type, int page) {
        if (mView == null) {
            return;
        }
        mModel.requestData(role, type, page);
    }

    @Override
    public void loadDataSuccess(ExerEntity entity) {
        if (mView == null) {
            return;
        }
        // Hiding first clears the loading view from refreshData(true) on both success and failure.
        mView.hideLoading();
        mView.requestDataSuccess(entity);
    }

    @Override
    public void loadDataFailure(boolean isRefresh, String code, String msg) {
        if (mView == null) {
            return;
        }
        mView.hideLoading();
        mView.showFaild(isRefresh, code, msg);
    }

    @Override
    public void loadDataEnd(boolean isRefresh) {

    }

}
