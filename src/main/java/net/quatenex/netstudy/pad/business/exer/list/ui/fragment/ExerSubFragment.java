/*
 * Shows one exercise list tab as a two-column grid with pull-to-refresh and load-more, and picks a
 * teacher or student adapter from the role argument. Loading is lazy: initData requests page 1
 * only once the view exists, the tab is visible to the user and the user is logged in.
 * mHasLoadData stops it from loading again until a failure clears the flag. Requests go through
 * ExerSubPresenter, which calls back requestDataSuccess or showFaild, and mPage tells which page
 * the next result belongs to.
 */
package net.quatenex.netstudy.pad.business.exer.list.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import net.quatenex.netstudy.base.mvp.BaseFragment;
import net.quatenex.netstudy.base.util.LoginUtil;
import net.quatenex.netstudy.base.view.SpecialView;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.common.widget.recyclerview.GridSpaceItemDecoration;
import net.quatenex.netstudy.pad.R;
import net.quatenex.netstudy.pad.R2;
import net.quatenex.netstudy.pad.business.exer.list.model.entity.ExerEntity;
import net.quatenex.netstudy.pad.business.exer.list.ui.adapter.StuExerAdapter;
import net.quatenex.netstudy.pad.business.exer.list.ui.adapter.TeaExerAdapter;

/**
 * Desc: ExerSubFragment 练习列表二级界面
 */
public class ExerSubFragment extends BaseFragment<ExerSubPresenter> implements ExerSubContract.View {

    @BindView(R2.id.mRefreshLayout)
    SmartRefreshLayout                               mRefreshLayout;
    @BindView(R2.id.mRecyclerView)
    RecyclerView                                     mRecyclerView;
    private BaseQuickAdapter<ExerEntity.ExerBean, BaseViewHolder> mAdapter;

    /**
     * Page of the latest request, starting at 1. Load-more raises it before requesting, and a
     * failed load-more lowers it again.
     */
    private int     mPage;
    private String  mRole;     //tea:老师    stu:学生
    private int     mType;     //tea:1:待批阅  2:已结束  3:我发布      stu:1:待完成  2:已完成
    private boolean mHasLoadData; //该数据是否有加载过
    /**
     * initData loads only when both this flag and mIsVisibleToUser are true; onViewCreated and
     * setUserVisibleHint set them.
     */
    private boolean mIsViewCreated;
    private boolean mIsVisibleToUser;

