/*
 * Shows paged search results for either courses or schools under a two-tab header, using a
 * RecyclerView placed inside a RefreshView. A call to search, or a tab click, resets the paging
 * state, installs a fresh adapter and requests the first page. Scrolling to the bottom asks for
 * the next page through the RefreshView event. Each request runs on a background thread and its
 * result is posted back to the UI thread. A result is dropped if a newer search has started;
 * otherwise analyData merges it into courseArray or agencyArray, which the two adapters read
 * directly, and for courses it also inserts section-title rows into the same array.
 */
package net.quatenex.netstudy.pad.business.famous.search;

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
import net.quatenex.netstudy.pad.R;
import net.quatenex.netstudy.pad.business.famous.CourseCenterAgencyItemView;
import net.quatenex.netstudy.pad.business.famous.CourseCenterCourseItemView;
import net.quatenex.netstudy.pad.business.famous.CourseCenterTabView;
import net.quatenex.netstudy.pad.business.famous.CourseCenterVodItemView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description: 课程搜索结果显示View
 */

public class CourseSearchContentView extends LinearLayout implements CourseCenterTabView.OnTabClickListener, ErrorView.ErrorViewDelegate {
    /**
     * One list serves both tabs; searchCourse and searchAgency swap in a new adapter each time.
     */
    private RecyclerView recyclerView;
    private RefreshView refreshView;
    /**
     * Allows only one request at a time in getDataFromServer. It is cleared on the UI thread after
     * a response is handled, or when a new search starts.
     */
    private boolean isLoadding;
    /**
     * Set after each response when fewer items than the page's rowNum arrived; startVerticalLoad
     * then stops the load indicator instead of fetching.
     */
    private boolean isLastPage;
    /**
     * Bumped whenever a new search starts, so responses from an earlier search are ignored.
     */
    private int searchGeneration;

    //搜索内容
    private String gradeName;
    /**
     * Kept with gradeName so refreshPage can repeat the same search after an error.
     */
    private String searchContent;

    //当前页面为课程搜索还是学校搜索
    private boolean isCourseSearch = true;

    /**
     * Sent with each request and then replaced by the searchType in each response, so later pages
     * use the value the server last returned.
     */
    private String searchType = "course";
    /**
     * Page number for the next request: reset to 1 for each new search, then taken from the
     * response's nextPage.
     */
    private int nextPage = 1;

    //课程搜索结果
    private JSONArray courseArray;
    //学校搜索结果
    private JSONArray agencyArray;

    public CourseSearchContentView(Context context) {
        this(context, null);
    }

