/*
 * Defines the presenter and view roles for the nearby agency list: the presenter takes a URL, JSON
 * body and Context, and reports to the view with a CourseEntity, an end-of-data flag or a failure
 * call.
 */
package net.quatenex.netstudy.pad.business.famous.contract;

import android.content.Context;

import net.quatenex.netstudy.base.mvp.BaseContract;
import net.quatenex.netstudy.pad.business.famous.entity.CourseEntity;

import org.json.JSONObject;

/**
 * 身边机构
 */
public interface CourseCenterNearbyAgencyPadContract {

    interface Presenter extends BaseContract.Presenter<CourseCenterNearbyAgencyPadContract.View> {

        void getAgencyData(Boolean showLoading, String url, JSONObject jsonObject, Context context);

        /**
         * It has no parameters, so an implementation must remember what the next page needs.
         */
        void loadDataMore();
    }

    interface View extends BaseContract.View {

        void getAgencyDataSuccess(CourseEntity courseEntity);

        void loadAgencyDataEnd(boolean hasNext);

        void loadAgencyDataFail();
    }
}
