/*
 * Wraps the two doodle network calls on the phone API service. Each one subscribes a BaseObserver
 * that forwards the response data to presenter.loadDataSuccess, or the error message to
 * loadDataFailure with isShowMessage true and no error code. The model holds no state, and the
 * caller supplies the IPresenter for each request.
 */
package net.quatenex.netstudy.phone.business.exer.doodle.model;

import java.util.Map;

import net.quatenex.netstudy.base.mvp.IPresenter;
import net.quatenex.netstudy.base.util.net.BaseObserver;
import net.quatenex.netstudy.base.util.net.BaseResponse;
import net.quatenex.netstudy.common.net.retrofit.HttpExceptionHandle;
import net.quatenex.netstudy.phone.business.exer.doodle.entity.DoodleAnswerEntity;
import net.quatenex.netstudy.phone.http.PhoneHttpUtil;

public class DoodleModel {


    public void doAnswerCorrectSave(Map<String, Object> map,
                                    final IPresenter presenter) {

        PhoneHttpUtil.getPhoneApiService().doAnswerCorrectSave(map).subscribe(new BaseObserver<String>() {
            @Override
            public void onSuccess(BaseResponse<String> baseResponse) {
                presenter.loadDataSuccess(baseResponse.getData());
            }

            @Override
            public void onError(HttpExceptionHandle.ResponeException e) {
                // super.onError runs the base observer's own error handling before the presenter
                // is notified.
                super.onError(e);
                presenter.loadDataFailure(true, null, e.message);

            }
        });
    }


    public void getAnswerCorrectImage(String studyAnswerId, final IPresenter presenter) {
        PhoneHttpUtil.getPhoneApiService().getAnswerCorrectImage(studyAnswerId).subscribe(new BaseObserver<DoodleAnswerEntity>() {
            @Override
            public void onSuccess(BaseResponse<DoodleAnswerEntity> baseResponse) {
                presenter.loadDataSuccess(baseResponse.getData());
            }

            @Override
            public void onError(HttpExceptionHandle.ResponeException e) {
                super.onError(e);
                presenter.loadDataFailure(true, null, e.message);

            }
        });
    }
}
