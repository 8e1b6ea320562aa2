/*
 * Declares the meeting list screen's contract. The presenter loads a page of meetings and checks
 * whether a meeting can be started, and the view receives the page data and the result of that
 * check.
 */
package net.quatenex.netstudy.phone.business.meeting.list.ui.activity;

import net.quatenex.netstudy.base.mvp.BaseContract;
import net.quatenex.netstudy.phone.business.meeting.list.model.VideoMeetEntity;

public interface VideoMeetingContract {

    interface View extends BaseContract.View {
        void requestSuccess(VideoMeetEntity meetEntities);

        /**
         * 是否可以发起会议 - 请求成功
         *
         * @param isSuccess true：请求服务器成功；false：请求服务器失败
         * @param msg       请求失败的错误标题
         * @param entity    请求成功后的信息，失败时为错误信息
         */
        void requestCanAddSuccess(boolean isSuccess, String msg, Object entity);
    }

    interface Presenter extends BaseContract.Presenter<View> {
        /**
         * Page 1 failures are reported to the view as refresh failures.
         */
        void request(int page);

        /**
         * 是否可以发起会议
         */
        void requestCanAdd();
    }
}
