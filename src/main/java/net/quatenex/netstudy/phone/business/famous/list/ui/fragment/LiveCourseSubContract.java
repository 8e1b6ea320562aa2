/*
 * Contract between the live-course list screen and its presenter. The presenter takes request
 * parameters and load-more calls, and the view gets pages of course items and a signal that paging
 * has ended.
 */
package net.quatenex.netstudy.phone.business.famous.list.ui.fragment;

import java.util.List;

import net.quatenex.netstudy.base.mvp.BaseContract;
import net.quatenex.netstudy.phone.business.famous.list.model.entity.LiveAllItemEntity;

import org.json.JSONObject;

/**
 * Description：直播课程--二级 接口契约类
 * <br/>
 */

public interface LiveCourseSubContract {

    interface View extends BaseContract.View {
        void loadDataSuccess(List<LiveAllItemEntity.CourseItem> response);
        void loadDataEnd(boolean loadingMoreEnabled);
    }

    interface Presenter extends BaseContract.Presenter<View> {
        void requestData(JSONObject params);

        void loadMoreData();
    }

}
