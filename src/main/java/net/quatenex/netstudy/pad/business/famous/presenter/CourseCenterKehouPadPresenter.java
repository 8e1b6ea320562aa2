/*
 * Links the after-class recommendation screen to CourseCenterKehouPadModel. getRecommendationData
 * and loadDataMore forward to the model. The model's IPresenter callback, set up in the
 * constructor, maps success, end and failure onto the view's three recommendation methods. All of
 * them return early while mView is null.
 */
package net.quatenex.netstudy.pad.business.famous.presenter;

import android.content.Context;

import net.quatenex.netstudy.base.mvp.BasePresenter;
import net.quatenex.netstudy.base.mvp.IPresenter;
import net.quatenex.netstudy.pad.business.famous.contract.CourseCenterKehouPadContract;
import net.quatenex.netstudy.pad.business.famous.entity.CourseEntity;
import net.quatenex.netstudy.pad.business.famous.model.CourseCenterKehouPadModel;

import org.json.JSONObject;

/**
 * 名校名师课后推荐-presenter.
 */

public class CourseCenterKehouPadPresenter extends BasePresenter<CourseCenterKehouPadContract.View> implements CourseCenterKehouPadContract.Presenter {

    private CourseCenterKehouPadModel mModel;

    public CourseCenterKehouPadPresenter(Context context) {
        mModel = new CourseCenterKehouPadModel(context, new IPresenter<CourseEntity>() {
            @Override
            public void loadDataSuccess(CourseEntity courseEntity) {
                if (null == mView) {
                    return;
                }

                mView.getRecommendationDataSuccess(courseEntity);
            }

            @Override
            public void loadDataEnd(boolean hasNext) {
                if (null == mView) {
                    return;
                }

                mView.loadRecommendationDataEnd(hasNext);
            }

            @Override
            public void loadDataFailure(boolean showError, String code, String message) {
                if (null == mView) {
                    return;
                }

                mView.getRecommendationDataFail();
            }
        });
    }

    @Override
    public void getRecommendationData(Boolean refresh, String key, JSONObject jsonObjectParams, Context context) {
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
