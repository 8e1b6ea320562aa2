/*
 * Shows paged course search results in a list with pull-up loading and no pull-down refresh. A
 * caller starts a search with doSearchThings, which stores the query and asks the presenter for
 * page 1. The presenter answers through searchCourseSuccess or searchCourseDataFail. Each
 * successful response supplies the page number and search type that the next load-more request
 * sends. The firstRequest flag separates the first screen, which replaces the list and reports
 * back once to the caller's callback, from later pages, which are appended.
 */
package net.quatenex.netstudy.phone.business.famous.search.fragments;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import butterknife.BindView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.List;

import net.quatenex.netstudy.base.interfaces.CommonCallBack;
import net.quatenex.netstudy.base.mvp.BaseFragment;
import net.quatenex.netstudy.base.view.SpecialView;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.util.NetworkUtil;
import net.quatenex.netstudy.phone.R;
import net.quatenex.netstudy.phone.business.famous.search.contract.CourSearchContract;
import net.quatenex.netstudy.phone.business.famous.search.entity.PhoneCourseSearchEntity;
import net.quatenex.netstudy.phone.business.famous.search.presenter.CourseSearchPresenter;

public class CourseSearchFragment extends BaseFragment<CourseSearchPresenter> implements
        CourSearchContract.View {

    @BindView(R.id.fresh_layout)
    SmartRefreshLayout mRefreshLayout;

    @BindView(R.id.rv_course)
    RecyclerView rvCourse;

    private PhoneCourseSearchAdapter searchAdapter;

    private String searchContent;
    private String gradeName;
    /**
     * Starts as "course". After that, each response overwrites it with the server's search type,
     * and doSearchThings resets it.
     */
    private String searchType = "course";

    private boolean firstRequest;
    /**
     * Holds the page number that the next request will ask for. doSearchThings and the no-network
     * retry set it to 1. Otherwise it takes the response's getNextPage.
     */
    private int page = 1;
    private CommonCallBack callBack;

    @Override
    protected int getLayoutId() {
        return R.layout.kh_phone_ac_course_search_fragment;
    }

    /**
     * The query, grade and callback are stored even when the presenter is still null. In that case
     * no request is sent and page keeps its old value, so a later load-more would reuse it.
     */
    public void doSearchThings(String searchContent, String gradeName, CommonCallBack commonCallBack) {
        this.searchContent = searchContent;
        this.gradeName = gradeName;
        this.callBack = commonCallBack;
        firstRequest = true;
        searchType = "course";
        if (mPresenter != null) {
            page = 1;
            // isFresh is true here, so the presenter's reply is handled as a first screen, and a
            // failure goes through the refresh branch.
            mPresenter.searchCourse(true, searchContent, gradeName, searchType, page);
        }
    }

    @Override
    protected void initView() {

        mRefreshLayout.setDisableContentWhenRefresh(true);
        mRefreshLayout.setDisableContentWhenLoading(true);

        mRefreshLayout.setEnableLoadMore(true);
        mRefreshLayout.setEnableFooterFollowWhenLoadFinished(true);
        mRefreshLayout.setEnableLoadMoreWhenContentNotFull(true);
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                //上拉倒底部时，加载更多额外数据
                firstRequest = false;
                // Sends the page that the last success stored. For example, if the first response
                // had nextPage 2, this asks for page 2 with the same query and type.
                mPresenter.searchCourse(false, searchContent, gradeName, searchType, page);
            }
        });

        //禁用下拉刷新
        mRefreshLayout.setEnableRefresh(false);

        rvCourse.setHasFixedSize(true);
        rvCourse.setLayoutManager(new LinearLayoutManager(getContext()));
        searchAdapter = new PhoneCourseSearchAdapter(R.layout.kh_phone_ac_live_recommond_item);
        rvCourse.setAdapter(searchAdapter);

    }

    @Override
    protected void initPresenter() {
        mPresenter = new CourseSearchPresenter();
    }

    @Override
    protected ViewGroup initSpecialViewContainer() {
        return (ViewGroup) mRootView;
    }

    @Override
    public void searchCourseSuccess(PhoneCourseSearchEntity entity) {
        if (firstRequest && callBack != null) {
            //课程数据首屏加载完毕
            callBack.back("course", null);
        }
        // The server decides paging and type. The next load-more blindly reuses both, so they must
        // be copied before any early exit.
        page = entity.getNextPage();
        searchType = entity.getSearchType();

        boolean hidePrice = entity.isCourseHidePrice();
        // The flag is handed to the adapter on every response.
        searchAdapter.setHidePrice(hidePrice);

        List<PhoneCourseSearchEntity.CoursesBean> courses = entity.getCourses();
        if (firstRequest) {
            firstRequest = false;
            // An empty first page shows the empty-state view, using the no-course message and the
            // search-word hint.
            if (ValidateUtil.isEmpty(courses)) {
                getSpecialView().showEmpty(getResources().getString(R.string.kh_base_no_find_course),
                        getResources().getString(R.string.kh_base_search_word_tip), null);
                //数据为空，隐藏加载完成之后的底部提示
                mRefreshLayout.setEnableFooterFollowWhenLoadFinished(false);
            } else {
                getSpecialView().dismiss();
            }
            // Replaces any rows from an earlier search, including with an empty list.
            searchAdapter.setNewData(courses);
            mRefreshLayout.finishRefresh();
            //将"全部加载结束"改为"加载完成"，方便下一次搜索能出来
            mRefreshLayout.setNoMoreData(false);
        } else {
            if (!ValidateUtil.isEmpty(courses)) {
                searchAdapter.addData(courses);
                mRefreshLayout.finishLoadMore();
            } else {
                // An empty follow-up page is taken as the end of the results, so the footer
                // switches to its no-more-data state.
                mRefreshLayout.finishLoadMoreWithNoMoreData();
            }
        }
    }

    @Override
    public void searchCourseDataFail(boolean isRefresh, String msg) {
        if (firstRequest && callBack != null) {
            //课程数据首屏加载完毕
            callBack.back("course", null);
        }
        // isRefresh is true for first-page requests. Only these replace the whole screen with a
        // no-network or error view.
        if (isRefresh) {
            if (!NetworkUtil.isConnected(getContext())) {
                showNoNet();
            } else {
                getSpecialView().showError();
                getSpecialView().setSpecialViewListener(new SpecialView.SpecialViewListener() {
                    @Override
                    public void onOperatorBtnClicked() {
                        // The error view's retry button runs the base fragment's initData.
                        initData();
                    }
                });
                // Clears rows from a previous search so they do not show behind the error view.
                searchAdapter.setNewData(null);
            }
            mRefreshLayout.finishRefresh();
        } else {
            // Marks this load-more as failed rather than finished. Pulling up again resends the
            // same stored page.
            mRefreshLayout.finishLoadMore(false);
        }
    }

    @Override
    public void showNoNet() {
        if (firstRequest && callBack != null) {
            //课程数据首屏加载完毕
            callBack.back("course", null);
        }
        // This can also be reached from searchCourseDataFail when the device is offline on a
        // first-page request.
        getSpecialView().showNoNet();
        getSpecialView().setSpecialViewListener(
                new SpecialView.SpecialViewListener() {
                    @Override
                    public void onOperatorBtnClicked() {
                        // The retry button does nothing while still offline. Once connected, it
                        // restarts from page 1 with the stored query and the current searchType.
                        if (NetworkUtil.isConnected(getContext())) {
                            page = 1;
                            mPresenter.searchCourse(true, searchContent, gradeName, searchType, page);
                        }
                    }
                });
    }


}
