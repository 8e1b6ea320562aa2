/*
 * Shows a paged list of the user's VOD courses for one subject title, driven by a
 * SmartRefreshLayout. Pull-to-refresh and load-more each build a parameter map from title, orderBy
 * and page, and pass it to MyVodPresenter. Results come back through loadDataSuccess. The page
 * field is shared state: it is set to 1 for a refresh and raised before each load-more, and
 * loadDataSuccess reads it to choose between replacing and appending rows.
 */
package net.quatenex.netstudy.phone.business.famous.course.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import butterknife.BindView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.Map;

import net.quatenex.netstudy.base.mvp.BaseFragment;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.phone.R;
import net.quatenex.netstudy.phone.business.famous.course.model.entity.MyVodEntity;
import net.quatenex.netstudy.phone.business.famous.course.ui.activity.MyVodCourseActivity;
import net.quatenex.netstudy.phone.business.famous.course.ui.adapter.MyVodAdapter;

public class MyVodFragment extends BaseFragment<MyVodPresenter> implements MyVodContract.View {

    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.mRefreshLayout)
    SmartRefreshLayout mRefreshLayout;

    private MyVodAdapter mAdapter;
    /**
     * Sent as page.currentPage. onRefresh resets it to 1 and onLoadMore increments it before the
     * request, so it names the page just requested.
     */
    private int page = 1;
    private String title;
    private String orderBy = "modifyTime";

    public static MyVodFragment newInstance(String title){
        Bundle bundle = new Bundle();
        bundle.putString("title",title);
        MyVodFragment fragment = new MyVodFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.kh_phone_ft_my_course_vod;
    }

    @Override
    protected void initPresenter() {
        mPresenter = new MyVodPresenter(getContext());
    }

    @Override
    protected ViewGroup initSpecialViewContainer() {
        return (ViewGroup) mRootView;
    }

    @Override
    protected void initView() {

        // Assumes the fragment was made by newInstance; without arguments getArguments() returns
        // null and this line throws.
        title = getArguments().getString("title");

        mAdapter = new MyVodAdapter(R.layout.kh_phone_im_my_course_vod);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapter);

        // Blocks touches on the list while a refresh or load-more runs, and stops load-more from
        // triggering when the rows don't fill the screen.
        mRefreshLayout.setDisableContentWhenRefresh(true);
        mRefreshLayout.setDisableContentWhenLoading(true);
        mRefreshLayout.setEnableFooterFollowWhenLoadFinished(true);
        mRefreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;

                Map<String,Object> map = new ArrayMap<>();
                map.put("searchContent","");
                map.put("SubjectName",title);
                map.put("page.currentPage",page);
                map.put("orderBy",orderBy);
                mPresenter.requestData(map);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                page++;

                Map<String,Object> map = new ArrayMap<>();
                map.put("searchContent","");
                map.put("SubjectName",title);
                map.put("page.currentPage",page);
                map.put("orderBy",orderBy);
                mPresenter.requestData(map);
            }
        });
    }

    @Override
    protected void initData() {

        // autoRefresh fires onRefresh, so the first page is requested with the current title and
        // orderBy.
        mRefreshLayout.autoRefresh();
    }

    /**
     * Switches subject and sort, then reloads from page 1. The fields must be set before initData
     * because onRefresh reads them when it builds the map.
     */
    public void refresh(String title,String orderBy){

        this.title = title;
        this.orderBy = orderBy;

        initData();

        getSpecialView().dismiss();
    }

    @Override
    public void loadDataSuccess(MyVodEntity entity) {
        // Page 1 replaces the list even when it is empty. For example, an empty first page tells
        // the activity to show its empty view and also clears the old rows.
        if(page == 1){
            if(ValidateUtil.isEmpty(entity.getVods())){
                ((MyVodCourseActivity) getActivity()).emptyView();
            } else {
                getSpecialView().dismiss();
            }

            mAdapter.setNewData(entity.getVods());
            mRefreshLayout.finishRefresh();
        } else {
            // For later pages an empty result means the end, so the footer switches to
            // no-more-data instead of appending.
            if(!ValidateUtil.isEmpty(entity.getVods())){
                mAdapter.addData(entity.getVods());
                mRefreshLayout.finishLoadMore();
            } else {
                mRefreshLayout.finishLoadMoreWithNoMoreData();
            }
        }
    }
}
