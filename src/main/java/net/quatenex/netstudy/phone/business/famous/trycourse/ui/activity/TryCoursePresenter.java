/*
 * Relays between the trial-lesson screen and TryCourseModel. Requests from the view go to the
 * model, and the model, which is given this presenter as its callback, reports back through
 * loadDataSuccess, loadDataEnd and loadDataFailure. Every method first checks mView and does
 * nothing when it is null, so calls made with no view attached are dropped.
 */
package net.quatenex.netstudy.phone.business.famous.trycourse.ui.activity;

import android.content.Context;

import java.util.List;

import net.quatenex.netstudy.base.mvp.BasePresenter;
import net.quatenex.netstudy.base.mvp.IPresenter;
import net.quatenex.netstudy.phone.business.famous.trycourse.model.TryCourseModel;
import net.quatenex.netstudy.phone.business.famous.trycourse.model.entity.TryCourseEntity;

/**
 * 好名师--好课试听
 */
class TryCoursePresenter extends BasePresenter<TryCourseContract.View> implements TryCourseContract.Presenter,IPresenter<List<TryCourseEntity>> {

    private TryCourseModel mModel;

    /**
     * The model receives the presenter itself, so its results come back through the callback
     * methods below.
     */
    TryCoursePresenter(Context context){
        mModel = new TryCourseModel(context, this);
    }



    @Override
    public void requestData() {
        if (mView == null) return;
        mModel.loadData();
    }

    @Override
    public void requestMoreData() {
        if (mView == null) return;
        mModel.loadMoreData();
    }



    @Override
    public void loadDataSuccess(List<TryCourseEntity> data) {
        if (mView == null) return;
        // The loading indicator is hidden before each result or failure is passed on to the view.
        mView.hideLoading();
        mView.loadDataSuccess(data);
    }

    @Override
    public void loadDataEnd(boolean isEnd) {
        if (mView == null) return;
        mView.hideLoading();
        mView.loadDataEnd(isEnd);
    }

    @Override
    public void loadDataFailure(boolean isRefresh,String type, String errorMsg) {
        if (mView == null) return;
        mView.hideLoading();
        mView.showFaild(isRefresh,type, errorMsg);
    }




}
