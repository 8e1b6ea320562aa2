/*
 * Shows one tab of exercises as a paged pull-to-refresh list, using a teacher or student row
 * adapter depending on the role argument. Loading waits until the tab is visible:
 * setUserVisibleHint calls initData once, and initData skips if views are not yet bound or the tab
 * is hidden. Refresh resets mPage to 1 and load-more pre-increments it before asking the
 * presenter. The presenter answers through requestDataSuccess or showFaild, which use mPage or
 * isRefresh to finish the matching refresh or load-more indicator, so mPage ties each reply to its
 * request.
 */
package net.quatenex.netstudy.phone.business.exer.list.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import net.quatenex.netstudy.base.mvp.BaseFragment;
import net.quatenex.netstudy.base.view.SpecialView;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.phone.R;
import net.quatenex.netstudy.phone.business.exer.list.model.entity.ExerEntity;
import net.quatenex.netstudy.phone.business.exer.list.ui.adapter.StuExerAdapter;
import net.quatenex.netstudy.phone.business.exer.list.ui.adapter.TeaExerAdapter;

public class ExerSubFragment extends BaseFragment<ExerSubPresenter> implements ExerSubContract.View {

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    private BaseQuickAdapter<ExerEntity.ExersBean, BaseViewHolder> mAdapter;
    /**
     * mIsVisibleToUser holds the last visibility hint; mHasLoadData marks that the first load was
     * triggered and is cleared by showFaild so a later visibility change retries.
     */
    private boolean mIsVisibleToUser, mHasLoadData;
    /**
     * 1-based number of the page last requested; raised by onLoadMore and lowered again by
     * showFaild when that load fails.
     */
    private int mPage;
    private String mRole;
    private int mType;

    /**
     * Role and type travel in the arguments under the keys "role" and "type", which initBundle
     * reads back.
     */
    public static ExerSubFragment newInstance(String role, int type) {
        Bundle args = new Bundle();
        args.putString("role", role);
        args.putInt("type", type);
        ExerSubFragment fragment = new ExerSubFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.kh_phone_ft_exer_sub;
    }

    @Override
    protected void initPresenter() {
        mPresenter = new ExerSubPresenter(getContext());
    }

    @Override
    protected ViewGroup initSpecialViewContainer() {
        // Loading, empty and error views are placed in the root view itself, so the layout root
        // has to be a ViewGroup or this cast fails.
        return (ViewGroup) mRootView;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        mRole = bundle.getString("role");
        mType = bundle.getInt("type");
    }

    @Override
    protected void initView() {
        // Content is blocked while refreshing or loading so rows can't be tapped mid-update, and
        // load-more stays off while the list doesn't fill the screen, so a short first page
        // doesn't page on its own.
        mRefreshLayout.setDisableContentWhenRefresh(true);
        mRefreshLayout.setDisableContentWhenLoading(true);
        mRefreshLayout.setEnableFooterFollowWhenLoadFinished(true);
        mRefreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refreshData(false);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Pre-increment: after page 1, this asks for page 2; if that fails, showFaild
                // takes mPage back to 1 so the next pull asks for 2 again.
                mPresenter.requestData(mRole, mType, ++mPage);
            }
        });

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setHasFixedSize(true);
        // Only the exact string "tea" picks the teacher adapter; null or any other role gets the
        // student adapter.
        if ("tea".equals(mRole)) {
            mAdapter = new TeaExerAdapter(R.layout.kh_phone_im_tea_exer, mType);
        } else {
            mAdapter = new StuExerAdapter(R.layout.kh_phone_im_stu_exer, mType);
        }
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        // setUserVisibleHint can call this before the views are bound, when mRefreshLayout is
        // still null.
        if (mRefreshLayout == null) {
            return;
        }
        // Hidden tabs don't load, so only the tab the user sees makes a request.
        if (!mIsVisibleToUser) {
            return;
        }
        refreshData(true);

    }

    /**
     * isShowLoading true shows the full loading view; a pull-to-refresh passes false because the
     * header already shows progress.
     */
    public void refreshData(boolean isShowLoading) {
        if (isShowLoading) {
            showLoading();
        }
        mPage = 1;
        mPresenter.requestData(mRole, mType, mPage);
    }


    @Override
    public void setUserVisibleHint(boolean isUI) {
        super.setUserVisibleHint(isUI);
        mIsVisibleToUser = isUI;
        // Only the first time the tab becomes visible starts a load; later hints just update the
        // flag.
        if (mIsVisibleToUser && !mHasLoadData) {
            initData();
            mHasLoadData = true;
        }
    }

    @Override
    public void requestDataSuccess(ExerEntity entity) {
        // Page 1 replaces the adapter's data and ends the refresh; any later page appends and ends
        // load-more.
        if (mPage == 1) {
            mRefreshLayout.finishRefresh();
            if (entity.getPage() != null) {
                // When selectRows is below rowNum the footer shows no more data, e.g. 7 < 10 ends
                // paging, while 10 and 10 re-enable load-more.
                if (entity.getPage().getSelectRows() < entity.getPage().getRowNum()) {
                    mRefreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    // Clears a no-more-data state left by an earlier refresh so the footer can
                    // page again.
                    mRefreshLayout.setNoMoreData(false);
                }
            }
            // The "暂无作业" placeholder is set before setNewData so an empty first page shows it in
            // place of a blank list.
            if (ValidateUtil.isEmpty(entity.getExers())) {
                SpecialView noDatasView = new SpecialView(getContext());
                noDatasView.showEmpty("暂无作业", null, null);
                mAdapter.setEmptyView(noDatasView);
            }
            mAdapter.setNewData(entity.getExers());
        } else {
            // Missing page info here ends the load normally instead of marking the end of data.
            if (entity.getPage() != null && entity.getPage().getSelectRows() < entity.getPage().getRowNum()) {
                mRefreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                mRefreshLayout.finishLoadMore();
            }
            // A null list appends nothing, but the load-more indicator was still finished above.
            if (entity.getExers() != null) {
                mAdapter.addData(entity.getExers());
            }
        }
    }

    @Override
    public void showFaild(boolean isRefresh, String faildCode, String msg) {
        super.showFaild(isRefresh, faildCode, msg);
        // Cleared so the next time the tab becomes visible the first load is tried again.
        mHasLoadData = false;
        if (isRefresh) {
            mRefreshLayout.finishRefresh(false);
        } else {
            // Undoes the increment from onLoadMore so the failed page is requested again next
            // time.
            mPage--;
            mRefreshLayout.finishLoadMore(false);
        }
    }

}
