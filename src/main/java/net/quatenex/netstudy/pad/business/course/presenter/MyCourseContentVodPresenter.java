/*
 * Drives the recorded-course screen with two independent requests to MyCourseContentVodModel, one
 * for the course list and one for the subject list. Unlike the sibling presenters, each call hands
 * the model a fresh anonymous IPresenter, so results are routed per request instead of through the
 * presenter itself. Every path checks mView before acting, and subject results are posted to the
 * UI thread before they reach the view.
 */
package net.quatenex.netstudy.pad.business.course.presenter;

import android.content.Context;

import net.quatenex.netstudy.base.mvp.BasePresenter;
import net.quatenex.netstudy.base.mvp.IPresenter;
import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.pad.business.course.contract.MyCourseVodContract;
import net.quatenex.netstudy.pad.business.course.model.entity.MyCourseContentVodModel;
import net.quatenex.netstudy.pad.business.course.model.entity.MyCourseVodEntity;
import net.quatenex.netstudy.pad.business.course.model.entity.SubjectEntity;

/**
 * 我的课程-录播 presenter：录播列表和学科列表两个请求，结果交给 view（view 已解绑时丢弃）
 */
public class MyCourseContentVodPresenter extends BasePresenter<MyCourseVodContract.View>
        implements MyCourseVodContract.Presenter {

    private MyCourseContentVodModel mModel;

    public MyCourseContentVodPresenter(Context context) {
        // The model needs a Context, so this presenter must be built with one.
        mModel = new MyCourseContentVodModel(context);
    }

    @Override
    public void requestData(int page, String courseType, String subject, Boolean isRefreash) {
        if (mView == null) return;
        // The refresh flag is a boxed Boolean and is passed through as is, so a null value reaches
        // the model unchanged.
        mModel.requestData(page, courseType, subject, isRefreash, new IPresenter<MyCourseVodEntity>() {
            @Override
            public void loadDataSuccess(MyCourseVodEntity entity) {
                if (mView == null) return;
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
        });
    }

    @Override
    public void requestSubjectList() {
        if (mView == null) return;
        mModel.requestSubjectList(new IPresenter<SubjectEntity>() {
            @Override
            public void loadDataSuccess(final SubjectEntity entity) {
                // 学科列表在工作线程里取得，回到主线程再交给 view
                UiUtil.post(new Runnable() {
                    @Override
                    public void run() {
                        // The view is checked again inside the posted task, because it can detach
                        // between posting and running.
                        if (mView == null) return;
                        mView.requestSubjectListSuccess(entity);
                    }
                });
            }

            @Override
            public void loadDataFailure(boolean showError, String code, String message) {

            }

            @Override
            public void loadDataEnd(boolean isEmpty) {

            }
        });
    }
}
