/*
 * Shows search results for courses or for schools in a paged list under a two-tab selector, and
 * fetches each page from the server off the main thread. search() stores the query and grade.
 * searchCourse() or searchAgency() then resets paging, installs the matching adapter and requests
 * page one; reaching the list bottom requests the next page through the refresh view's load
 * callback. Results are posted back to the UI thread, dropped if searchGeneration has changed, and
 * merged by analyData into courseArray or agencyArray, which the adapters read directly.
 * isLoadding blocks a second request for the same search while one is pending.
 */
package net.quatenex.netstudy.phone.business.famous.search;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.quatenex.netstudy.base.component.toast.ToastUtil;
import net.quatenex.netstudy.base.deprecated.ErrorView;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.http.NetstudyHttpUtil;
import net.quatenex.netstudy.common.component.refresh.DefaultRefreshViewEvent;
import net.quatenex.netstudy.common.component.refresh.RefreshView;
import net.quatenex.netstudy.common.component.refresh.RefreshViewRecyclerWrapAdapter;
import net.quatenex.netstudy.common.component.view.BorderRelativeLayout;
import net.quatenex.netstudy.common.libutil.ThreadUtils;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.libutil.http.HttpUtilException;
import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.phone.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索内容展示 tab（课程、学校）
 */
public class CourseSearchContentView extends LinearLayout implements CourseSearchTabView.OnTabClickListener, ErrorView.ErrorViewDelegate {
    private RefreshView refreshView;
    private RecyclerView recyclerView;

    /**
     * Selects the endpoint, adapter and result array; search() keeps it, so a new query stays on
     * the current tab.
     */
    private boolean isCourseSearch = true;      // 是否是课程搜索

    private String searchContent;   // 搜索字符
    private String gradeName;   // 年级名称

    /**
     * Sent with every request and replaced by the server's returned searchType after each
     * successful page.
     */
    private String searchType = "course";     // 搜索类型
    /**
     * Sent as page.currentPage; reset to 1 by each new search, then taken from the response's
     * nextPage.
     */
    private int nextPage = 1;
    /**
     * Set once a page returns no rows or fewer than page.rowNum, after which load-more stops
     * without a request.
     */
    private boolean isLastPage;
    /**
     * True while a request is pending; cleared on the UI thread after a current-generation
     * response is handled, and reset by each new search.
     */
    private boolean isLoadding;
    /**
     * Bumped whenever a new search starts, so responses from an earlier search are ignored.
     */
    private int searchGeneration;

    /**
     * courseArray is the flat list shown by CourseAdapter, with title rows (objects holding only
     * sectionTitle) mixed among course objects; agencyArray holds school objects in server order.
     */
    private JSONArray courseArray, agencyArray;

    public CourseSearchContentView(Context context) {
        this(context, null);
    }

