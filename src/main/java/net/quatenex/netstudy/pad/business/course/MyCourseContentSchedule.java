/*
 * Shows a paged, pull-to-refresh list of recent courses loaded as JSON, and runs a one-second
 * countdown for entries whose classStatus is "wait". initUI must run before initData, because it
 * finds the owning MyCourseContentView two levels up and attaches the adapter. getDataFromServer
 * fetches on a background thread and posts the result to the UI thread. There analyData replaces
 * or appends courseArray, updates paging, shows the not-login, empty or list view and starts the
 * timer. The timer keeps an offset per waiting row and pushes it into the visible rows each
 * second; it is cancelled on detach and resumed on reattach.
 */
package net.quatenex.netstudy.pad.business.course;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.Timer;
import java.util.TimerTask;

import net.quatenex.netstudy.base.nav.NavBean;
import net.quatenex.netstudy.base.nav.util.NavUtil;
import net.quatenex.netstudy.base.util.LoginUtil;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.PageUtil;
import net.quatenex.netstudy.base.util.http.NetstudyHttpUtil;
import net.quatenex.netstudy.common.component.refresh.DefaultRefreshViewEvent;
import net.quatenex.netstudy.common.component.refresh.RefreshView;
import net.quatenex.netstudy.common.libutil.ThreadUtils;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.libutil.http.HttpUtilException;
import net.quatenex.netstudy.common.log.LogUtil;
import net.quatenex.netstudy.pad.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyCourseContentSchedule extends RefreshView {
    /**
     * Entries backing the list: replaced on reload, appended to on load-more, and read directly by
     * the adapter and the countdown.
     */
    private JSONArray courseArray;
    private ListView lv_schedule;
    private MyAdapter adapter;
    private MyCourseContentView parentView;
    private Timer timer;
    /**
     * Maps a position in courseArray to an offset in milliseconds that starts at 0 and drops by
     * 1000 each tick, so after three ticks it holds -3000.
     */
    private SparseArray<Long> timerIndexAndTimes;
    private TimerTask timerTask;
    /**
     * Paging state taken from the server's page object; load-more asks for currentPage + 1 only
     * while currentPage < totalPage.
     */
    private int currentPage;
    private int totalPage;
    /**
     * Blocks overlapping requests; it is set on the calling thread and cleared in the worker's
     * finally block.
     */
    private boolean isLoading = false;
    /**
     * First position startTimer scans: 0 on reload, and the old array length on append, so entries
     * already tracked keep their offsets.
     */
    private int timerStartIndex;
    /**
     * elapsedRealtime at detach, subtracted from the offsets on reattach.
     */
    private long detachTime;

    public MyCourseContentSchedule(Context context) {
        super(context);
    }

    public MyCourseContentSchedule(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyCourseContentSchedule(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void initUI() {
        // The grandparent must be a MyCourseContentView or this cast throws; the schedule reports
        // loading and error states through it.
        parentView = (MyCourseContentView) getParent().getParent();
        lv_schedule = (ListView) findViewById(R.id.lv_schedule);
        initScheduleRefreshViewEvent(this);
        adapter = new MyAdapter();
        lv_schedule.setAdapter(adapter);
    }

    public void initData() {
        // The loading state set here is cleared by the runnable posted after the fetch.
        parentView.startLoading();
        getDataFromServer(1, true);
    }

    /**
     * The parameter shadows the field and is the page being requested; isReload true replaces the
     * list and false appends to it.
     */
    private void getDataFromServer(final int currentPage, final boolean isReload) {
        // A call made while a request is in flight is dropped, not queued.
        if (!isLoading) {
            isLoading = true;
            final String url = NetstudyUtil.getPage("/pad/course/recentCourse.htm?page.currentPage=" + currentPage);
            ThreadUtils.schedule(new Runnable() {

                @Override
                public void run() {
                    try {
                        final JSONObject json = NetstudyHttpUtil.getJson(url, getContext());
                        // A null response skips analyData, but the loading indicators below are
                        // still stopped.
                        if (json != null) {
                            post(new Runnable() {

                                @Override
                                public void run() {
                                    analyData(json, isReload);
                                }
                            });
                        }
                        post(new Runnable() {

                            @Override
                            public void run() {
                                stopLoading();
                                parentView.stopLoading();
                            }
                        });
                    } catch (final Exception e) {
                        // Page 1 failing replaces the whole area with an error view, while a later
                        // page only fails the load-more footer, so the rows already shown stay.
                        LogUtil.error(e);
                        // 当前页 为第一页时,显示无网络错误
                        if (currentPage == 1) {
                            final int errorId;
                            // An HttpUtilException with code 1005 selects the no-wifi layout; any
                            // other exception selects the general error layout.
                            if (e instanceof HttpUtilException
                                    && 1005 == ((HttpUtilException) e).getCode()) {
                                errorId = R.layout.kh_base_vw_error_no_wifi;
                            } else {
                                errorId = R.layout.kh_base_vw_error;
                            }
                            post(new Runnable() {

                                @Override
                                public void run() {
                                    parentView.showSpecialView(errorId, parentView);
                                    stopLoading();
                                    parentView.stopLoading();
                                }
                            });

                        }
                        // 否则显示下拉加载失败
                        else {
                            post(new Runnable() {

                                @Override
                                public void run() {
                                    failVerticalLoad();
                                }
                            });
                        }
                    } finally {
                        // Cleared on the worker thread, possibly before the posted runnables have
                        // run on the UI thread.
                        isLoading = false;
                    }
                }
            });
        }
    }

    private void analyData(JSONObject data, boolean isReload) {
        // Runs on the UI thread; a missing isLogin field counts as not logged in, because
        // optBoolean defaults to false.
        if (!data.optBoolean("isLogin")) {
            // 未登录视图
            parentView.showSpecialView(R.layout.kh_base_vw_not_login, null);
        } else {
            parentView.removeSpecicalView();
            if (isReload) {
                // If courseList is missing this becomes null, the adapter reports 0 rows and the
                // empty view is shown.
                this.courseArray = data.optJSONArray("courseList");
                timerStartIndex = 0;
            } else {
                // Example: 20 rows shown and 20 appended gives timerStartIndex 20, so startTimer
                // scans only positions 20 to 39.
                timerStartIndex = this.courseArray == null ? 0 : this.courseArray.length();
                JSONArray courseArr = data.optJSONArray("courseList");
                if (courseArr != null && courseArr.length() > 0) {
                    for (int i = 0; i < courseArr.length(); i++) {
                        // Appended into the existing array, so adapter positions of earlier rows
                        // do not change.
                        this.courseArray.put(courseArr.optJSONObject(i));
                    }
                }
            }
            JSONObject pageObj = data.optJSONObject("page");
            if (pageObj != null) {
                // optInt yields 0 for a missing field. The paging numbers always come from the
                // server; load-more only requests the next page without changing them.
                this.totalPage = pageObj.optInt("totalPage");
                this.currentPage = pageObj.optInt("currentPage");
            }
            // 列表为空视图
            if (ValidateUtil.isEmpty(courseArray)) {
                // Drops any earlier special view before the empty view is shown.
                removeSpecialView();
                View noDataView = View.inflate(getContext(), R.layout.kh_pad_vw_my_course_empty, null);
                // Teachers get no browse button; other users get one that opens the agency course
                // page.
                if (LoginUtil.isTeacher(parentView.getContext())) {
                    noDataView.findViewById(R.id.btv_course_center).setVisibility(View.GONE); // 老师不显示浏览
                } else {
                    noDataView.findViewById(R.id.btv_course_center).setVisibility(View.VISIBLE);
                    noDataView.findViewById(R.id.btv_course_center).setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            String url = "/course/agencyCourse.htm";
                            NavBean navBean = NavUtil.getNavBean(url);
                            PageUtil.startActivity(getContext(), navBean, NetstudyUtil.getPage(url), null);
                        }
                    });
                }
                showSpecialView(noDataView, null);
                // Notified so old rows do not stay behind the empty view.
                adapter.notifyDataSetChanged();
            }
            // 数据展示
            else {
                removeSpecialView();
                adapter.notifyDataSetChanged();
                if (isReload) {
                    // Posted to the list so the jump to the top happens after the adapter change
                    // is applied.
                    lv_schedule.post(new Runnable() {

                        @Override
                        public void run() {
                            lv_schedule.setSelection(0);
                        }
                    });
                }

                // With a single page, load-more is turned off at once.
                if (totalPage == 1) {
                    stopVerticalLoad(totalPage == 1);
                }
                // Only reached when rows exist; both reload and append rebuild the countdown.
                startTimer(isReload);
            }
        }
    }

    /**
     * Pull-down reloads page 1 and replaces the list; pull-up fetches the next page or stops the
     * footer when none remain.
     */
    private void initScheduleRefreshViewEvent(final RefreshView refreshView) {
        refreshView.setRefreshViewEvent(new DefaultRefreshViewEvent() {

            @Override
            public void startVerticalRefresh() {
                getDataFromServer(1, true);
            }

            @Override
            public boolean showVerticalRefresh() {
                return true;
            }

            @Override
            public void startVerticalLoad() {
                // 加载更多
                if (MyCourseContentSchedule.this.currentPage < MyCourseContentSchedule.this.totalPage) {
                    // Shows the loading footer before the request; it is cleared through the
                    // posted stop or failure calls.
                    refreshView.startVerticalLoad();
                    getDataFromServer(MyCourseContentSchedule.this.currentPage + 1, false);
                } else {
                    // The flag passed tells the footer whether there is only one page.
                    refreshView.stopVerticalLoad(MyCourseContentSchedule.this.totalPage == 1);
                }
            }

            @Override
            public boolean showVerticalLoad() {
                return true;
            }
        });
    }

    /**
     * Reads courseArray directly, so every change to that array must be followed by
     * notifyDataSetChanged.
     */
    private class MyAdapter extends BaseAdapter {

        private MyCourseContentScheduleItemView itemView;

        @Override
        public int getCount() {
            return ValidateUtil.isEmpty(courseArray) ? 0 : courseArray.length();
        }

        @Override
        public JSONObject getItem(int position) {
            return ValidateUtil.isEmpty(courseArray) ? null : courseArray.optJSONObject(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated and set up once; a recycled row is only rebound with new data.
            if (convertView == null) {
                itemView = (MyCourseContentScheduleItemView) View.inflate(getContext(), R.layout.kh_pad_vw_my_course_schedule, null);
                itemView.initUI();
                convertView = itemView;
            } else {
                this.itemView = (MyCourseContentScheduleItemView) convertView;
            }
            itemView.initData(getItem(position), position);
            return convertView;
        }


    }

    /**
     * Collects "wait" rows from timerStartIndex on. If none are tracked the timer is cancelled;
     * otherwise any earlier task is replaced by one that lowers every offset each second and then
     * posts refreshCourseTime.
     */
    private void startTimer(boolean isReload) {
        // Positions change on reload, so earlier entries are dropped; on append they are kept.
        if (isReload && timerIndexAndTimes != null) {
            timerIndexAndTimes.clear();
        }
        for (int i = timerStartIndex; i < courseArray.length(); i++) { // 遍历每一个item的状态
            String classStatus = courseArray.optJSONObject(i).optString("classStatus");
            if ("wait".equals(classStatus)) {
                if (timerIndexAndTimes == null) {
                    timerIndexAndTimes = new SparseArray<>();
                }
                // 开始上课剩余时间计时的item
                timerIndexAndTimes.put(i, 0L);
            }
        }

        if (timerIndexAndTimes == null || timerIndexAndTimes.size() <= 0) { // 检查timerIndexAndTimes是否为空
            cancelTimer();
            return;
        }

        // A cancelled Timer cannot schedule again, so cancelTimer nulls it and a fresh one is made
        // here.
        if (timer == null) {
            timer = new Timer();
        }
        // Replacing the old task keeps a single task running; with two, every offset would drop by
        // 2000 each second.
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        timerTask = new TimerTask() {

            @Override
            public void run() {
                // Runs on the Timer thread, while refreshCourseTime reads the same map on the UI
                // thread.
                for (int i = 0; i < timerIndexAndTimes.size(); i++) {
                    timerIndexAndTimes.setValueAt(i, timerIndexAndTimes.valueAt(i) - 1000); // 每秒更新时间
                }
                post(new Runnable() {

                    @Override
                    public void run() {
                        refreshCourseTime();
                    }
                });
            }
        };
        // Fixed-delay schedule: first tick after one second, then one tick each second.
        timer.schedule(timerTask, 1000, 1000);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes only when detach cancelled the timer and waiting rows remain.
        if (timer == null && timerIndexAndTimes != null && timerIndexAndTimes.size() > 0 && courseArray != null) {
            // The time spent detached still counts down.
            long detached = SystemClock.elapsedRealtime() - detachTime;
            // Example: 5000 ms detached turns an offset of -3000 into -8000.
            for (int i = 0; i < timerIndexAndTimes.size(); i++) {
                timerIndexAndTimes.setValueAt(i, timerIndexAndTimes.valueAt(i) - detached);
            }
            // Setting the start index to the array length makes startTimer add nothing, and
            // passing false keeps the adjusted offsets.
            timerStartIndex = courseArray.length();
            startTimer(false);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Recorded before cancelling, so onAttachedToWindow can subtract the time spent away.
        detachTime = SystemClock.elapsedRealtime();
        cancelTimer();
        super.onDetachedFromWindow();
    }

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
     * Finds each tracked row among the list's children by subtracting the first visible position;
     * rows off screen give null and keep their entry for a later tick. A row whose update returns
     * true is no longer tracked.
     */
    public void refreshCourseTime() {
        int firstVisiblePosition = lv_schedule.getFirstVisiblePosition();
        for (int i = 0; i < timerIndexAndTimes.size(); i++) {
            View view = lv_schedule.getChildAt(timerIndexAndTimes.keyAt(i) - firstVisiblePosition);
            if (view != null && view instanceof MyCourseContentScheduleItemView) {
                MyCourseContentScheduleItemView itemView = (MyCourseContentScheduleItemView) view;
                // 如果倒计时上课时间结束则返回true||如果不是wait状态则返回true
                boolean isEnd = itemView.updateCourseTime(courseArray.optJSONObject(timerIndexAndTimes.keyAt(i)), timerIndexAndTimes.valueAt(i));
                if (isEnd) {
                    timerIndexAndTimes.remove(timerIndexAndTimes.keyAt(i));
                }
            }
        }
        // Stops the timer once no tracked rows remain.
        if (timerIndexAndTimes == null || timerIndexAndTimes.size() <= 0) {
            cancelTimer();
        }
    }
}
