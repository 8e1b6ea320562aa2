/*
 * Drives the find tab: a pull-to-refresh list of FindEntity items whose header holds a banner and
 * an app grid. FindPresenter fills these through the FindContract.View callbacks. mIsRefresh
 * records whether the pending list request is a refresh or a load-more, so the shared callbacks
 * know whether to replace or append. Reloads are deferred: grade and region broadcasts and a
 * request-id change in onResume only set needRefresh, and onResume then performs the reload. The
 * three local receivers registered in initView are unregistered in onDestroy.
 */
package net.quatenex.netstudy.phone.business.find.list.ui.fragment;

import android.content.Context;
import android.content.IntentFilter;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.gyf.barlibrary.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import net.quatenex.netstudy.base.component.singsound.model.entity.SingsoundEntity;
import net.quatenex.netstudy.base.mvp.BaseFragment;
import net.quatenex.netstudy.base.nav.NavBean;
import net.quatenex.netstudy.base.nav.util.NavUtil;
import net.quatenex.netstudy.base.receiver.SingsoundTokenReceiver;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.PageUtil;
import net.quatenex.netstudy.base.util.RequestUtil;
import net.quatenex.netstudy.base.util.image.ImageUtil;
import net.quatenex.netstudy.base.util.image.loader.ILoader;
import net.quatenex.netstudy.base.util.image.loader.ImageLoaderFactory;
import net.quatenex.netstudy.base.util.spm.SpmUtil;
import net.quatenex.netstudy.base.view.SpecialView;
import net.quatenex.netstudy.common.libutil.UrlUtil;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.util.NetworkUtil;
import net.quatenex.netstudy.common.util.ScreenUtil;
import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.phone.R;
import net.quatenex.netstudy.phone.business.famous.list.model.entity.AdBean;
import net.quatenex.netstudy.phone.business.find.app.model.entity.AppEntity;
import net.quatenex.netstudy.phone.business.find.app.ui.adapter.AppAdapter;
import net.quatenex.netstudy.phone.business.find.list.model.entity.FindEntity;
import net.quatenex.netstudy.phone.business.find.list.ui.adapter.FindAdapter;
import net.quatenex.netstudy.phone.business.widget.NativeHeaderView;
import net.quatenex.netstudy.phone.receiver.GradeReceiver;
import net.quatenex.netstudy.phone.receiver.RegionReceiver;

/**
 * 发现页面
 */
