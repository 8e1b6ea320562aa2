/*
 * Shows a paged list of trial lessons in a pull-to-refresh list, driven by TryCoursePresenter.
 * Pulling down (or the auto-refresh in initData) calls requestData, and pulling up calls
 * requestMoreData. The isRefresh field records which of the two was started last, so that
 * loadDataSuccess either replaces the list, showing an empty view when nothing came back, or
 * appends to it. loadDataEnd and showFaild close the matching refresh or load-more state of the
 * refresh layout.
 */
package net.quatenex.netstudy.phone.business.famous.trycourse.ui.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.gyf.barlibrary.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

import net.quatenex.netstudy.base.mvp.BaseActivity;
import net.quatenex.netstudy.base.view.SpecialView;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.util.ScreenUtil;
import net.quatenex.netstudy.phone.R;
import net.quatenex.netstudy.phone.business.famous.trycourse.model.entity.TryCourseEntity;
import net.quatenex.netstudy.phone.business.famous.trycourse.ui.adapter.TryCourseAdapter;
import net.quatenex.netstudy.phone.business.widget.NativeHeaderView;

/**
 * 好名师--好课试听列表
 */
public class TryCourseActivity extends BaseActivity<TryCoursePresenter> implements TryCourseContract.View {


    @BindView(R.id.container_view)
    FrameLayout mContainerView;
    @BindView(R.id.header_view)
    NativeHeaderView mHeaderView;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout mRefreshLayout;

    /**
     * Built in initView. It holds the rows shown in mRecyclerView, which are replaced on refresh
     * and added to on load-more.
     */
    private TryCourseAdapter mAdapter;
    /**
     * Set just before each request so the next loadDataSuccess knows whether the rows are a first
     * page (true) or a further page (false). It starts true so the first response replaces the
     * list.
     */
    private boolean isRefresh = true;

    @Override
    protected int getLayoutId() {
        return R.layout.kh_phone_ac_try_course;
    }


    @Override
    protected void initPresenter() {
        mPresenter = new TryCoursePresenter(this);
    }


    @Override
    protected ViewGroup initSpecialViewContainer() {
        return mContainerView;
    }

    @Override
    protected ImmersionBar initImmersionBar() {
        return ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).statusBarColor(R.color.kh_base_nav_color_white).fitsSystemWindows(true).keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    protected void initView(Bundle bundle) {
        mHeaderView.createBack();
        mHeaderView.createTitle("好课试听");
        mHeaderView.createBottomUnderline();

        // The screen width goes to the adapter, which sizes each cover image from it.
        int screenWidth = ScreenUtil.getScreenWidth();
        mAdapter = new TryCourseAdapter(this,R.layout.kh_phone_im_try_courses,screenWidth);

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);

        // Content is locked while a refresh or load-more runs. Load-more is not offered when the
        // rows do not fill the screen, so a short first page never triggers a second request.
        mRefreshLayout.setDisableContentWhenRefresh(true);
        mRefreshLayout.setDisableContentWhenLoading(true);
        mRefreshLayout.setEnableFooterFollowWhenLoadFinished(true);
        mRefreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                isRefresh = true;
                mPresenter.requestData();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                isRefresh = false;
                mPresenter.requestMoreData();
            }
        });

    }

    @Override
    protected void initData() {
        isRefresh = true;
        // autoRefresh fires the onRefresh listener set in initView, and that listener issues the
        // first requestData.
        mRefreshLayout.autoRefresh();
    }

    @Override
    public void loadDataSuccess(List<TryCourseEntity> datas) {
        if (isRefresh){
            if (ValidateUtil.isEmpty(datas)){
                // An empty first page shows the empty view. Its reload button dismisses the view
                // and runs initData again, which repeats the auto-refresh.
                getSpecialView().showEmpty(getResources().getString(R.string.kh_base_no_find_course),null,"重新加载");
                getSpecialView().setSpecialViewListener(new SpecialView.SpecialViewListener() {
                    @Override
                    public void onOperatorBtnClicked() {
                        getSpecialView().dismiss();
                        initData();
                    }
                });
            }else{
                getSpecialView().dismiss();
            }
            // This also runs for an empty result, so an empty refresh clears rows left from an
            // earlier load.
            mAdapter.setNewData(datas);
            mRefreshLayout.finishRefresh();
            // Clears any no-more-data state left by loadDataEnd, so pulling up can load pages
            // again after a refresh.
            mRefreshLayout.setNoMoreData(false);

        }else {
            // An empty further page adds nothing. Only loadDataEnd puts the footer into the
            // no-more-data state.
            if (!ValidateUtil.isEmpty(datas)){
                mAdapter.addData(datas);
            }
            mRefreshLayout.finishLoadMore();
        }
    }

    @Override
    public void loadDataEnd(boolean isEnd) {
        // The isEnd flag is not read. Every call ends load-more with the footer in the
        // no-more-data state.
        mRefreshLayout.finishLoadMoreWithNoMoreData();
    }

    @Override
    public void showFaild(boolean isRefresh, String type, String errorMsg) {
        super.showFaild(isRefresh, type, errorMsg);
        // Uses the parameter, which shadows the isRefresh field, to close whichever refresh or
        // load-more failed. Passing false marks that close as unsuccessful.
        if (isRefresh){
            mRefreshLayout.finishRefresh(false);
        } else {
           mRefreshLayout.finishLoadMore(false);
        }
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }
}
