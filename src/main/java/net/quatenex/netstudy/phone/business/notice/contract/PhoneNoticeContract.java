/*
 * Pairs the presenter's notice-list request with the two view callbacks that report its result:
 * the loaded PhoneNativeNoticeEntity on success, or a message on failure.
 */
package net.quatenex.netstudy.phone.business.notice.contract;

import net.quatenex.netstudy.base.mvp.BaseContract;
import net.quatenex.netstudy.phone.business.notice.entity.PhoneNativeNoticeEntity;

public interface PhoneNoticeContract {
    public interface View extends BaseContract.View {

        void getPhoneNoticeListSuccess(PhoneNativeNoticeEntity noticeEntity);

        void getPhoneNoticeListFail(String msg);

    }

    public interface Presenter extends BaseContract.Presenter<PhoneNoticeContract.View> {


        void getPhoneNoticeList(String type);


    }
}
