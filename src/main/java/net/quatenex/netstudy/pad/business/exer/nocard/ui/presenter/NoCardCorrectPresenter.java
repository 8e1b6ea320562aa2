/*
 * Carries out the correction screen's four requests by building a fresh NoCardCorrectModel per
 * call, with an anonymous callback that forwards the result to mView. Each callback returns early
 * when mView is null, so a result that arrives with no view set is dropped. Failures pass only the
 * error message on; the cancel flag and code are discarded, and loadDataEnd does nothing.
 */
package net.quatenex.netstudy.pad.business.exer.nocard.ui.presenter;

import java.util.Map;

import net.quatenex.netstudy.base.mvp.BasePresenter;
import net.quatenex.netstudy.base.mvp.IPresenter;
import net.quatenex.netstudy.pad.business.exer.nocard.model.NoCardCorrectModel;
import net.quatenex.netstudy.pad.business.exer.nocard.model.entity.NocardCorrectEntity;
import net.quatenex.netstudy.pad.business.exer.nocard.model.entity.StuEntity;
import net.quatenex.netstudy.pad.business.exer.nocard.ui.contract.NoCardCorrectContract;

import org.json.JSONObject;

public class NoCardCorrectPresenter extends BasePresenter<NoCardCorrectContract.View> implements NoCardCorrectContract.Presenter {

    @Override
    public void requestData(String formal, Map<String, Object> map) {
        // Because a new model and callback are built per request, concurrent requests share no
        // callback state, and the presenter keeps no reference to the model.
        NoCardCorrectModel homeworkDetailModel = new NoCardCorrectModel(new IPresenter<NocardCorrectEntity>() {
            @Override
            public void loadDataSuccess(NocardCorrectEntity nocardCorrectEntity) {
                // The null check drops a result that comes back after the view has gone, instead
                // of calling into a missing view.
                if(mView == null){return;}
                mView.requestSuccess(nocardCorrectEntity);
            }

            @Override
            public void loadDataFailure(boolean cancel, String code, String errorMessage) {
                if(mView == null){return;}
                mView.requestFail(errorMessage);
            }

            @Override
            public void loadDataEnd(boolean cancel) {

            }
        });
        // The first argument is handed to the model's request unchanged, together with the
        // parameter map.
        homeworkDetailModel.request(formal,map);
    }

    @Override
    public void requestStuData(String assignmentId, Map<String, Object> map) {
        NoCardCorrectModel homeworkDetailModel = new NoCardCorrectModel(new IPresenter<StuEntity>() {
            @Override
            public void loadDataSuccess(StuEntity stuEntity) {
                if(mView == null){return;}
                mView.requestStuSuccess(stuEntity);
            }

            @Override
            public void loadDataFailure(boolean cancel, String code, String errorMessage) {
                if(mView == null){return;}
                mView.requestStuFail(errorMessage);
            }

            @Override
            public void loadDataEnd(boolean cancel) {

            }
        });

        // Student list requests go through requestStu, and the result reaches the view as a
        // StuEntity.
        homeworkDetailModel.requestStu(assignmentId,map);
    }

    @Override
    public void commitNoCardData(String comitId, Map<String, Object> map) {
        NoCardCorrectModel homeworkDetailModel = new NoCardCorrectModel(new IPresenter<JSONObject>() {

            @Override
            public void loadDataSuccess(JSONObject jsonObject) {
                if(mView == null){return;}
                mView.commitCorrectSuccess(jsonObject);
            }

            @Override
            public void loadDataFailure(boolean cancel, String code, String errorMessage) {
                if(mView == null){return;}
                mView.commitCorrectFail(errorMessage);
            }

            @Override
            public void loadDataEnd(boolean cancel) {

            }
        });
        // Submits the correction through comitNoCardData. On success the view gets the raw
        // JSONObject, and on failure only the message.
        homeworkDetailModel.comitNoCardData(comitId,map);
    }

    @Override
    public void operateRemark(String formal, Map<String, Object> map) {
        NoCardCorrectModel homeworkDetailModel = new NoCardCorrectModel(new IPresenter<JSONObject>() {
            @Override
            public void loadDataSuccess(JSONObject jsonObject) {
                if(mView == null){return;}
                mView.operateRemarkSuccess(jsonObject);
            }

            @Override
            public void loadDataFailure(boolean cancel, String code, String errorMessage) {
                if(mView == null){return;}
                // A failure is reported through the success callback with null, because the
                // contract has no failure method for remarks.
                mView.operateRemarkSuccess(null);
            }

            @Override
            public void loadDataEnd(boolean cancel) {

            }
        });

        homeworkDetailModel.dealRemark(formal,map);

    }
}
