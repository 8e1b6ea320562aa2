/*
 * Shows the user's scheduled courses in a paged pull-to-refresh list and counts down rows whose
 * classStatus is "wait". Becoming visible triggers the first page request. The presenter answers
 * through requestDataSuccess or showFaild, which replace or append to courseArray, finish the
 * refresh layout state, toggle the empty panel and call startTimer. startTimer records the waiting
 * rows' indexes in timerIndexAndTimes and runs a one-second TimerTask off the main thread that
 * changes their values and posts refreshCourseTime to the main thread. refreshCourseTime drops
 * rows the item view reports as reached and stops the timer once none remain; onDestroy also stops
 * it.
 */
package net.quatenex.netstudy.pad.business.course;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnClick;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.Timer;
import java.util.TimerTask;

import net.quatenex.netstudy.base.mvp.BaseFragment;
import net.quatenex.netstudy.base.nav.NavBean;
import net.quatenex.netstudy.base.nav.util.NavUtil;
import net.quatenex.netstudy.base.util.LoginUtil;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.PageUtil;
import net.quatenex.netstudy.common.component.view.BorderTextView;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.pad.R;
import net.quatenex.netstudy.pad.business.course.contract.MyCourseContentScheduleContract;
import net.quatenex.netstudy.pad.business.course.model.entity.MyCourseScheduleEntity;
import net.quatenex.netstudy.pad.business.course.presenter.MyCourseContentSchedulePresenter;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 课程列表
 */
public class MyCourseContentScheduleFragment extends BaseFragment<MyCourseContentSchedulePresenter> implements MyCourseContentScheduleContract.View {

