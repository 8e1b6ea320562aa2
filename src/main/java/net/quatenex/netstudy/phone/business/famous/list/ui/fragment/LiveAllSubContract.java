/*
 * Defines the contract between the all-courses list screen and its presenter. The presenter takes
 * request parameters and later load-more calls. The view gets back pages of course items, the end
 * of paging and a banner.
 */
package net.quatenex.netstudy.phone.business.famous.list.ui.fragment;

import java.util.List;

import net.quatenex.netstudy.base.mvp.BaseContract;
import net.quatenex.netstudy.phone.business.famous.list.model.entity.AdBean;
import net.quatenex.netstudy.phone.business.famous.list.model.entity.LiveAllItemEntity;

import org.json.JSONObject;

/**
 * Description：直播全部课程--二级界面 接口契约类
 * <br/>
 */

interface LiveAllSubContract {

    interface View extends BaseContract.View {
        void loadDataSuccess(List<LiveAllItemEntity.CourseItem> response);

        void loadDataEnd(boolean loadingMoreEnabled);

        /**
         * A null argument also arrives here when the banner request fails.
         */
        void loadBannerSuccess(AdBean data);

    }

    interface Presenter extends BaseContract.Presenter<View> {
        void requestData(JSONObject params);

        void loadMoreData();
    }

}
