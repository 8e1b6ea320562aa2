/*
 * Connects the course view to MyCourseContentViewModel. requestData passes the course type, page
 * and reload flag to the model, and results come back through loadDataSuccess or loadDataFailure
 * here. Every method stops when mView is null, so nothing is requested or shown after the view
 * detaches.
 */
package net.quatenex.netstudy.pad.business.course.presenter;

import net.quatenex.netstudy.base.mvp.BasePresenter;
import net.quatenex.netstudy.base.mvp.IPresenter;
import net.quatenex.netstudy.pad.business.course.contract.MyCourseViewContract;
import net.quatenex.netstudy.pad.business.course.model.entity.MyCourseContentViewModel;
import net.quatenex.netstudy.pad.business.course.model.entity.MyCourseViewEntity;

/**
 * 我的课程-课程 presenter：按课程类型和页码请求，结果交给 view（view 已解绑时丢弃）
 */
public class MyCourseContentViewPresenter extends BasePresenter<MyCourseViewContract.View>
        implements MyCourseViewContract.Presenter, IPresenter<MyCourseViewEntity> {

    private MyCourseContentViewModel mModel;

    public MyCourseContentViewPresenter() {
        // Passing this makes the presenter the model's result receiver.
        mModel = new MyCourseContentViewModel(this);
    }

    @Override
    public void requestData(String courseType, int page, boolean isReload) {
        if (mView == null) return;
        mModel.requestData(courseType, page, isReload);
    }

    @Override
    public void loadDataSuccess(MyCourseViewEntity entity) {
        if (mView == null) return;
        mView.hideLoading();
        mView.requestDataSuccess(entity);
    }

    @Override
    public void loadDataFailure(boolean showError, String code, String message) {
        // A failed load still hides the loading state before showFaild, so the loading indicator
        // does not stay up.
        if (mView == null) return;
        mView.hideLoading();
        mView.showFaild(showError, code, message);
    }

    @Override
    public void loadDataEnd(boolean isEmpty) {

    }
}
