/*
 * Shows the user's course timetable one week at a time, with a WeekCalendar above a ListView of
 * day headers and lessons. beginTime holds the Monday of the week on display; week swipes,
 * pull-to-refresh and the error view's retry all lead to getDataFromServer. That method fetches
 * the week on a background thread and posts the result back to analyData on the main thread.
 * analyData fills MyAdapter, marks days with lessons on the calendar and scrolls to the selected
 * day, while onScroll and selectADay keep the calendar selection and list position in step. A
 * guide overlay covers the screen after logged-in loads until the user taps it away.
 */
package net.quatenex.netstudy.phone.business.famous.timetable;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.gyf.barlibrary.ImmersionBar;

import net.quatenex.netstudy.base.component.weekcalendar.WeekCalendar;
import net.quatenex.netstudy.base.deprecated.ErrorView;
import net.quatenex.netstudy.base.mvp.BaseActivity;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.http.NetstudyHttpUtil;
import net.quatenex.netstudy.common.component.refresh.DefaultRefreshViewEvent;
import net.quatenex.netstudy.common.component.refresh.RefreshView;
import net.quatenex.netstudy.common.libutil.DataUtil;
import net.quatenex.netstudy.common.libutil.ThreadUtils;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.libutil.http.HttpUtilException;
import net.quatenex.netstudy.common.log.LogUtil;
import net.quatenex.netstudy.common.util.CalendarUtil;
import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.phone.R;
import net.quatenex.netstudy.phone.business.widget.NativeHeaderView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的课程表
 */

public class MyTimetableActivity extends BaseActivity implements WeekCalendar.WeekCalendarDelegate, AbsListView.OnScrollListener, ErrorView.ErrorViewDelegate {

    @BindView(R.id.headerView)
    NativeHeaderView headerView;
    @BindView(R.id.weekCalendar)
    WeekCalendar weekCalendar;
    @BindView(R.id.scheduleRefreshView)
    RefreshView scheduleRefreshView;
    @BindView(R.id.scheduleListView)
    ListView scheduleListView;
    /**
     * True while a fetch is in flight; it is set on the main thread and cleared in the fetch's
     * finally block on the worker thread.
     */
    private boolean isLoading = false;
    private MyAdapter adapter;

    /**
     * Monday of the displayed week as given by CalendarUtil; every request is keyed by it, and
     * responses for any other value are dropped.
     */
    private String beginTime;  //为日期格式字符串
    /**
     * Lets onScroll move the calendar selection; it is false from the start of loadData until
     * analyData has filled the list, so scrolling in that window leaves the calendar alone.
     */
    private boolean needRScroll = true;


