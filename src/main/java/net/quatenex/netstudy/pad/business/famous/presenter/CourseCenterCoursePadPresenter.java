/*
 * Connects the course list screen to CourseCenterCoursePadModel the same way the agency presenter
 * does. Requests go from the view to the model, and results come back through the IPresenter
 * callback created in the constructor. Each method and callback returns early while mView is null,
 * so no model request starts and no result is delivered without a view.
 */
package net.quatenex.netstudy.pad.business.famous.presenter;

import android.content.Context;

import net.quatenex.netstudy.base.mvp.BasePresenter;
import net.quatenex.netstudy.base.mvp.IPresenter;
import net.quatenex.netstudy.pad.business.famous.contract.CourseCenterCoursePadContract;
import net.quatenex.netstudy.pad.business.famous.entity.CourseEntity;
import net.quatenex.netstudy.pad.business.famous.model.CourseCenterCoursePadModel;

import org.json.JSONObject;

/**
 * 名校名师课程-presenter.
 */
public class CourseCenterCoursePadPresenter extends BasePresenter<CourseCenterCoursePadContract.View> implements CourseCenterCoursePadContract.Presenter {

    private CourseCenterCoursePadModel mModel;

    public CourseCenterCoursePadPresenter(Context context) {
        mModel = new CourseCenterCoursePadModel(context, new IPresenter<CourseEntity>() {
            @Override
            public void loadDataSuccess(CourseEntity courseEntity) {
                if (null == mView) {
                    return;
                }

                mView.getCourseDataSuccess(courseEntity);
            }

            @Override
            public void loadDataEnd(boolean hasNext) {
                if (null == mView) {
                    return;
                }

                mView.loadCourseDataEnd(hasNext);
            }

            @Override
            public void loadDataFailure(boolean showError, String code, String message) {
                if (null == mView) {
                    return;
                }

                mView.loadCourseDataFailse();
            }
        });
    }

    @Override
    public void getCourseData(Boolean refresh, String key, JSONObject jsonObjectParams, Context context) {
        if (null == mView) {
            return;
        }

        mModel.initCourseData(refresh, key, jsonObjectParams, context);
    }

    @Override
    public void getVodData(Boolean refresh, String key, JSONObject jsonObjectParams, Context context) {
        if (null == mView) {
            return;
        }

        mModel.initCourseData(refresh, key, jsonObjectParams, context);
    }

    @Override
    public void loadDataMore() {
        if (null == mView) {
            return;
        }

        mModel.loadMoreData();
    }
}
