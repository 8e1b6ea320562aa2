/*
 * Fetches the users of one group, filtered by a search key, and sends the result or error to the
 * presenter given at construction.
 */
package net.quatenex.netstudy.phone.business.meeting.contact.model;

import net.quatenex.netstudy.base.mvp.IPresenter;
import net.quatenex.netstudy.base.util.net.BaseObserver;
import net.quatenex.netstudy.base.util.net.BaseResponse;
import net.quatenex.netstudy.common.net.retrofit.HttpExceptionHandle;
import net.quatenex.netstudy.phone.business.meeting.contact.model.entity.ContactEntity;
import net.quatenex.netstudy.phone.http.PhoneHttpUtil;

public class ContactModel {

    /**
     * Every loadData call reports to this one callback, and nothing in the result marks which call
     * it answers, so overlapping searches arrive as separate, unlabelled results.
     */
    private final IPresenter<ContactEntity> mPresenter;

    public ContactModel(IPresenter<ContactEntity> presenter) {
        mPresenter = presenter;
    }

    public void loadData(long groupId, String searchKey) {
        PhoneHttpUtil.getPhoneApiService().getJoinUsers(groupId, searchKey)
                .subscribe(new BaseObserver<ContactEntity>() {
                    @Override
                    public void onSuccess(BaseResponse<ContactEntity> response) {
                        mPresenter.loadDataSuccess(response.getData());
                    }

                    @Override
                    public void onError(HttpExceptionHandle.ResponeException exception) {
                        // Every error is reported as retryable, with the server or network
                        // exception's title and message passed through.
                        mPresenter.loadDataFailure(true, exception.title, exception.message);
                    }
                });
    }
}
