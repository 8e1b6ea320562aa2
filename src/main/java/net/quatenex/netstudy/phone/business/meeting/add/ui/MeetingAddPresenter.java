/*
 * Connects the meeting-add view to MeetingAddModel and turns model results into view calls through
 * two callback objects, one for loading and one for saving. Requests are dropped while no view is
 * attached, and each callback checks again, since a response can arrive after the view has gone. A
 * loading indicator wraps only the edit-data load. Saving shows no indicator and hides none.
 */
package net.quatenex.netstudy.phone.business.meeting.add.ui;

import java.util.Map;

import net.quatenex.netstudy.base.mvp.BasePresenter;
import net.quatenex.netstudy.base.mvp.IPresenter;
import net.quatenex.netstudy.phone.business.meeting.add.model.MeetingAddModel;
import net.quatenex.netstudy.phone.business.meeting.add.model.entity.MeetingAddEntity;

class MeetingAddPresenter extends BasePresenter<MeetingAddContract.View> implements MeetingAddContract.Presenter {

    private final MeetingAddModel mModel;
    /**
     * Load callback: clears the loading indicator shown in loadData before it reports either the
     * entity or the failure.
     */
    private IPresenter<MeetingAddEntity> mInfoPresenter = new IPresenter<MeetingAddEntity>() {

        @Override
        public void loadDataSuccess(MeetingAddEntity data) {
            if (mView == null) {
                return;
            }
            mView.hideLoading();
            mView.loadDataSuccess(data);
        }

        @Override
        public void loadDataEnd(boolean isEmpty) {

        }

        @Override
        public void loadDataFailure(boolean canRetry, String title, String message) {
            if (mView == null) {
                return;
            }
            mView.hideLoading();
            mView.showFaild(canRetry, title, message);
        }
    };

    /**
     * Save callback: it leaves the loading state alone, since saveMeeting never shows the
     * indicator.
     */
    private IPresenter<Long> mSavePresenter = new IPresenter<Long>() {


        @Override
        public void loadDataSuccess(Long data) {
            if (mView == null) {
                return;
            }
            mView.saveMeetingSuccess(data);
        }

        @Override
        public void loadDataEnd(boolean isEmpty) {

        }

        @Override
        public void loadDataFailure(boolean canRetry, String title, String message) {
            if (mView == null) {
                return;
            }
            mView.showFaild(canRetry, title, message);
        }
    };

    public MeetingAddPresenter() {
        mModel = new MeetingAddModel();
    }

    @Override
    public void loadData(Long meetingId, Long currentUserId, Boolean isAdmin) {
        // With no view attached, no request starts and no loading indicator is shown.
        if (mView == null) {
            return;
        }
        mView.showLoading();
        mModel.loadData(meetingId, currentUserId, isAdmin, mInfoPresenter);
    }

    @Override
    public void saveMeeting(Map<String, Object> paramsMap, boolean isNeedEdit) {
        if (mView == null) {
            return;
        }
        mModel.saveMeeting(isNeedEdit, paramsMap, mSavePresenter);
    }

}
