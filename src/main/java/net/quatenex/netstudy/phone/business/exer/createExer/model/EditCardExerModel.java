/*
 * Fetches a card exercise's questions and saves edited ones back through the phone API service.
 * Each method builds one request, subscribes with a BaseObserver, and reports only through the
 * presenter passed in: loadDataSuccess gets the response data, and loadDataFailure gets the error
 * message. The class keeps no state, so the two calls may come in any order.
 */
package net.quatenex.netstudy.phone.business.exer.createExer.model;

import java.util.ArrayList;
import java.util.List;

import net.quatenex.netstudy.base.mvp.IPresenter;
import net.quatenex.netstudy.base.util.net.BaseObserver;
import net.quatenex.netstudy.base.util.net.BaseResponse;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.net.retrofit.HttpExceptionHandle;
import net.quatenex.netstudy.common.util.JsonUtil;
import net.quatenex.netstudy.phone.business.exer.createExer.model.entity.CreateExerEntity;
import net.quatenex.netstudy.phone.http.PhoneHttpUtil;

public class EditCardExerModel {

    public void loadExer(final long exerCardId, final IPresenter presenter) {
        PhoneHttpUtil.getPhoneApiService()
                .toAddQuestion(exerCardId)
                .subscribe(new BaseObserver<CreateExerEntity>() {

                    // Overrides the Throwable form of onError and forwards its message, which may
                    // be null, with no title.
                    @Override
                    public void onError(Throwable e) {
                        presenter.loadDataFailure(true, null, e.getMessage());
                    }

                    @Override
                    public void onSuccess(BaseResponse<CreateExerEntity> response) {
                        presenter.loadDataSuccess(response.getData());
                    }
                });


    }

    public void addExer(CreateExerEntity exerEntity ,int status ,final IPresenter presenter) {
        //将所有的问题实例放入到集合
        List<String> strings = new ArrayList<>();
        // When ValidateUtil finds the question list empty, the loop is skipped and an empty list
        // is still sent with the exercise id and status.
        if(!ValidateUtil.isEmpty(exerEntity.getQuestions())){
            for (CreateExerEntity.CreateExerQuestionEntity createExerQuestionEntity
                    : exerEntity.getQuestions()) {
                // Each question goes as its own JSON string, in list order, so three questions
                // give a list of three strings.
                strings.add(JsonUtil.entity2Json(createExerQuestionEntity));
            }
        }
        PhoneHttpUtil.getPhoneApiService()
                .saveCardQuestions(exerEntity.getExerId(),status,strings)
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void onError(HttpExceptionHandle.ResponeException e) {
                        presenter.loadDataFailure(true, null, e.message);
                    }

                    @Override
                    public void onSuccess(BaseResponse<String> response) {
                        presenter.loadDataSuccess(response.getData());
                    }
                });
    }
}