    @Override
    protected ImmersionBar initImmersionBar() {
        return ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).
                statusBarColor(R.color.kh_base_nav_color_white).
                fitsSystemWindows(true).keyboardMode(19);
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.kh_phone_ac_my_timetable;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        headerView.createTitle("课程表");
        headerView.createBack();
        headerView.createBottomUnderline();
        //下拉刷新
        initRefreshEvent();
        //周历控件:日历控件
        weekCalendar.setWeekCalendarDelegate(this);
        //滚动监听：显示周历选择的日期
        scheduleListView.setOnScrollListener(this);
        // Must be set before loadData, which calls equals on it to compare it with the current
        // Monday.
        beginTime = CalendarUtil.getCurrentMonday();
        // The adapter is attached before the first load so that analyData has something to fill.
        adapter = new MyAdapter();
        scheduleListView.setAdapter(adapter);
        loadData();
    }


    /**
     * 下拉刷新
     */
    private void initRefreshEvent() {
        this.scheduleRefreshView.setRefreshViewEvent(new DefaultRefreshViewEvent() {
            @Override
            public boolean showVerticalRefresh() {
                return true;
            }

            @Override
            public boolean showVerticalLoad() {
                return false;
            }

            @Override
            public void startVerticalRefresh() {
                // Refetches the week currently shown, unlike refreshPage, which first jumps back
                // to the current week.
                getDataFromServer();
            }
        });
    }

    private void loadData() {
        needRScroll = false;
        // If the user had moved to another week, the calendar and beginTime both return to the
        // current week before the fetch.
        if (!beginTime.equals(CalendarUtil.getCurrentMonday())) {
            this.weekCalendar.backToCurrentWeek();
            beginTime = CalendarUtil.getCurrentMonday();
        }
        scheduleRefreshView.startLoading();
        getDataFromServer();
    }

    /**
     * 请求数据
     */
    private void getDataFromServer() {
        // Only one request runs at a time; a call made while one is in flight is ignored. If the
        // week changed meanwhile, the finished request starts a new one for the current week.
        if (!isLoading) {
            isLoading = true;
            // Captured so that the callbacks below can tell whether the user has changed week
            // since this request started.
            final String requestTime = beginTime;
            final String url = NetstudyUtil.getPage("/app/course/schedule.htm?beginTime=" + requestTime);
            ThreadUtils.schedule(new Runnable() {
                @Override
                public void run() {
                    try {
                        final JSONObject object = NetstudyHttpUtil.getJson(url, MyTimetableActivity.this);
                        // No UI work is scheduled once the activity is finishing.
                        if (isFinishing()) {
                            return;
                        }
                        if (object != null) {
                            UiUtil.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Drops a stale response: if the user swiped to next week
                                    // while this request ran, beginTime no longer equals
                                    // requestTime, and the list keeps its old content until the
                                    // follow-up fetch from the finally block arrives.
                                    if (requestTime.equals(beginTime)) {
                                        analyData(object);
                                    }
                                }
                            });
                        }
                        // Posted whether or not a body came back, so the spinner stops on every
                        // non-exception path that gets this far; a null object leaves the list
                        // unchanged.
                        UiUtil.post(new Runnable() {
                            @Override
                            public void run() {
                                scheduleRefreshView.stopLoading();
                            }
                        });
                    } catch (Exception ex) {
                        LogUtil.error(ex);
                        if (isFinishing()) {
                            return;
                        }
                        final int errorId;
                        // HttpUtilException code 1005 gets the no-wifi error layout and every
                        // other failure the generic one; this activity is passed along as the
                        // ErrorViewDelegate whose refreshPage reloads.
                        if (ex instanceof HttpUtilException && 1005 == ((HttpUtilException) ex).getCode()) {
                            errorId = R.layout.kh_base_vw_error_no_wifi;
                        } else {
                            errorId = R.layout.kh_base_vw_error;
                        }
                        UiUtil.post(new Runnable() {
                            @Override
                            public void run() {
                                scheduleRefreshView.showSpecialViewResource(errorId, MyTimetableActivity.this);
                                scheduleRefreshView.stopLoading();
                            }
                        });
                    } finally {
                        // Cleared before the check below, so the follow-up getDataFromServer it
                        // posts is not ignored.
                        isLoading = false;
                        // Starts one more request if beginTime moved on meanwhile. For example,
                        // two quick swipes from week A request A+1, and the second swipe's call is
                        // ignored; the A+1 result is then dropped, and this branch fetches A+2.
                        if (!requestTime.equals(beginTime) && !isFinishing()) {
                            UiUtil.post(new Runnable() {
                                @Override
                                public void run() {
                                    scheduleRefreshView.startLoading();
                                    getDataFromServer();
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    private void analyData(JSONObject object) {
        // Clears any earlier error, empty or not-login view before deciding what to show.
        scheduleRefreshView.removeSpecialView();
        // A missing isLogin field counts as false, so it shows the not-login view.
        if(!object.optBoolean("isLogin")){
            scheduleRefreshView.showSpecialViewResource(R.layout.kh_base_vw_not_login, null);
        }else{
            scheduleGuid();
            JSONArray schedule = object.optJSONArray("schedule");
            // The calendar marks its days from schedule, while the list rows are built from weeks.
            weekCalendar.setDayHasData(schedule);
            if (ValidateUtil.isEmpty(schedule)) {
                adapter.setDataArray(null);
                adapter.notifyDataSetChanged();
                scheduleRefreshView.showSpecialViewResource(R.layout.kh_phone_vw_my_timetable_empty, null);
            } else {
                adapter.setDataArray(object.optJSONArray("weeks"));
                adapter.notifyDataSetChanged();
                // Syncing is turned back on before jumping to the header of the calendar's
                // selected day, so the scroll events of that jump reach onScroll.
                needRScroll = true;
                scheduleListView.setSelection(adapter.getTitleViewRealPosition(weekCalendar.getSelectPosition()));
            }
        }
    }

    /**
     * Unless my_course_read_tip is "true", adds a full-screen overlay with the calendar guide
     * image on top of the content view; tapping it through GuideClickListener removes it and sets
     * that flag.
     */
    public void scheduleGuid() {
        if("true".equals(DataUtil.getData("my_course_read_tip"))){
            return;
        }
        final ViewGroup container = (ViewGroup) findViewById(android.R.id.content);
        final LinearLayout guideView = new LinearLayout(this);
        guideView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        guideView.setBackgroundResource(R.drawable.kh_base_bg_black);
        guideView.setGravity(Gravity.CENTER_HORIZONTAL);
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.drawable.kh_phone_img_calendar);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A top margin of the header height plus 20dp places the image just below the header bar.
        params.setMargins(0, (int) getResources().getDimension(R.dimen.kh_base_header_height) + UiUtil.dp2px(20), 0, 0);
        imageView.setLayoutParams(params);
        guideView.addView(imageView);
        guideView.setOnClickListener(new GuideClickListener(MyTimetableActivity.this,container,guideView));
        container.addView(guideView);
    }




    @Override
    public void refreshPage() {
        loadData();
    }

    /**
     * Moves beginTime by one week and fetches it; if a fetch is already running, its finally block
     * picks up the new week. A CalendarUtil failure is logged and leaves beginTime unchanged, with
     * no fetch started.
     */
    @Override
    public void slideAWeek(boolean isNext) {
        try {
            if (isNext) {
                beginTime = CalendarUtil.getNextWeekDate(beginTime);
            } else {
                beginTime = CalendarUtil.getPreWeekDate(beginTime);
            }
            scheduleRefreshView.startLoading();
            getDataFromServer();
        } catch (Exception ex) {
            LogUtil.error(ex);
        }

    }

    @Override
    public void selectADay(int index) {
        // index is the day position in the calendar, mapped to the list row of that day's header.
        scheduleListView.setSelection(adapter.getTitleViewRealPosition(index));
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (adapter != null && totalItemCount > 0) {
            if (view.getVisibility() == View.VISIBLE) {
                // Maps the first visible row to its day index and moves the calendar there when it
                // differs, but only while needRScroll allows.
                if (weekCalendar.getSelectPosition() != adapter.getWeekRealPosition(firstVisibleItem) && needRScroll) {
                    weekCalendar.setSelectPosition(adapter.getWeekRealPosition(firstVisibleItem));
                }
            }
        }
    }

    /**
     * Flattens the weeks array into rows: for each day object, one header row with its "day" text,
     * then one row per entry in "times", or a single empty row when "times" is missing or empty.
     * For example, days with 2, 0 and 1 times give 7 rows, with headers at 0, 3 and 5 and an empty
     * row at 4.
     */
    private static class MyAdapter extends BaseAdapter {
        private JSONArray dataArray;
        private final int TYPE_WEEK_ITEM = 0;
        private final int TYPE_ITEM = 1;
        /**
         * Row view being bound in the current getView call; nothing in it is read between calls.
         */
        private MyTimetableItemView itemView;

        private MyAdapter() {

        }

        @Override
        public int getCount() {
            int res = 0;
            if (dataArray != null) {
                JSONArray jsonArray;
                for (int i = 0; i < dataArray.length(); i++) {
                    jsonArray = dataArray.optJSONObject(i).optJSONArray("times");
                    // Each day adds its header plus its times, or 2 for a day without times; the
                    // count is 0 when there is no data.
                    res += (ValidateUtil.isEmpty(jsonArray) ? 2 : jsonArray.length() + 1);
                }
            }
            return res;
        }

        @Override
        public Object getItem(int position) {
            // position equal to getCount passes this check but matches no day, so it ends with
            // null.
            if (dataArray != null && position >= 0 && position <= getCount()) {
                JSONObject res = null;
                int beforePosition = 0, currentDayPosition;
                JSONArray jsonArray;
                for (int i = 0; i < dataArray.length(); i++) {
                    jsonArray = dataArray.optJSONObject(i).optJSONArray("times");
                    currentDayPosition = (ValidateUtil.isEmpty(jsonArray) ? 2 : jsonArray.length() + 1);
                    // position - beforePosition is the offset inside the current day's block: 0 is
                    // the header, and 1 onward indexes times; for a day without times, offset 1
                    // yields null.
                    if (position - beforePosition == 0) {
                        return dataArray.optJSONObject(i).optString("day");
                    } else if (position - beforePosition < currentDayPosition) {
                        if (!ValidateUtil.isEmpty(jsonArray)) {
                            res = jsonArray.optJSONObject(position - beforePosition - 1);
                        }
                        return res;
                    } else {
                        beforePosition += currentDayPosition;
                    }
                }
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void setDataArray(JSONArray dataArray) {
            this.dataArray = dataArray;
        }

        /**
         * Returns the row of the index-th header, for example 5 for index 2 in the adapter
         * example; it returns 0 when index is out of range.
         */
        public int getTitleViewRealPosition(int index) {
            int res = 0;
            int realDataIndex = 0;
            for (int i = 0; i < getCount(); i++) {
                if (getItemViewType(i) == TYPE_WEEK_ITEM) {
                    if (realDataIndex == index) {
                        res = i;
                        return res;
                    }
                    realDataIndex++;
                }
            }
            return res;
        }

        /**
         * Counts headers from row 0 through index and subtracts one to get the day that the row
         * belongs to. For example, row 4 sees headers at 0 and 3 and returns 1. With no data it
         * returns -1.
         */
        public int getWeekRealPosition(int index) {
            int realDataIndex = 0;
            for (int i = 0; i <= index; i++) {
                if (getItemViewType(i) == TYPE_WEEK_ITEM) {
                    realDataIndex++;
                }
            }
            return realDataIndex - 1;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Only exact header offsets return TYPE_WEEK_ITEM; every other position, including
            // out-of-range ones and null data, reports TYPE_ITEM.
            if (dataArray != null && position >= 0 && position <= getCount()) {
                int beforePosition = 0, currentDayPosition;
                JSONArray jsonArray;
                for (int i = 0; i < dataArray.length(); i++) {
                    jsonArray = dataArray.optJSONObject(i).optJSONArray("times");
                    currentDayPosition = (ValidateUtil.isEmpty(jsonArray) ? 2 : jsonArray.length() + 1);
                    if (position - beforePosition == 0) {
                        return TYPE_WEEK_ITEM;
                    } else {
                        beforePosition += currentDayPosition;
                    }
                }
            }
            return TYPE_ITEM;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            // Headers are not selectable or clickable; lesson rows and empty rows are.
            return getItemViewType(position) != TYPE_WEEK_ITEM;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            switch (getItemViewType(position)) {
                case TYPE_WEEK_ITEM:
                    // The tag stores the row type of a recycled view, so a view of the other type
                    // is rebuilt instead of being cast.
                    if (convertView == null || (convertView != null && (Integer) convertView.getTag() == TYPE_ITEM)) {
                        convertView = new TextView(parent.getContext());
                        convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiUtil.dp2px(40)));
                        convertView.setBackgroundResource(R.drawable.kh_phone_bg_gray);
                        TextView tv = ((TextView) convertView);
                        tv.setGravity(Gravity.CENTER_VERTICAL);
                        tv.setTextSize(14f);
                        tv.setTextColor(0xFF777777);
                        convertView.setPadding(UiUtil.dp2px(10), 0, 0, 0);
                        convertView.setTag(TYPE_WEEK_ITEM);
                    }
                    ((TextView) convertView).setText((String) getItem(position));
                    break;
                case TYPE_ITEM:
                    if (convertView == null || (convertView != null && (Integer) convertView.getTag() == TYPE_WEEK_ITEM)) {
                        itemView = (MyTimetableItemView) View.inflate(parent.getContext(), R.layout.kh_phone_im_my_timetable, null);
                        // initUI runs only when the row is inflated; reused rows only get
                        // initData, which receives null for a day without times.
                        itemView.initUI();
                        convertView = itemView;
                        convertView.setTag(TYPE_ITEM);
                    } else {
                        itemView = (MyTimetableItemView) convertView;
                    }
                    itemView.initData((JSONObject) getItem(position));
                    break;
            }

            // On binding the last row, adds one blank footer, only once, whose height is the list
            // height minus one item height, so the last rows can still be scrolled to the top when
            // setSelection jumps to a late day.
            if(position == getCount()-1) {
                ListView lv = (ListView) parent;
                if (lv.getFooterViewsCount() == 0) {
                    TextView footView = new TextView(parent.getContext());
                    footView.setHeight(parent.getHeight() - (int) parent.getResources().getDimension(R.dimen.kh_phone_my_timetable_item_height));
                    lv.addFooterView(footView);
                }
            }
            return convertView;
        }
    }
}