    /**
     * Role and type go into the arguments bundle and are read back in initBundle. Type is the
     * 1-based tab index that ExerFragment assigns.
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
        return R.layout.kh_pad_ft_exer_sub;
    }

    @Override
    protected void initPresenter() {
        mPresenter = new ExerSubPresenter();
    }

    @Override
    protected ViewGroup initSpecialViewContainer() {
        return (ViewGroup) mRootView;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        mRole = bundle.getString("role");
        mType = bundle.getInt("type");
    }

    @Override
    protected void initView() {
        // Content is blocked during refresh and during loading. Load-more stays off while the list
        // does not fill the screen.
        mRefreshLayout.setDisableContentWhenRefresh(true);
        mRefreshLayout.setDisableContentWhenLoading(true);
        mRefreshLayout.setEnableFooterFollowWhenLoadFinished(true);
        mRefreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Reloads page 1 without the loading indicator and resets mPage to 1.
                refreshData(false);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Pre-increment: after page 1 has loaded, this asks for page 2, and mPage is 2
                // when the result comes back.
                mPresenter.requestData(mRole, mType, ++mPage);
            }
        });

        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // Two columns with 15dp spacing, matching the span count of the layout manager.
        mRecyclerView.addItemDecoration(new GridSpaceItemDecoration(2, UiUtil.dp2px(15), true));
        mRecyclerView.setHasFixedSize(true);

        // Any role other than tea gets the student adapter.
        if ("tea".equals(mRole)) {
            mAdapter = new TeaExerAdapter(R.layout.kh_pad_im_tea_exer, mType);
        } else {
            mAdapter = new StuExerAdapter(R.layout.kh_pad_im_stu_exer, mType);
        }
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        // Called from both onViewCreated and setUserVisibleHint; whichever of the two arrives
        // second starts the load.
        if (!mIsViewCreated || !mIsVisibleToUser) {
            return;
        }

        // checkLogin runs only when nothing has loaded yet. If it returns false, mHasLoadData
        // stays false, so a later call can retry.
        if (!mHasLoadData && checkLogin()) {
            refreshData(true);
        }
    }

    public void refreshData(boolean isShowLoading) {
        if (isShowLoading) {
            showLoading();
        }

        // Marked as loaded before the response arrives, which blocks duplicate lazy loads while
        // the request is in flight.
        mPage = 1;
        mHasLoadData = true;
        mPresenter.requestData(mRole, mType, mPage);
    }

    private boolean checkLogin() {
        if (!LoginUtil.isLogin(getContext())) {
            // Stops both refresh indicators so neither keeps spinning while the not-logged-in view
            // is shown.
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadMore();
            getSpecialView().showNotLogin("/pad/exer/student/myExer.htm");
            return false;
        }
        return true;
    }

    @Override
    public void onViewCreated(@NonNull android.view.View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mIsViewCreated = true;
        initData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mIsVisibleToUser = isVisibleToUser;
        initData();
    }

    @Override
    public void requestDataSuccess(ExerEntity entity) {
        // mPage 1 means the result is a refresh; any higher page means it is a load-more.
        if (mPage == 1) {
            mRefreshLayout.finishRefresh();

            // A null entity or missing page info ends the refresh without touching the adapter, so
            // the previous list stays.
            if (entity == null || entity.getPage() == null) return;

            // Marks no more data when fewer rows came back than the row count: 7 selected of 10
            // marks the end, while 10 of 10 keeps load-more on.
            mRefreshLayout.setNoMoreData(entity.getPage().getSelectRows() < entity.getPage().getRowNum());
            if (entity.getPage().getSelectRows() < entity.getPage().getRowNum()) {
                mRefreshLayout.finishLoadMoreWithNoMoreData();
            }

            if (ValidateUtil.isEmpty(entity.getExers())) {
                SpecialView specialView = new SpecialView(getContext());

                String msg;
                // For teachers, types 1 and 2 have their own empty message and any other type uses
                // the published-by-me message. Teachers also get a guide image pinned
                // bottom-right, 108dp from the right edge and 76dp from the bottom.
                if ("tea".equals(mRole)) {
                    msg = mType == 1 ? "没有待批阅的作业，快去发布一份新作业吧~" :
                            mType == 2 ? "没有已结束的作业，快去发布一份新作业吧~" : "没有我发布的作业，快去发布一份新作业吧~";

                    ImageView imageView = new ImageView(getContext());
                    imageView.setImageResource(R.drawable.kh_pad_img_course_guide);
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    int leftPadding = 0;
                    int topPadding = 0;
                    int rightPadding = UiUtil.dp2px(108);
                    int bottomPadding = UiUtil.dp2px(76);
                    lp.setMargins(leftPadding, topPadding, rightPadding, bottomPadding);
                    specialView.addView(imageView, lp);

                } else {
                    // For students, type 1 gets the to-complete message and any other type gets
                    // the completed one.
                    msg = mType == 1 ? "没有待完成的作业哦~" : "没有已完成的作业哦~";
                }

                specialView.showEmpty(R.drawable.kh_pad_img_course_no, msg, null, null);
                mAdapter.setEmptyView(specialView);
            }

            // Replaces the data even when the list is empty, so the empty view set above can show.
            mAdapter.setNewData(entity.getExers());
        } else {
            // A null or empty load-more result ends paging; otherwise the rows are appended.
            if (entity == null || entity.getExers().size() == 0) {
                mRefreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                mAdapter.addData(entity.getExers());
                mRefreshLayout.finishLoadMore();
            }
        }
    }

    @Override
    public void showFaild(boolean isShowLoading, String msg, String code) {
        super.showFaild(isShowLoading, msg, code);
        // Clearing the flag lets the next initData call retry the first load.
        mHasLoadData = false;

        if (isShowLoading) {
            mRefreshLayout.finishRefresh(false);
        } else {
            // Undoes the pre-increment from onLoadMore, so the next load-more asks for the same
            // page again.
            --mPage;
            mRefreshLayout.finishLoadMore(false);
        }
    }
}
