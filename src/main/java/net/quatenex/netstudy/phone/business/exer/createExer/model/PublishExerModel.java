/*
 * Publishes an exercise by sending the caller's key-value map unchanged to the publish endpoint
 * and reporting to the presenter; success hands over the response message rather than its data.
 */
package net.quatenex.netstudy.phone.business.exer.createExer.model;

import java.util.Map;

import net.quatenex.netstudy.base.mvp.IPresenter;
import net.quatenex.netstudy.base.util.net.BaseObserver;
import net.quatenex.netstudy.base.util.net.BaseResponse;
import net.quatenex.netstudy.common.net.retrofit.HttpExceptionHandle;
import net.quatenex.netstudy.phone.http.PhoneHttpUtil;

public class PublishExerModel {

    public void publish(Map<String, String> publishMap, final IPresenter presenter) {

        PhoneHttpUtil.getPhoneApiService()
                .publishExer(publishMap)
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void onError(HttpExceptionHandle.ResponeException e) {
                        // Unlike the other models here, the error title is passed through along
                        // with the message.
                        presenter.loadDataFailure(true, e.title, e.message);
                    }

                    @Override
                    public void onSuccess(BaseResponse<String> response) {
                        presenter.loadDataSuccess(response.getMsg());
                    }
                });
    }
}
