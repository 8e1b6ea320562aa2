/*
 * Defines the two sides of the course-search MVP pair: the presenter takes a search request, and
 * the view receives either the response or an error code and message.
 */
package net.quatenex.netstudy.pad.business.famous.search.contract;

import net.quatenex.netstudy.base.mvp.BaseContract;
import net.quatenex.netstudy.pad.business.famous.search.searchEntity.CourseSearchPadEntity;

public interface CourSearchPadContract {
    interface Presenter extends BaseContract.Presenter<View> {
        /**
         * firstSearch marks a fresh search rather than a load-more page; nextPage is the page
         * number to request.
         */
        void searchCourse(boolean firstSearch, String searchContent, String gradeName, String searchType, int nextPage);
    }

    interface View extends BaseContract.View {
        void searchCourseSuccess(CourseSearchPadEntity response);

        /**
         * firstSearch is passed back so the view can tell a failed first search from a failed page
         * load.
         */
        void searchCourseDataFail(boolean firstSearch, String errorCode, String msg);
    }
}
