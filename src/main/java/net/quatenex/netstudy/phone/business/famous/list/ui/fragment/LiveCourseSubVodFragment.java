/*
 * Shows a paged list of VOD course items for one grade and subject, which are passed in through
 * the fragment arguments. initView builds the adapter and a JSON request holding the agency, grade
 * and subject codes, then wires pull-to-refresh and load-more to the presenter; initData sends the
 * first request. The isRefresh field tells loadDataSuccess whether to replace the list or append
 * to it, so it is set before every call to the presenter.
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
import net.quatenex.netstudy.phone.business.famous.list.model.entity.LiveVodEntity;
import net.quatenex.netstudy.phone.business.famous.list.ui.adapter.LiveCourseVodAdapter;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveCourseSubVodFragment extends BaseFragment<LiveCourseSubVodPresenter> implements LiveCourseSubVodContract.View {
    private LiveCourseVodAdapter adapter;
    /**
     * True for a first page or a refresh and false during load-more; loadDataSuccess reads it to
     * choose between setNewData and addData.
     */
    private boolean isRefresh = true;
    @BindView(2131494690)
    RecyclerView mRecyclerView;
    @BindView(2131494703)
    SmartRefreshLayout mRefreshLayout;
    /**
     * Built once in initView and reused for every refresh; load-more sends nothing from here.
     */
    private JSONObject requestParams;

    /**
     * The codes go into the arguments Bundle, so they survive the fragment being re-created;
     * initView reads them back under the same two keys.
     */
    public static LiveCourseSubVodFragment newInstance(String gradeCode, String subjectCode) {
        Bundle bundle = new Bundle();
        bundle.putString("gradeCode", gradeCode);
        bundle.putString("subjectCode", subjectCode);
        LiveCourseSubVodFragment liveCourseSubVodFragment = new LiveCourseSubVodFragment();
        liveCourseSubVodFragment.setArguments(bundle);
        return liveCourseSubVodFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.kh_phone_ft_live_course_sub;
    }

    @Override
    protected void initPresenter() {
        this.mPresenter = new LiveCourseSubVodPresenter(getContext());
    }

    @Override
    protected ViewGroup initSpecialViewContainer() {
        return (ViewGroup) this.mRootView;
    }

    @Override
    protected void initView() {
        // The adapter starts with no items; each page arrives later through setNewData or addData.
        this.adapter = new LiveCourseVodAdapter(null);
        this.mRecyclerView.setHasFixedSize(true);
        this.mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        this.mRecyclerView.setAdapter(this.adapter);
        try {
            this.requestParams = new JSONObject();
            // getKehouAid is the fallback whenever getAid returns null or an empty string, since
            // TextUtils.isEmpty is true for both.
            String aid = TextUtils.isEmpty(NetstudyUtil.getAid()) ? NetstudyUtil.getKehouAid() : NetstudyUtil.getAid();
            this.requestParams.put("agencyId", aid);
            this.requestParams.put("gradeCode", getArguments().getString("gradeCode"));
            this.requestParams.put("subjectCode", getArguments().getString("subjectCode"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The content stays touchable during refresh and load-more, and load-more is not offered
        // while the list is too short to fill the screen.
        this.mRefreshLayout.setDisableContentWhenRefresh(false);
        this.mRefreshLayout.setDisableContentWhenLoading(false);
        this.mRefreshLayout.setEnableFooterFollowWhenLoadFinished(true);
        this.mRefreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        this.mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Cleared before the call so that the next loadDataSuccess appends the page
                // instead of replacing the list.
                LiveCourseSubVodFragment.this.isRefresh = false;
                LiveCourseSubVodFragment.this.mPresenter.loadMoreData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                LiveCourseSubVodFragment.this.isRefresh = true;
                LiveCourseSubVodFragment.this.mPresenter.requestData(LiveCourseSubVodFragment.this.requestParams);
                // Sends the same scroll event that initData sends at the start of a first-page
                // load.
                RecycleViewSrollEvent.dealScroll(LiveCourseSubVodFragment.this.getActivity(), 1, true);
            }
        });
        this.mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Every scroll-state change is forwarded with false, whereas refresh and the first
                // load pass a fixed state of 1 with true.
                RecycleViewSrollEvent.dealScroll(LiveCourseSubVodFragment.this.getActivity(), newState, false);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    @Override
    protected void initData() {
        // The loading indicator shown here is hidden by the presenter on success, end of data or
        // failure.
        showLoading();
        this.isRefresh = true;
        this.mPresenter.requestData(this.requestParams);
        RecycleViewSrollEvent.dealScroll(getActivity(), 1, true);
    }

    @Override
    public void loadDataSuccess(List<LiveVodEntity.CourseItem> item) {
        // On a refresh, a null or empty page shows the no-course message in the special view; any
        // other page dismisses it. setNoMoreData(false) then reopens load-more, for example after
        // loadDataEnd had closed it and the user pulls to refresh.
        if (this.isRefresh) {
            if (ValidateUtil.isEmpty(item)) {
                getSpecialView().showEmpty(getResources().getString(R.string.kh_base_no_find_course), null, null);
            } else {
                getSpecialView().dismiss();
            }
            this.adapter.setNewData(item);
            this.mRefreshLayout.finishRefresh();
            this.mRefreshLayout.setNoMoreData(false);
        } else {
            // A null page during load-more adds nothing, but load-more is still finished so the
            // footer does not keep spinning.
            if (item != null) {
                this.adapter.addData(item);
            }
            this.mRefreshLayout.finishLoadMore();
        }
    }

    @Override
    public void loadDataEnd(boolean hasMore) {
        // Ends load-more and switches the footer to its no-more-data state; a later successful
        // refresh clears that state through setNoMoreData(false).
        this.mRefreshLayout.finishLoadMoreWithNoMoreData();
    }

    @Override
    public void showFaild(boolean isRefresh, String code, String message) {
        // The base class handles the message first. A failed refresh then empties the adapter,
        // while a failed load-more keeps the items already shown.
        super.showFaild(isRefresh, code, message);
        if (isRefresh) {
            this.mRefreshLayout.finishRefresh(false);
            this.adapter.setNewData(null);
            return;
        }
        this.mRefreshLayout.finishLoadMore(false);
    }
}
