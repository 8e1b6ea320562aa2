/*
 * Shows the student's courses, fetched from the server page by page, in a ListView inside a
 * pull-to-refresh view, and runs a one-second countdown for courses whose classStatus is "wait".
 * getDataFromServer fetches a page on a ThreadUtils task and posts analyData back to the UI
 * thread. analyData replaces or extends courseArray, updates the paging fields, shows the empty or
 * not-logged-in views, and calls startTimer. A Timer lowers each waiting row's offset in
 * timerIndexAndTimes and posts refreshCourseTime, which passes the offsets to visible rows.
 * Attaching and detaching stop and restart the timer, and initUI must run before initData.
 */
package net.quatenex.netstudy.view.center.pad;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.net.quatenex.netstudy.netstudy_v5_mobile_app.R;

import java.util.Timer;
import java.util.TimerTask;

import net.quatenex.netstudy.common.component.refresh.DefaultRefreshViewEvent;
import net.quatenex.netstudy.common.component.refresh.RefreshView;
import net.quatenex.netstudy.common.util.ThreadUtils;
import net.quatenex.netstudy.common.util.ValidateUtil;
import net.quatenex.netstudy.common.util.http.HttpUtilException;
import net.quatenex.netstudy.common.util.log.LogUtil;
import net.quatenex.netstudy.entity.NavBean;
import net.quatenex.netstudy.util.DebugUtil;
import net.quatenex.netstudy.util.NetstudyUtil;
import net.quatenex.netstudy.util.PageUtil;
import net.quatenex.netstudy.util.http.NetstudyHttpUtil;
import net.quatenex.netstudy.util.nav.NavUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @desc:pad 课堂课程时间表
 */
public class MyCourseContentSchedule extends RefreshView {
    private MyAdapter adapter;
    private ListView lv_schedule;
    /**
     * Every loaded page's course objects in load order; a row's list position is its index here,
     * and the adapter reads this array directly.
     */
    private JSONArray courseArray;
    /**
     * Index of the first course added by the latest appended page, so startTimer scans only the
     * new rows.
     */
    private int timerStartIndex;

    // 分页相关
    private int currentPage, totalPage;

    private Timer timer;
    private TimerTask timerTask;
    /**
     * Keys are indexes into courseArray of "wait" courses; each value is a millisecond offset
     * added to that course's delayTime, starting at 0 and dropping by 1000 per tick (three ticks
     * give -3000).
     */
    private SparseArray<Long> timerIndexAndTimes;
    /**
     * SystemClock.elapsedRealtime() at the last detach, used to age the offsets on reattach.
     */
    private long detachTime;

    private MyCourseContentView parentView;
    /**
     * While true, further getDataFromServer calls are ignored, so only one request runs at a time.
     */
    private boolean isLoading = false;

    public MyCourseContentSchedule(Context context) {
        super(context);
    }

