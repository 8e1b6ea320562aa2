/*
 * Bridges the agency list screen to CourseCenterAgencyPadModel. Calls from the view are forwarded
 * to the model. The model reports back through an IPresenter callback built in the constructor,
 * which turns success, end-of-page and failure into the matching view calls. Every entry point and
 * callback first checks mView and does nothing when it is null, so results that arrive with no
 * view are dropped.
 */
package net.quatenex.netstudy.pad.business.famous.presenter;

import android.content.Context;

import net.quatenex.netstudy.base.mvp.BasePresenter;
import net.quatenex.netstudy.base.mvp.IPresenter;
import net.quatenex.netstudy.pad.business.famous.contract.CourseCenterNearbyAgencyPadContract;
import net.quatenex.netstudy.pad.business.famous.entity.CourseEntity;
import net.quatenex.netstudy.pad.business.famous.model.CourseCenterAgencyPadModel;

import org.json.JSONObject;

/**
 * 名校名师机构-presenter.
 */

public class CourseCenterAgencyPadPresenter extends BasePresenter<CourseCenterNearbyAgencyPadContract.View> implements CourseCenterNearbyAgencyPadContract.Presenter {

    private CourseCenterAgencyPadModel mModel;

    public CourseCenterAgencyPadPresenter(Context context) {
        // The model is given this anonymous callback once, and it is the only route by which the
        // model's results reach mView.
        mModel = new CourseCenterAgencyPadModel(context, new IPresenter<CourseEntity>() {
            @Override
            public void loadDataSuccess(CourseEntity courseEntity) {
                if (null == mView) {
                    return;
                }

                mView.getAgencyDataSuccess(courseEntity);
            }

            @Override
            public void loadDataEnd(boolean hasNext) {
                if (null == mView) {
                    return;
                }

                mView.loadAgencyDataEnd(hasNext);
            }

            @Override
            public void loadDataFailure(boolean showError, String code, String message) {
                if (null == mView) {
                    return;
                }

                mView.loadAgencyDataFail();
            }
        });
    }

    @Override
    public void getAgencyData(Boolean refresh, String key, JSONObject jsonObjectParams, Context context) {
        if (null == mView) {
            return;
        }

        mModel.initAgencyData(refresh, key, jsonObjectParams, context);
    }

    @Override
    public void loadDataMore() {
        if (null == mView) {
            return;
        }

        mModel.loadMoreData();
    }
}
