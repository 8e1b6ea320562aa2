/*
 * Connects MyCourseActivity to MyCourseModel: requestData shows loading and starts the fetch. The
 * model then calls back into this class as its IPresenter, which hides loading and passes the data
 * or failure to the view. Each method returns early when mView is null, so a late response with no
 * view does nothing.
 */
package net.quatenex.netstudy.phone.business.famous.course.ui.activity;

import android.content.Context;

import net.quatenex.netstudy.base.mvp.BasePresenter;
import net.quatenex.netstudy.base.mvp.IPresenter;
import net.quatenex.netstudy.phone.business.famous.course.model.MyCourseModel;
import net.quatenex.netstudy.phone.business.famous.course.model.entity.MyCourseEntity;

public class MyCoursePresenter extends BasePresenter<MyCourseContract.View>
implements MyCourseContract.Presenter,IPresenter<MyCourseEntity>{

    private MyCourseModel mModel;
    public MyCoursePresenter(Context context) {
        // Passes itself as the model's IPresenter, so the model's callbacks land in
        // loadDataSuccess and loadDataFailure below.
        mModel = new MyCourseModel(context, this);
    }

    @Override
    public void requestData( int page) {
        if (mView == null) {
            return;
        }
        mView.showLoading();
        mModel.loadData( page);
    }

    @Override
    public void loadDataSuccess(MyCourseEntity entity) {
        if (mView == null) {
            return;
        }
        mView.hideLoading();
        mView.loadDataSuccess(entity);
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
