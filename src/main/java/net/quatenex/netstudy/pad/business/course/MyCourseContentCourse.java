/*
 * Shows the user's courses in a paged grid under three tabs (wait, recent, finish), and keeps a
 * separate JSONArray and page counters for each tab. initUI must run first to bind the views and
 * listeners. initData then marks all tabs stale and clicks the selected one, which either fetches
 * page 1 or redraws the cached array through reloadPage. getDataFromServer runs the request on a
 * background thread and posts analyData back to the UI thread; analyData replaces or appends the
 * tab's array, stores its counters and calls reloadPage. The isLoading flag allows one request at
 * a time, and the pull-to-refresh and load-more events feed the same fetch path, while MyAdapter
 * reads whichever array matches courseType when the grid asks.
 */
package net.quatenex.netstudy.pad.business.course;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.quatenex.netstudy.base.nav.NavBean;
import net.quatenex.netstudy.base.nav.util.NavUtil;
import net.quatenex.netstudy.base.util.LoginUtil;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.PageUtil;
import net.quatenex.netstudy.base.util.http.NetstudyHttpUtil;
import net.quatenex.netstudy.common.component.refresh.DefaultRefreshViewEvent;
import net.quatenex.netstudy.common.component.refresh.RefreshView;
import net.quatenex.netstudy.common.component.view.BorderRelativeLayout;
import net.quatenex.netstudy.common.component.view.BorderTextView;
import net.quatenex.netstudy.common.libutil.ThreadUtils;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.libutil.http.HttpUtilException;
import net.quatenex.netstudy.common.log.LogUtil;
import net.quatenex.netstudy.pad.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的课程对应的条形分页的主界面
 */
@SuppressLint("NewApi")
public class MyCourseContentCourse extends LinearLayout {


    //父级view
    private MyCourseContentView parentView;

    //三个分页的按钮
    private BorderRelativeLayout brl_nav;
    /**
     * Tab labels. The click listeners in initEvent colour the selected one #e12d29 and the others
     * #666666. initData and the retry check in getDataFromServer start a load by clicking one of
     * them.
     */
    private TextView tv_wait;
    private TextView tv_recent;
    private TextView tv_finish;

    //用于显示课程
    private RefreshView refreshView;
    /**
     * Grid inside refreshView whose rows come from MyAdapter. After a fresh wait-tab load,
     * reloadPage scrolls it back to the first item.
     */
    private GridView gv_course;

    //课程内容的adapter
    private MyAdapter adapter;

    /**
     * 当前选中的种类  可选的有
     * <ul>
     * <li>wait :待学习</li>
     * <li>recent:最近</li>
     * <li>finish:完成的</li>
     * </ul>
     */
    private String courseType = "wait";

    /**
     * 未开始需要加载的json
     */
    private JSONArray waitArray;
    /**
     * 未开始加载的总页数
     */
    private int waitTotalPage;
    /**
     * 未开始加载的当前页数
     */
    private int waitCurrentPage;

    /**
     * 最近需要加载的json
     */
    private JSONArray recentArray;
    /**
     * 最近加载的页数
     */
    private int recentTotalPage;
    /**
     * 最近加载的当前页数
     */
    private int recentCurrentPage;


    /**
     * 已学完需要加载的json
     */
    private JSONArray finishArray;
    /**
     * 已学完加载的页数
     */
    private int finishTotalPage;
    /**
     * 已学完加载的当前页数
     */
    private int finishCurrentPage;

    /**
     * 是否正在加载，用于表示是否已经在加载，防止重复加载
     */
    private boolean isLoading = false;

    /**
     * Set when load-more has just appended a page to the wait list, so the grid keeps its position.
     */
    private boolean waitAppended = false;

    /**
     * The constructors only call the LinearLayout ones. No child view is bound until initUI runs,
     * so initData and every listener need initUI first.
     */
    public MyCourseContentCourse(Context context) {
        super(context);
    }

