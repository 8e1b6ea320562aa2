/*
 * Sits between the schedule view and MyCourseContentScheduleModel. requestData forwards the page
 * and reload flag to the model, which reports back through this presenter's IPresenter methods.
 * Each entry point returns early when mView is null, so nothing is requested or shown once the
 * view has detached.
 */
package net.quatenex.netstudy.pad.business.course.presenter;

import net.quatenex.netstudy.base.mvp.BasePresenter;
import net.quatenex.netstudy.base.mvp.IPresenter;
import net.quatenex.netstudy.pad.business.course.contract.MyCourseContentScheduleContract;
import net.quatenex.netstudy.pad.business.course.model.entity.MyCourseContentScheduleModel;
import net.quatenex.netstudy.pad.business.course.model.entity.MyCourseScheduleEntity;

/**
 * 我的课程-课表 presenter：按页请求课表，结果交给 view（view 已解绑时丢弃）
 */
public class MyCourseContentSchedulePresenter extends BasePresenter<MyCourseContentScheduleContract.View>
        implements MyCourseContentScheduleContract.Presenter, IPresenter<MyCourseScheduleEntity> {

    private MyCourseContentScheduleModel mModel;

    public MyCourseContentSchedulePresenter() {
        // The model receives this presenter as its result callback, so each presenter has its own
        // model.
        mModel = new MyCourseContentScheduleModel(this);
    }

    @Override
    public void requestData(int page, boolean isReload) {
        if (mView == null) return;
        mModel.requestData(page, isReload);
    }

    @Override
    public void loadDataSuccess(MyCourseScheduleEntity entity) {
        if (mView == null) return;
        // Loading is hidden before the result or the error reaches the view, in both outcomes.
        mView.hideLoading();
        mView.requestDataSuccess(entity);
    }

    @Override
    public void loadDataFailure(boolean showError, String code, String message) {
        if (mView == null) return;
        mView.hideLoading();
        mView.showFaild(showError, code, message);
    }

    @Override
    public void loadDataEnd(boolean isEmpty) {

    }
}
