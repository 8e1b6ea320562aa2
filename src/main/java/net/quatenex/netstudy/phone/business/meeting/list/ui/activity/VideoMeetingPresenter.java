/*
 * Drives the meeting list screen with two models. VideoMeetingModel loads pages of meetings and
 * calls back into this presenter, while MeetingAddModel checks whether a meeting can be started
 * and reports to the separate mAddPresenter callback, keeping the two results apart. Every
 * callback returns early when mView is null, so results that arrive after the view is gone are
 * dropped. Requests are sent without checking mView.
 */
package net.quatenex.netstudy.phone.business.meeting.list.ui.activity;

import net.quatenex.netstudy.base.mvp.BasePresenter;
import net.quatenex.netstudy.base.mvp.IPresenter;
import net.quatenex.netstudy.phone.business.meeting.add.model.MeetingAddModel;
import net.quatenex.netstudy.phone.business.meeting.add.model.entity.MeetingAddEntity;
import net.quatenex.netstudy.phone.business.meeting.list.model.VideoMeetEntity;
import net.quatenex.netstudy.phone.business.meeting.list.model.VideoMeetingModel;

public class VideoMeetingPresenter extends BasePresenter<VideoMeetingContract.View> implements VideoMeetingContract.Presenter
        , IPresenter<VideoMeetEntity> {

    private final VideoMeetingModel model;
    private final MeetingAddModel mAddModel;

    public VideoMeetingPresenter() {
        // The list model reports to this object, so its results arrive in loadDataSuccess and
        // loadDataFailure below.
        model = new VideoMeetingModel(this);
        mAddModel = new MeetingAddModel();
    }

    @Override
    public void loadDataSuccess(VideoMeetEntity meetEntities) {
        if (mView == null) {
            return;
        }
        mView.requestSuccess(meetEntities);
    }

    @Override
    public void loadDataFailure(boolean isRefresh, String title, String msg) {
        if (mView == null) {
            return;
        }
        // isRefresh comes from the list model and is true only for page 1.
        mView.showFaild(isRefresh, title, msg);
    }

    @Override
    public void loadDataEnd(boolean isRefresh) {

    }

    @Override
    public void request(int page) {
        model.getData(page);
    }

    @Override
    public void requestCanAdd() {
        // The result goes to mAddPresenter, not to this object, so it reaches the view as
        // requestCanAddSuccess rather than requestSuccess.
        mAddModel.loadData(null, null, null, mAddPresenter);
    }

    /**
     * A separate callback object is needed because this class already implements
     * IPresenter<VideoMeetEntity>, and Java does not let it implement the same interface again for
     * MeetingAddEntity.
     */
    private final IPresenter<MeetingAddEntity> mAddPresenter = new IPresenter<MeetingAddEntity>() {
        @Override
        public void loadDataSuccess(MeetingAddEntity entity) {
            if (mView == null) {
                return;
            }
            mView.requestCanAddSuccess(true, null, entity);
        }

        @Override
        public void loadDataFailure(boolean isRefresh, String title, String msg) {
            if (mView == null) {
                return;
            }
            // On failure the title fills the msg slot and the error message fills the entity slot.
            mView.requestCanAddSuccess(false, title, msg);
        }

        @Override
        public void loadDataEnd(boolean isRefresh) {

        }
    };
}