    public MyCourseContentCourse(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyCourseContentCourse(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void initUI() {
        // The grandparent must be a MyCourseContentView, or this cast throws ClassCastException.
        // It supplies the full-screen loading indicator and the special views shown for errors and
        // for a logged-out user.
        parentView = (MyCourseContentView) (this.getParent().getParent());

        //初始化对应的按钮
        brl_nav = (BorderRelativeLayout) findViewById(R.id.brl_nav);
        tv_wait = (TextView) findViewById(R.id.tv_wait);
        tv_recent = (TextView) findViewById(R.id.tv_recent);
        tv_finish = (TextView) findViewById(R.id.tv_finish);

        //初始化课程的refreshView
        refreshView = (RefreshView) findViewById(R.id.course_refreshView);
        gv_course = (GridView) findViewById(R.id.gv_course);
        //初始化refreshView事件
        initCourseRefreshViewEvent(refreshView);

        initEvent();

        //设置adapter
        adapter = new MyAdapter();
        // The adapter holds no list of its own. Each call reads the array of the current
        // courseType, so a tab switch only needs notifyDataSetChanged.
        gv_course.setAdapter(adapter);
    }

    /**
     * 初始化数据
     */
    public void initData() {
        // All three tabs are marked stale, so the next click on any tab fetches page 1 again
        // instead of showing cached data. Each flag is cleared only when its fetch actually
        // starts.
        needWaitRefresh = true;
        needRecentRefresh = true;
        needFinishRefresh = true;
        if (LoginUtil.isTeacher(this.getContext())) {
            //如果是老师则隐藏掉条到其他界面的按钮，并且选中数据设为待开始
            courseType = "wait";
            brl_nav.setVisibility(View.GONE);
        } else {
            brl_nav.setVisibility(View.VISIBLE);
        }
        // Clicking the selected tab runs its listener, which starts the load. For a teacher this
        // is always the wait tab.
        if ("wait".equals(courseType)) {
            tv_wait.performClick();
        } else if ("recent".equals(courseType)) {
            tv_recent.performClick();
        } else {
            tv_finish.performClick();
        }
    }

    /**
     * One stale flag per tab, set by initData. While a flag is true, a click on that tab fetches
     * page 1 rather than redrawing the cached array. A click that arrives while another request
     * runs leaves the flag true, so the finally block in getDataFromServer can replay it.
     */
    private boolean needWaitRefresh = false;

    private boolean needRecentRefresh = false;

    private boolean needFinishRefresh = false;

    private void initEvent() {
        //待学习
        tv_wait.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_wait.setTextColor(Color.parseColor("#e12d29"));
                tv_recent.setTextColor(Color.parseColor("#666666"));
                tv_finish.setTextColor(Color.parseColor("#666666"));
                courseType = "wait";
                // If a request is already running, the flag stays set and the cached array is
                // drawn for now. Example: wait is loading and the user taps recent; recent is
                // redrawn from whatever recentArray holds, then fetched once the wait request
                // ends.
                if (needWaitRefresh && !isLoading) {
                    parentView.startLoading();
                    getDataFromServer(courseType, 1, true);
                    needWaitRefresh = false;
                } else {
                    reloadPage(courseType);
                }
            }
        });

