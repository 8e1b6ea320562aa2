/*
 * Declares the two sides of the invite-code check: the presenter takes a code, and the view
 * receives the meeting id; failures use inherited view methods.
 */
package net.quatenex.netstudy.phone.business.meeting.invite.ui;

import net.quatenex.netstudy.base.mvp.BaseContract;

interface InviteCodeContract {

    interface Presenter extends BaseContract.Presenter<View> {
        /**
         * 验证邀请码
         */
        void validateCode(String code);
    }

    interface View extends BaseContract.View {
        /**
         * 验证邀请码成功
         */
        void validateCodeSuccess(long meetingId);
    }
}