    public CourseSearchContentView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CourseSearchContentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUI();
    }

    /**
     * Both layouts start the selector on tab 0 (courses), matching the default isCourseSearch =
     * true; the pad selector sits in a 40dp bordered bar, the phone selector is a full-width 45dp
     * strip.
     */
    private void initUI() {
        setOrientation(VERTICAL);

        // 搜索类型选择
        if (UiUtil.isPad()) {
            final BorderRelativeLayout container = new BorderRelativeLayout(getContext());
            container.setBackgroundColor(0xfffafafa);
            container.setBorderColor(0xffd7d7d7);
            container.setNeedBottomBorder(true);
            addView(container, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiUtil.dp2px(40)));

            final CourseSearchTabView selectView = new CourseSearchTabView(getContext());
            selectView.setItemMargin(UiUtil.dp2px(32));
            selectView.setTextColorSel(0xffdf3031);
            selectView.setNeedUnderLine(false);
            selectView.initTab(new String[]{"课程", "学校"}, 0);
            selectView.setOnTabClickListener(this);
            final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.setMargins(UiUtil.dp2px(30), 0, 0, 0);
            container.addView(selectView, params);
        } else {
            final CourseSearchTabView selectView = new CourseSearchTabView(getContext());
            selectView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiUtil.dp2px(45)));
            selectView.setBackgroundColor(0xffffffff);
            selectView.initTab(new String[]{"课程", "学校"}, 0);
            selectView.setOnTabClickListener(this);
            addView(selectView);
        }

        // 刷新控件
        refreshView = new RefreshView(getContext());
        // The refresh view fills the space under the tab bar and hosts the list.
        addView(refreshView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // 列表控件
        recyclerView = new RecyclerView(getContext());
        recyclerView.setHasFixedSize(true);
        if (UiUtil.isPad()) {
            // Pad shows two columns; title rows are widened to both columns by the getSpanSize
            // override in searchCourse.
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        }
        refreshView.addView(recyclerView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Does not change tab: it reruns the search for whichever kind is selected, which is also how
     * refreshPage retries.
     */
    public void search(String searchContent, String gradeName) {
        this.searchContent = searchContent;
        this.gradeName = gradeName;
        if (isCourseSearch) {
            searchCourse();
        } else {
            searchAgency();
        }
    }

    private void searchCourse() {
        isCourseSearch = true;
        isLastPage = false;
        isLoadding = false;
        // Incrementing the generation makes responses still in flight from the previous search
        // return early; clearing isLoadding lets this first-page request go out even if an older
        // one is pending.
        searchGeneration++;
        searchType = "course";
        nextPage = 1;
        if (UiUtil.isPad()) {
            recyclerView.setPadding(UiUtil.dp2px(15), 0, UiUtil.dp2px(30), UiUtil.dp2px(15));
        } else {
            recyclerView.setPadding(0, 0, 0, 0);
        }
        // On pad, a row whose object has a non-blank sectionTitle spans 2 columns and every other
        // row keeps the default; position indexes courseArray directly because the adapter rows
        // are that array.
        initRefreshView(new RefreshViewRecyclerWrapAdapter(new CourseAdapter()) {
            @Override
            public int getSpanSize(int position) {
                return UiUtil.isPad() && courseArray != null && courseArray.optJSONObject(position) != null && !ValidateUtil.isBlank(courseArray.optJSONObject(position).optString("sectionTitle")) ? 2 : super.getSpanSize(position);
            }
        });
        refreshView.startLoading();
        getDataFromServer(true);
    }

    /**
     * Same reset as searchCourse, but with extra top padding and the school adapter, which has no
     * span override, so on pad each school takes one of two columns.
     */
    private void searchAgency() {
        isCourseSearch = false;
        isLastPage = false;
        isLoadding = false;
        searchGeneration++;
        searchType = "course";
        nextPage = 1;
        if (UiUtil.isPad()) {
            recyclerView.setPadding(UiUtil.dp2px(15), UiUtil.dp2px(20), UiUtil.dp2px(30), UiUtil.dp2px(15));
        } else {
            recyclerView.setPadding(0, UiUtil.dp2px(10), 0, 0);
        }
        initRefreshView(new RefreshViewRecyclerWrapAdapter(new AgencyAdapter()));
        refreshView.startLoading();
        getDataFromServer(true);
    }

    /**
     * Pull-down refresh is disabled and only bottom load-more is offered; on load-more, a finished
     * search stops at once with false, otherwise the next page is fetched with isFirstPage false
     * so it is appended.
     */
    private void initRefreshView(RefreshViewRecyclerWrapAdapter adapter) {
        recyclerView.setAdapter(adapter);
        refreshView.setHasAddVerticalLoadView(false);
        refreshView.setRefreshViewEvent(new DefaultRefreshViewEvent() {
            @Override
            public boolean showVerticalRefresh() {
                return false;
            }

            @Override
            public boolean showVerticalLoad() {
                return true;
            }

            @Override
            public void startVerticalLoad() {
                if (isLastPage) {
                    refreshView.stopVerticalLoad(false);
                } else {
                    refreshView.startVerticalLoad();
                    getDataFromServer(false);
                }
            }
        });
    }

    /**
     * Tab 0 runs a course search and tab 1 a school search, each starting again from page 1 with
     * the stored query.
     */
    @Override
    public void onTabClick(TextView tab, int position) {
        if (position == 0) {
            searchCourse();
        } else if (position == 1) {
            searchAgency();
        }
    }

    // 加载数据
    private void getDataFromServer(final boolean isFirstPage) {
        // A load-more fired while a page is still loading is dropped here rather than queued.
        if (isLoadding) {
            return;
        }
        isLoadding = true;
        String url;
        if (isCourseSearch) {
            url = NetstudyUtil.getPage("/search/courseSearch.htm");
        } else {
            url = NetstudyUtil.getPage("/search/agencySearch.htm");
        }
        // Captured now and compared on the UI thread in each of the three result paths, so a
        // response that arrives after a newer search has started changes nothing.
        final int generation = searchGeneration;
        final JSONObject param = new JSONObject();
        try {
            param.put("searchContent", searchContent);
            param.put("course.gradeName", gradeName);
            param.put("searchType", searchType);
            param.put("page.currentPage", nextPage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The network call runs on ThreadUtils' scheduler; post() hands each outcome back to this
        // view's UI thread, where all the fields are read and written.
        ThreadUtils.schedule(new Runnable() {
            @Override
            public void run() {
                try {
                    final JSONObject data = NetstudyHttpUtil.postForm(url, param, getContext());
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (generation != searchGeneration) {
                                return;
                            }
                            // A successful call is reported as status 200, which analyData treats
                            // as a page to merge.
                            analyData(isFirstPage, data, 200, null);
                            isLoadding = false;
                        }
                    });
                } catch (final HttpUtilException e) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (generation != searchGeneration) {
                                return;
                            }
                            // HTTP failures pass their own code along with the exception, so
                            // analyData takes its error branch.
                            analyData(isFirstPage, null, e.getCode(), e);
                            isLoadding = false;
                        }
                    });
                } catch (final Exception e) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (generation != searchGeneration) {
                                return;
                            }
                            // Any other exception is reported with the code 1006 and the
                            // exception; the non-null exception alone sends analyData to its error
                            // branch.
                            analyData(isFirstPage, null, 1006, e);
                            isLoadding = false;
                        }
                    });
                }
            }
        });

    }

    // 解析数据
    private void analyData(boolean isFirstPage, JSONObject data, int status, Exception e) {
        // Three outcomes: an error (status above 400 or an exception), an empty result (302 or no
        // data), or a page to merge; loading and any earlier error or empty view are cleared
        // first.
        refreshView.stopLoading();
        refreshView.removeSpecialView();
        // If the current tab has no rows, the list is replaced by an error view whose retry calls
        // refreshPage; an HttpUtilException with code 1005 picks the no-wifi layout, anything else
        // the generic one. When rows exist they stay, and only a toast is shown.
        if (status > 400 || e != null) {
            if (isCourseSearch && ValidateUtil.isEmpty(courseArray) || !isCourseSearch && ValidateUtil.isEmpty(agencyArray)) {
                refreshView.showSpecialViewResource(e instanceof HttpUtilException && 1005 == ((HttpUtilException) e).getCode() ? R.layout.kh_base_vw_error_no_wifi : R.layout.kh_base_vw_error, this);
            } else {
                ToastUtil.showError(getContext(), "网络请求失败！");
            }
        } else if (status == 302 || data == null) {
            refreshView.showSpecialViewResource(R.layout.kh_phone_vw_course_search_empty, this);
        } else {
            // The server drives paging: its searchType and nextPage go into the next request, and
            // page.rowNum is the page size used below to detect the last page.
            searchType = data.optString("searchType");
            nextPage = data.optInt("nextPage");
            final int rowNum = data.optJSONObject("page").optInt("rowNum");
            JSONArray array;
            if (isCourseSearch) {
                array = data.optJSONArray("courses");
                // A first page starts a fresh list whose opening title depends on the first
                // course: isKehou true gives "更多推荐", false gives "我的网校".
                if (isFirstPage || courseArray == null) {
                    courseArray = new JSONArray();
                    //  添加标题
                    if (!ValidateUtil.isEmpty(array)) {
                        final boolean isKehou = array.optJSONObject(0).optBoolean("isKehou");
                        final JSONObject object = new JSONObject();
                        try {
                            if (isKehou) {
                                object.put("sectionTitle", "更多推荐");
                            } else {
                                object.put("sectionTitle", "我的网校");
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        courseArray.put(object);
                    }
                }
                // A "更多推荐" title is inserted where isKehou first turns from false to true. Within
                // a page, each course is compared with the one before it; the page's first course,
                // whose prevObject is null because index -1 is out of range, is compared with the
                // last row already stored. Example: rows [title, A(false), B(false)], next page
                // starts C(true), so a title goes in before C.
                if (!ValidateUtil.isEmpty(array)) {
                    // Read before the loop, so it is the last row from earlier pages, or the
                    // opening title on page one; a title row fails the blank check, which prevents
                    // a second title right after the first.
                    final JSONObject totalPrevObject = courseArray.optJSONObject(courseArray.length() - 1);
                    JSONObject prevObject, currObject;
                    for (int i = 0; i < array.length(); i++) {
                        prevObject = array.optJSONObject(i - 1);
                        currObject = array.optJSONObject(i);
                        if (i == 0 && totalPrevObject != null && ValidateUtil.isBlank(totalPrevObject.optString("sectionTitle")) && !totalPrevObject.optBoolean("isKehou") && currObject.optBoolean("isKehou")
                                || prevObject != null && !prevObject.optBoolean("isKehou") && currObject.optBoolean("isKehou")) {
                            // 添加 “更多推荐” 项
                            final JSONObject object = new JSONObject();
                            try {
                                object.put("sectionTitle", "更多推荐");
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                            courseArray.put(object);
                            courseArray.put(currObject);
                        } else {
                            courseArray.put(currObject);
                        }
                    }
                }
            } else {
                // School pages are appended in order, with no title rows.
                array = data.optJSONArray("agencys");
                if (isFirstPage || agencyArray == null) {
                    agencyArray = new JSONArray();
                }
                if (!ValidateUtil.isEmpty(array)) {
                    for (int i = 0; i < array.length(); i++) {
                        agencyArray.put(array.optJSONObject(i));
                    }
                }
            }
            // Example: rowNum 10 and 7 rows returned marks the last page; exactly 10 rows allows
            // one more request, which ends paging if it comes back empty.
            isLastPage = ValidateUtil.isEmpty(array) || array.length() < rowNum;

            // An empty merged list shows the empty layout; otherwise the whole adapter is
            // refreshed, since rows (including titles) may have been appended anywhere after the
            // old end.
            if (isCourseSearch && ValidateUtil.isEmpty(courseArray) || !isCourseSearch && ValidateUtil.isEmpty(agencyArray)) {
                refreshView.showSpecialViewResource(R.layout.kh_phone_vw_course_search_empty, this);
            } else {
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        }
    }

    /**
     * Retry from the error or empty view reruns the current tab from page 1 with the stored query
     * and grade.
     */
    @Override
    public void refreshPage() {
        search(searchContent, gradeName);
    }

    /**
     * The row type is read from the row itself: a non-blank sectionTitle gives a title, type 2
     * gives a video item, and anything else gives a course item.
     */
    private class CourseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int TYPE_TITLE = 110;
        private static final int TYPE_COURSE = 111;
        private static final int TYPE_VOD = 112;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView;
            if (viewType == TYPE_TITLE) {
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.kh_phone_im_course_search_title, parent, false);
            } else if (viewType == TYPE_COURSE) {
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.kh_phone_im_course_search_course, parent, false);
                // Binds the item view's own annotated fields; the item views are filled later in
                // onBindViewHolder through initData with the row's JSON.
                ButterKnife.bind(itemView);
            } else {
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.kh_phone_im_course_search_vod, parent, false);
                ButterKnife.bind(itemView);
            }
            return new RecyclerView.ViewHolder(itemView) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final int viewType = getItemViewType(position);
            if (viewType == TYPE_TITLE) {
                ((TextView) holder.itemView).setText(courseArray.optJSONObject(position).optString("sectionTitle"));
            } else if (viewType == TYPE_COURSE) {
                ((CourseSearchCourseItemView) holder.itemView).initData(courseArray.optJSONObject(position));
            } else {
                ((CourseSearchVodItemView) holder.itemView).initData(courseArray.optJSONObject(position));
            }

        }

        @Override
        public int getItemCount() {
            return courseArray == null ? 0 : courseArray.length();
        }

        @Override
        public int getItemViewType(int position) {
            final JSONObject object = courseArray.optJSONObject(position);
            return !ValidateUtil.isBlank(object.optString("sectionTitle")) ? TYPE_TITLE : object.optInt("type") == 2 ? TYPE_VOD : TYPE_COURSE;
        }
    }

    /**
     * Single row type: every school object in agencyArray is shown by a
     * CourseSearchAgencyItemView.
     */
    private class AgencyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.kh_phone_im_course_search_agency, parent, false);
            ButterKnife.bind(itemView);
            return new RecyclerView.ViewHolder(itemView) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((CourseSearchAgencyItemView) holder.itemView).initData(agencyArray.optJSONObject(position));
        }

        @Override
        public int getItemCount() {
            return agencyArray == null ? 0 : agencyArray.length();
        }
    }
}