    public CourseSearchContentView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here, and the layout is built in code rather than inflated.
     */
    public CourseSearchContentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initUI();
    }

    private void initUI() {
        setOrientation(VERTICAL);

        // On pads the tab view sits inside a bordered 40dp container with a left margin; on phones
        // a 45dp white tab view is added directly.
        if (UiUtil.isPad()) {
            BorderRelativeLayout tabContainer = new BorderRelativeLayout(getContext());
            tabContainer.setBackgroundColor(0xFFFAFAFA);
            tabContainer.setBorderColor(0xFFD7D7D7);
            tabContainer.setNeedBottomBorder(true);
            addView(tabContainer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, UiUtil.dp2px(40)));

            CourseCenterTabView tabView = new CourseCenterTabView(getContext());
            tabView.setItemMargin(UiUtil.dp2px(32));
            tabView.setTextColorSel(0xFFDF3031);
            tabView.setNeedUnderLine(false);
            // Index 0 is selected first, which matches the default isCourseSearch of true;
            // onTabClick relies on this label order.
            tabView.initTab(new String[]{"课程", "学校"}, 0);
            tabView.setOnTabClickListener(this);
            RelativeLayout.LayoutParams selectViewLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            selectViewLp.setMargins(UiUtil.dp2px(30), 0, 0, 0);
            tabContainer.addView(tabView, selectViewLp);
        } else {
            CourseCenterTabView tabView = new CourseCenterTabView(getContext());
            tabView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, UiUtil.dp2px(45)));
            tabView.setBackgroundColor(0xFFFFFFFF);
            tabView.initTab(new String[]{"课程", "学校"}, 0);
            tabView.setOnTabClickListener(this);
            addView(tabView);
        }

        refreshView = new RefreshView(getContext());
        addView(refreshView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        recyclerView = new RecyclerView(getContext());
        recyclerView.setHasFixedSize(true);
        // Pads get a two-column grid, which is why searchCourse overrides getSpanSize so that
        // title rows fill a whole row.
        if (UiUtil.isPad()) {
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        }
        refreshView.addView(recyclerView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * 根据搜索内容和年级获取课程或学校列表
     *
     * @param searchContent
     * @param gradeName
     */
    public void search(String searchContent, String gradeName) {
        // Both values are stored first, then the currently selected tab is searched again; the tab
        // itself does not change.
        this.searchContent = searchContent;
        this.gradeName = gradeName;

        if (isCourseSearch) {
            searchCourse();
        } else {
            searchAgency();
        }
    }

    private void searchCourse() {
        // Set before fetching, because getDataFromServer picks the URL and analyData picks the
        // target array from this flag.
        isCourseSearch = true;

        isLastPage = false;
        isLoadding = false;
        // Raising the generation makes callbacks from any earlier request discard themselves.
        // Resetting isLoadding above lets this first-page request go out even while an older one
        // is still pending.
        searchGeneration++;
        //全部课程中获取数据
        searchType = "course";
        nextPage = 1;
        if (UiUtil.isPad()) {
            recyclerView.setPadding(UiUtil.dp2px(15), 0, UiUtil.dp2px(30), UiUtil.dp2px(15));
        } else {
            recyclerView.setPadding(0, 0, 0, 0);
        }
        // On pads a row whose item has a non-blank sectionTitle returns span 2, so a heading takes
        // the full row while courses sit two to a row.
        initRefreshView(new RefreshViewRecyclerWrapAdapter(new CourseAdapter()) {
            @Override
            public int getSpanSize(int position) {
                return UiUtil.isPad() && courseArray != null && courseArray.optJSONObject(position) != null && !ValidateUtil.isBlank(courseArray.optJSONObject(position).optString("sectionTitle")) ? 2 : super.getSpanSize(position);
            }
        });
        // Shows the loading state; analyData stops it when the response arrives.
        refreshView.startLoading();
        getDataFromServer(true);
    }

    private void searchAgency() {
        isCourseSearch = false;

        isLastPage = false;
        isLoadding = false;
        searchGeneration++;
        //从全部学校中获取数据
        searchType = "course";
        nextPage = 1;
        if (UiUtil.isPad()) {
            recyclerView.setPadding(UiUtil.dp2px(15), UiUtil.dp2px(20), UiUtil.dp2px(30), UiUtil.dp2px(15));
        } else {
            recyclerView.setPadding(0, UiUtil.dp2px(10), 0, 0);
        }
        // Uses no span override, so each school fills one grid cell.
        initRefreshView(new RefreshViewRecyclerWrapAdapter(new AgencyAdapter()));

        refreshView.startLoading();
        getDataFromServer(true);

    }

    private void initRefreshView(RefreshViewRecyclerWrapAdapter adapter) {
        recyclerView.setAdapter(adapter);
        // The event below turns off pull-to-refresh and keeps only load-more at the bottom of the
        // list.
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
                // Once the last page has arrived, the indicator is stopped and no request is made.
                if (isLastPage) {
                    refreshView.stopVerticalLoad(false);
                } else {
                    refreshView.startVerticalLoad();
                    // Passing false makes analyData append to the current array instead of
                    // replacing it.
                    getDataFromServer(false);
                }
            }
        });
    }

    /**
     * Position 0 searches courses and 1 searches schools, with any other position ignored. Each
     * click starts again from page 1, even on the tab that is already selected.
     */
    @Override
    public void onTabClick(TextView tab, int position) {
        //搜索课程还是学校
        if (position == 0) {
            searchCourse();
        } else if (position == 1) {
            searchAgency();
        }
    }

    /**
     * 根据是否是课程搜索，分别获取课程或学校列表
     *
     * @param isFirstPage
     */
    private void getDataFromServer(final boolean isFirstPage) {
        // A request is already in flight, so this call does nothing.
        if (isLoadding) {
            return;
        }

        isLoadding = true;

        String searchUrl;
        if (isCourseSearch) {
            searchUrl = NetstudyUtil.getPage("/search/courseSearch.htm");
        } else {
            searchUrl = NetstudyUtil.getPage("/search/agencySearch.htm");
        }

        final String url = searchUrl;
        // The generation and params are captured now, so the callbacks can tell whether a newer
        // search has started since this request was built.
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
        // The blocking postForm runs through ThreadUtils.schedule; each outcome is posted back
        // with View.post, so analyData and all field updates happen on the UI thread.
        ThreadUtils.schedule(new Runnable() {
            @Override
            public void run() {
                try {
                    final JSONObject data = NetstudyHttpUtil.postForm(url, param, getContext());
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // A stale response is dropped without clearing isLoadding, because the
                            // newer search has already reset it.
                            if (generation != searchGeneration) {
                                return;
                            }
                            // A successful call is reported as status 200.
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
                            // The exception's own code is passed, so analyData can pick the error
                            // layout from it.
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
                            // Any other failure is reported with the fixed code 1006 along with
                            // the exception.
                            analyData(isFirstPage, null, 1006, e);
                            isLoadding = false;
                        }
                    });
                }
            }
        });

    }

    //解析获得的数据
    private void analyData(boolean isFirstPage, JSONObject data, int status, Exception e) {
        // The loading state and any earlier empty or error view are cleared before the outcome is
        // shown.
        refreshView.stopLoading();
        refreshView.removeSpecialView();
        // If the current list is empty, an error layout replaces it; otherwise a toast is shown
        // and the rows already loaded stay visible.
        if (status > 400 || e != null) {//如果是网络异常时，判断当前是否已有数据显示，若有，则显示toast，若没有，则显示错误界面
            if (isCourseSearch && ValidateUtil.isEmpty(courseArray) || !isCourseSearch && ValidateUtil.isEmpty(agencyArray)) {
                int errorId;
                // Code 1005 selects the no-wifi error layout; every other failure uses the generic
                // one.
                if (e instanceof HttpUtilException && 1005 == ((HttpUtilException) e).getCode()) {
                    errorId = R.layout.kh_base_vw_error_no_wifi;
                } else {
                    errorId = R.layout.kh_base_vw_error;
                }
                // Passing this as the ErrorViewDelegate makes retry go through refreshPage.
                refreshView.showSpecialViewResource(errorId, this);
            } else {
                ToastUtil.showError(getContext(), "网络请求失败！");
            }
        } else {
            // A 302 status or a null body counts as no results.
            if (status == 302 || data == null) {//请求数据为空，直接显示空数据页面
                refreshView.showSpecialViewResource(R.layout.kh_pad_vw_course_search_empty, this);
            } else {
                searchType = data.optString("searchType");
                nextPage = data.optInt("nextPage");
                // rowNum is used as the page size in the last-page check below.
                int rowNum = data.optJSONObject("page").optInt("rowNum");

                JSONArray items;
                JSONObject jsonObject;
                if (isCourseSearch) {//在全部课程中获取数据

                    items = data.optJSONArray("courses");
                    //如果是第一页数据，清空之前数据，并按第一项添加title“更多推荐”或“我的网校”
                    if (isFirstPage || courseArray == null) {
                        // A first page replaces earlier results. The first course's isKehou picks
                        // the opening heading: 更多推荐 if it is true, 我的网校 if it is false.
                        courseArray = new JSONArray();

                        if (!ValidateUtil.isEmpty(items)) {
                            boolean isKehou = items.optJSONObject(0).optBoolean("isKehou");
                            jsonObject = new JSONObject();
                            try {
                                if (isKehou) {
                                    jsonObject.put("sectionTitle", "更多推荐");
                                } else {
                                    jsonObject.put("sectionTitle", "我的网校");
                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                            courseArray.put(jsonObject);
                        }
                    }

                    //如果有课程数据，在由非推荐课程转到推荐课程处添加“更多推荐”标题
                    if (!ValidateUtil.isEmpty(items)) {
                        // The last row already in the list lets a switch to isKehou courses be
                        // found across a page boundary as well.
                        JSONObject totalPrevObject = courseArray.optJSONObject(courseArray.length() - 1);

                        JSONObject prevObject;
                        JSONObject currObject;
                        for (int i = 0; i < items.length(); i++) {
                            // For i == 0 this asks for index -1, which optJSONObject answers with
                            // null, so the second condition below only fires from the second item
                            // on.
                            prevObject = items.optJSONObject(i - 1);
                            currObject = items.optJSONObject(i);
                            // Example: rows A(isKehou false), B(true) give A, 更多推荐, B. If page 1
                            // ends with a non-isKehou course and page 2 starts with an isKehou
                            // one, the title goes before page 2's first row. A first page that
                            // starts with isKehou already has its heading, so nothing more is
                            // added here.
                            if ((i == 0 && totalPrevObject != null && ValidateUtil.isBlank(totalPrevObject.optString("sectionTitle")) && !totalPrevObject.optBoolean("isKehou") && currObject.optBoolean("isKehou")) || (prevObject != null && !prevObject.optBoolean("isKehou") && currObject.optBoolean("isKehou"))) {
                                jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("sectionTitle", "更多推荐");
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }
                                courseArray.put(jsonObject);

                                courseArray.put(currObject);

                            } else {
                                courseArray.put(currObject);
                            }
                        }
                    }
                } else {
                    //学校列表
                    items = data.optJSONArray("agencys");

                    //获取第一页数据时把array重新初始化，避免数据重复
                    if (isFirstPage || agencyArray == null) {
                        // A first page replaces earlier schools so that repeated searches do not
                        // duplicate rows.
                        agencyArray = new JSONArray();
                    }
                    //遍历添加获取到的学校数据
                    if (!ValidateUtil.isEmpty(items)) {
                        for (int i = 0; i < items.length(); i++) {
                            agencyArray.put(items.optJSONObject(i));
                        }
                    }
                }

                // Example: with rowNum 10, a page of 7 items is the last page; an empty or missing
                // items array is also treated as the last page.
                isLastPage = ValidateUtil.isEmpty(items) || items.length() < rowNum;
                // Both adapters read the arrays directly, so a full notifyDataSetChanged is enough
                // to show the merged rows.
                if ((isCourseSearch && ValidateUtil.isEmpty(courseArray)) || (!isCourseSearch && ValidateUtil.isEmpty(agencyArray))) {//没有数据，需要显示暂无数据页面
                    refreshView.showSpecialViewResource(R.layout.kh_pad_vw_course_search_empty, this);
                } else {
                    //更新列表
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
            }
        }
    }

    // 按当前搜索内容和年级重新搜索
    @Override
    public void refreshPage() {
        // Called by the error view to retry with the last search text and grade.
        search(searchContent, gradeName);
    }

    /**
     * 课程列表Adapter
     */
    private class CourseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * View types for heading rows, course rows and type-2 (VOD) rows; getItemViewType chooses
         * between them.
         */
        private static final int TYPE_TITLE = 110;
        private static final int TYPE_COURSE = 111;
        private static final int TYPE_VOD = 112;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            if (viewType == TYPE_TITLE) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.kh_pad_im_course_search_title, parent, false);
            } else if (viewType == TYPE_COURSE) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.kh_pad_im_course_center_course, parent, false);
                // ButterKnife.bind is called on the item view itself before it is wrapped in a
                // holder.
                ButterKnife.bind(view);
            } else {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.kh_pad_im_course_center_vod, parent, false);
                ButterKnife.bind(view);
            }

            // A bare holder is enough because each item view fills itself through initData in
            // onBindViewHolder.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast below must match the layout that onCreateViewHolder inflated for the same
            // view type.
            int viewType = getItemViewType(position);
            if (viewType == TYPE_TITLE) {
                ((TextView) holder.itemView).setText(courseArray.optJSONObject(position).optString("sectionTitle"));
            } else if (viewType == TYPE_COURSE) {
                ((CourseCenterCourseItemView) holder.itemView).initData(courseArray.optJSONObject(position));
            } else {
                ((CourseCenterVodItemView) holder.itemView).initData(courseArray.optJSONObject(position));
            }
        }

        @Override
        public int getItemCount() {
            return courseArray == null ? 0 : courseArray.length();
        }

        @Override
        public int getItemViewType(int position) {
            // Row type follows the same order as the checks: a non-blank sectionTitle makes a
            // heading, then type 2 makes a VOD row, and anything else is a course.
            JSONObject object = courseArray.optJSONObject(position);
            if (!ValidateUtil.isBlank(object.optString("sectionTitle"))) {//是标题
                return TYPE_TITLE;
            } else if (object.optInt("type") == 2) {//是点播
                return TYPE_VOD;
            } else {//是课程
                return TYPE_COURSE;
            }
        }
    }

    /**
     * Shows schools from agencyArray, with a single item layout and no headings.
     */
    private class AgencyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.kh_pad_im_course_center_agency, parent, false);
            ButterKnife.bind(view);

            return new RecyclerView.ViewHolder(view) {};
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((CourseCenterAgencyItemView)holder.itemView).initData(agencyArray.optJSONObject(position));
        }

        @Override
        public int getItemCount() {
            // Returns zero until the first school response creates the array.
            return agencyArray == null ? 0 : agencyArray.length();
        }
    }
}
