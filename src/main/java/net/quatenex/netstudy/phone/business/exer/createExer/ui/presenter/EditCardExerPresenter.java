/*
 * Presenter for editing a card exercise: it hands load and save requests to an EditCardExerModel
 * it creates itself and reports each outcome to the attached view. Both requests start by showing
 * a loading indicator. The model answers through IPresenter callbacks, and every callback checks
 * mView for null because the view may detach before the answer arrives. loadDataEnd is ignored in
 * both requests.
 */
package net.quatenex.netstudy.phone.business.exer.createExer.ui.presenter;

import net.quatenex.netstudy.base.mvp.BasePresenter;
import net.quatenex.netstudy.base.mvp.IPresenter;
import net.quatenex.netstudy.phone.business.exer.createExer.model.EditCardExerModel;
import net.quatenex.netstudy.phone.business.exer.createExer.model.entity.CreateExerEntity;
import net.quatenex.netstudy.phone.business.exer.createExer.ui.contract.EditCardExerContract;

public class EditCardExerPresenter extends BasePresenter<EditCardExerContract.View> implements EditCardExerContract.Presenter {

    private EditCardExerModel mEditCardExerModel;


    public EditCardExerPresenter() {
        mEditCardExerModel = new EditCardExerModel();
    }

    @Override
    public void loadExer(long classId) {
        // With no view attached, loadExer returns before calling the model, so no request is made.
        if (mView == null) {
            return;
        }
        mView.showLoading();
        mEditCardExerModel.loadExer(classId, new IPresenter<CreateExerEntity>() {
            @Override
            public void loadDataSuccess(CreateExerEntity result) {
                if (mView == null) {
                    return;
                }
                // hideLoading runs on both success and failure so the indicator from showLoading
                // is dismissed either way, unless the view has detached.
                mView.hideLoading();
                mView.loadExerSuccess(result);
            }

            @Override
            public void loadDataFailure(boolean isOffline, String code, String msg) {
                if (mView == null) {
                    return;
                }
                mView.hideLoading();
                mView.loadExerFail(msg);
            }

            @Override
            public void loadDataEnd(boolean result) {
            }
        });
    }

    @Override
    public void addExer(CreateExerEntity createExerEntity, final int saveType) {
        // addExer does not check mView before this call, so it expects a view to be attached.
        mView.showLoading("处理中，请稍候");
        // save type 3 is sent to the model as type 1
        mEditCardExerModel.addExer(createExerEntity, saveType == 3 ? 1 : saveType, new IPresenter<String>() {
            @Override
            public void loadDataSuccess(String result) {
                if (mView == null) {
                    return;
                }
                // The view receives the caller's original saveType, so a save started with 3 is
                // reported back as 3 even though the model was given 1.
                mView.addExerSuccess("保存成功",saveType);
            }

            @Override
            public void loadDataFailure(boolean isOffline, String code, String msg) {
                if (mView == null) {
                    return;
                }
                mView.addExerFail(msg,saveType);
            }

            @Override
            public void loadDataEnd(boolean result) {
            }
        });
    }
}
