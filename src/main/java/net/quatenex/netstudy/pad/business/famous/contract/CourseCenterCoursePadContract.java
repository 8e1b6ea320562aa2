/*
 * Defines the presenter and view roles for the course list: the presenter takes a URL, JSON body
 * and Context, and answers through the view with a CourseEntity, an end-of-data flag or a failure
 * call.
 */
package net.quatenex.netstudy.pad.business.famous.contract;

import android.content.Context;

import net.quatenex.netstudy.base.mvp.BaseContract;
import net.quatenex.netstudy.pad.business.famous.entity.CourseEntity;

import org.json.JSONObject;

/**
 * 名校课堂
 */
public interface CourseCenterCoursePadContract {

    interface Presenter extends BaseContract.Presenter<CourseCenterCoursePadContract.View> {

        void getCourseData(Boolean showLoading, String url, JSONObject jsonObject, Context context);

        void getVodData(Boolean showLoading, String url, JSONObject jsonObject, Context context);

        /**
         * It takes no arguments, so an implementation must keep whatever state it needs to fetch
         * the next page.
         */
        void loadDataMore();
    }

    interface View extends BaseContract.View {

        void getCourseDataSuccess(CourseEntity courseEntity);

        void loadCourseDataEnd(boolean hasNext);

        void loadCourseDataFailse();

    }
}
