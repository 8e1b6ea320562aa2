/*
 * Declares what the meeting-add presenter and view offer each other: loading edit data and saving
 * on one side, and receiving the loaded entity or the saved meeting id on the other.
 */
package net.quatenex.netstudy.phone.business.meeting.add.ui;

import java.util.Map;

import net.quatenex.netstudy.base.mvp.BaseContract;
import net.quatenex.netstudy.phone.business.meeting.add.model.entity.MeetingAddEntity;

interface MeetingAddContract {
    interface Presenter extends BaseContract.Presenter<View> {
        void loadData(Long meetingId, Long currentUserId, Boolean isAdmin);

        /**
         * The argument order here is map then flag, the reverse of MeetingAddModel.saveMeeting.
         */
        void saveMeeting(Map<String, Object> paramsMap, boolean isNeedEdit);

    }

    interface View extends BaseContract.View {
        void loadDataSuccess(MeetingAddEntity entity);

        void saveMeetingSuccess(long meetingId);
    }
}
