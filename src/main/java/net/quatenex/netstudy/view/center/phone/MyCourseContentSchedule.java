/*
 * Shows one week of scheduled lessons as a list grouped by day, and keeps it in step with a week
 * calendar above it. initUI must run before initData: it connects the calendar delegate, the
 * scroll listener and pull-to-refresh to this view, and sets the starting week. Each load requests
 * the week starting at beginTime on a background thread. Parsing is then posted back to the UI
 * thread, which fills dataArray, and the inner adapter flattens that array into day header rows
 * and lesson rows. Calendar swipes change beginTime and reload, calendar taps scroll the list, and
 * list scrolling moves the calendar's selected day while needRScroll is true.
 */
package net.quatenex.netstudy.view.center.phone;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.net.quatenex.netstudy.netstudy_v5_mobile_app.R;

import net.quatenex.netstudy.common.component.refresh.DefaultRefreshViewEvent;
import net.quatenex.netstudy.common.component.refresh.RefreshView;
import net.quatenex.netstudy.common.component.weekcalendar.WeekCalendar;
import net.quatenex.netstudy.common.util.CalendarUtil;
import net.quatenex.netstudy.common.util.ThreadUtils;
import net.quatenex.netstudy.common.util.Util;
import net.quatenex.netstudy.common.util.ValidateUtil;
import net.quatenex.netstudy.common.util.http.HttpUtilException;
import net.quatenex.netstudy.common.util.log.LogUtil;
import net.quatenex.netstudy.util.CourseTimerUtil;
import net.quatenex.netstudy.util.DebugUtil;
import net.quatenex.netstudy.util.NetstudyUtil;
import net.quatenex.netstudy.util.http.NetstudyHttpUtil;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class MyCourseContentSchedule extends LinearLayout implements WeekCalendar.WeekCalendarDelegate, AbsListView.OnScrollListener {

    /**
     * The grandparent view, which shows the loading indicator, the error and not-logged-in views,
     * and owns the delegates passed on below.
     */
    private MyCourseContentView parentView;
    private WeekCalendar weekCalendar;
    private RefreshView refreshView;
    private ListView listView;
    private MyAdapter adapter;
    /**
     * Date string of the Monday of the displayed week; it is the request parameter and is compared
     * after each request to detect a week change made meanwhile.
     */
    private String beginTime;
    private boolean isLoading = false;
    /**
     * The "weeks" array from the last response: one object per day holding a "day" label and a
     * "times" array. It is null after an empty schedule.
     */
    public JSONArray dataArray;
    /**
     * While false, onScroll leaves the calendar selection alone. initData clears it and analyData
     * sets it again once new rows are in place, so list movement during a reload does not move the
     * calendar.
     */
    private boolean needRScroll = true;

    public MyCourseContentSchedule(Context context) {
        super(context);
    }

    public MyCourseContentSchedule(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyCourseContentSchedule(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * Must be called after the layout is inflated and attached, because the grandparent is cast to
     * MyCourseContentView and child views are looked up by id. It must precede initData, which
     * reads beginTime and parentView.
     */
    public void initUI() {
        parentView = ((MyCourseContentView) getParent().getParent());
        weekCalendar = (WeekCalendar) findViewById(R.id.weekCalendar);
        refreshView = (RefreshView) findViewById(R.id.scheduleRefreshView);
        listView = (ListView) findViewById(R.id.scheduleListView);

        DebugUtil.showVersionCode(refreshView, (int) getResources().getDimension(R.dimen.kh_content_header_height));

        initRefreshEvent();
        weekCalendar.setWeekCalendarDelegate(this);
        listView.setOnScrollListener(this);
        // initData compares against this value to tell whether the user has moved the calendar off
        // the current week.
        beginTime = CalendarUtil.getCurrentMonday();
        adapter = new MyAdapter();
        listView.setAdapter(adapter);
    }

    private void initRefreshEvent() {
        // Pulling down reloads the current week; pulling up for more is switched off because
        // showVerticalLoad returns false.
        refreshView.setRefreshViewEvent(new DefaultRefreshViewEvent() {
            @Override
            public void startVerticalRefresh() {
                getDataFromServer();
            }

            @Override
            public boolean showVerticalRefresh() {
                return true;
            }

            @Override
            public boolean showVerticalLoad() {
                return false;
            }
        });
    }

    /**
     * Returns the calendar to the current week if the user moved away, then shows the parent's
     * loading state and fetches that week.
     */
    public void initData() {
        needRScroll = false;
        if (!beginTime.equals(CalendarUtil.getCurrentMonday())) {
            weekCalendar.backToCurrentWeek();
            beginTime = CalendarUtil.getCurrentMonday();
        }
        parentView.startLoading();
        getDataFromServer();
    }

    private void getDataFromServer() {
        // Only one request at a time; a call made while one is running is dropped, but if the week
        // changed meanwhile it is fetched once the running request ends. The flag is set here and
        // cleared on the worker thread.
        if (!isLoading) {
            isLoading = true;
            // Captured so the finally block can tell whether beginTime moved while this request
            // ran.
            final String requestBeginTime = beginTime;
            final String url = NetstudyUtil.getPage("/student/schedule.htm?beginTime=" + beginTime);
            ThreadUtils.schedule(new Runnable() {
                @Override
                public void run() {
                    try {
                        final JSONObject json = NetstudyHttpUtil.getJson(url, getContext());
                        // A null response skips parsing, but the loading indicators are still
                        // stopped by the next post.
                        if (null != json) {
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    analyData(json);
                                }
                            });
                        }
                        post(new Runnable() {
                            @Override
                            public void run() {
                                refreshView.stopLoading();
                                parentView.stopLoading();
                            }
                        });
                    } catch (Exception e) {
                        LogUtil.error(e, MyCourseContentSchedule.class);
                        // 1005: no network connection
                        final int errorLayoutId = e instanceof HttpUtilException &&
                                1005 == ((HttpUtilException) e).getCode()
                                ?
                                R.layout.kh_common_error_no_wifi
                                :
                                R.layout.kh_common_error;
                        post(new Runnable() {
                            @Override
                            public void run() {
                                // The chosen error layout replaces the parent's content, with the
                                // parent's own retry delegate.
                                parentView.showSpecialView(errorLayoutId, parentView.errorViewDelegate);
                                refreshView.stopLoading();
                                parentView.stopLoading();
                            }
                        });
                    } finally {
                        // Cleared before the re-check is posted, so the posted getDataFromServer
                        // call is able to start a new request.
                        isLoading = false;
                        post(new Runnable() {
                            @Override
                            public void run() {
                                // Example: the week of A is loading when the user swipes to week
                                // B. The swipe's call is dropped because isLoading is true. When A
                                // ends, A differs from B, so B is fetched. A's data, posted
                                // earlier, is applied first.
                                if (!requestBeginTime.equals(beginTime)) {
                                    parentView.startLoading();
                                    getDataFromServer();
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * A false or missing "isLogin" shows the not-logged-in view. Otherwise the calendar marks days
     * from "schedule". An empty "schedule" clears the list and shows the empty view; otherwise the
     * list is filled from "weeks".
     */
    private void analyData(JSONObject data) {
        if (!data.optBoolean("isLogin")) {
            parentView.showSpecialView(R.layout.kh_common_not_login_view, null);
        } else {
            parentView.removeSpecicalView();
            parentView.scheduleGuid();

            JSONArray scheduleArray = data.optJSONArray("schedule");
            weekCalendar.setDayHasData(scheduleArray);
            if (ValidateUtil.isEmpty(scheduleArray)) {
                dataArray = null;
                adapter.notifyDataSetChanged();
                refreshView.showSpecialViewResource(R.layout.kh_center_my_course_schedule_empty, null);
            } else {
                refreshView.removeSpecialView();
                dataArray = data.optJSONArray("weeks");
                adapter.notifyDataSetChanged();
                // Scroll syncing is switched back on before the jump. The jump lands on the header
                // of the day the calendar has selected.
                needRScroll = true;

                listView.setSelection(adapter.getTitleViewRealPosition(weekCalendar.getSelectPosition()));

                // The delay comes from the response's "courseDelay" and is 0 when that key is
                // missing.
                CourseTimerUtil.schedule(parentView.courseTimerUtilDelegate, 0L, data.optLong("courseDelay"), true);
            }
        }
    }

    /**
     * Moves beginTime one week with the date helpers and reloads. If a helper throws, beginTime is
     * unchanged and nothing is loaded.
     */
    @Override
    public void slideAWeek(boolean showNext) {
        try {
            if (showNext) {
                beginTime = CalendarUtil.getNextWeekDate(beginTime);
            } else {
                beginTime = CalendarUtil.getPreWeekDate(beginTime);
            }
            parentView.startLoading();
            getDataFromServer();
        } catch (Exception e) {
            LogUtil.error(e, MyCourseContentSchedule.class);
        }
    }

    /**
     * Maps the tapped calendar day index to the list position of that day's header row.
     */
    @Override
    public void selectADay(int selectPosition) {
        listView.setSelection(adapter.getTitleViewRealPosition(selectPosition));
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The calendar is updated only when the list is visible and has rows, syncing is on, and
        // the day holding the first visible row differs from the current selection.
        if (adapter != null && totalItemCount > 0 && view.getVisibility() == View.VISIBLE && weekCalendar.getSelectPosition() != adapter.getWeekRealPosition(firstVisibleItem) && needRScroll) {
            weekCalendar.setSelectPosition(adapter.getWeekRealPosition(firstVisibleItem));
        }
    }

    /**
     * Flattens dataArray into rows. Each day gives a header row plus one row per entry in "times",
     * or a header plus one placeholder row when "times" is missing or empty. Example: days with 2,
     * 0 and 1 times give 3 + 2 + 2 = 7 rows, with headers at positions 0, 3 and 5.
     */
    private class MyAdapter extends BaseAdapter {

        private final int TYPE_WEEK_ITEM = 0;
        private final int TYPE_ITEM = 1;
        /**
         * Header rows share these 40dp-high layout params.
         */
        private AbsListView.LayoutParams titleViewParams = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, Util.dip2px(getContext(), 40));
        private MyCourseContentScheduleItemView itemView;

        @Override
        public int getCount() {
            int sum = 0;
            if (null != dataArray) {
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONArray dayArray = dataArray.optJSONObject(i).optJSONArray("times");
                    sum += (ValidateUtil.isEmpty(dayArray) ? 2 : (dayArray.length() + 1));
                }
            }
            return sum;
        }

        @Override
        public Object getItem(int position) {
            if (null != dataArray && position >= 0 && position <= getCount()) {
                int startPos = 0;
                int pos = 0;
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONArray dayArray = dataArray.optJSONObject(i).optJSONArray("times");
                    int count = (ValidateUtil.isEmpty(dayArray) ? 2 : (dayArray.length() + 1));
                    pos = (position - startPos);
                    if (pos == 0) {
                        return dataArray.optJSONObject(i).optString("day");
                    } else if (pos < count) {
                        return ValidateUtil.isEmpty(dayArray) ? null : dayArray.optJSONObject(pos - 1);
                    } else {
                        startPos += count;
                    }
                }
            }
            return null;
        }

        @Override
        public int getItemViewType(int position) {
            if (null != dataArray && position >= 0 && position <= getCount()) {
                int startPos = 0;
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONArray dayArray = dataArray.optJSONObject(i).optJSONArray("times");
                    int count = (ValidateUtil.isEmpty(dayArray) ? 2 : (dayArray.length() + 1));

                    if (position - startPos == 0) {
                        return TYPE_WEEK_ITEM;
                    } else {
                        startPos += count;
                    }
                }
            }
            return TYPE_ITEM;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        /**
         * Headers are not selectable, so only lesson rows react to taps.
         */
        @Override
        public boolean isEnabled(int position) {
            return getItemViewType(position) != TYPE_WEEK_ITEM;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            switch (getItemViewType(position)) {
                case TYPE_WEEK_ITEM:
                    // The tag records which type a view was built as, so a recycled view of the
                    // other type is rebuilt rather than cast.
                    if (convertView == null || (Integer) convertView.getTag() == TYPE_ITEM) {
                        convertView = new TextView(getContext());
                        ((TextView) convertView).setLayoutParams(titleViewParams);
                        ((TextView) convertView).setBackgroundResource(R.drawable.kh_bg_gray);
                        ((TextView) convertView).setGravity(Gravity.CENTER_VERTICAL);
                        ((TextView) convertView).setTextSize(14);
                        ((TextView) convertView).setTextColor(0xFF777777);
                        ((TextView) convertView).setPadding(Util.dip2px(getContext(), 10), 0, 0, 0);
                        convertView.setTag(TYPE_WEEK_ITEM);
                    }
                    ((TextView) convertView).setText((String) getItem(position));
                    break;
                case TYPE_ITEM:
                    if (convertView == null || (Integer) convertView.getTag() == TYPE_WEEK_ITEM) {
                        itemView = (MyCourseContentScheduleItemView) View.inflate(getContext(), R.layout.kh_center_my_course_schedule, null);
                        itemView.initUI();
                        convertView = itemView;
                        convertView.setTag(TYPE_ITEM);
                    } else {
                        itemView = (MyCourseContentScheduleItemView) convertView;
                    }
                    // A null item, from a placeholder row, makes the item view show its no-data
                    // layout.
                    itemView.initData((JSONObject) getItem(position));
                    break;
            }
            // When the last row is bound, a footer is added once. Its height is the list height
            // minus one item height, which gives enough extra space for the final rows to scroll
            // up to the top.
            if (position == getCount() - 1 && listView.getFooterViewsCount() == 0) {
                TextView footView = new TextView(getContext());
                footView.setHeight(listView.getHeight() - (int) getResources().getDimension(R.dimen.kh_my_course_content_schedule_item_height));
                listView.addFooterView(footView);
            }

            return convertView;
        }

        /**
         * Returns the position of the weekPosition-th header, counting from 0, or 0 if there are
         * fewer headers. Example: with headers at 0, 3 and 5, weekPosition 2 gives 5.
         */
        public int getTitleViewRealPosition(int weekPosition) {
            int count = 0;
            for (int i = 0; i < getCount(); i++) {
                if (getItemViewType(i) == TYPE_WEEK_ITEM) {
                    if (count == weekPosition) {
                        return i;
                    }
                    count++;
                }
            }
            return 0;
        }

        /**
         * Counts the headers at or before viewPosition and subtracts one, which gives the index of
         * the day containing that row. Example: viewPosition 4 passes the headers at 0 and 3, so
         * it gives 1. With no header counted the result is -1.
         */
        public int getWeekRealPosition(int viewPosition) {
            int count = 0;
            for (int i = 0; i <= viewPosition; i++) {
                if (getItemViewType(i) == TYPE_WEEK_ITEM) {
                    count++;
                }
            }
            return count - 1;
        }
    }

    public String getBeginTime() {
        return beginTime;
    }
}
