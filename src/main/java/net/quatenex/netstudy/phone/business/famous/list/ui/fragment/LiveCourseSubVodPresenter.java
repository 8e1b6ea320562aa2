/*
 * Connects the VOD course list view to LiveCourseVodModel. requestData and loadMoreData are
 * forwarded to the model's loadVodData and loadVodMoreData, and the model answers through the
 * IPresenter callbacks. Each callback hides the loading indicator before passing the page, the end
 * signal or the failure to the view. Every method returns without acting while mView is null, so
 * calls made before a view is set, or after it is cleared, are dropped.
 */
package net.quatenex.netstudy.phone.business.famous.list.ui.fragment;

import android.content.Context;

import java.util.List;

import net.quatenex.netstudy.base.mvp.BasePresenter;
import net.quatenex.netstudy.base.mvp.IPresenter;
import net.quatenex.netstudy.phone.business.famous.list.model.LiveCourseVodModel;
import net.quatenex.netstudy.phone.business.famous.list.model.entity.LiveVodEntity;

import org.json.JSONObject;

class LiveCourseSubVodPresenter extends BasePresenter<LiveCourseSubVodContract.View> implements IPresenter<List<LiveVodEntity.CourseItem>>, LiveCourseSubVodContract.Presenter {
    private LiveCourseVodModel model;

    LiveCourseSubVodPresenter(Context mContext) {
        // The model gets this presenter as its callback; the fragment creates the presenter in
        // initPresenter, before initData issues any request.
        this.model = new LiveCourseVodModel(this, mContext);
    }

    @Override
    public void loadDataSuccess(List<LiveVodEntity.CourseItem> list) {
        if (this.mView == null) {
            return;
        }
        this.mView.hideLoading();
        this.mView.loadDataSuccess(list);
    }

    @Override
    public void loadDataEnd(boolean hasMore) {
        if (this.mView == null) {
            return;
        }
        this.mView.hideLoading();
        this.mView.loadDataEnd(hasMore);
    }

    @Override
    public void loadDataFailure(boolean isRefresh, String code, String message) {
        if (this.mView == null) {
            return;
        }
        this.mView.hideLoading();
        // isRefresh comes from the model and lets showFaild decide between clearing the list and
        // only ending load-more.
        this.mView.showFaild(isRefresh, code, message);
    }

    @Override
    public void requestData(JSONObject param) {
        if (this.mView == null) {
            return;
        }
        this.model.loadVodData(param);
    }

    @Override
    public void loadMoreData() {
        if (this.mView == null) {
            return;
        }
        // No parameters are passed, so the model alone decides which page comes next.
        this.model.loadVodMoreData();
    }
}
