/*
 * Connects a live-course list view to LiveCourseSubModel. The view calls requestData or
 * loadMoreData, the presenter forwards the call to the model, and the model reports back through
 * the IPresenter callbacks. Each callback hides the loading indicator, then passes the page, the
 * end-of-data signal or the failure to the view. Every method returns early while mView is null,
 * so requests and results are dropped when no view is set.
 */
package net.quatenex.netstudy.phone.business.famous.list.ui.fragment;

import android.content.Context;

import java.util.List;

import net.quatenex.netstudy.base.mvp.BasePresenter;
import net.quatenex.netstudy.base.mvp.IPresenter;
import net.quatenex.netstudy.phone.business.famous.list.model.LiveCourseSubModel;
import net.quatenex.netstudy.phone.business.famous.list.model.entity.LiveAllItemEntity;

import org.json.JSONObject;

class LiveCourseSubPresenter extends BasePresenter<LiveCourseSubContract.View>
        implements IPresenter<List<LiveAllItemEntity.CourseItem>>, LiveCourseSubContract.Presenter {

    private final LiveCourseSubModel model;

    LiveCourseSubPresenter(Context mContext) {
        // The model is given this presenter as its callback target, so its results come back
        // through the loadData* methods below.
        model = new LiveCourseSubModel(this, mContext);
    }

    @Override
    public void loadDataSuccess(List<LiveAllItemEntity.CourseItem> list) {
        if (mView == null) return;
        mView.hideLoading();
        mView.loadDataSuccess(list);
    }

    @Override
    public void loadDataEnd(boolean hasMore) {
        if (mView == null) return;
        mView.hideLoading();
        mView.loadDataEnd(hasMore);
    }

    @Override
    public void loadDataFailure(boolean isRefresh, String code, String message) {
        if (mView == null) return;
        mView.hideLoading();
        // isRefresh is passed through unchanged so the view can tell a failed first page from a
        // failed next page.
        mView.showFaild(isRefresh, code, message);
    }

    @Override
    public void requestData(JSONObject param) {
        if (mView == null) return;
        model.loadData(param);
    }

    @Override
    public void loadMoreData() {
        if (mView == null) return;
        model.loadMoreData();
    }
}
