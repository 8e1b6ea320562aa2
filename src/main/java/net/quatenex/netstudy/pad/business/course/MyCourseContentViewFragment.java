/*
 * Shows the user's courses in three tabs (wait, recent and finish) inside one grid with
 * pull-to-refresh and load-more. Each tab keeps its own cached JSONArray and current and total
 * page, and courseType selects which set the adapter, the load-more handler and the no-data panel
 * use. Requests go to the presenter, which answers through requestDataSuccess or showFaild. The
 * isRefresh flag, set before each request, tells those callbacks whether page 1 was reloaded or a
 * further page appended. The need*Refresh flags make a tab fetch page 1 on its next selection;
 * otherwise switching tabs redraws from the cache.
 */
package net.quatenex.netstudy.pad.business.course;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import net.quatenex.netstudy.base.mvp.BaseFragment;
import net.quatenex.netstudy.base.util.LoginUtil;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.view.SpecialView;
import net.quatenex.netstudy.common.component.view.BorderRelativeLayout;
import net.quatenex.netstudy.common.component.view.BorderTextView;
import net.quatenex.netstudy.common.component.view.GridViewWithHeaderAndFooter;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.pad.R;
import net.quatenex.netstudy.pad.business.course.contract.MyCourseViewContract;
import net.quatenex.netstudy.pad.business.course.model.entity.MyCourseViewEntity;
import net.quatenex.netstudy.pad.business.course.presenter.MyCourseContentViewPresenter;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的课程内容视图页
 *
 */
public class MyCourseContentViewFragment extends BaseFragment<MyCourseContentViewPresenter> implements MyCourseViewContract.View {


