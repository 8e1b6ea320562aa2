/*
 * Sends the no-card correction requests for an exercise and hands every outcome to the presenter
 * given at construction. Two methods go through the pad API service with a BaseObserver that
 * unwraps a BaseResponse. The other two send a map to a caller-supplied URL through the common
 * service and receive a raw JSONObject. All four report success through the same loadDataSuccess
 * with different payload types (NocardCorrectEntity, StuEntity or JSONObject), so only the payload
 * shows which call finished. Every failure goes out as loadDataFailure(true, "", message).
 */
package net.quatenex.netstudy.pad.business.exer.nocard.model;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.util.Map;

import net.quatenex.netstudy.base.mvp.IPresenter;
import net.quatenex.netstudy.base.util.net.BaseHttpUtil;
import net.quatenex.netstudy.base.util.net.BaseObserver;
import net.quatenex.netstudy.base.util.net.BaseResponse;
import net.quatenex.netstudy.common.net.retrofit.HttpExceptionHandle;
import net.quatenex.netstudy.pad.business.exer.nocard.model.entity.NocardCorrectEntity;
import net.quatenex.netstudy.pad.business.exer.nocard.model.entity.StuEntity;
import net.quatenex.netstudy.pad.http.PadHttpUtil;

import org.json.JSONObject;

public class NoCardCorrectModel {

    /**
     * Receives every result of this model; it is set once in the constructor and never reassigned.
     */
    private IPresenter mPresenter;

    public NoCardCorrectModel(IPresenter presenter) {
        mPresenter = presenter;
    }

    /**
     * 请求作业订正
     *
     * @param exerId
     * @param paramet
     */
    public void request(String exerId, Map<String, Object> paramet) {
        // No schedulers are chosen here, so the threads the callbacks run on depend on what the
        // service call returns.
        PadHttpUtil.getPadApiService().requestCorrectExer(exerId, paramet)
                .subscribe(new BaseObserver<NocardCorrectEntity>() {

                    @Override
                    public void onSuccess(BaseResponse<NocardCorrectEntity> baseBean) {
                        // Only the data part of the response is passed on; the rest of the
                        // BaseResponse stays here.
                        mPresenter.loadDataSuccess(baseBean.getData());
                    }

                    @Override
                    public void onError(HttpExceptionHandle.ResponeException e) {
                        // Runs the base observer's own error handling first, then reports the
                        // exception's message with an empty second argument.
                        super.onError(e);
                        mPresenter.loadDataFailure(true, "", e.message);
                    }
                });
    }

    /**
     * 批改学生名单列表
     *
     * @param exerId
     * @param paremt
     */
    public void requestStu(String exerId, Map<String, Object> paremt) {
        // Same flow as request, but the payload delivered on success is a StuEntity.
        PadHttpUtil.getPadApiService()
                .requestStuList(exerId, paremt)
                .subscribe(new BaseObserver<StuEntity>() {
                    @Override
                    public void onSuccess(BaseResponse<StuEntity> baseBean) {
                        mPresenter.loadDataSuccess(baseBean.getData());
                    }

                    @Override
                    public void onError(HttpExceptionHandle.ResponeException e) {
                        super.onError(e);
                        mPresenter.loadDataFailure(true, "", e.message);
                    }
                });
    }

    /**
     * 请求批改
     *
     * @param commitUrl
     * @param paremt
     */
    public void comitNoCardData(String commitUrl, Map<String, Object> paremt) {
        // The caller supplies the target URL and the parameter map, and the reply is taken as raw
        // JSON with no BaseResponse unwrapping.
        BaseHttpUtil.getCommonApiService().getJson(commitUrl, paremt)
                .subscribe(new Observer<JSONObject>() {
                    // The Disposable is not kept, so nothing in this model can cancel the request
                    // once it is sent.
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull JSONObject jsonObject) {
                        mPresenter.loadDataSuccess(jsonObject);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // A plain Throwable arrives here, so HttpExceptionHandle.handleException
                        // turns it into a message before it reaches the presenter.
                        String message = HttpExceptionHandle.handleException(e).message;
                        mPresenter.loadDataFailure(true, "", message);
                    }

                    // Nothing happens on completion, because the result has already gone out from
                    // onNext.
                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 标注
     *
     * @param request
     * @param paremt
     */
    public void dealRemark(String request, Map<String, Object> paremt) {
        // Same path as comitNoCardData; the two differ only in the URL and map that the caller
        // passes.
        BaseHttpUtil
                .getCommonApiService()
                .getJson(request, paremt)
                .subscribe(new Observer<JSONObject>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull JSONObject jsonObject) {
                        mPresenter.loadDataSuccess(jsonObject);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        String message = HttpExceptionHandle.handleException(e).message;
                        mPresenter.loadDataFailure(true, "", message);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