    @BindView(R.id.lv_schedule)
    ListView lvSchedule;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.btv_course_center)
    BorderTextView btvCourseCenter;
    @BindView(R.id.ll_no_data)
    LinearLayout llNoData;
    private MyAdapter adapter;

    private JSONArray courseArray;

    /**
     * Set by the refresh and load-more listeners before each request; requestDataSuccess and
     * showFaild read it to choose between replace and append and to pick which finish call to
     * make.
     */
    private boolean isRefresh = true;
    /**
     * Current page number: reset to 1 on refresh, incremented before a load-more request and
     * decremented again if that request fails.
     */
    private int mPage;
    /**
     * Page count from the latest response's page JSON; stays 0 until a response carries it.
     */
    private int totalPage;
    /**
     * Length of courseArray just before the latest append, so startTimer scans only the newly
     * appended rows.
     */
    private int timerStartIndex;
    private Timer timer;//计时器
    private TimerTask timerTask;//计时任务
    private SparseArray<Long> timerIndexAndTimes; // 记录的正在计算时间的列表对象索引，以及对应已经过的时间
    private boolean mIsVisibleToUser;// 页面是否可见
    /**
     * Lets the first request run only once; showFaild clears it so the page retries the next time
     * it becomes visible.
     */
    private boolean mHasLoadData;

    /**
     * Builds the fragment with the given url stored in its arguments under the key "url".
     */
    public static MyCourseContentScheduleFragment newInstance(String url) {

        Bundle args = new Bundle();
        args.putString("url", url);

        MyCourseContentScheduleFragment fragment = new MyCourseContentScheduleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.kh_pad_ft_new_my_course_schedule;
    }

    @Override
    protected void initView() {
        adapter = new MyAdapter();
        lvSchedule.setAdapter(adapter);

        mRefreshLayout.setDisableContentWhenRefresh(true);//是否在刷新的时候禁止列表的操作
        mRefreshLayout.setDisableContentWhenLoading(true);//是否在加载的时候禁止列表的操作
        mRefreshLayout.setEnableFooterFollowWhenLoadFinished(true);
        mRefreshLayout.setEnableLoadMoreWhenContentNotFull(false); // 是否在列表不满一页时候开启上拉加载功能

        // Pull-down reloads page 1 without the loading view; pull-up asks for the next page.
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                isRefresh = true;
                refreshData(false);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                isRefresh = false;
                // Pre-increment advances the page before the request, for example from 2 to 3, and
                // showFaild steps it back if the request fails.
                mPresenter.requestData(++mPage, true);
            }
        });
    }

    @Override
    protected void initPresenter() {
        mPresenter = new MyCourseContentSchedulePresenter();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mIsVisibleToUser = isVisibleToUser;
        // Loads only the first time the page is shown; later visibility changes do nothing until
        // showFaild clears mHasLoadData.
        if (isVisibleToUser && !mHasLoadData) {
            initData();
            mHasLoadData = true;
        }
    }

    @Override
    protected void initData() {
        // The hint can arrive before the views are bound, so the request is skipped while
        // mRefreshLayout is still null or the page is hidden.
        if (mRefreshLayout != null && mIsVisibleToUser) {
            refreshData(true);
        }
    }

    /**
     * showLoading is true only from initData; a pull-down passes false.
     */
    public void refreshData(boolean showLoading) {
        if (showLoading) {
            showLoading();
        }
        isRefresh = true;
        mPage = 1;
        mPresenter.requestData(mPage, true);
    }

    @Override
    public void requestDataSuccess(MyCourseScheduleEntity myCourseScheduleEntity) {
        // A response without login shows the not-logged-in placeholder and leaves the list
        // untouched.
        if (!myCourseScheduleEntity.getLogin()) {
            getSpecialView().showNotLogin(NetstudyUtil.getPage("/pad/course/recentCourse.htm"));
        } else {
            if (isRefresh) {
                mRefreshLayout.finishRefresh();
                // A refresh replaces the whole list with the new page.
                courseArray = myCourseScheduleEntity.getCourseList();
            } else {
                // totalPage still holds the value from the previous response here, because it is
                // updated only below; with totalPage 3, a load-more that raised mPage to 4 ends
                // with the no-more-data footer.
                if (totalPage < mPage) {
                    mRefreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    mRefreshLayout.finishLoadMore();
                }

                JSONArray list = myCourseScheduleEntity.getCourseList();
                // Recorded before appending, so with 20 rows and 10 new ones startTimer scans
                // indexes 20 to 29 only.
                timerStartIndex = courseArray.length();
                if (list != null && list.length() > 0) {
                    for (int i = 0; i < list.length(); i++) {
                        // Appends into the same courseArray the adapter reads, so
                        // notifyDataSetChanged below is enough to show the new rows.
                        courseArray.put(list.optJSONObject(i));
                    }
                }
            }

            JSONObject pageJson = myCourseScheduleEntity.getPage();
            if (pageJson != null) {
                totalPage = pageJson.optInt("totalPage");
            }

            if (ValidateUtil.isEmpty(courseArray)) {
                llNoData.setVisibility(View.VISIBLE);
                // 老师不显示【去学习中心】按钮
                if (LoginUtil.isTeacher(getContext())){
                    btvCourseCenter.setVisibility(View.GONE);
                } else {
                    btvCourseCenter.setVisibility(View.VISIBLE);
                }

                adapter.notifyDataSetChanged();
            } else {
                llNoData.setVisibility(View.GONE);

                adapter.notifyDataSetChanged();
                if (isRefresh) {
                    // Posted so the selection is applied after the list has laid out the new data;
                    // the null check covers the fragment being unbound by then, since unbind sets
                    // lvSchedule to null.
                    lvSchedule.post(new Runnable() {
                        @Override
                        public void run() {
                            if (null == lvSchedule) {
                                return;
                            }
                            lvSchedule.setSelection(0);
                        }
                    });
                }
                // Only reached when rows exist; the empty branch leaves the timer as it is.
                startTimer(isRefresh);
            }
        }
    }

    @OnClick(R.id.btv_course_center)
    public void onViewClicked() {
        NavBean navBean = NavUtil.getNavBean("/pad/course/agencyCourse.htm");
        PageUtil.startActivity(getContext(), navBean, NetstudyUtil.getPage("/pad/course/agencyCourse.htm"), null);
    }

    @Override
    public void showFaild(boolean isRefresh, String errorCode, String errorMessage) {
        // The branch below reads the field isRefresh set by the listeners, not the isRefresh
        // parameter passed to the super call.
        super.showFaild(isRefresh, errorCode, errorMessage);
        mHasLoadData = false;
        if (this.isRefresh) {
            mRefreshLayout.finishRefresh(false);
        } else {
            // Undoes the increment made in onLoadMore so the next pull-up asks for the same page
            // again.
            mPage = mPage - 1;
            mRefreshLayout.finishLoadMore(false);
        }
    }

    @Override
    protected ViewGroup initSpecialViewContainer() {
        // 设置此界面是基于mRootView的占位，所以，将其所有孩子用占位把他们隐藏起来
        return (ViewGroup) mRootView;
    }

    // 启动倒计时
    private void startTimer(boolean isRefresh) {
        // A refresh replaces courseArray, so indexes tracked from the old list no longer match and
        // are dropped.
        if (isRefresh && timerIndexAndTimes != null) {
            timerIndexAndTimes.clear();
        }
        /*
         * 这里记录下准备上课的条目的索引
         */
        int len = courseArray.length();
        // After a refresh every row is scanned; after a load-more only rows from timerStartIndex
        // onward, so rows tracked earlier keep their values.
        for (int i = isRefresh ? 0 : timerStartIndex; i < len; i++) {
            if ("wait".equals(courseArray.optJSONObject(i).optString("classStatus"))) {
                if (timerIndexAndTimes == null) {
                    timerIndexAndTimes = new SparseArray<>();
                }
                // Only appended rows are added, by their index in courseArray, starting from 0;
                // rows already tracked keep their elapsed time and ended rows stay out.
                timerIndexAndTimes.put(i, 0L);
            }
        }

        if (timerIndexAndTimes != null && timerIndexAndTimes.size() > 0) {
            // 从时间暂停或者初始化时，要重新开启计时器
            if (timer == null) {
                timer = new Timer();
            }
            // 每次都要新建一个任务
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }
            timerTask = new TimerTask() {

                @Override
                public void run() {
                    // Runs on the Timer's thread; each tick lowers every tracked value by 1000, so
                    // a row added with 0 holds -3000 after three ticks.
                    for (int i = 0; i < timerIndexAndTimes.size(); i++) {
                        timerIndexAndTimes.setValueAt(i, timerIndexAndTimes.valueAt(i) - 1000);
                    }

                    UiUtil.post(new Runnable() {
                        @Override
                        public void run() {
                            refreshCourseTime(); // 此处是ui刷新，一定要通过handler发送到主线程中执行，不然会线程错误！
                        }
                    });
                }
            };
            // First tick one second after scheduling, then once a second.
            timer.schedule(timerTask, 1000, 1000); // 启动倒计时
        } else {
            // No waiting rows means nothing to count, so any running timer is stopped.
            cancelTimer();
        }
    }

    @Override
    public void onDestroy() {
        // Stopped before the fragment is destroyed so the Timer thread does not keep posting UI
        // updates.
        cancelTimer();
        super.onDestroy();
    }

    /**
     * Cancels the task and the Timer and nulls both, so the next startTimer creates new ones.
     */
    private void cancelTimer() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Runs on the main thread from the posted Runnable and updates only rows currently on screen.
     */
    public void refreshCourseTime() {
        if (null == lvSchedule) {
            return;
        }
        final int index = lvSchedule.getFirstVisiblePosition();
        for (int i = 0; i < timerIndexAndTimes.size(); i++) {
            // Tracked keys are data positions, but getChildAt takes an on-screen offset: with
            // first visible position 5, row 7 is child 2. Rows scrolled off give a null child and
            // are skipped, while the task keeps changing their value.
            View view = lvSchedule.getChildAt(timerIndexAndTimes.keyAt(i) - index);
            if (null != view && view instanceof MyCourseContentScheduleItemView) {
                MyCourseContentScheduleItemView itemView = (MyCourseContentScheduleItemView) view;
                // The item view gets the row's JSON and its tracked value; true means the class
                // time has been reached.
                if (itemView.updateCourseTime(
                        courseArray.optJSONObject(timerIndexAndTimes.keyAt(i)), timerIndexAndTimes.valueAt(i))) {
                    timerIndexAndTimes.remove(timerIndexAndTimes.keyAt(i)); // 到课时间，就删除！
                }
            }
        }

        if (timerIndexAndTimes == null || timerIndexAndTimes.size() <= 0) { // 无上课信息了
            cancelTimer();
        }
    }

    /**
     * Reads courseArray directly, so the rows change only after notifyDataSetChanged.
     */
    private class MyAdapter extends BaseAdapter {
        private MyCourseContentScheduleItemView itemView;

        public MyAdapter() {
        }

        @Override
        public int getCount() {
            // A null or empty courseArray gives zero rows, which is the state before the first
            // response.
            if (ValidateUtil.isEmpty(courseArray)) {
                return 0;
            }
            return courseArray.length();
        }

        @Override
        public JSONObject getItem(int position) {
            if (ValidateUtil.isEmpty(courseArray)) {
                return null;
            }
            return courseArray.optJSONObject(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, because rows have no id of their own.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Recycled views are reused: initUI runs once per inflated view, while initData
            // rebinds the row's data and position on every call.
            if (convertView == null) {
                // Inflated without a parent, so the cast needs the layout's root to be a
                // MyCourseContentScheduleItemView.
                itemView = (MyCourseContentScheduleItemView) View.inflate(getContext(),
                        R.layout.kh_pad_vw_my_course_schedule, null);
                itemView.initUI();
                convertView = itemView;
            } else {
                itemView = (MyCourseContentScheduleItemView) convertView;
            }
            itemView.initData(getItem(position), position);

            return convertView;
        }
    }
}
