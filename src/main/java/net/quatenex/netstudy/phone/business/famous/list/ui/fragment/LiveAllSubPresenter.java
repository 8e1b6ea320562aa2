/*
 * Drives the all-courses list screen. Each requestData call builds three models (course list,
 * banner and today's course) and starts all three loads. Each model reports through its own
 * anonymous callback, which checks mView before it touches the view. Today's course data never
 * reaches the view; it goes out as a local broadcast instead. loadMoreData pages through the list
 * model built by the last requestData, so requestData must run first, since model is null until
 * then.
 */
package net.quatenex.netstudy.phone.business.famous.list.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import java.util.List;

import net.quatenex.netstudy.base.mvp.BasePresenter;
import net.quatenex.netstudy.base.mvp.IPresenter;
import net.quatenex.netstudy.common.libutil.ContextUtil;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.monitor.MonitorUtil;
import net.quatenex.netstudy.common.util.JsonUtil;
import net.quatenex.netstudy.phone.business.famous.list.model.LiveAllModel;
import net.quatenex.netstudy.phone.business.famous.list.model.LiveVideoModel;
import net.quatenex.netstudy.phone.business.famous.list.model.entity.AdBean;
import net.quatenex.netstudy.phone.business.famous.list.model.entity.LiveAllItemEntity;
import net.quatenex.netstudy.phone.business.famous.list.model.entity.TodayCourseBean;
import net.quatenex.netstudy.phone.business.find.list.model.BannerModel;

import org.json.JSONObject;

/**
 * Description：直播全部课程--二级界面 Presenter
 * <br/>
 */

class LiveAllSubPresenter extends BasePresenter<LiveAllSubContract.View> implements LiveAllSubContract.Presenter {

    /**
     * Replaced on every requestData, so a refresh drops the previous list model and load-more
     * continues from the newest one.
     */
    private LiveAllModel model;
    private BannerModel mBannerModel;
    private LiveVideoModel todayCourseModel;
    /**
     * Passed to the list model and used to get the LocalBroadcastManager for today's course.
     */
    private Context context;

    public LiveAllSubPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void requestData(JSONObject params) {

        // With no view attached nothing is built or loaded, and the models from any earlier call
        // stay in place.
        if (mView == null) {
            return;
        }
        MonitorUtil.write("LiveAllSubPresenter->requestData()");
        // The models are rebuilt before any load starts, so every load below runs on the instances
        // made for these params.
        initModel(params);
        mBannerModel.loadBanner();
        model.loaData();
        //获取今日直播课程
        todayCourseModel.loadTodayCourse();
    }

    @Override
    public void loadMoreData() {
        // Without a view, a load-more request is dropped instead of forwarded to the model.
        if (mView == null) {
            return;
        }

        model.loadMoreData();
    }

    private void initModel(JSONObject params) {

        model = new LiveAllModel(params, new IPresenter<List<LiveAllItemEntity.CourseItem>>() {
            @Override
            public void loadDataSuccess(List<LiveAllItemEntity.CourseItem> response) {
                if (mView == null) {
                    return;
                }
                // hideLoading runs on success, end and failure alike, so the loading state is
                // cleared however the request finishes.
                mView.hideLoading();
                mView.loadDataSuccess(response);
            }

            @Override
            public void loadDataEnd(boolean loadingMoreEnabled) {
                if (mView == null) {
                    return;
                }
                mView.hideLoading();
                mView.loadDataEnd(loadingMoreEnabled);
            }

            @Override
            public void loadDataFailure(boolean isRefresh, String errCode, String errMsg) {
                if (mView == null) {
                    return;
                }
                mView.hideLoading();
                // isRefresh is passed through so the view can tell a failed first page from a
                // failed load-more.
                mView.showFaild(isRefresh, errCode, errMsg);
            }
        }, context);

        // 轮播图
        mBannerModel = new BannerModel(ContextUtil.getApplication(), new IPresenter<AdBean>() {
            @Override
            public void loadDataSuccess(AdBean data) {
                // A null banner on success is only logged. Only the failure path sends null to the
                // view.
                if (mView != null && data != null) {
                    MonitorUtil.write("BannerModel->IPresenter()->loadDataSuccess()->mView.loadBannerSuccess(data)");
                    mView.loadBannerSuccess(data);
                } else {
                    MonitorUtil.write("BannerModel->IPresenter()->loadDataSuccess()->mView == null || data == null");
                }
            }

            // The banner has no paging, so the end-of-data signal is ignored.
            @Override
            public void loadDataEnd(boolean loadingMoreEnabled) {

            }

            @Override
            public void loadDataFailure(boolean isRefresh, String errCode, String errMsg) {
                if (mView == null) {
                    MonitorUtil.write("BannerModel->IPresenter()->loadDataFailure()->mView == null");
                    return;
                }
                MonitorUtil.write("BannerModel->IPresenter()->loadDataFailure()-> mView.loadBannerSuccess(null)");
                // The failure is reported through loadBannerSuccess with null rather than through
                // showFaild, so the list's error state is not touched.
                mView.loadBannerSuccess(null);
            }
        }, 2);


        todayCourseModel = new LiveVideoModel(new IPresenter<String>() {
            @Override
            public void loadDataSuccess(String data) {

                // A missing view or blank response ends here, and no broadcast is sent.
                if (mView == null || ValidateUtil.isBlank(data)) {
                    return;
                }

                // If the parse returns null, nothing is broadcast.
                TodayCourseBean todayCourseBean = JsonUtil.json2Entity(data, TodayCourseBean.class);

                if (todayCourseBean != null) {
                    // The four fields go out as extras on a local, in-process broadcast under this
                    // action, so only receivers registered for it in this app see them.
                    Intent intent = new Intent("net.quatenex.netstudy.receiver.famous.today.course");
                    intent.putExtra("todayCourse", todayCourseBean.getTodayCourse());
                    intent.putExtra("courseTime", todayCourseBean.getCourseTime());
                    intent.putExtra("freshDelay", todayCourseBean.getFreshDelay());
                    intent.putExtra("onCourse", todayCourseBean.getOnCourse());
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                }
            }

            @Override
            public void loadDataEnd(boolean loadingMoreEnabled) {

            }

            // A failure is ignored, so no broadcast and no error is shown.
            @Override
            public void loadDataFailure(boolean isRefresh, String errCode, String errMsg) {
            }
        });


    }
}