        //最近学过的
        tv_recent.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                tv_wait.setTextColor(Color.parseColor("#666666"));
                tv_recent.setTextColor(Color.parseColor("#e12d29"));
                tv_finish.setTextColor(Color.parseColor("#666666"));
                courseType = "recent";
                // Same stale and loading rule as the wait tab, using the recent flag.
                if (needRecentRefresh && !isLoading) {
                    parentView.startLoading();
                    getDataFromServer(courseType, 1, true);
                    needRecentRefresh = false;
                } else {
                    reloadPage(courseType);
                }
            }
        });

        //已经学完
        tv_finish.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                tv_wait.setTextColor(Color.parseColor("#666666"));
                tv_recent.setTextColor(Color.parseColor("#666666"));
                tv_finish.setTextColor(Color.parseColor("#e12d29"));
                courseType = "finish";
                // Same stale and loading rule as the wait tab, using the finish flag.
                if (needFinishRefresh && !isLoading) {
                    parentView.startLoading();
                    getDataFromServer(courseType, 1, true);
                    needFinishRefresh = false;
                } else {
                    reloadPage(courseType);
                }
            }
        });
    }

    /**
     * 从服务器中加载数据
     *
     * @param courseType 从服务器加载数据的类型
     * @param currentPage 获取的当前页数
     * @param isReload 是否重新加载
     */
    private void getDataFromServer(final String courseType, final int currentPage, final boolean isReload) {
        // Only one request runs at a time, and a call made while isLoading is set returns at once
        // without queuing. A skipped refresh or load-more is not retried here; a skipped tab load
        // is replayed by the finally block.
        if (isLoading) {
            return;
        }
        isLoading = true;
        // Example: page 2 of the recent tab builds
        // /pad/course/myCourse.htm?courseType=recent&page.currentPage=2, which is then passed
        // through NetstudyUtil.getPage.
        String pageUrl = "/pad/course/myCourse.htm?courseType=" + courseType + "&page.currentPage=" + currentPage;
        final String url = NetstudyUtil.getPage(pageUrl);
        // The HTTP call runs off the UI thread, and every view change goes back through post. The
        // UI thread runs posted runnables in the order they were posted, so analyData runs before
        // the indicators stop, and both run before the retry check.
        ThreadUtils.schedule(new Runnable() {
            @Override
            public void run() {
                try {
                    final JSONObject json = NetstudyHttpUtil.getJson(url, getContext());
                    // A null result skips analyData and leaves the cached array and page counters
                    // untouched. The loading indicators below are still stopped.
                    if (json != null) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                analyData(courseType, json, isReload);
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
                    LogUtil.error(e);
                    // Only a failed first page replaces the content with an error view;
                    // HttpUtilException code 1005 selects the kh_base_vw_error_no_wifi layout
                    // instead of the general one. A failed later page keeps the rows already shown
                    // and only calls failVerticalLoad.
                    if (currentPage == 1) {
                        int layoutId = R.layout.kh_base_vw_error;
                        if (e instanceof HttpUtilException && 1005 == ((HttpUtilException) e).getCode()) {
                            layoutId = R.layout.kh_base_vw_error_no_wifi;
                        }
                        final int i = layoutId;
                        post(new Runnable() {
                            @Override
                            public void run() {
                                parentView.showSpecialView(i, parentView);
                                refreshView.stopLoading();
                                parentView.stopLoading();
                            }
                        });
                    } else {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                refreshView.failVerticalLoad();
                            }
                        });
                    }
                } finally {
                    // Cleared before the retry check is posted, so that check sees this request as
                    // finished.
                    isLoading = false;
                    // A tab picked while this request ran is loaded now.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            String type = MyCourseContentCourse.this.courseType;
                            // The isLoading test keeps the replay from firing when another request
                            // has started in the meantime. A tab whose flag was cleared by a
                            // started fetch is not clicked again, so the replay does not repeat
                            // itself.
                            if (!isLoading && ("wait".equals(type) ? needWaitRefresh : "recent".equals(type) ? needRecentRefresh : needFinishRefresh)) {
                                ("wait".equals(type) ? tv_wait : "recent".equals(type) ? tv_recent : tv_finish).performClick();
                            }
                        }
                    });
                }
            }
        });
    }


    /**
     * 分析服务器中的数据
     *
     * @param courseType 分析的数据类型
     * @param json 获取到的json数据
     * @param isReload 是否重新加载
     */
    private void analyData(String courseType, JSONObject json, boolean isReload) {
        // A response whose isLogin is false or missing shows the not-login view and leaves every
        // array and counter as it was.
        if (!json.optBoolean("isLogin")) {
            parentView.showSpecialView(R.layout.kh_base_vw_not_login, null);
        } else {
            parentView.removeSpecicalView();
            // Each type follows the same rule. A reload replaces the array with courseList, a
            // load-more appends its objects one by one to the existing array, and the page block
            // then overwrites both counters.
            if ("wait".equals(courseType)) {
                if (isReload) {
                    waitArray = json.optJSONArray("courseList");
                } else {
                    // Marks this redraw as an append so that reloadPage keeps the grid's scroll
                    // position; reloadPage clears the flag again.
                    waitAppended = true;
                    JSONArray _array = json.optJSONArray("courseList");
                    // An empty or missing courseList adds nothing, but the page counters below are
                    // still updated.
                    if (_array != null && _array.length() > 0) {
                        for (int i = 0; i < _array.length(); i++) {
                            waitArray.put(_array.optJSONObject(i));
                        }
                    }
                }
                // If page is absent, both counters keep their old values. A missing totalPage or
                // currentPage inside it reads as 0.
                JSONObject pageObj = json.optJSONObject("page");

                if (pageObj != null) {
                    waitTotalPage = pageObj.optInt("totalPage");
                    // The counter advances only here, to the server's currentPage, once the page
                    // has arrived.
                    waitCurrentPage = pageObj.optInt("currentPage");
                }
            } else if ("recent".equals(courseType)) {
                if (isReload) {
                    recentArray = json.optJSONArray("courseList");
                } else {
                    JSONArray _array = json.optJSONArray("courseList");
                    if (_array != null && _array.length() > 0) {
                        for (int i = 0; i < _array.length(); i++) {
                            recentArray.put(_array.optJSONObject(i));
                        }
                    }
                }
                JSONObject pageObj = json.optJSONObject("page");

                if (pageObj != null) {
                    recentTotalPage = pageObj.optInt("totalPage");
                    recentCurrentPage = pageObj.optInt("currentPage");
                }
            } else {
                if (isReload) {
                    finishArray = json.optJSONArray("courseList");
                } else {
                    JSONArray _array = json.optJSONArray("courseList");
                    if (_array != null && _array.length() > 0) {
                        for (int i = 0; i < _array.length(); i++) {
                            finishArray.put(_array.optJSONObject(i));
                        }
                    }
                }
                JSONObject pageObj = json.optJSONObject("page");

                if (pageObj != null) {
                    finishTotalPage = pageObj.optInt("totalPage");
                    finishCurrentPage = pageObj.optInt("currentPage");
                }
            }
            // Redraws the type this response was requested for.
            reloadPage(courseType);
        }
    }

    private void reloadPage(String courseType) {
        if ("wait".equals(courseType)) {
            // The empty view replaces the content inside refreshView. The adapter is still
            // notified so the grid's row count matches the array.
            if (ValidateUtil.isEmpty(waitArray)) {
                //如果waitArray为空则表示没有数据
                refreshView.removeSpecialView();
                View noDataView = View.inflate(this.getContext(), R.layout.kh_pad_vw_my_course_empty, null);
                TextView textView = (TextView) noDataView.findViewById(R.id.tv_no_data);
                textView.setText("您还没有要学的课程哦~");
                BorderTextView btv_course_center = (BorderTextView) noDataView.findViewById(R.id.btv_course_center);
                if (LoginUtil.isTeacher(parentView.getContext())) {
                    //老师不需要显示该按钮
                    btv_course_center.setVisibility(View.GONE);
                } else {
                    btv_course_center.setVisibility(View.VISIBLE);
                    // Opens the /course/agencyCourse.htm page, with NavUtil looking up its nav
                    // entry and NetstudyUtil.getPage building the address.
                    btv_course_center.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String url = "/course/agencyCourse.htm";
                            NavBean navBean = NavUtil.getNavBean(url);
                            PageUtil.startActivity(getContext(), navBean, NetstudyUtil.getPage(url), null);
                        }
                    });
                }
                refreshView.showSpecialView(noDataView, null);
                adapter.notifyDataSetChanged();
            } else {
                // With data present, any empty or error view on refreshView is removed before the
                // grid redraws.
                refreshView.removeSpecialView();
                adapter.notifyDataSetChanged();
                // Posted so the jump to the top happens after the grid has laid out the new data.
                // Only the wait tab scrolls back like this, and not after load-more appended a page.
                if (!waitAppended) {
                    gv_course.post(new Runnable() {
                        @Override
                        public void run() {
                            gv_course.setSelection(0);
                        }
                    });
                }
                // Reset after every non-empty wait redraw, so only the redraw right after an
                // append skips the scroll.
                waitAppended = false;
                // With a single page there is nothing more to load, so load-more is closed at
                // once. With more pages it stays open until startVerticalLoad finds the current
                // page equal to the total.
                if (waitTotalPage == 1) {
                    refreshView.stopVerticalLoad(waitTotalPage == 1 ? true : false);
                }
            }
        } else if ("recent".equals(courseType)) {
            // Same as the wait tab, but without the course-centre button or the scroll to the top.
            if (ValidateUtil.isEmpty(recentArray)) {
                //如果recentArray为空则表示没有数据
                refreshView.removeSpecialView();
                View noDataView = View.inflate(this.getContext(), R.layout.kh_pad_vw_my_course_empty, null);
                TextView textView = (TextView) noDataView.findViewById(R.id.tv_no_data);
                textView.setText("您最近没有学过的课程");
                noDataView.findViewById(R.id.btv_course_center).setVisibility(View.GONE);
                refreshView.showSpecialView(noDataView, null);
                adapter.notifyDataSetChanged();
            } else {
                refreshView.removeSpecialView();
                adapter.notifyDataSetChanged();
                if (recentTotalPage == 1) {
                    refreshView.stopVerticalLoad(recentTotalPage == 1 ? true : false);
                }
            }
        } else {
            // Same as the recent tab, with its own message.
            if (ValidateUtil.isEmpty(finishArray)) {
                //如果finishArray为空则表示没有数据
                refreshView.removeSpecialView();
                View noDataView = View.inflate(this.getContext(), R.layout.kh_pad_vw_my_course_empty, null);
                TextView textView = (TextView) noDataView.findViewById(R.id.tv_no_data);
                textView.setText("您没有学完的课程");
                noDataView.findViewById(R.id.btv_course_center).setVisibility(View.GONE);
                refreshView.showSpecialView(noDataView, null);
                adapter.notifyDataSetChanged();
            } else {
                refreshView.removeSpecialView();
                adapter.notifyDataSetChanged();
                if (finishTotalPage == 1) {
                    refreshView.stopVerticalLoad(finishTotalPage == 1 ? true : false);
                }
            }
        }
    }

    /**
     * 初始化课程的RefreshViewEvent
     */
    private void initCourseRefreshViewEvent(final RefreshView refreshView) {
        // refreshView and _refreshView are the same object. The events read the courseType field
        // at call time, so they always act on the tab selected when the user pulls.
        final RefreshView _refreshView = refreshView;
        refreshView.setRefreshViewEvent(new DefaultRefreshViewEvent() {
            @Override
            public void startVerticalRefresh() {
                // Pull-to-refresh refetches page 1 of the current tab and replaces its array. It
                // leaves the stale flags alone and is dropped if a request is already running.
                getDataFromServer(courseType, 1, true);
            }

            @Override
            public boolean showVerticalRefresh() {
                return true;
            }

            @Override
            public void startVerticalLoad() {
                if ("wait".equals(courseType)) {
                    // Example: current page 2 of 3 requests page 3, and the counter becomes 3
                    // once the response arrives. At 3 of 3, loading stops.
                    if (waitCurrentPage < waitTotalPage) {
                        _refreshView.startVerticalLoad();
                        getDataFromServer(courseType, waitCurrentPage + 1, false);
                    } else {
                        // Load-more is closed here, passing true only when the tab has exactly one
                        // page. A tab never loaded, or one whose response had no page block, has
                        // both counters at 0 and also ends here, since 0 < 0 is false.
                        _refreshView.stopVerticalLoad(waitTotalPage == 1 ? true : false);
                    }
                } else if ("recent".equals(courseType)) {
                    // Same paging rule with the recent counters.
                    if (recentCurrentPage < recentTotalPage) {
                        _refreshView.startVerticalLoad();
                        getDataFromServer(courseType, recentCurrentPage + 1, false);
                    } else {
                        _refreshView.stopVerticalLoad(recentTotalPage == 1 ? true : false);
                    }
                } else {
                    // Same paging rule with the finish counters.
                    if (finishCurrentPage < finishTotalPage) {
                        _refreshView.startVerticalLoad();
                        getDataFromServer(courseType, finishCurrentPage + 1, false);
                    } else {
                        _refreshView.stopVerticalLoad(finishTotalPage == 1 ? true : false);
                    }
                }
            }

            @Override
            public boolean showVerticalLoad() {
                return true;
            }
        });
    }

    /**
     * Count and items come from the array of the tab named by courseType at the moment the grid
     * asks. A tab switch followed by notifyDataSetChanged therefore shows the other tab's rows.
     */
    private class MyAdapter extends BaseAdapter {

        /**
         * Holds only the last row view bound in getView, not the full set of rows.
         */
        private MyCourseContentCourseItemView itemView;

        @Override
        public int getCount() {
            // The count is 0 whenever ValidateUtil.isEmpty reports the tab's array empty.
            int count = 0;
            if ("wait".equals(courseType)) {
                if (!ValidateUtil.isEmpty(waitArray)) {
                    count = waitArray.length();
                }
            } else if ("recent".equals(courseType)) {
                if (!ValidateUtil.isEmpty(recentArray)) {
                    count = recentArray.length();
                }
            } else {
                if (!ValidateUtil.isEmpty(finishArray)) {
                    count = finishArray.length();
                }
            }
            return count;
        }

        @Override
        public JSONObject getItem(int position) {
            JSONObject object = null;
            if ("wait".equals(courseType)) {
                if (!ValidateUtil.isEmpty(waitArray)) {
                    // optJSONObject returns null for a position past the end or for a non-object
                    // entry, so a row can be bound with null.
                    object = waitArray.optJSONObject(position);
                }
            } else if ("recent".equals(courseType)) {
                if (!ValidateUtil.isEmpty(recentArray)) {
                    object = recentArray.optJSONObject(position);
                }
            } else {
                if (!ValidateUtil.isEmpty(finishArray)) {
                    object = finishArray.optJSONObject(position);
                }
            }
            return object;
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, so they are not stable across tab switches.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated and initUI is called on it only when the grid has no recycled
            // view. A recycled row is rebound to the course at the new position through initData.
            if (convertView == null) {
                itemView = (MyCourseContentCourseItemView)View.inflate(getContext(), R.layout.kh_pad_vw_my_course_course, null);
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
