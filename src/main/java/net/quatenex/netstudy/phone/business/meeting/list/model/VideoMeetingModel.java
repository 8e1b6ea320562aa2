/*
 * Loads one page of the user's video meeting list from the phone API and reports it to the
 * presenter given at construction. The request sends the resolved myMeetings page address together
 * with the page number. Success passes the response data on unchanged. Errors pass the error's
 * title and message, with isRefresh true only for page 1, so a failed first load can be told apart
 * from a failed later page.
 */
package net.quatenex.netstudy.phone.business.meeting.list.model;

import net.quatenex.netstudy.base.mvp.IPresenter;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.net.BaseObserver;
import net.quatenex.netstudy.base.util.net.BaseResponse;
import net.quatenex.netstudy.common.net.retrofit.HttpExceptionHandle;
import net.quatenex.netstudy.phone.http.PhoneHttpUtil;

public class VideoMeetingModel {

    /**
     * Raw IPresenter type, so loadDataSuccess accepts the payload here without a generic type
     * check.
     */
    private final IPresenter presenter;

    public VideoMeetingModel(IPresenter presenter) {
        this.presenter = presenter;
    }

    public void getData(int page) {
        PhoneHttpUtil.getPhoneApiService().getVideoMeetingList(NetstudyUtil.getPage("/app/meeting/myMeetings.htm"), page)
                .subscribe(new BaseObserver<VideoMeetEntity>() {
                    @Override
                    public void onSuccess(BaseResponse<VideoMeetEntity> resp) {
                        // The payload is forwarded exactly as returned; no check is made here.
                        presenter.loadDataSuccess(resp.getData());
                    }

                    @Override
                    public void onError(HttpExceptionHandle.ResponeException e) {
                        // For example, a failure on page 1 reports isRefresh true, and a failure
                        // on page 3 reports false.
                        presenter.loadDataFailure(page == 1, e.title, e.message);
                    }
                });
    }
}
