/*
 * Requests user details for a set of group ids and forwards the response data, or the error, to
 * the presenter supplied when the model was built.
 */
package net.quatenex.netstudy.phone.business.meeting.contact.model;

import net.quatenex.netstudy.base.mvp.IPresenter;
import net.quatenex.netstudy.base.util.net.BaseObserver;
import net.quatenex.netstudy.base.util.net.BaseResponse;
import net.quatenex.netstudy.common.net.retrofit.HttpExceptionHandle;
import net.quatenex.netstudy.phone.business.meeting.contact.model.entity.GroupDetailEntity;
import net.quatenex.netstudy.phone.http.PhoneHttpUtil;

public class GroupDetailModel {

    /**
     * Fixed for the model's lifetime, so all getGroupUser results go to the same callback.
     */
    private final IPresenter<GroupDetailEntity> mPresenter;

    public GroupDetailModel(IPresenter<GroupDetailEntity> presenter) {
        mPresenter = presenter;
    }

    public void getGroupUser(long[] ids) {
        // The ids array is passed to the API call as given; the model neither checks it nor copies
        // it.
        PhoneHttpUtil.getPhoneApiService().getGroupUser(ids)
                .subscribe(new BaseObserver<GroupDetailEntity>() {
                    @Override
                    public void onSuccess(BaseResponse<GroupDetailEntity> response) {
                        mPresenter.loadDataSuccess(response.getData());
                    }

                    @Override
                    public void onError(HttpExceptionHandle.ResponeException exception) {
                        // Failures always allow a retry, carrying the exception's title and
                        // message unchanged.
                        mPresenter.loadDataFailure(true, exception.title, exception.message);
                    }
                });
    }
}
