/*
 * Presenter for quick publishing an exercise. It handles three requests: loading publish data for
 * a work id, saving data without publishing, and fetching the default teacher list. Each request
 * goes to a QuickPublishModel built from the Context passed to the constructor. The model's
 * IPresenter callbacks relay each result or failure message to the matching success or fail method
 * on the view. Every callback re-checks mView, and loadDataEnd is always ignored.
 */
package net.quatenex.netstudy.phone.business.exer.createExer.ui.presenter;

import android.content.Context;

import java.util.Map;

import net.quatenex.netstudy.base.mvp.BasePresenter;
import net.quatenex.netstudy.base.mvp.IPresenter;
import net.quatenex.netstudy.phone.business.exer.createExer.model.QuickPublishModel;
import net.quatenex.netstudy.phone.business.exer.createExer.model.entity.QuickPublishEntity;
import net.quatenex.netstudy.phone.business.exer.createExer.model.entity.QuickSaveEntity;
import net.quatenex.netstudy.phone.business.exer.createExer.model.entity.TeacherEntity;
import net.quatenex.netstudy.phone.business.exer.createExer.ui.contract.QuickPublishContract;

public class QuickPublishPresenter extends BasePresenter<QuickPublishContract.View> implements QuickPublishContract.Presenter {

    private QuickPublishModel quickPublishModel;

    /**
     * The Context is used only to build the model; the presenter keeps no reference to it.
     */
    public QuickPublishPresenter(Context context) {
        quickPublishModel = new QuickPublishModel(context);
    }

    @Override
    public void doPublish() {
    }

    @Override
    public void getPublishWorkData(String workId) {
        // getPublishWorkData and saveDateNoPublish skip the request entirely without a view, while
        // getDefaultTeacherList has no such check and always calls the model.
        if (mView == null) {
            return;
        }

        quickPublishModel.getPublishWorkData(workId, new IPresenter<QuickPublishEntity>() {
            @Override
            public void loadDataSuccess(QuickPublishEntity result) {
                // The view can detach while the request is pending, so it is checked again before
                // reporting.
                if (mView == null) {
                    return;
                }
                mView.getPublishWorkDataSuccess(result);
            }

            @Override
            public void loadDataFailure(boolean isOffline, String code, String msg) {
                if (mView == null) {
                    return;
                }
                mView.getPublishWorkDataFail(msg);
            }

            @Override
            public void loadDataEnd(boolean result) {
            }
        });
    }

    @Override
    public void saveDateNoPublish(Map<String, Object> requestEntity) {
        if (mView == null) {
            return;
        }
        // requestEntity is passed to the model unchanged, so its keys and values are whatever the
        // caller put in.
        quickPublishModel.saveDateNoPublish(requestEntity, new IPresenter<QuickSaveEntity>() {
            @Override
            public void loadDataSuccess(QuickSaveEntity result) {
                if (mView == null) {
                    return;
                }
                mView.saveDateNoPublishSuccess(result);
            }

            @Override
            public void loadDataFailure(boolean isOffline, String code, String msg) {
                if (mView == null) {
                    return;
                }
                mView.saveDateNoPublishFail(msg);
            }

            @Override
            public void loadDataEnd(boolean result) {
            }
        });
    }

    @Override
    public void getDefaultTeacherList(String semesterId,String classId) {
        // semesterId and classId are forwarded in that order, matching the model method's
        // parameters.
        quickPublishModel.getDefaultTeacherList(semesterId,classId,new IPresenter<TeacherEntity>() {
            @Override
            public void loadDataSuccess(TeacherEntity result) {
                if (mView == null) {
                    return;
                }
                mView.getDefaultTeacherListSuccess(result);
            }

            @Override
            public void loadDataFailure(boolean isOffline, String code, String msg) {
                if (mView == null) {
                    return;
                }
                // As in the other failures, only msg is forwarded; isOffline and code are dropped.
                mView.getDefaultTeacherListFail(msg);
            }

            @Override
            public void loadDataEnd(boolean result) {
            }
        });
    }
}
