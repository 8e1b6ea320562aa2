/*
 * Coordinates three loads for a discovery screen. loadData starts the banner, app-list and
 * main-list requests, and loadMoreData asks only the list model for its next page. Each model gets
 * its own callback in the constructor, and that callback forwards results to the view held in
 * mView. Every callback that acts first returns if no view is attached, so results that arrive
 * after detachment are dropped. Only the main-list callbacks hide the loading indicator. Banner
 * and app failures reach the view as a bare failure signal, with no messages.
 */
package net.quatenex.netstudy.phone.business.find.list.ui.fragment;

import android.content.Context;

import java.util.List;

import net.quatenex.netstudy.base.mvp.BasePresenter;
import net.quatenex.netstudy.base.mvp.IPresenter;
import net.quatenex.netstudy.phone.business.famous.list.model.entity.AdBean;
import net.quatenex.netstudy.phone.business.find.app.model.AppModel;
import net.quatenex.netstudy.phone.business.find.app.model.entity.AppEntity;
import net.quatenex.netstudy.phone.business.find.list.model.BannerModel;
import net.quatenex.netstudy.phone.business.find.list.model.FindModel;
import net.quatenex.netstudy.phone.business.find.list.model.entity.FindEntity;

/**
 * description:发现Presenter
 */

class FindPresenter extends BasePresenter<FindContract.View> implements FindContract.Presenter {
    /**
     * The three models are created once in the constructor and reused for every load, so each
     * keeps its own callback for the presenter's whole life.
     */
    private AppModel mAppModel;
    private BannerModel mBannerModel;
    private FindModel mFindModel;

    FindPresenter(Context context) {
        //发现
        mFindModel = new FindModel(context, new IPresenter<List<FindEntity>>() {
            // The list callbacks hide loading on success, failure and end alike, so the indicator
            // is cleared whichever outcome arrives.
            @Override
            public void loadDataSuccess(List<FindEntity> data) {
                if (mView == null) {
                    return;
                }
                mView.hideLoading();
                mView.loadDataSuccess(data);
            }

            @Override
            public void loadDataFailure(boolean canRetry, String alertMsg, String errMsg) {
                if (mView == null) {
                    return;
                }
                mView.hideLoading();
                // canRetry, alertMsg and errMsg are passed through unchanged so the view decides
                // how to present the failure.
                mView.showFaild(canRetry, alertMsg, errMsg);
            }

            @Override
            public void loadDataEnd(boolean noMore) {
                if (mView == null) {
                    return;
                }
                mView.hideLoading();
                // noMore comes from the list model and tells the view whether further pages exist.
                mView.loadDataEnd(noMore);
            }
        });

        //banner
        mBannerModel = new BannerModel(context, new IPresenter<AdBean>() {
            @Override
            public void loadDataSuccess(AdBean data) {
                if (mView == null) {
                    return;
                }
                mView.loadBannerSuccess(data);
            }

            @Override
            public void loadDataFailure(boolean canRetry, String alertMsg, String errMsg) {
                if (mView == null) {
                    return;
                }
                mView.loadBannerFaild();
            }

            // The banner has no paging, so the end-of-data signal is ignored.
            @Override
            public void loadDataEnd(boolean noMore) {
            }
        }, 3);

        //应用
        mAppModel = new AppModel(context, new IPresenter<List<AppEntity>>() {
            @Override
            public void loadDataSuccess(List<AppEntity> data) {
                if (mView == null) {
                    return;
                }
                mView.loadAppSuccess(data);
            }

            @Override
            public void loadDataFailure(boolean canRetry, String alertMsg, String errMsg) {
                if (mView == null) {
                    return;
                }
                mView.loadAppFaild();
            }

            // The app list is not paged either, so its end signal is ignored too.
            @Override
            public void loadDataEnd(boolean noMore) {
            }
        });
    }

    @Override
    public void loadData() {
        // With no view attached, none of the three requests is started, so calling this before
        // attach does nothing.
        if (mView == null) {
            return;
        }
        mBannerModel.loadBanner();
        mAppModel.loadApp();
        mFindModel.loadData();
    }

    @Override
    public void loadMoreData() {
        // With no view attached, no next page is requested.
        if (mView == null) {
            return;
        }
        // Only the list pages, and the banner and app list are not reloaded when more data is
        // requested.
        mFindModel.loadMoreData();
    }
}
