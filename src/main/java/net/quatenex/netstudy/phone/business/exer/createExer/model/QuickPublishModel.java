/*
 * Backs the quick-publish flow with four independent server calls: loading publish data for a work
 * id, saving a draft from a parameter map, saving card questions with a status, and loading
 * default teachers for a school and subject. Each result or error goes only to the presenter
 * argument through loadDataSuccess or loadDataFailure. The class holds no fields, so the calls
 * share no state.
 */
package net.quatenex.netstudy.phone.business.exer.createExer.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.quatenex.netstudy.base.mvp.IPresenter;
import net.quatenex.netstudy.base.util.net.BaseObserver;
import net.quatenex.netstudy.base.util.net.BaseResponse;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.net.retrofit.HttpExceptionHandle;
import net.quatenex.netstudy.common.util.JsonUtil;
import net.quatenex.netstudy.phone.business.exer.createExer.model.entity.CreateExerEntity;
import net.quatenex.netstudy.phone.business.exer.createExer.model.entity.QuickPublishEntity;
import net.quatenex.netstudy.phone.business.exer.createExer.model.entity.QuickSaveEntity;
import net.quatenex.netstudy.phone.business.exer.createExer.model.entity.TeacherEntity;
import net.quatenex.netstudy.phone.http.PhoneHttpUtil;

public class QuickPublishModel {

    public QuickPublishModel(Context ctx) {
    }

    /**
     * 获取提示发布的数据
     */
    public void getPublishWorkData(String workId, IPresenter presenter) {
        PhoneHttpUtil.getPhoneApiService()
                .getPublishWorkData(workId)
                .subscribe(new BaseObserver<QuickPublishEntity>() {

                    @Override
                    public void onSuccess(BaseResponse<QuickPublishEntity> response) {
                        presenter.loadDataSuccess(response.getData());
                    }

                    @Override
                    public void onError(HttpExceptionHandle.ResponeException e) {
                        // Runs BaseObserver's own error handling first, then tells the presenter
                        // with a null title and the error message.
                        super.onError(e);
                        presenter.loadDataFailure(true, null, e.message);
                    }
                });
    }

    /**
     * The map goes to createExerSave as given; on success the presenter receives a
     * QuickSaveEntity, whose exerId is a String.
     */
    public void saveDateNoPublish(Map<String, Object> map, IPresenter presenter) {
        PhoneHttpUtil.getPhoneApiService()
                .createExerSave(map)
                .subscribe(new BaseObserver<QuickSaveEntity>() {
                    @Override
                    public void onSuccess(BaseResponse<QuickSaveEntity> response) {
                        presenter.loadDataSuccess(response.getData());
                    }

                    @Override
                    public void onError(HttpExceptionHandle.ResponeException e) {
                        super.onError(e);
                        presenter.loadDataFailure(true, null, e.message);
                    }
                });
    }

    /**
     * Builds the same payload as EditCardExerModel.addExer: one JSON string per question, or an
     * empty list when there are none, plus the exercise id and the status passed through
     * unchanged.
     */
    public void doPublish(CreateExerEntity exerEntity, int status, IPresenter presenter) {
        //将所有的问题实例放入到集合
        List<String> strings = new ArrayList<>();
        if(!ValidateUtil.isEmpty(exerEntity.getQuestions())){
            for (CreateExerEntity.CreateExerQuestionEntity createExerQuestionEntity
                    : exerEntity.getQuestions()) {
                strings.add(JsonUtil.entity2Json(createExerQuestionEntity));
            }
        }
        PhoneHttpUtil.getPhoneApiService()
                .saveCardQuestions(exerEntity.getExerId(), status, strings)
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void onSuccess(BaseResponse<String> response) {
                        presenter.loadDataSuccess(response.getData());
                    }

                    // This callback reports to the presenter without calling super.onError, unlike
                    // the other three in this class.
                    @Override
                    public void onError(HttpExceptionHandle.ResponeException e) {
                        presenter.loadDataFailure(true, null, e.message);

                    }
                });
    }


    /*获取学校同学科的默认老师列表*/
    public void getDefaultTeacherList(String schoolId, String currentSubjectCode, IPresenter presenter) {
        // schoolId and currentSubjectCode go to the service in that order, and the result is a
        // TeacherEntity wrapping the teacher list.
        PhoneHttpUtil.getPhoneApiService()
                .getDefaultTeacherList(schoolId, currentSubjectCode)
                .subscribe(new BaseObserver<TeacherEntity>() {
                    @Override
                    public void onSuccess(BaseResponse<TeacherEntity> response) {
                        presenter.loadDataSuccess(response.getData());
                    }

                    @Override
                    public void onError(HttpExceptionHandle.ResponeException e) {
                        super.onError(e);
                        presenter.loadDataFailure(true, null, e.message);

                    }
                });
    }
}