    @BindView(net.quatenex.netstudy.pad.R.id.tv_wait)
    TextView tvWait;
    @BindView(net.quatenex.netstudy.pad.R.id.tv_recent)
    TextView tvRecent;
    @BindView(net.quatenex.netstudy.pad.R.id.tv_finish)
    TextView tvFinish;
    @BindView(net.quatenex.netstudy.pad.R.id.brl_nav)
    BorderRelativeLayout brlNav;
    @BindView(net.quatenex.netstudy.pad.R.id.gv_course)
    GridViewWithHeaderAndFooter gvCourse;
    @BindView(net.quatenex.netstudy.pad.R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(net.quatenex.netstudy.pad.R.id.tv_no_data)
    TextView tvNoData;
    @BindView(net.quatenex.netstudy.pad.R.id.btv_course_center)
    BorderTextView btvCourseCenter;
    @BindView(net.quatenex.netstudy.pad.R.id.ll_no_data)
    LinearLayout llNoData;
    /**
     * Set by refreshfirstData and cleared by onLoadMore. The success and failure callbacks read it
     * to choose between finishing the refresh header and finishing the load-more footer, so it
     * must be set before each request.
     */
    private boolean isRefresh = true;
    /**
     * The selected tab: "wait", "recent" or "finish". Any other value falls into the finish
     * branches everywhere.
     */
    private String courseType = "wait";
    /**
     * The last page loaded for each tab. onLoadMore increments it before requesting, and showFaild
     * steps it back if that request fails.
     */
    private int waitCurrentPage, recentCurrentPage, finishCurrentPage;
    /**
     * Filled from the response's page object. It stays zero until a response arrives, which makes
     * onLoadMore stop at once (0 < 0 is false).
     */
    private int waitTotalPage, recentTotalPage, finishTotalPage;
    /**
     * The cached course lists: a page-1 reload replaces the array and later pages are appended to
     * it.
     */
    private JSONArray waitArray, recentArray, finishArray;
    private MyAdapter adapter;
    /**
     * While true, the next click on that tab fetches page 1 instead of redrawing its cache.
     */
    private boolean needWaitRefresh = false;
    private boolean needRecentRefresh = false;
    private boolean needFinishRefresh = false;
    /**
     * The last value passed to setUserVisibleHint; initData only sends a request while it is true.
     */
    private boolean mIsVisibleToUser = false;
    /**
     * Reset by showFaild, so a failed first load runs again the next time the page becomes
     * visible.
     */
    private boolean mHasLoadData = false;//判断是否已经加载过数据

    @Override
    protected int getLayoutId() {
        return net.quatenex.netstudy.pad.R.layout.kh_pad_ft_new_my_course_view;
    }

    /**
     * The type argument is stored under the "url" key of the arguments bundle.
     */
    public static MyCourseContentViewFragment newInstance(String type) {
        Bundle bundle = new Bundle();
        bundle.putString("url", type);
        MyCourseContentViewFragment fragment = new MyCourseContentViewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView() {
        // All three tabs start stale, so each one fetches page 1 on its first selection.
        needWaitRefresh = true;
        needRecentRefresh = true;
        needFinishRefresh = true;
        // Teachers only see the wait list. The tab bar is hidden with INVISIBLE, which keeps its
        // space in the layout, and the type is forced to wait.
        if (LoginUtil.isTeacher(getContext())) {
            courseType = "wait";
            brlNav.setVisibility(View.INVISIBLE);
        } else {
            brlNav.setVisibility(View.VISIBLE);
        }
        adapter = new MyAdapter();
        gvCourse.setAdapter(adapter);
        // While a refresh or load runs, the content ignores touches, and load-more is not offered
        // when the list does not fill the grid.
        mRefreshLayout.setDisableContentWhenRefresh(true);
        mRefreshLayout.setDisableContentWhenLoading(true);
        mRefreshLayout.setEnableFooterFollowWhenLoadFinished(true);
        mRefreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Pull-to-refresh passes false because the refresh header already shows progress.
                refreshfirstData(false);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Marks the coming response as an append rather than a reload.
                isRefresh = false;
                // Requests the next page of the selected tab only while current is below total.
                // Example: at page 2 of 3 it requests page 3; once page 3 is in, 3 < 3 fails and
                // the footer shows no more data.
                if ("wait".equals(courseType)) {
                    if (waitCurrentPage < waitTotalPage) {
                        mPresenter.requestData(courseType, ++waitCurrentPage, false);
                    } else {
                        mRefreshLayout.finishLoadMoreWithNoMoreData();
                    }
                } else if ("recent".equals(courseType)) {
                    if (recentCurrentPage < recentTotalPage) {
                        mPresenter.requestData(courseType, ++recentCurrentPage, false);
                    } else {
                        mRefreshLayout.finishLoadMoreWithNoMoreData();
                    }
                } else {
                    if (finishCurrentPage < finishTotalPage) {
                        mPresenter.requestData(courseType, ++finishCurrentPage, false);
                    } else {
                        mRefreshLayout.finishLoadMoreWithNoMoreData();
                    }
                }
            }
        });
    }

    /**
     * 重新加载第一页数据。
     */
    public void refreshfirstData(boolean singleDialog) {
        // Tab clicks and first loads pass true to show the loading view. The request always asks
        // for page 1 of the selected tab, so the response replaces that tab's cached list.
        if (singleDialog)
        showLoading();
        isRefresh = true;
        mPresenter.requestData(courseType, 1, true);
    }


    @Override
    protected ViewGroup initSpecialViewContainer() {
        // The root layout serves as the container for the special view that requestDataSuccess and
        // showFaild use for the not-logged-in and error states.
        return (ViewGroup) mRootView;
    }

    @Override
    protected void initPresenter() {
        mPresenter = new MyCourseContentViewPresenter();
    }

    /**
     * 页面可见时首次加载数据
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The hint is stored on every call so initData can check it. The first visible call
        // triggers loading, and mHasLoadData blocks further ones until a failure clears it.
        super.setUserVisibleHint(isVisibleToUser);
        mIsVisibleToUser = isVisibleToUser;
        if (isVisibleToUser && !mHasLoadData) {
            initData();
            mHasLoadData = true;
        }
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        // Marks every tab stale, but only the selected tab is reloaded now; the others fetch on
        // their next click. The error view's retry button also calls this method.
        needWaitRefresh = true;
        needRecentRefresh = true;
        needFinishRefresh = true;
        // When the views are not bound yet, only the stale flags change.
        if (mRefreshLayout != null){
            if (mIsVisibleToUser) {// 必须判断，mRefreshLayout已经初始化。
                refreshfirstData( true);
            }
        }
    }

    @OnClick(net.quatenex.netstudy.pad.R.id.tv_wait)
    public void onTvWaitClicked() {
        // The selected tab's text gets the highlight colour and the other two turn grey; the other
        // tab handlers repeat this pattern.
        tvWait.setTextColor(Color.parseColor("#e12d29"));
        tvRecent.setTextColor(Color.parseColor("#666666"));
        tvFinish.setTextColor(Color.parseColor("#666666"));
        courseType = "wait";
        // The first visit after the tab was marked stale fetches page 1. Otherwise the cached list
        // is redrawn, and no-more-data is cleared so load-more works again for this tab.
        if (needWaitRefresh) {
            refreshfirstData(true);
            needWaitRefresh = false;
        } else {
            mRefreshLayout.setNoMoreData(false);
            reloadPage(courseType);
        }
    }

    @OnClick(net.quatenex.netstudy.pad.R.id.tv_recent)
    public void onTvRecentClicked() {
        tvWait.setTextColor(Color.parseColor("#666666"));
        tvRecent.setTextColor(Color.parseColor("#e12d29"));
        tvFinish.setTextColor(Color.parseColor("#666666"));
        courseType = "recent";
        // The same stale-or-cache choice as the wait tab, applied to the recent list.
        if(needRecentRefresh){
            refreshfirstData(true);
            needRecentRefresh = false;
        }else{
            mRefreshLayout.setNoMoreData(false);
            reloadPage(courseType);
        }
    }

    @OnClick(net.quatenex.netstudy.pad.R.id.tv_finish)
    public void onTvFinishClicked() {
        tvWait.setTextColor(Color.parseColor("#666666"));
        tvRecent.setTextColor(Color.parseColor("#666666"));
        tvFinish.setTextColor(Color.parseColor("#e12d29"));
        courseType = "finish";
        // The same stale-or-cache choice, applied to the finish list.
        if(needFinishRefresh){
            refreshfirstData( true);
            needFinishRefresh = false;
        }else{
            mRefreshLayout.setNoMoreData(false);
            reloadPage(courseType);
        }
    }
    
    @Override
    public void requestDataSuccess(MyCourseViewEntity myCourseViewEntity) {
        // Any loading or error view is dismissed first. A response with login false shows the
        // not-logged-in view for the recent course page, and no list data is stored.
        getSpecialView().dismiss();
        if (!myCourseViewEntity.getLogin()) {
            getSpecialView().showNotLogin(NetstudyUtil.getPage("/pad/course/recentCourse.htm"));
        } else {
            // isRefresh decides whether the header or the footer animation is finished before the
            // data is merged.
            if (isRefresh) {
                mRefreshLayout.finishRefresh();
                analyData(myCourseViewEntity);
            } else {
                mRefreshLayout.finishLoadMore();
                analyData(myCourseViewEntity);
            }
        }
    }

    /**
     * The response is stored in the tab chosen by the response's own course type, and the tab
     * drawn afterwards is the one currently selected.
     */
    private void analyData(MyCourseViewEntity myCourseViewEntity) {
        // This local variable shadows the field, so a response that arrives after the user
        // switched tabs still lands in its own tab's cache.
        String courseType = myCourseViewEntity.getCourseType();
        if ("wait".equals(courseType)) {
            // A reload replaces the whole list; otherwise each new object is appended. Example: 10
            // cached items plus a page of 10 gives 20, and the adapter then reports 20 rows.
            if (myCourseViewEntity.getReload()) {
                waitArray = myCourseViewEntity.getCourseList();
            } else {
                JSONArray waitArrayNew = myCourseViewEntity.getCourseList();
                if (waitArrayNew != null && waitArrayNew.length() > 0) {
                    for (int i = 0; i < waitArrayNew.length(); i++) {
                        waitArray.put(waitArrayNew.optJSONObject(i));
                    }
                }
            }
            // Page numbers come from the response's page object. optInt gives 0 for a missing key,
            // which stops further load-more. Without a page object the old numbers are kept.
            JSONObject pageNew = myCourseViewEntity.getPage();
            if (pageNew != null) {
                waitTotalPage = pageNew.optInt("totalPage");
                waitCurrentPage = pageNew.optInt("currentPage");
            }
        } else if ("recent".equals(courseType)) {
            // The same replace-or-append and page update as the wait branch.
            if (myCourseViewEntity.getReload()) {
                recentArray = myCourseViewEntity.getCourseList();
            } else {
                JSONArray recentArrayNew = myCourseViewEntity.getCourseList();
                if (recentArrayNew != null && recentArrayNew.length() > 0) {
                    for (int i = 0; i < recentArrayNew.length(); i++) {
                        recentArray.put(recentArrayNew.optJSONObject(i));
                    }
                }
            }
            JSONObject pageNew = myCourseViewEntity.getPage();
            if (pageNew != null) {
                recentTotalPage = pageNew.optInt("totalPage");
                recentCurrentPage = pageNew.optInt("currentPage");
            }
        } else {
            // Every type other than wait or recent is stored as finish.
            if (myCourseViewEntity.getReload()) {
                finishArray = myCourseViewEntity.getCourseList();
            } else {
                JSONArray finishArrayNew = myCourseViewEntity.getCourseList();
                if (finishArrayNew != null && finishArrayNew.length() > 0) {
                    for (int i = 0; i < finishArrayNew.length(); i++) {
                        finishArray.put(finishArrayNew.optJSONObject(i));
                    }
                }
            }
            JSONObject pageNew = myCourseViewEntity.getPage();
            if (pageNew != null) {
                finishTotalPage = pageNew.optInt("totalPage");
                finishCurrentPage = pageNew.optInt("currentPage");
            }
        }
        reloadPage(this.courseType);
    }

    private void reloadPage(String courseType) {
        // Shows either the grid or the no-data panel for the given tab. notifyDataSetChanged runs
        // in both branches so the grid drops the rows of the tab shown before.
        if ("wait".equals(courseType)) {
            // The adapter uses the same ValidateUtil.isEmpty test, so the panel and the row count
            // agree on when a tab has no rows.
            if (ValidateUtil.isEmpty(waitArray)) {
                mRefreshLayout.setVisibility(View.GONE);
                llNoData.setVisibility(View.VISIBLE);
                tvNoData.setText("您还没有要学的课程哦~");
                // Teachers get their own message and no course-center button. Students get a
                // button whose listener opens the agency course page.
                if (LoginUtil.isTeacher(getContext())){
                    btvCourseCenter.setVisibility(View.GONE);
                    tvNoData.setText("您最近没有要上的课程");
                }else{
                    btvCourseCenter.setVisibility(View.VISIBLE);
                    // Each empty redraw attaches a new listener, which replaces the earlier one.
                    btvCourseCenter.setOnClickListener(new MyCourseContentViewFragment$2(this));
                }

                adapter.notifyDataSetChanged();
            } else {
                mRefreshLayout.setVisibility(View.VISIBLE);
                llNoData.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
                // Only a one-page result is marked finished here; tabs with more pages reach the
                // end through the page check in onLoadMore.
                if (waitTotalPage == 1) {
                    mRefreshLayout.finishLoadMoreWithNoMoreData();
                }

            }
        } else if ("recent".equals(courseType)) {
            if (ValidateUtil.isEmpty(recentArray)) {
                mRefreshLayout.setVisibility(View.GONE);
                llNoData.setVisibility(View.VISIBLE);
                tvNoData.setText("您最近没有学过的课程");
                // The recent and finish tabs show only a message, never the course-center button.
                btvCourseCenter.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
            } else {
                mRefreshLayout.setVisibility(View.VISIBLE);
                llNoData.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
                if (recentTotalPage == 1) {
                    mRefreshLayout.finishLoadMoreWithNoMoreData();
                }

            }
        } else {
            if (ValidateUtil.isEmpty(finishArray)) {
                mRefreshLayout.setVisibility(View.GONE);
                llNoData.setVisibility(View.VISIBLE);
                tvNoData.setText("您没有学完的课程");
                btvCourseCenter.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
            } else {
                mRefreshLayout.setVisibility(View.VISIBLE);
                llNoData.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
                if (finishTotalPage == 1) {
                    mRefreshLayout.finishLoadMoreWithNoMoreData();
                }

            }
        }
    }

    @Override
    public void showFaild(boolean isShow, String errorCode, String msg) {
        super.showFaild(isShow, errorCode, msg);
        // Clearing this makes the first load run again the next time the page becomes visible.
        mHasLoadData = false;
        // A failed page-1 load shows the error view with a retry that reruns initData, which also
        // marks every tab stale.
        if (isRefresh) {
            mRefreshLayout.finishRefresh(false);
            getSpecialView().showError().setSpecialViewListener(new SpecialView.SpecialViewListener() {
                @Override
                public void onOperatorBtnClicked() {
                    initData();
                }
            });
        } else {
            // A failed load-more steps the selected tab's counter back, so the next attempt asks
            // for the same page. Example: wait at page 2 requests page 3, fails, and returns to 2.
            if ("wait".equals(courseType)) {
                waitCurrentPage--;
            } else if ("recent".equals(courseType)) {
                recentCurrentPage--;
            } else {
                finishCurrentPage--;
            }
            mRefreshLayout.finishLoadMore(false);
        }
    }

    /**
     * Reads courseType on every call, so changing the field and calling notifyDataSetChanged is
     * enough to switch the grid to another tab's list.
     */
    private class MyAdapter extends BaseAdapter {
        /**
         * Holds only the most recently bound row view; each getView call reassigns it.
         */
        private MyCourseContentCourseItemView itemView;

        @Override
        public int getCount() {
            if ("wait".equals(courseType)) {
                if (ValidateUtil.isEmpty(waitArray)) {
                    return 0;
                }
                return waitArray.length();
            } else if ("recent".equals(courseType)) {
                if (ValidateUtil.isEmpty(recentArray)) {
                    return 0;
                }
                return recentArray.length();
            } else {
                if (ValidateUtil.isEmpty(finishArray)) {
                    return 0;
                }
                return finishArray.length();
            }

        }

        @Override
        public JSONObject getItem(int position) {
            if ("wait".equals(courseType)) {
                if (ValidateUtil.isEmpty(waitArray)) {
                    return null;
                }
                // optJSONObject returns null for a position out of range or an entry that is not
                // an object, and that null is passed on to the item view.
                return waitArray.optJSONObject(position);
            } else if ("recent".equals(courseType)) {
                if (ValidateUtil.isEmpty(recentArray)) {
                    return null;
                }
                return recentArray.optJSONObject(position);
            } else {
                if (ValidateUtil.isEmpty(finishArray)) {
                    return null;
                }
                return finishArray.optJSONObject(position);
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated and prepared with initUI only once. Recycled rows skip that
            // step and are only rebound with initData.
            if (convertView == null) {
                itemView = (MyCourseContentCourseItemView) View.inflate(getContext(), net.quatenex.netstudy.pad.R.layout.kh_pad_vw_my_course_course, null);
                itemView.initUI();
                convertView = itemView;
            } else {
                itemView = (MyCourseContentCourseItemView) convertView;
            }
            itemView.initData(getItem(position));
            return convertView;
        }
    }

}
