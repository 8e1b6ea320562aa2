/*
 * Wraps two calls on the phone API service for no-card exercises, one that fetches an exercise to
 * revise and one that saves a revision, and reports each outcome to the IPresenter given at
 * construction. Each call subscribes a BaseObserver: onSuccess forwards the response payload to
 * loadDataSuccess, and onError forwards an error to loadDataFailure with isRefresh true.
 */
package net.quatenex.netstudy.phone.business.exer.nocard.model;

import java.util.Map;

import net.quatenex.netstudy.base.mvp.IPresenter;
import net.quatenex.netstudy.base.util.net.BaseObserver;
import net.quatenex.netstudy.base.util.net.BaseResponse;
import net.quatenex.netstudy.common.net.retrofit.HttpExceptionHandle;
import net.quatenex.netstudy.phone.http.PhoneHttpUtil;

public class NoCardExerModel {
    /**
     * One callback receives the results of every call made on this model, which is why
     * SelfRevisePresenter builds a new model per request with a callback of the matching type.
     */
    private IPresenter mPresenter;
    
    public NoCardExerModel(IPresenter presenter) {
        this.mPresenter = presenter;
    }
    
    /**
     * description：请求要订正的纯主观题数据
     *
     * @param exerId
     */
    public void requestNoCardRevise(String exerId) {
        PhoneHttpUtil.getPhoneApiService().getNoCardExer(exerId).subscribe(
                new BaseObserver<NoCardExerEntity>() {
                    @Override
                    public void onSuccess(BaseResponse<NoCardExerEntity> response) {
                        mPresenter.loadDataSuccess(response.getData());
                    }
                    
                    @Override
                    public void onError(HttpExceptionHandle.ResponeException errorData) {
                        // A fetch failure passes errorData.title as the code, while the save
                        // failure passes the numeric code instead.
                        mPresenter.loadDataFailure(true, errorData.title, errorData.message);
                    }
                });
    }
    
    /**
     * description：提交纯主观题
     *
     * @param exerId
     */
    public void comitNoCardData(String exerId,Map<String,Object> queryMap) {
        PhoneHttpUtil.getPhoneApiService().saveNoCardExer(exerId,queryMap).subscribe(
                new BaseObserver<Object>() {
                    @Override
                    public void onSuccess(BaseResponse<Object> response) {
                        mPresenter.loadDataSuccess(response.getData());
                    }
                    
                    @Override
                    public void onError(HttpExceptionHandle.ResponeException e) {
                        super.onError(e);
                        // The numeric code becomes a string so SelfRevisePresenter can compare it
                        // with "400"; the base onError runs first.
                        mPresenter.loadDataFailure(true, e.code+"", e.message);
                    }
                }
        );
    }
}
