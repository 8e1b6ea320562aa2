/*
 * Shows a paged list of live courses in a RecyclerView inside a pull-to-refresh layout, loaded
 * through LiveCourseSubPresenter. The request JSON is built once in initView from the agency id
 * and the grade and subject arguments, and is reused for every refresh; load-more calls send no
 * parameters. The isRefresh field is set before each request and tells loadDataSuccess whether to
 * replace the list or append to it.
 */
package net.quatenex.netstudy.phone.business.famous.list.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;

import butterknife.BindView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

import net.quatenex.netstudy.base.mvp.BaseFragment;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.RecycleViewSrollEvent;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.phone.R;
import net.quatenex.netstudy.phone.business.famous.list.model.entity.LiveAllItemEntity;
import net.quatenex.netstudy.phone.business.famous.list.ui.adapter.LiveAllAdapter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description：直播课程--二级
 * <br/>
 */

public class LiveCourseSubFragment extends BaseFragment<LiveCourseSubPresenter> implements LiveCourseSubContract.View {
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout mRefreshLayout;

    private LiveAllAdapter adapter;
    private JSONObject object;
    /**
     * True for the first load and for pull-to-refresh, false for load-more.
     */
    private boolean isRefresh = true;

    public static LiveCourseSubFragment newInstance(String gradeCode, String subjectCode) {
        Bundle args = new Bundle();
        args.putString("gradeCode", gradeCode);
        args.putString("subjectCode", subjectCode);
        LiveCourseSubFragment fragment = new LiveCourseSubFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.kh_phone_ft_live_course_sub;
    }

    @Override
    protected void initPresenter() {
        mPresenter = new LiveCourseSubPresenter(getContext());
    }

    @Override
    protected ViewGroup initSpecialViewContainer() {
        return (ViewGroup) mRootView;
    }

    @Override
    protected void initView() {
        // The adapter starts with no data; the first response fills it through setNewData.
        adapter = new LiveAllAdapter(getActivity(), null, 1);

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(adapter);

        try {
            object = new JSONObject();

            // getKehouAid is used whenever getAid returns null or an empty string.
            String aId = TextUtils.isEmpty(NetstudyUtil.getAid()) ? NetstudyUtil.getKehouAid() : NetstudyUtil.getAid();

            object.put("agencyId", aId);

            object.put("gradeCode", getArguments().getString("gradeCode"));
            object.put("subjectCode", getArguments().getString("subjectCode"));

        } catch (JSONException e) {
            // On an exception the object keeps the keys put before it and is still sent on every
            // request.
            e.printStackTrace();
        }

        // Keeps the list touchable while a refresh or load-more is running.
        mRefreshLayout.setDisableContentWhenRefresh(false);
        mRefreshLayout.setDisableContentWhenLoading(false);

        mRefreshLayout.setEnableFooterFollowWhenLoadFinished(true);
        // Load-more does not start while the items do not fill the screen.
        mRefreshLayout.setEnableLoadMoreWhenContentNotFull(false);

        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                isRefresh = true;
                // Sends the same object built above, so a refresh repeats the first request.
                mPresenter.requestData(object);
                RecycleViewSrollEvent.dealScroll(getActivity(), RecyclerView.SCROLL_STATE_DRAGGING, true);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Must be set before the call so the page that comes back is appended, not used as
                // a replacement.
                isRefresh = false;
                mPresenter.loadMoreData();
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                RecycleViewSrollEvent.dealScroll(getActivity(), newState, false);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    @Override
    protected void initData() {
        showLoading();
        isRefresh = true;
        mPresenter.requestData(object);
        RecycleViewSrollEvent.dealScroll(getActivity(), RecyclerView.SCROLL_STATE_DRAGGING, true);
    }

    @Override
    public void loadDataSuccess(List<LiveAllItemEntity.CourseItem> response) {
        // Trace for an empty refresh result: the empty view shows kh_base_no_find_course, the
        // adapter gets the empty list, and the no-more-data state is reset.
        if (isRefresh) {
            if (ValidateUtil.isEmpty(response)) {
                getSpecialView().showEmpty(getResources().getString(R.string.kh_base_no_find_course), null, null);
            } else {
                getSpecialView().dismiss();
            }
            adapter.setNewData(response);
            mRefreshLayout.finishRefresh();
            // Undoes the no-more-data state set by loadDataEnd, so paging can resume after a
            // refresh.
            mRefreshLayout.setNoMoreData(false);
        } else {
            // A null page appends nothing, but the load-more footer is still finished.
            if (response != null) {
                adapter.addData(response);
            }
            mRefreshLayout.finishLoadMore();
        }
    }


    @Override
    public void loadDataEnd(boolean loadingMoreEnabled) {
        // loadingMoreEnabled is ignored, so any end signal marks the list as having no more data.
        mRefreshLayout.finishLoadMoreWithNoMoreData();
    }

    @Override
    public void showFaild(boolean isRefresh, String errCode, String errMsg) {
        super.showFaild(isRefresh, errCode, errMsg);
        // Uses the parameter, not the isRefresh field. A failed refresh clears the list, while a
        // failed load-more keeps the items already shown.
        if (isRefresh) {
            adapter.setNewData(null);
            mRefreshLayout.finishRefresh(false);
        } else {
            mRefreshLayout.finishLoadMore(false);
        }
    }


}
