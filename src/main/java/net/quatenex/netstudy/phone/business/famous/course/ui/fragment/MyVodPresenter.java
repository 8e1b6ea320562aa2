/*
 * Passes the fragment's request map to MyVodModel and relays the model's success or failure back
 * to the view, hiding the loading indicator first in both cases.
 */
package net.quatenex.netstudy.phone.business.famous.course.ui.fragment;

import android.content.Context;

import java.util.Map;

import net.quatenex.netstudy.base.mvp.BasePresenter;
import net.quatenex.netstudy.base.mvp.IPresenter;
import net.quatenex.netstudy.phone.business.famous.course.model.MyVodModel;
import net.quatenex.netstudy.phone.business.famous.course.model.entity.MyVodEntity;

class MyVodPresenter extends BasePresenter<MyVodContract.View> implements MyVodContract.Presenter, IPresenter<MyVodEntity> {

    private MyVodModel mModel;

    MyVodPresenter(Context context) {
        mModel = new MyVodModel(context,this);
    }

    @Override
    public void requestData(Map<String, Object> map) {
        // When mView is null the request is skipped, and the callbacks below likewise drop their
        // results.
        if(mView == null) return;

        mModel.loadData(map);
    }

    @Override
    public void loadDataSuccess(MyVodEntity entity) {
        if(mView == null) return;

        mView.hideLoading();

        mView.loadDataSuccess(entity);
    }

    @Override
    public void loadDataFailure(boolean isRefush, String tip, String message) {
        if(mView == null) return;

        mView.hideLoading();

        mView.showFaild(isRefush, tip, message);
    }

    /**
     * Nothing happens when the model reports the end of paging.
     */
    @Override
    public void loadDataEnd(boolean isRefush) {

    }


}
