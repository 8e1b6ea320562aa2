/*
 * Fetches the schools or groups that users can join and passes the response data, or the error, to
 * the presenter given at construction.
 */
package net.quatenex.netstudy.phone.business.meeting.contact.model;

import net.quatenex.netstudy.base.mvp.IPresenter;
import net.quatenex.netstudy.base.util.net.BaseObserver;
import net.quatenex.netstudy.base.util.net.BaseResponse;
import net.quatenex.netstudy.common.net.retrofit.HttpExceptionHandle;
import net.quatenex.netstudy.phone.business.meeting.contact.model.entity.GroupEntity;
import net.quatenex.netstudy.phone.http.PhoneHttpUtil;

public class GroupModel {

    /**
     * This callback receives the outcome of every getJoinUserSchool call made on this model.
     */
    private final IPresenter<GroupEntity> mPresenter;

    public GroupModel(IPresenter<GroupEntity> presenter) {
        mPresenter = presenter;
    }

    public void getJoinUserSchool(boolean is2SchoolId) {
        // The flag is sent to the API unchanged; this model does nothing else with it.
        PhoneHttpUtil.getPhoneApiService().getJoinUserSchool(is2SchoolId)
                .subscribe(new BaseObserver<GroupEntity>() {
                    @Override
                    public void onSuccess(BaseResponse<GroupEntity> response) {
                        mPresenter.loadDataSuccess(response.getData());
                    }

                    @Override
                    public void onError(HttpExceptionHandle.ResponeException exception) {
                        // As in the other meeting models, every error is passed on as retryable
                        // along with the exception's title and message.
                        mPresenter.loadDataFailure(true, exception.title, exception.message);
                    }
                });
    }
}
