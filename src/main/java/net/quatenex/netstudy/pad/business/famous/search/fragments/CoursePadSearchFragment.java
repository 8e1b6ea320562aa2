/*
 * Shows paged course-search results in a two-column grid and asks the presenter for more pages as
 * the user scrolls. A search starts in doSearchThings, which resets paging and stores the query.
 * Each load-more reuses that stored query with the nextPage value from the last successful
 * response. Results come back through searchCourseSuccess or searchCourseDataFail, and the
 * firstSearch flag decides whether they replace the list or are appended. Before a non-empty list
 * is shown, the response's hide-price flag is written to DataUtil under the key the adapter reads
 * when it binds each cell.
 */
package net.quatenex.netstudy.pad.business.famous.search.fragments;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.List;

import net.quatenex.netstudy.base.component.toast.ToastUtil;
import net.quatenex.netstudy.base.mvp.BaseFragment;
import net.quatenex.netstudy.base.view.SpecialView;
import net.quatenex.netstudy.common.libutil.DataUtil;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.util.NetworkUtil;
import net.quatenex.netstudy.pad.R;
import net.quatenex.netstudy.pad.business.famous.search.contract.CourSearchPadContract;
import net.quatenex.netstudy.pad.business.famous.search.presenter.CourseSearchPadPresenter;
import net.quatenex.netstudy.pad.business.famous.search.searchEntity.CourseSearchPadEntity;

/**
 * 课程查询 fragment
 */

public class CoursePadSearchFragment extends BaseFragment<CourseSearchPadPresenter> implements CourSearchPadContract.View {
    @BindView(R.id.rvCourse)
    RecyclerView rvCourse;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.tv_search_empty)
    TextView tvSearchEmpty;
    @BindView(R.id.ll_search_no_data)
    LinearLayout llSearchNoData;
    private PadSearchAdapter searchAdapter;

    /**
     * Query values reused by every load-more and retry; they stay null until doSearchThings runs.
     */
    private String searchContent;
    private String gradeName;
    /**
     * Never changed here, so every request sends "course".
     */
    private String searchType = "course";
    /**
     * Reset to 1 for each new search and replaced by response.getNextPage() after each non-empty
     * result.
     */
    private int nextPage = 1;
    /**
     * True from doSearchThings until the next load-more. searchCourseSuccess reads this field
     * because the presenter does not pass the flag to it.
     */
    private boolean firstSearch = false;

    @Override
    protected ViewGroup initSpecialViewContainer() {
        return (ViewGroup) mRootView;
    }

    @Override
    protected int getLayoutId() {
        return  R.layout.kh_pad_ft_course_pad_search_course;
    }

    @Override
    protected void initPresenter() {
        mPresenter = new CourseSearchPadPresenter();
    }

    @Override
    protected void initView() {
        // Lets load-more fire even when the first page does not fill the grid, and keeps the
        // footer under the last item once paging has finished.
        mRefreshLayout.setEnableFooterFollowWhenLoadFinished(true);
        mRefreshLayout.setEnableLoadMoreWhenContentNotFull(true);
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Cleared before the request so the next successful result is appended rather than
                // replacing the list.
                firstSearch = false;
                mPresenter.searchCourse(false, searchContent, gradeName, searchType, nextPage);
            }
        });

        // Pull-to-refresh is off, so a new search can only start through doSearchThings.
        mRefreshLayout.setEnableRefresh(false);
        rvCourse.setHasFixedSize(true);
        GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
        rvCourse.setLayoutManager(manager);
        // Starts with no data; setNewData fills it on the first successful search.
        searchAdapter = new PadSearchAdapter(R.layout.kh_pad_course_search_item, null);
        rvCourse.setAdapter(searchAdapter);

    }

    public void doSearchThings(final String searchContent, final String gradeName) {
        firstSearch = true;
        nextPage = 1;
        this.searchContent = searchContent;
        this.gradeName = gradeName;
        // While mPresenter is null no request is sent, but the query and the reset paging values
        // are still stored.
        if (mPresenter != null) {
            // Re-enables load-more after an earlier empty page ended it with
            // finishLoadMoreWithNoMoreData.
            mRefreshLayout.setNoMoreData(false);
            mPresenter.searchCourse(true, searchContent, gradeName, searchType, nextPage);
        }
    }

    @Override
    public void searchCourseSuccess(CourseSearchPadEntity response) {
        // A null response only shows a toast; the list and paging state are left unchanged.
        if (null == response) {
            ToastUtil.showError(getContext(), "返回数据为空");
            return;
        }
        List<CourseSearchPadEntity.CoursesBean> coursesWrapper = response.getCourses();
        // An empty list on a first search replaces the grid with the no-data panel; during a
        // load-more it ends paging instead.
        if (ValidateUtil.isEmpty(coursesWrapper)) {
            if (firstSearch){
                mRefreshLayout.setVisibility(View.GONE);
                tvSearchEmpty.setText("没有找到相关课程");
                llSearchNoData.setVisibility(View.VISIBLE);
            }else {
                llSearchNoData.setVisibility(View.GONE);
                mRefreshLayout.finishLoadMoreWithNoMoreData();
            }
        } else {
           //是否隐藏价格
            if (response.isCourseHidePrice()){
                // Stored as the text "true" or "false" because the adapter compares the stored
                // value with "true" on every bind.
                DataUtil.setData("phoneSerchCourseHidePrice", "true");
            }else {
                DataUtil.setData("phoneSerchCourseHidePrice", "false");
            }
            // For example, if page 1 returns nextPage 2, the next load-more requests page 2.
            nextPage = response.getNextPage();

            if (firstSearch) {
                llSearchNoData.setVisibility(View.GONE);
                mRefreshLayout.setVisibility(View.VISIBLE);
                // setNewData also clears the adapter's record of title positions from the previous
                // result.
                searchAdapter.setNewData(coursesWrapper);
            } else {
                searchAdapter.addData(coursesWrapper);
                mRefreshLayout.finishLoadMore(true);
            }
        }
    }

    @Override
    public void searchCourseDataFail(boolean firstSearch, String errorCode, String msg) {
        // This branch uses the firstSearch passed by the presenter, not the field.
        if (firstSearch) {
            if (!NetworkUtil.isConnected((getContext()))) {
                showNoNet();
            } else {
                getSpecialView().showError();
                getSpecialView().setSpecialViewListener(new SpecialView.SpecialViewListener() {
                    @Override
                    public void onOperatorBtnClicked() {
                        getSpecialView().dismiss();
                        // The retry reuses the stored query and nextPage, which is still 1 because
                        // a failed first search never updates it.
                        mPresenter.searchCourse(true, searchContent, gradeName, searchType, nextPage);
                    }
                });
            }
        } else {
            // Ends the loading footer as failed; nextPage is unchanged, so the next load-more asks
            // for the same page.
            mRefreshLayout.finishLoadMore(false);
            ToastUtil.showTip(getActivity(), "网络请求失败！");
        }
    }
}
