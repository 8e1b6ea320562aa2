/*
 * Sends an invite code to the phone API and turns the reply into a meeting id for the presenter it
 * was built with. On success the id is read from the response's message text, not its data. A
 * numeric message goes to loadDataSuccess. Any other message, including a blank one, is reported
 * as a failure with that message as its text, and network or server errors are reported as
 * failures with the error's title and message.
 */
package net.quatenex.netstudy.phone.business.meeting.invite.model;

import net.quatenex.netstudy.base.mvp.IPresenter;
import net.quatenex.netstudy.base.util.net.BaseObserver;
import net.quatenex.netstudy.base.util.net.BaseResponse;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.net.retrofit.HttpExceptionHandle;
import net.quatenex.netstudy.phone.http.PhoneHttpUtil;

public class InviteCodeModel {

    private final IPresenter<Long> mPresenter;

    public InviteCodeModel(IPresenter<Long> presenter) {
        mPresenter = presenter;
    }

    public void validateCode(String code) {
        PhoneHttpUtil.getPhoneApiService().validateInviteCode(code)
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    public void onSuccess(BaseResponse<Object> resp) {
                        // The blank check runs before isNumeric. For example, a message of "1024"
                        // gives meeting id 1024L, while non-numeric text is passed on as the
                        // failure message.
                        if (!ValidateUtil.isBlank(resp.getMsg()) && ValidateUtil.isNumeric(resp.getMsg())) {
                            mPresenter.loadDataSuccess(Long.parseLong(resp.getMsg()));
                        } else {
                            // The title is null here, so the view gets only the message text, with
                            // isRefresh set to true.
                            mPresenter.loadDataFailure(true, null, resp.getMsg());
                        }
                    }

                    @Override
                    public void onError(HttpExceptionHandle.ResponeException e) {
                        mPresenter.loadDataFailure(true, e.title, e.message);
                    }
                });
    }
}
