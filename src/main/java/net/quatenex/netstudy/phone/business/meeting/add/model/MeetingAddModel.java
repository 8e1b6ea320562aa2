/*
 * Loads the data for the meeting create-or-edit screen and submits the save request, handing each
 * outcome to the IPresenter callback passed into the call. loadData passes the server's data
 * object straight through. saveMeeting picks one of two endpoints and reads the resulting meeting
 * id from the response message rather than from its data. Network or server errors from either
 * call are reported as retryable failures carrying the exception's title and message.
 */
package net.quatenex.netstudy.phone.business.meeting.add.model;

import java.util.Map;

import net.quatenex.netstudy.base.mvp.IPresenter;
import net.quatenex.netstudy.base.util.net.BaseObserver;
import net.quatenex.netstudy.base.util.net.BaseResponse;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.net.retrofit.HttpExceptionHandle;
import net.quatenex.netstudy.phone.business.meeting.add.model.entity.MeetingAddEntity;
import net.quatenex.netstudy.phone.http.PhoneHttpUtil;

/***
 * 创建或者编辑会议
 */
public class MeetingAddModel {

    public void loadData(Long meetingId, Long currentUserId, Boolean isAdmin, final IPresenter<MeetingAddEntity> presenter) {
        PhoneHttpUtil.getPhoneApiService().getMeetingEditInfo(meetingId, currentUserId, isAdmin)
                .subscribe(new BaseObserver<MeetingAddEntity>() {
                    @Override
                    public void onSuccess(BaseResponse<MeetingAddEntity> response) {
                        presenter.loadDataSuccess(response.getData());
                    }

                    @Override
                    public void onError(HttpExceptionHandle.ResponeException exception) {
                        presenter.loadDataFailure(true, exception.title, exception.message);
                    }
                });
    }

    public void saveMeeting(boolean isNeedEdit,Map<String, Object> paramsMap, final IPresenter<Long> presenter) {
        // true selects the meetingEdit path and false the meetingSave path; the request body is
        // the same caller-built map in both cases.
        String url = isNeedEdit ? "/app/meeting/meetingEdit.htm" : "/app/meeting/meetingSave.htm";
        PhoneHttpUtil.getPhoneApiService().saveMeeting(url, paramsMap)
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    public void onSuccess(BaseResponse<Object> response) {
                        // A successful response still counts as a failure unless its message is a
                        // non-blank numeric string, and then the message itself becomes the error
                        // text with a null title. For example, a message of "42" reaches the
                        // presenter as id 42L, while an empty or wordy message goes to
                        // loadDataFailure.
                        if(ValidateUtil.isBlank(response.getMsg())||!ValidateUtil.isNumeric(response.getMsg())){
                            presenter.loadDataFailure(true, null, response.getMsg());
                        }else {
                            presenter.loadDataSuccess(Long.parseLong(response.getMsg()));
                        }
                    }

                    @Override
                    public void onError(HttpExceptionHandle.ResponeException exception) {
                        presenter.loadDataFailure(true, exception.title, exception.message);
                    }
                });
    }
}