public class FindFragment extends BaseFragment<FindPresenter> implements FindContract.View, OnBannerListener,
        GradeReceiver.GradeReceiverListener, RegionReceiver.RegionReceiverListener,
        SingsoundTokenReceiver.SingsoundTokenReceiverListener {

    @BindView(R.id.headerView)
    NativeHeaderView headerView;

    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;

    @BindView(R.id.mRefreshLayout)
    SmartRefreshLayout mRefreshLayout;

    private FindAdapter mAdapter;

    private Banner mBannerView;

    private RecyclerView mAppRecyclerView;

    private List<AdBean.BannersBean> mBannerData;

    private AppAdapter mAppAdapter;

    private GridLayoutManager mAppLayoutManager;

    /**
     * Request id captured in initView and checked in onResume; it is -1 until initView runs.
     */
    private long mRequestId = -1;

    /**
     * True when the pending list request is a refresh and false for load-more; loadDataSuccess
     * reads it to choose between replacing and appending.
     */
    private boolean mIsRefresh = true;

    /**
     * Starts true so the first onResume loads. A broadcast or request-id change sets it, and
     * starting a refresh clears it.
     */
    private boolean needRefresh = true;

    /**
     * Makes initData a no-op until the first onResume clears it, so the first load waits until the
     * fragment is resumed.
     */
    private boolean mIsOnCreated = true;

    private GradeReceiver mGradeReceiver;

    private RegionReceiver mRegionReceiver;

    private SingsoundTokenReceiver mSingsoundTokenReceiver;


    @Override
    protected int getLayoutId() {
        return R.layout.kh_phone_ft_find;
    }

    @Override
    protected void initPresenter() {
        mPresenter = new FindPresenter(getContext());
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    @Override
    protected ImmersionBar initImmersionBar() {
        return ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).keyboardMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                        | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
                .statusBarColor(net.quatenex.netstudy.base.R.color.kh_base_nav_color_white).fitsSystemWindows(true);
    }

    @Override
    protected void initView() {
        headerView.createLeftTitle("发现");
        // The right button's listener opens the my-app page through the single-click aspect.
        headerView.createRightImgBtn(R.drawable.kh_base_icon_my_application,
                R.drawable.kh_base_icon_my_application_sel, new FindFragment$1(this));

        // This local inflated view shadows the headerView field; it becomes the list adapter's
        // header, so the banner and app grid scroll with the list.
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.kh_phone_vw_find_header, null, false);
        mBannerView = (Banner) headerView.findViewById(R.id.bannerView);
        mAppRecyclerView = (RecyclerView) headerView.findViewById(R.id.appRecyclerView);

        // Banner width is the screen width minus 24dp; scaleViewHeight derives the banner's height
        // from that width and the 340 and 100 arguments.
        int screenWidth = ScreenUtil.getScreenWidth() - UiUtil.dp2px(24);
        ImageUtil.scaleViewHeight(mBannerView, screenWidth, 340, 100);
        mBannerView.setBannerStyle(1);
        mBannerView.setIndicatorGravity(6);
        mBannerView.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                ImageLoaderFactory.getLoader().loadNet(imageView, (String) path,
                        new ILoader.Options(R.drawable.kh_phone_default_find_banner,
                                R.drawable.kh_phone_default_find_banner));
            }
        });
        mBannerView.setOnBannerListener(this);

        mAppRecyclerView.setHasFixedSize(true);
        mAppRecyclerView.setNestedScrollingEnabled(false);
        // Starts at four columns; loadAppSuccess may switch it to three.
        mAppLayoutManager = new GridLayoutManager(getContext(), 4);
        mAppRecyclerView.setLayoutManager(mAppLayoutManager);
        mAppAdapter = new AppAdapter(R.layout.kh_phone_im_app);
        mAppRecyclerView.setAdapter(mAppAdapter);

        // Created with no data; the first loadDataSuccess fills it.
        mAdapter = new FindAdapter(null);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter.setHeaderView(headerView);
        // Keeps the banner and app header visible while the empty, error or no-network view is
        // shown.
        mAdapter.setHeaderAndEmpty(true);
        mRecyclerView.setAdapter(mAdapter);

        // Content is locked during refresh and load-more, and load-more is not offered while the
        // list doesn't fill the screen.
        mRefreshLayout.setDisableContentWhenRefresh(true);
        mRefreshLayout.setDisableContentWhenLoading(true);
        mRefreshLayout.setEnableFooterFollowWhenLoadFinished(true);
        mRefreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Both callbacks set mIsRefresh before calling the presenter, so the shared result
                // callbacks know which request returned; a refresh also clears needRefresh.
                mIsRefresh = true;
                needRefresh = false;
                mPresenter.loadData();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                mIsRefresh = false;
                mPresenter.loadMoreData();
            }
        });

        mRequestId = RequestUtil.getNewestRequestId(getContext());

        mGradeReceiver = new GradeReceiver(this);
        mRegionReceiver = new RegionReceiver(this);
        mSingsoundTokenReceiver = new SingsoundTokenReceiver(this);

        // All three receivers go through the activity's LocalBroadcastManager; onDestroy
        // unregisters them from that same manager.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mGradeReceiver,
                new IntentFilter("net.quatenex.netstudy.receiver.change.grade"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mRegionReceiver,
                new IntentFilter("net.quatenex.netstudy.receiver.change.region"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mSingsoundTokenReceiver,
                new IntentFilter("net.quatenex.netstudy.receiver.cache.singsound.token"));
    }

    @Override
    protected void initData() {
        // Ignored until the first onResume; after that, every call shows loading and starts a
        // refresh.
        if (mIsOnCreated) {
            return;
        }

        showLoading();
        mIsRefresh = true;
        needRefresh = false;
        mPresenter.loadData();
    }

    @Override
    public SpecialView getSpecialView() {
        // Created on first use and installed as the list's empty view only once, so later calls
        // return the same instance; mAdapter must already exist, so initView has to have run.
        if (mSpecialView == null) {
            mSpecialView = new SpecialView(getContext());
            mSpecialView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            mSpecialView.setMinimumHeight(UiUtil.dp2px(300));
            mAdapter.setEmptyView(mSpecialView);
        }

        return mSpecialView;
    }

    @Override
    public void showFaild(boolean isRefresh, String msg, String throwMsg) {
        // A failed refresh replaces the list with the no-network or error view. A failed load-more
        // only ends the footer's loading state and keeps the items already shown.
        if (isRefresh) {
            mRefreshLayout.finishRefresh(false);

            if (!NetworkUtil.isConnected(getContext())) {
                showNoNet();
            } else {
                getSpecialView().showError();
                getSpecialView().setSpecialViewListener(new SpecialView.SpecialViewListener() {
                    @Override
                    public void onOperatorBtnClicked() {
                        initData();
                    }
                });

                // Clearing the data makes the adapter show the empty view, now in its error state,
                // below the header.
                mAdapter.setNewData(null);
            }
        } else {
            mRefreshLayout.finishLoadMore(false);
        }
    }

    @Override
    public void showNoNet() {
        getSpecialView().showNoNet();
        getSpecialView().setSpecialViewListener(new SpecialView.SpecialViewListener() {
            @Override
            public void onOperatorBtnClicked() {
                // Retry reloads only when the network is connected; otherwise the tap does
                // nothing.
                if (NetworkUtil.isConnected(getContext())) {
                    initData();
                }
            }
        });

        mAdapter.setNewData(null);
    }

    @Override
    public void loadDataSuccess(List<FindEntity> list) {
        // A refresh replaces the whole list and resets no-more-data so load-more works again. A
        // null or empty result also shows the empty text.
        if (mIsRefresh) {
            if (ValidateUtil.isEmpty(list)) {
                getSpecialView().showEmpty("暂无资讯", null, "");
                mRefreshLayout.setEnableFooterFollowWhenLoadFinished(false);
            } else {
                getSpecialView().dismiss();
            }
            mAdapter.setNewData(list);
            mRefreshLayout.finishRefresh();
            mRefreshLayout.setNoMoreData(false);
        } else {
            // Load-more appends only non-empty pages, but finishes the footer either way.
            if (!ValidateUtil.isEmpty(list)) {
                mAdapter.addData(list);
            }
            mRefreshLayout.finishLoadMore();
        }
    }

    @Override
    public void loadDataEnd(boolean isEndPage) {
        // Ends loading and marks the list as having no more pages; this holds until a refresh
        // result calls setNoMoreData(false).
        mRefreshLayout.finishLoadMoreWithNoMoreData();
    }

    @Override
    public void loadBannerSuccess(AdBean adBean) {
        List<AdBean.BannersBean> banners = adBean.getBanners();
        // A null or empty banner list hides the banner and returns before anything is stored.
        if (ValidateUtil.isEmpty(banners)) {
            mBannerView.setVisibility(View.GONE);
            return;
        }

        mBannerView.setVisibility(View.VISIBLE);
        // Kept so OnBannerClick can map a clicked position back to its link; the image list below
        // is built in the same order.
        mBannerData = banners;

        List<String> list = new ArrayList<>();
        for (AdBean.BannersBean bannersBean : banners) {
            list.add(bannersBean.getImageUrl());
        }
        mBannerView.setImages(list).start();
    }

    @Override
    public void loadBannerFaild() {
        mBannerView.setVisibility(View.GONE);
    }

    @Override
    public void loadAppSuccess(List<AppEntity> list) {
        if (ValidateUtil.isEmpty(list)) {
            mAppRecyclerView.setVisibility(View.GONE);
            return;
        }

        mAppRecyclerView.setVisibility(View.VISIBLE);
        // Three or five apps use three columns, so five fills rows of 3 and 2. Any other count
        // uses four, e.g. six gives rows of 4 and 2.
        if (list.size() == 3 || list.size() == 5) {
            mAppLayoutManager.setSpanCount(3);
        } else {
            mAppLayoutManager.setSpanCount(4);
        }

        mAppAdapter.setNewData(list);
    }

    @Override
    public void loadAppFaild() {
        mAppRecyclerView.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();

        mIsOnCreated = false;

        // When validateRequestId returns true, the baseline id is renewed and a reload is forced.
        if (RequestUtil.validateRequestId(mRequestId, getContext())) {
            mRequestId = RequestUtil.getNewestRequestId(getContext());

            needRefresh = true;

            // 清空缓存的 SingsoundEntity
            mAppAdapter.setSingsoundEntity(null);
        }

        // Runs after mIsOnCreated is cleared, so initData does not return early; the first resume
        // loads because needRefresh starts true.
        if (needRefresh) {
            initData();
        }
    }

    @Override
    public void onDestroy() {
        // The null checks cover a destroy that happens before initView created the receivers.
        if (mGradeReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mGradeReceiver);
        }
        if (mRegionReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mRegionReceiver);
        }
        if (mSingsoundTokenReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mSingsoundTokenReceiver);
        }

        super.onDestroy();
    }

    @Override
    public void OnBannerClick(int position) {
        // Ignored when no banners are stored or the clicked banner has no link.
        if (ValidateUtil.isEmpty(mBannerData)) {
            return;
        }

        String linkUrl = mBannerData.get(position).getLinkUrl();
        if (ValidateUtil.isBlank(linkUrl)) {
            return;
        }

        // The nav bean is looked up from the relative URL before the tracking parameter is added.
        // The tag gets the one-based position, so the first banner (position 0) passes 1.
        NavBean navBean = NavUtil.getNavBean(UrlUtil.getRelativeUrl(linkUrl));
        String spm = SpmUtil.createSpmTag("khapp.find7700.bner", position + 1);
        linkUrl = UrlUtil.addParams(linkUrl, "spm=" + spm);
        PageUtil.startActivity(getContext(), navBean, NetstudyUtil.getPage(linkUrl), null);
    }

    @Override
    public void onGradeChange() {
        // 标记需要刷新
        needRefresh = true;
    }

    @Override
    public void onRegionChange() {
        // 标记需要刷新
        needRefresh = true;
    }

    @Override
    public void cacheToken(SingsoundEntity singsoundEntity) {
        // Hands the broadcast token entity to the app grid's adapter; onResume clears it when the
        // request id changes.
        mAppAdapter.setSingsoundEntity(singsoundEntity);
    }

}
