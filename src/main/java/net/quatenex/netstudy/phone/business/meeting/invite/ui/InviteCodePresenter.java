/*
 * Sits between InviteCodeActivity and InviteCodeModel. It forwards codes to the model and, acting
 * as the model's IPresenter<Long>, relays results to the view. Each method returns early while
 * mView is null, so no request starts and no result is delivered without an attached view.
 */
package net.quatenex.netstudy.phone.business.meeting.invite.ui;

import net.quatenex.netstudy.base.mvp.BasePresenter;
import net.quatenex.netstudy.base.mvp.IPresenter;
import net.quatenex.netstudy.phone.business.meeting.invite.model.InviteCodeModel;

class InviteCodePresenter extends BasePresenter<InviteCodeContract.View> implements InviteCodeContract.Presenter, IPresenter<Long> {

    private final InviteCodeModel mModel;

    InviteCodePresenter() {
        // Passing this makes the presenter the model's callback target.
        mModel = new InviteCodeModel(this);
    }

    @Override
    public void validateCode(String code) {
        if (mView == null) {
            return;
        }
        mModel.validateCode(code);
    }

    @Override
    public void loadDataSuccess(Long meetingId) {
        if (mView == null) {
            return;
        }
        mView.validateCodeSuccess(meetingId);
    }

    @Override
    public void loadDataFailure(boolean isRefresh, String title, String msg) {
        if (mView == null) {
            return;
        }
        mView.showFaild(isRefresh, title, msg);
    }

    @Override
    public void loadDataEnd(boolean isRefresh) {

    }
}
