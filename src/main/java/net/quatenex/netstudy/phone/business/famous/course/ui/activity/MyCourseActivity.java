/*
 * Shows the user's course list inside a pull-to-refresh RecyclerView, with buttons to the
 * timetable and on-demand course pages. initData triggers autoRefresh, whose listener calls the
 * presenter's requestData with the current page; the presenter runs MyCourseModel and calls back
 * loadDataSuccess. That method fills or appends to the adapter and ends the refresh or load-more
 * indicator. On an empty first page it shows the base class's empty view, with a button to the
 * course centre.
 */
package net.quatenex.netstudy.phone.business.famous.course.ui.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.gyf.barlibrary.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import net.quatenex.netstudy.base.mvp.BaseActivity;
import net.quatenex.netstudy.base.nav.TabIndexEnum;
import net.quatenex.netstudy.base.nav.util.NavUtil;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.PageUtil;
import net.quatenex.netstudy.base.view.SpecialView;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.phone.R;
import net.quatenex.netstudy.phone.R2;
import net.quatenex.netstudy.phone.business.famous.course.model.entity.MyCourseEntity;
import net.quatenex.netstudy.phone.business.famous.course.ui.adapter.MyCourseAdapter;
import net.quatenex.netstudy.phone.business.widget.NativeHeaderView;
import net.quatenex.netstudy.phone.util.PhonePageUtil;

public class MyCourseActivity extends BaseActivity<MyCoursePresenter>
        implements MyCourseContract.View {
    @BindView(R2.id.header_view) NativeHeaderView mHeaderView;
    @BindView(R2.id.recyclerView) RecyclerView mRecyclerView;
    @BindView(R2.id.refreshLayout) SmartRefreshLayout mRefreshLayout;
    @BindView(R2.id.content_ll) LinearLayout contentLl;
    private MyCourseAdapter mAdapter;
    /**
     * The page number sent with each request and checked in loadDataSuccess to choose between
     * replacing and appending. It starts at 1, and this class never changes it.
     */
    private int page = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.kh_phone_ac_my_course;
    }

    @Override
    protected ImmersionBar initImmersionBar() {
        return ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .statusBarColor(R.color.kh_base_nav_color_white)
                .fitsSystemWindows(true);
    }

    @Override
    protected ViewGroup initSpecialViewContainer() {
        return contentLl;
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    @Override
    protected void initPresenter() {
        mPresenter = new MyCoursePresenter(this);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mHeaderView.createBack();
        mHeaderView.createTitle("我的课程");
        mHeaderView.createBottomUnderline();

        mAdapter = new MyCourseAdapter(R.layout.kh_phone_im_my_course_course);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);

        // Load-more is off, so only pull-to-refresh and autoRefresh start requests; the remaining
        // settings block the content while either indicator runs.
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setDisableContentWhenRefresh(true);
        mRefreshLayout.setDisableContentWhenLoading(true);
        mRefreshLayout.setEnableFooterFollowWhenLoadFinished(true);
        mRefreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Goes through the presenter rather than the model, so loading state is shown and
                // responses are dropped once the presenter has no view.
                mPresenter.requestData(page);
            }
        });
    }

    @Override
    protected void initData() {
        // Starts the first load by firing the refresh listener set in initView, showing the
        // refresh header while it runs.
        mRefreshLayout.autoRefresh();
    }

    @Override
    public void loadDataSuccess(MyCourseEntity entity) {
        // A null entity leaves the list and the indicators as they are.
        if (entity == null) {
            return;
        }
        // On the first page the response replaces the list; on any other page it is appended. For
        // example, page 1 with 10 courses shows those 10, and a page 2 with 5 more adds them for
        // 15.
        if (page == 1) {
            if (ValidateUtil.isEmpty(entity.getCourses())) {
                getSpecialView().showEmpty(getResources().getString(R.string.kh_base_no_course),
                        null, "去选课");
                // Ends the refresh before installing the listener, which makes the empty view's
                // button open the centre activity on the Phone_Famous tab.
                mRefreshLayout.finishRefresh();

                getSpecialView().setSpecialViewListener(new SpecialView.SpecialViewListener() {
                    @Override
                    public void onOperatorBtnClicked() {
                        PageUtil.startCenterActivity(MyCourseActivity.this, TabIndexEnum.Phone_Famous);
                    }
                });
            } else {
                mAdapter.setNewData(entity.getCourses());
                mRefreshLayout.finishRefresh();
            }
        } else {
            // An empty later page marks the end of the list, so the footer stops asking for more.
            if (ValidateUtil.isEmpty(entity.getCourses())) {
                mRefreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                mAdapter.addData(entity.getCourses());
                mRefreshLayout.finishLoadMore();
            }
        }
    }

    @SingleClick
    @OnClick(R2.id.course_table_btn)
    public void onCourseTableClicked(View v) {
        String alias = "/app/course/schedule.htm";
        // The same alias yields both the nav bean and the page passed to PageUtil.
        PageUtil.startActivity(this, NavUtil.getNavBean(alias), NetstudyUtil.getPage(alias), null);
    }

    @SingleClick
    @OnClick(R2.id.vod_course_btn)
    public void onVodCourseClicked(View v) {
        PhonePageUtil.startVodCourseActivity(this);
    }
}
