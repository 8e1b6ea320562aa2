/*
 * Requests the native notice list from the phone API service and reports the outcome to the
 * IPresenter passed in.
 */
package net.quatenex.netstudy.phone.business.notice.model;

import android.content.Context;

import net.quatenex.netstudy.base.mvp.IPresenter;
import net.quatenex.netstudy.base.util.net.BaseObserver;
import net.quatenex.netstudy.base.util.net.BaseResponse;
import net.quatenex.netstudy.common.net.retrofit.HttpExceptionHandle;
import net.quatenex.netstudy.phone.business.notice.entity.PhoneNativeNoticeEntity;
import net.quatenex.netstudy.phone.http.PhoneHttpUtil;

public class PhoneNoticeModel {

    public PhoneNoticeModel(Context context) {

    }

    public void getPhoneNativeNoticeList(String version, IPresenter presenter) {
        PhoneHttpUtil.getPhoneApiService().getPhoneNativeNoticeList()
                .subscribe(new BaseObserver<PhoneNativeNoticeEntity>() {
                    @Override
                    public void onSuccess(BaseResponse<PhoneNativeNoticeEntity> value) {
                        // Only getData() of the response is forwarded; the BaseResponse wrapper
                        // itself never reaches the presenter.
                        presenter.loadDataSuccess(value.getData());
                    }

                    @Override
                    public void onError(HttpExceptionHandle.ResponeException e) {
                        // BaseObserver's own error handling runs first; the presenter is then told
                        // with showError set to true, a null code and the exception's message.
                        super.onError(e);
                        presenter.loadDataFailure(true, null, e.message);
                    }
                });
    }
}
