/*
 * Asks PhoneNoticeModel for the notice list and turns the model's IPresenter callbacks into the
 * view's success or fail calls.
 */
package net.quatenex.netstudy.phone.business.notice.presenter;

import android.content.Context;

import net.quatenex.netstudy.base.mvp.BasePresenter;
import net.quatenex.netstudy.base.mvp.IPresenter;
import net.quatenex.netstudy.phone.business.notice.contract.PhoneNoticeContract;
import net.quatenex.netstudy.phone.business.notice.entity.PhoneNativeNoticeEntity;
import net.quatenex.netstudy.phone.business.notice.model.PhoneNoticeModel;

public class PhoneNoticePresenter extends BasePresenter<PhoneNoticeContract.View> implements PhoneNoticeContract.Presenter {

    private PhoneNoticeModel phoneNoticeModel;

    public PhoneNoticePresenter(Context context) {
        phoneNoticeModel = new PhoneNoticeModel(context);
    }

    @Override
    public void getPhoneNoticeList(String version) {
        // While mView is null no request is made at all.
        if (mView == null) {
            return;
        }
        phoneNoticeModel.getPhoneNativeNoticeList(version, new IPresenter<PhoneNativeNoticeEntity>() {
            @Override
            public void loadDataSuccess(PhoneNativeNoticeEntity noticeEntity) {
                // mView is read again when the response arrives rather than captured at request
                // time, so a null here drops the result instead of throwing a
                // NullPointerException.
                if (mView == null) {
                    return;
                }
                mView.getPhoneNoticeListSuccess(noticeEntity);
            }

            @Override
            public void loadDataFailure(boolean showError, String code, String message) {
                if (mView == null) {
                    return;
                }
                // Only the message reaches the view; showError and code are not passed on.
                mView.getPhoneNoticeListFail(message);
            }

            @Override
            public void loadDataEnd(boolean over) {

            }
        });
    }
}
