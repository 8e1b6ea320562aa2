/*
 * Receives requests from MyCourseFragment, asks MyCourseModel to load the course list, and sends
 * the result back to the view. The model reports back through the IPresenter callbacks it was
 * given in the constructor.
 */
package net.quatenex.netstudy.phone.business.famous.course.ui.fragment;

import android.content.Context;

import java.util.List;

import net.quatenex.netstudy.base.mvp.BasePresenter;
import net.quatenex.netstudy.base.mvp.IPresenter;
import net.quatenex.netstudy.phone.business.famous.course.model.MyCourseModel;
import net.quatenex.netstudy.phone.business.famous.course.model.entity.MyCourseEntity;

class MyCoursePresenter extends BasePresenter<MyCourseContract.View> implements MyCourseContract.Presenter, IPresenter<List<MyCourseEntity>> {
    private MyCourseModel mModel;

    MyCoursePresenter(Context context) {
        // The model is given this presenter as its result listener.
        mModel = new MyCourseModel(context, this);
    }

    @Override public void requestData() {
        // No load is started while no view is attached.
        if (mView != null) {
            mModel.loadData();
        }
    }

    /**
     * A result that arrives while mView is null is dropped. Otherwise the loading indicator is
     * hidden before the list is delivered.
     */
    @Override public void loadDataSuccess(List<MyCourseEntity> data) {
        if (mView != null) {
            mView.hideLoading();

            mView.loadDataSuccess(data);
        }
    }

    @Override public void loadDataEnd(boolean justOnePage) {
    }

    @Override
    public void loadDataFailure(boolean isFirstPage, String message) {
        // Failures take the same path: hide the loading indicator, then pass on the page flag and
        // message.
        if (mView != null) {
            mView.hideLoading();

            mView.showFaild(isFirstPage, message);
        }
    }
}
