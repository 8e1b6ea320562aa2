/*
 * Declares the roles for a VOD course list. The presenter takes either a first-page request with
 * JSON parameters or a parameterless next-page request, and the view receives each page of items
 * or the end-of-data signal.
 */
package net.quatenex.netstudy.phone.business.famous.list.ui.fragment;

import java.util.List;

import net.quatenex.netstudy.base.mvp.BaseContract;
import net.quatenex.netstudy.phone.business.famous.list.model.entity.LiveVodEntity;

import org.json.JSONObject;

interface LiveCourseSubVodContract {
    interface View extends BaseContract.View {
        void loadDataSuccess(List<LiveVodEntity.CourseItem> item);

        void loadDataEnd(boolean hasMore);
    }

    interface Presenter extends BaseContract.Presenter<View> {
        void requestData(JSONObject param);

        void loadMoreData();
    }
}
