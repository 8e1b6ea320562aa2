/*
 * Shows the user's courses in a pull-to-refresh list, with loading held back until the fragment is
 * first shown. lazyLoadData starts a refresh, the refresh listener asks MyCoursePresenter for
 * data, and the presenter calls back into loadDataSuccess or showFaild. Each of these ends the
 * refresh. initView must run before lazyLoadData so that the refresh listener is in place.
 */
package net.quatenex.netstudy.phone.business.famous.course.ui.fragment;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import butterknife.BindView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

import net.quatenex.netstudy.base.mvp.BaseLazyFragment;
import net.quatenex.netstudy.base.nav.TabIndexEnum;
import net.quatenex.netstudy.base.util.LoginUtil;
import net.quatenex.netstudy.base.util.PageUtil;
import net.quatenex.netstudy.base.view.SpecialView;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.phone.R;
import net.quatenex.netstudy.phone.business.famous.course.model.entity.MyCourseEntity;
import net.quatenex.netstudy.phone.business.famous.course.ui.adapter.MyCourseAdapter;

public class MyCourseFragment extends BaseLazyFragment<MyCoursePresenter> implements MyCourseContract.View {
    private MyCourseAdapter mAdapter;
    @BindView(R.id.recyclerView) RecyclerView mRecyclerView;
    @BindView(R.id.refreshLayout) SmartRefreshLayout mRefreshLayout;

    public static MyCourseFragment newInstance() {return new MyCourseFragment();}
    @Override protected int getLayoutId() {return R.layout.kh_phone_ft_my_course_course;}

    @Override protected void initPresenter() {
        mPresenter = new MyCoursePresenter(getContext());
    }

    @Override
    protected ViewGroup initSpecialViewContainer() {
        // The layout root must be a ViewGroup, or this cast fails; empty and error states are
        // placed inside it.
        return (ViewGroup) mRootView;
    }

    @Override
    protected void initView() {
        mAdapter = new MyCourseAdapter(R.layout.kh_phone_im_my_course_course);

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapter);

        // 配置下拉刷新控件
        mRefreshLayout.setEnableLoadMore(false); // 关闭底部加载事件
        mRefreshLayout.setDisableContentWhenRefresh(true); // 刷新时，内容不允许点击
        mRefreshLayout.setDisableContentWhenLoading(true); // 加载时，内容不允许点击
        mRefreshLayout.setEnableFooterFollowWhenLoadFinished(true); // 加载完毕后，Footer跟随内容
        mRefreshLayout.setEnableLoadMoreWhenContentNotFull(false);// 列表不满一页时候，不开启上拉加载
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Each pull, and the automatic refresh at first display, reloads the full list.
                mPresenter.requestData();
            }
        });
    }

    @Override protected void lazyLoadData() {
        // This plays the refresh animation and fires the listener set in initView, which starts
        // the first request.
        mRefreshLayout.autoRefresh();
    }

    @Override
    public void loadDataSuccess(List<MyCourseEntity> data) {
        if (ValidateUtil.isEmpty(data)) {
            // Teachers see only a "暂无课程" (no courses) message. Other users also get a "去选课"
            // (choose courses) button that opens the main page on the Phone_Famous tab.
            if (LoginUtil.isTeacher(getContext())) {
                getSpecialView().showEmpty("暂无课程", null, null);
            } else {
                getSpecialView().showEmpty("暂无课程", null, "去选课");
                getSpecialView().setSpecialViewListener(new SpecialView.SpecialViewListener() {
                    @Override
                    public void onOperatorBtnClicked() {
                        PageUtil.startCenterActivity(getContext(), TabIndexEnum.Phone_Famous);
                    }
                });
            }
        } else {
            getSpecialView().dismiss();
        }

        // The adapter is given the data even when it is empty, so the rows from an earlier load
        // are replaced.
        mAdapter.setNewData(data);

        mRefreshLayout.finishRefresh();
    }

    @Override
    public void showFaild(boolean isFirstPage, String message) {
        super.showFaild(isFirstPage, message);

        // Passing false ends the refresh as failed, so the pull can be retried.
        mRefreshLayout.finishRefresh(false);
    }
}
