/*
 * Shows a three-column grid of apps with pull-to-refresh, loaded through AppPresenter, which calls
 * back into requestDataSuccess or showFaild. The first load waits for onResume: initData returns
 * early until onResume clears mIsOnCreated, and onResume loads only while needRefresh is set. A
 * local broadcast receiver, registered in initView and unregistered in onDestroy, passes a
 * SingsoundEntity to the adapter through cacheToken. onResume clears that entity again when
 * RequestUtil accepts the stored request id.
 */
package net.quatenex.netstudy.pad.business.app.ui.fragment;

import android.app.Dialog;
import android.content.IntentFilter;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

import net.quatenex.netstudy.base.component.singsound.model.entity.SingsoundEntity;
import net.quatenex.netstudy.base.component.toast.ToastUtil;
import net.quatenex.netstudy.base.mvp.BaseFragment;
import net.quatenex.netstudy.base.nav.NavBean;
import net.quatenex.netstudy.base.nav.util.NavUtil;
import net.quatenex.netstudy.base.receiver.SingsoundTokenReceiver;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.PageUtil;
import net.quatenex.netstudy.base.util.RequestUtil;
import net.quatenex.netstudy.base.util.business.notice.NoticeUtil;
import net.quatenex.netstudy.base.view.SpecialView;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.common.widget.recyclerview.GridSpaceItemDecoration;
import net.quatenex.netstudy.pad.R;
import net.quatenex.netstudy.pad.business.app.model.entity.AppEntity;
import net.quatenex.netstudy.pad.business.app.ui.adapter.AppAdapter;

public class AppFragment extends BaseFragment<AppPresenter> implements AppContract.View, SingsoundTokenReceiver.SingsoundTokenReceiverListener {

    @BindView(R.id.mFlContainer)
    FrameLayout mFlContainer;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;

    @BindView(R.id.mRefreshLayout)
    SmartRefreshLayout mRefreshLayout;
    private AppAdapter mAdapter;

    /**
     * Request id captured in initView; -1 means initView has not run yet, so onResume skips the id
     * check.
     */
    private long mRequestId = -1;
    /**
     * Cleared before each request and set again by onResume when the request id check passes, so
     * returning to the fragment reloads only after that check.
     */
    private boolean needRefresh = true;
    /**
     * True until the first onResume, so a call to initData before then does nothing.
     */
    private boolean mIsOnCreated = true;
    private SingsoundTokenReceiver mSingsoundTokenReceiver;

    @Override
    protected int getLayoutId() {
        return R.layout.kh_pad_ft_app;
    }

    @Override
    protected ViewGroup initSpecialViewContainer() {
        return mFlContainer;
    }

    @Override
    protected void initPresenter() {
        mPresenter = new AppPresenter();
    }

    @Override
    protected void initView() {
        mRequestId = RequestUtil.getNewestRequestId(getContext());

        // Only pull-to-refresh is used, and the content is disabled while a refresh is running.
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setDisableContentWhenRefresh(true);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A pull reload clears needRefresh so the next onResume does not fetch again.
                needRefresh = false;
                mPresenter.requestData();
            }
        });
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        mRecyclerView.addItemDecoration(new GridSpaceItemDecoration(3, UiUtil.dp2px(16), true));
        mRecyclerView.setHasFixedSize(true);
        mAdapter = new AppAdapter(R.layout.kh_pad_im_app);
        mRecyclerView.setAdapter(mAdapter);

        mSingsoundTokenReceiver = new SingsoundTokenReceiver(this);
        // Only broadcasts with this action reach cacheToken; the same receiver object is needed to
        // unregister in onDestroy.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mSingsoundTokenReceiver,
                new IntentFilter("net.quatenex.netstudy.receiver.cache.singsound.token"));
    }

    @Override
    protected void initData() {
        // Skipped while the fragment is still being created; onResume calls this again after
        // clearing the flag.
        if (mIsOnCreated) return;
        showLoading();
        needRefresh = false;
        mPresenter.requestData();
    }



    @Override
    public void requestDataSuccess(List<AppEntity.AppBean> data) {
        ToastUtil.dismiss(getActivity(), loading);
        mRefreshLayout.finishRefresh();
        // Null or empty data installs an empty-state view; setNewData still runs, so the old rows
        // are replaced in every case.
        if (ValidateUtil.isEmpty(data)) {
            SpecialView specialView = new SpecialView(getContext());
            specialView.showEmpty(R.drawable.kh_pad_img_norecord, "暂无应用", null, null);
            mAdapter.setEmptyView(specialView);
        }
        mAdapter.setNewData(data);
    }

    private Dialog loading;

    @Override
    public void showFaild(boolean isEmptyView, String message, String jsonData) {
        super.showFaild(isEmptyView, message, jsonData);
        ToastUtil.dismiss(getActivity(), loading);
        mRefreshLayout.finishRefresh();
    }


    @Override
    public void onResume() {
        super.onResume();
        mIsOnCreated = false;
        // When RequestUtil accepts the stored id, take the newest one, force a reload and drop the
        // cached token from the adapter.
        if (mRequestId!= -1 && RequestUtil.validateRequestId(mRequestId,getContext())) {
            mRequestId = RequestUtil.getNewestRequestId(getContext());
            needRefresh = true;
            mAdapter.setSingsoundEntity(null);
        }
        if (needRefresh) initData();
        NoticeUtil.padJudgeHasNewNotic(1, getActivity(), false);
    }

    @Override
    public void onDestroy() {
        // Null only if initView never ran.
        if (mSingsoundTokenReceiver != null){
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mSingsoundTokenReceiver);
        }
        super.onDestroy();
    }

    @SingleClick
    @OnClick({R.id.ib_list})
    public void onIbListClicked(View view) {
        // The same path is used both to build the page URL and to look up the nav bean.
        String pagePathUrl = NetstudyUtil.getPage("/app/find/myApp.htm");
        NavBean navBean = NavUtil.getNavBean("/app/find/myApp.htm");
        PageUtil.startActivity(getContext(), navBean, pagePathUrl, null);
    }

    @Override
    public void cacheToken(SingsoundEntity singsoundEntity) {
        mAdapter.setSingsoundEntity(singsoundEntity);
    }
}
