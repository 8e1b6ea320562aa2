/*
 * Defines the presenter and view roles for a recommendation list: the presenter fetches with a
 * URL, JSON body and Context, and the view receives the parsed CourseEntity, an end-of-data flag
 * or a failure call.
 */
package net.quatenex.netstudy.pad.business.famous.contract;

import android.content.Context;

import net.quatenex.netstudy.base.mvp.BaseContract;
import net.quatenex.netstudy.pad.business.famous.entity.CourseEntity;

import org.json.JSONObject;

public interface CourseCenterKehouPadContract {

    interface Presenter extends BaseContract.Presenter<CourseCenterKehouPadContract.View> {

        void getRecommendationData(Boolean showLoading, String url, JSONObject jsonObject, Context context);

        /**
         * It takes no arguments, so an implementation must hold the paging state from earlier
         * requests.
         */
        void loadDataMore();
    }

    interface View extends BaseContract.View {

        void getRecommendationDataSuccess(CourseEntity courseEntity);

        void loadRecommendationDataEnd(boolean hasNext);

        void getRecommendationDataFail();

        void getRegionSuccess(boolean showLoading);

    }
}