    public MyCourseContentSchedule(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyCourseContentSchedule(Context context, AttributeSet attrs,
                                   int defStyle) {
        super(context, attrs, defStyle);
    }

    public void initUI() {
        // The grandparent must be a MyCourseContentView or this cast throws; the view must already
        // be in its hierarchy when initUI runs.
        parentView = (MyCourseContentView) getParent().getParent();
        lv_schedule = (ListView) findViewById(R.id.lv_schedule);

        DebugUtil.showVersionCode(this, (int) getResources().getDimension(R.dimen.kh_pad_head_height));

        initScheduleRefreshViewEvent(this);

        adapter = new MyAdapter();
        lv_schedule.setAdapter(adapter);

    }

    /**
     * Requires initUI first, since parentView and the adapter are set there; loads page 1 as a
     * full reload.
     */
    public void initData() {
        parentView.startLoading();
        getDataFromServer(1, true);
    }

    /**
     * 从服务器端请求数据
     *
     * @param currentPage 第几页
     * @param isReload    是否是第一页
     */
    private void getDataFromServer(final int currentPage, final boolean isReload) {

        if (!isLoading) {

            isLoading = true;

            final String url = NetstudyUtil.getPage("/student/recentCourse.htm?page.currentPage=" + currentPage);
            // The HTTP call runs off the UI thread; all view work is sent back through post(),
            // which queues it on the UI thread in order.
            ThreadUtils.schedule(new Runnable() {

                @Override
                public void run() {
                    try {
                        final JSONObject json = NetstudyHttpUtil.getJson(url, getContext());

                        // A null response skips analysis, but the loading indicators are still
                        // stopped by the next post.
                        if (json != null) {
                            post(new Runnable() {

                                @Override
                                public void run() {
                                    analyData(json, isReload);

                                }

                            });
                        }

                        // Posted after analyData, so the indicators stop only once the new rows
                        // are bound.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                stopLoading();
                                parentView.stopLoading();
                            }
                        });


                    } catch (final Exception e) {

                        LogUtil.error(e, MyCourseContentSchedule.class);

                        // A failure on page 1 replaces the content with an error layout; a failure
                        // on a later page only fails the load-more footer and keeps the rows
                        // already loaded.
                        if (currentPage == 1) {

                            final int errorViewId;
                            // An HttpUtilException with code 1005 selects kh_common_error_no_wifi;
                            // any other exception selects kh_common_error.
                            if (e instanceof HttpUtilException && 1005 == ((HttpUtilException) e).getCode()) {
                                errorViewId = R.layout.kh_common_error_no_wifi;
                            } else {
                                errorViewId = R.layout.kh_common_error;
                            }

                            post(new Runnable() {
                                @Override
                                public void run() {
                                    parentView.showSpecialView(errorViewId, parentView);

                                    stopLoading();
                                    parentView.stopLoading();
                                }
                            });

                        } else {
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    failVerticalLoad();
                                }
                            });

                        }

                    } finally {

                        isLoading = false;
                    }

                }
            });


        }

    }

    /**
     * 分析数据
     */
    private void analyData(JSONObject data, boolean isReload) {
        // A missing or false "isLogin" shows the not-logged-in layout on the parent instead of
        // touching the list.
        if (data.optBoolean("isLogin")) {
            parentView.removeSpecicalView();

            if (isReload) {
                courseArray = data.optJSONArray("courseList");
            } else {
                // Old length is taken before appending: with 10 rows loaded and a 10-row page
                // arriving, timerStartIndex becomes 10 and startTimer scans rows 10 to 19.
                timerStartIndex = courseArray.length();
                JSONArray courseArr = data.optJSONArray("courseList");

                if (courseArr != null && courseArr.length() > 0) {
                    for (int i = 0; i < courseArr.length(); i++) {
                        courseArray.put(courseArr.optJSONObject(i));
                    }
                }

            }

            JSONObject pageObj = data.optJSONObject("page");

            // Without a "page" object the previous paging values are kept.
            if (pageObj != null) {
                totalPage = pageObj.optInt("totalPage");
                currentPage = pageObj.optInt("currentPage");
            }

            // No courses at all: an empty layout is shown whose button opens the course center
            // page.
            if (ValidateUtil.isEmpty(courseArray)) {
                removeSpecialView();

                View noDataView = View.inflate(getContext(), R.layout.kh_center_my_course_empty, null);
                noDataView.findViewById(R.id.btv_course_center).setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String url = "/course/courseCenter.htm";
                        NavBean navBean = NavUtil.getNavBean(url);
                        PageUtil.startActivity(getContext(), navBean, NetstudyUtil.getPage(url), null);
                    }
                });

                showSpecialView(noDataView, null);
                adapter.notifyDataSetChanged();
            } else {
                removeSpecialView();
                adapter.notifyDataSetChanged();
                if (isReload) {
                    // Posted so the selection is applied after the list has taken the new data.
                    lv_schedule.post(new Runnable() {

                        @Override
                        public void run() {
                            lv_schedule.setSelection(0);
                        }
                    });
                }

                // With only one page there is nothing to load on pull-up.
                if (totalPage == 1) {
                    //不可以滚动加载
                    stopVerticalLoad(totalPage == 1);
                }

                startTimer(isReload);

            }

        } else {

            parentView.showSpecialView(R.layout.kh_common_not_login_view, null);
        }

    }

    private void initScheduleRefreshViewEvent(final RefreshView refreshView) {
        // Pull-down reloads page 1; pull-up asks for the next page only while pages remain.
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
                // The next page is asked for; currentPage changes only when the server's value
                // arrives.
                if (currentPage < totalPage) {
                    refreshView.startVerticalLoad();
                    getDataFromServer(currentPage + 1, false);
                } else {
                    refreshView.stopVerticalLoad(totalPage == 1);
                }
            }

            @Override
            public boolean showVerticalLoad() {
                return true;
            }

        });
    }


    /**
     * One row per courseArray entry; the itemView field only holds whichever row was bound last.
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
            // Rows are inflated and have initUI run once, then reused; initData runs on every
            // bind.
            if (convertView == null) {
                itemView = (MyCourseContentScheduleItemView)
                        View.inflate(getContext(), R.layout.kh_center_my_course_schedule, null);
                itemView.initUI();

                convertView = itemView;
            } else {
                itemView = (MyCourseContentScheduleItemView) convertView;
            }
            itemView.initData(getItem(position), position);
            return convertView;
        }

    }

    /**
     * 开启定时器
     */
    private void startTimer(boolean isReload) {
        // A reload rebuilds courseArray, so the old indexes no longer match and are dropped.
        if (isReload) {
            if (timerIndexAndTimes != null) {
                timerIndexAndTimes.clear();
            }
        }

        // Starts at 0 after a reload or at timerStartIndex after an append; each waiting row gets
        // offset 0.
        for (int i = isReload ? 0 : timerStartIndex; i < courseArray.length(); i++) {
            String classStatus = courseArray.optJSONObject(i).optString("classStatus");
            if (_WAIT.equals(classStatus)) {
                if (timerIndexAndTimes == null) {
                    timerIndexAndTimes = new SparseArray<Long>();
                }
                timerIndexAndTimes.put(i, 0L);
            }
        }

        // If any waiting row exists, a fresh task replaces the old one so a single task runs; the
        // Timer object itself is reused. Otherwise the timer is stopped.
        if (timerIndexAndTimes != null && timerIndexAndTimes.size() > 0) {
            if (timer == null) {
                timer = new Timer();
            }
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }

            timerTask = new TimerTask() {

                @Override
                public void run() {
                    // Runs on the Timer's thread: every offset drops by 1000 ms, then the row
                    // update is posted to the UI thread.
                    for (int i = 0; i < timerIndexAndTimes.size(); i++) {
                        timerIndexAndTimes.setValueAt(i, timerIndexAndTimes.valueAt(i) - 1000L);
                    }

                    post(new Runnable() {

                        @Override
                        public void run() {
                            refreshCourseTime();
                        }
                    });
                }

            };

            // First tick after one second, then every second.
            timer.schedule(timerTask, 1000L, 1000L);
        } else {
            cancelTimer();
        }
    }

    /**
     * 刷新课程时间
     */
    public void refreshCourseTime() {
        MyCourseContentScheduleItemView itemView;

        // Keys are absolute row indexes but getChildAt counts from the first visible row: key 7
        // with first visible position 5 maps to child 2. Off-screen rows give null and are skipped
        // while their offsets keep falling.
        int firstVisiblePosition = lv_schedule.getFirstVisiblePosition();

        for (int i = 0; i < timerIndexAndTimes.size(); i++) {
            itemView = (MyCourseContentScheduleItemView)
                    lv_schedule.getChildAt(timerIndexAndTimes.keyAt(i) - firstVisiblePosition);

            if (itemView != null) {
                boolean isEnd = itemView.updateCourseTime(courseArray.optJSONObject(timerIndexAndTimes.keyAt(i)), timerIndexAndTimes.valueAt(i));

                // A row whose countdown reached zero has switched to its in-class state and stops
                // being counted.
                if (isEnd)
                    timerIndexAndTimes.remove(timerIndexAndTimes.keyAt(i));
            }

        }

        // Once no waiting rows remain the timer is stopped.
        if (timerIndexAndTimes == null || timerIndexAndTimes.size() <= 0) {
            cancelTimer();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only restarts when onDetachedFromWindow cancelled the timer and waiting rows remain.
        // Detached for 4500 ms, an offset of -3000 becomes -7500.
        if (timer == null && timerIndexAndTimes != null && timerIndexAndTimes.size() > 0) {
            // The time spent detached still counts down.
            long detached = SystemClock.elapsedRealtime() - detachTime;
            for (int i = 0; i < timerIndexAndTimes.size(); i++) {
                timerIndexAndTimes.setValueAt(i, timerIndexAndTimes.valueAt(i) - detached);
            }
            // Setting the start to the full length means startTimer(false) adds no keys and, not
            // being a reload, keeps the aged offsets.
            timerStartIndex = courseArray.length();
            startTimer(false);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Recorded before cancelling so onAttachedToWindow can subtract the time spent detached.
        detachTime = SystemClock.elapsedRealtime();
        cancelTimer();
        super.onDetachedFromWindow();
    }

    /**
     * Nulling both fields is what lets startTimer and onAttachedToWindow tell that no timer is
     * running.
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

    // 课程状态：等待上课
    private static final String _WAIT = "wait";

}
