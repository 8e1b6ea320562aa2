/*
 * Shows a two-column grid of an agency's courses or replay items, chosen by a radio group and
 * filtered by grade and subject, with pull-to-refresh and paged load-more. Before each request
 * goes to the presenter, searchType and the two mode flags are set. The reply comes back to
 * getCourseDataSuccess, which replaces courseArray or vodArray on a first page and appends on
 * later pages, then notifies whichever adapter is installed. Grade and subjects come from the
 * parent fragment or from initDatas and setGradeClickinitDatas, and the subject dialog changes the
 * subject. Without an aid, a not-logged-in view replaces the list.
 */
package net.quatenex.netstudy.pad.business.famous.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckedTextView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.net.UnknownHostException;
import java.util.List;

import net.quatenex.netstudy.base.component.toast.ToastUtil;
import net.quatenex.netstudy.base.entity.GradeSelectEntity;
import net.quatenex.netstudy.base.mvp.BaseFragment;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.RecycleViewSrollEvent;
import net.quatenex.netstudy.base.view.SpecialView;
import net.quatenex.netstudy.common.component.view.BorderRelativeLayout;
import net.quatenex.netstudy.common.libutil.DataUtil;
import net.quatenex.netstudy.common.libutil.ThreadUtils;
import net.quatenex.netstudy.common.libutil.UrlUtil;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.libutil.http.HttpUtilException;
import net.quatenex.netstudy.common.log.LogUtil;
import net.quatenex.netstudy.common.monitor.MonitorUtil;
import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.pad.R;
import net.quatenex.netstudy.pad.R2;
import net.quatenex.netstudy.pad.business.famous.CourseCenterPadSearchItemView;
import net.quatenex.netstudy.pad.business.famous.PadCourseSubjectAdapter;
import net.quatenex.netstudy.pad.business.famous.contract.CourseCenterCoursePadContract;
import net.quatenex.netstudy.pad.business.famous.entity.CourseEntity;
import net.quatenex.netstudy.pad.business.famous.presenter.CourseCenterCoursePadPresenter;

import okhttp3.Dns;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the presenter's view: requests start here, and results come back through
 * getCourseDataSuccess, loadCourseDataEnd and loadCourseDataFailse.
 */
public class CourseCenterCoursePadFragment extends BaseFragment<CourseCenterCoursePadPresenter> implements RadioGroup.OnCheckedChangeListener, CourseCenterCoursePadContract.View {

    @BindView(R2.id.rg_course_amd_vod)
    RadioGroup radioGroup;
    @BindView(R2.id.rb_course)
    RadioButton rbCourse;
    @BindView(R2.id.rb_vod)
    RadioButton rbVod;
    @BindView(R2.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R2.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R2.id.specialView)
    SpecialView specialView;
    @BindView(R2.id.ctv_subject)
    CheckedTextView ctvSubject;
    @BindView(R2.id.title_view)
    BorderRelativeLayout titleView;
    @BindView(R2.id.tv_pad_agency_name)
    TextView tvPadAgencyName;

    /**
     * Items shown by CourseAdapter. A first-page reply replaces it, later pages append to it, and
     * choosing a subject sets it to null so the grid shows zero items.
     */
    JSONArray courseArray;
    /**
     * Items shown by VodAdapter, filled and cleared the same way as courseArray.
     */
    JSONArray vodArray;
    //最近加载页面标识
    private static final int SEARCH_TYPE_COURSE = 0;
    /**
     * The value searchType takes for replay requests; getCourseDataSuccess compares against it to
     * decide which array receives later pages.
     */
    private static final int SEARCH_TYPE_VOD = 1;
    /**
     * Set to 0 or 1 just before each request, in refreshfirstData and onLoadMore, so the reply is
     * filed under the mode that sent it.
     */
    private int searchType;
    /**
     * Every mode switch sets isCourseRefresh and isVodRefresh as an opposite pair, so at most one
     * is true. Before the first switch both are false, and then refresh and load-more send
     * nothing.
     */
    private boolean isCourseRefresh = false;//课程
    private boolean isVodRefresh = false;//回看
    /**
     * Set by initDatas and cleared by the next reply that reaches getCourseDataSuccess; while it
     * is true, onResume reloads.
     */
    private boolean isGetDataFromGradeChange = false;


    private List<GradeSelectEntity.GradeSubjectBean.ChildsBean.SubjectsBean> subjectList; //年级科目列表
    private String gradeCode;
    /**
     * A blank value means no subject is picked yet, and setGetCourseDataParams then takes the
     * first entry of subjectList.
     */
    String subjectName;
    String subjectCode;

    @Override
    protected int getLayoutId() {
        return R.layout.kh_pad_ft_course_center_pad_course;
    }

    @Override
    protected void initView() {
        radioGroup.setOnCheckedChangeListener(this);
        recyclerView.setHasFixedSize(true);
        // Two columns; the item layout is the same for both modes.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recyclerView.setAdapter(new CourseAdapter());
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Passes each scroll state change on with false; refreshfirstData calls the same
                // helper with SCROLL_STATE_DRAGGING and true.
                RecycleViewSrollEvent.dealScroll(CourseCenterCoursePadFragment.this.getActivity(), newState, false);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        //是否刷新的时候禁止列表的操作
        refreshLayout.setDisableContentWhenRefresh(true);
        //是否在加载的时候禁止列表的操作
        refreshLayout.setDisableContentWhenLoading(true);
        //是否在全部加载结束之后Footer跟随内容
        refreshLayout.setEnableFooterFollowWhenLoadFinished(true);
        //是否在列表不满一页时候开启上拉加载功能
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // Pull-down reloads page one of the current mode without the full loading view,
                // because the refresh header already shows progress.
                refreshfirstData(false);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // searchType is set again before loadDataMore, so the next page is appended to the
                // array of the current mode.
                if (isCourseRefresh) {
                    searchType = 0;
                    mPresenter.loadDataMore();
                }
                if (isVodRefresh) {
                    searchType = 1;
                    mPresenter.loadDataMore();
                }
            }
        });
        loadData();
    }

    private void refreshData() {
        // The same as a pull-down refresh, but it also shows the loading view.
        refreshfirstData(true);
    }

    public void refreshfirstData(boolean showProgress) {

        // Opens a new monitor session. The request path writes steps into it, and onPause closes
        // it.
        MonitorUtil.createSession();
        if (showProgress)
            showLoading();
        if (isCourseRefresh) {
            searchType = 0;
            MonitorUtil.write("CourseCenterCoursePadFragment->onRefresh->mPresenter.getCourseData");
            // Course mode and replay mode differ only in page path and presenter method; both send
            // the same subject, grade and agency parameters.
            mPresenter.getCourseData(true, NetstudyUtil.getPage("/pad/course/agencyCourse.htm"), setGetCourseDataParams(), getActivity());
        }
        if (isVodRefresh) {
            searchType = 1;
            MonitorUtil.write("CourseCenterCoursePadFragment->onRefresh->mPresenter.getVodData");
            mPresenter.getVodData(true, NetstudyUtil.getPage("/pad/course/agencyVod.htm"), setGetCourseDataParams(), getActivity());
        }
        RecycleViewSrollEvent.dealScroll(getActivity(), RecyclerView.SCROLL_STATE_DRAGGING, true);
    }

    /**
     * Builds the request body with subjectCode, gradeCode and agencyId. As a side effect it also
     * sets the subject label. A JSONException is logged, and the partly filled object is still
     * returned.
     */
    private JSONObject setGetCourseDataParams() {
        JSONObject jsonObject = new JSONObject();
        try {
            //给用户初始化科目，首次选择年级时
            if (ValidateUtil.isBlank(subjectName) && !ValidateUtil.isEmpty(subjectList)) {
                subjectName = subjectList.get(0).getSubjectName();
                subjectCode = subjectList.get(0).getSubjectCode();
            }
            if (!ValidateUtil.isBlank(subjectName))
                ctvSubject.setText(subjectName);
            jsonObject.put("subjectCode", subjectCode);
            jsonObject.put("gradeCode", gradeCode);
            // agencyId falls back to getKehouAid when getAid is empty.
            jsonObject.put("agencyId", TextUtils.isEmpty(NetstudyUtil.getAid()) ? NetstudyUtil.getKehouAid() : NetstudyUtil.getAid());
        } catch (JSONException e) {
            LogUtil.error(e);
        }
        return jsonObject;
    }

    @Override
    protected void initPresenter() {
        mPresenter = new CourseCenterCoursePadPresenter(getActivity());
    }

    public static CourseCenterCoursePadFragment newInstance(String recommandShowUrl) {
        Bundle bundle = new Bundle();
        // The URL passed in is stored in the arguments under the key "url".
        bundle.putString("url", recommandShowUrl);
        CourseCenterCoursePadFragment courseCenterCoursePadFragment = new CourseCenterCoursePadFragment();
        courseCenterCoursePadFragment.setArguments(bundle);

        return courseCenterCoursePadFragment;
    }


    /**
     * Restarts page one for whichever radio button is checked and resets the mode flags to match;
     * the subject dialog and the grade click use it.
     */
    public void getDialogclickToGetData() {
        if (rbCourse.isChecked()) {
            isCourseRefresh = true;
            isVodRefresh = false;
            // Shows the loading view early only while an error, empty or not-logged-in screen is
            // up.
            if (specialView.isShowing())
                showLoading();
            refreshData();
        } else {
            isVodRefresh = true;
            isCourseRefresh = false;
            if (specialView.isShowing())
                showLoading();
            refreshData();
        }

    }

    /**
     * 显示科目列表
     */
    private Dialog showSubjectDialog() {
        final Dialog dialog = new Dialog(getActivity(), R.style.kh_base_dialog);
        // Tapping outside cancels, which fires the cancel listener below.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.kh_pad_dg_vod_subject);
        RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));

        PadCourseSubjectAdapter adapter = new PadCourseSubjectAdapter(R.layout.kh_pad_vod_subject_item, subjectList, subjectName);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            @SingleClick
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Unchecks the toggle so the guard in onctvSubjectClicked lets the dialog open
                // again.
                ctvSubject.setChecked(false);
                GradeSelectEntity.GradeSubjectBean.ChildsBean.SubjectsBean subjectsBean = (GradeSelectEntity.GradeSubjectBean.ChildsBean.SubjectsBean) adapter.getData().get(position);
                subjectName = subjectsBean.getSubjectName();
                subjectCode = subjectsBean.getSubjectCode();
                ctvSubject.setText(subjectName);

                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
                //科目切换，重新请求接口
                courseArray = null;
                vodArray = null;
                getDialogclickToGetData();
            }
        });
        Window w = dialog.getWindow();
        //设置显示在右上角
        w.setGravity(Gravity.TOP | Gravity.RIGHT);
        WindowManager.LayoutParams lp = w.getAttributes();
        //设置屏幕右边和顶部的边距
        lp.x = UiUtil.dp2px(35);
        lp.y = UiUtil.dp2px(84);
        w.setAttributes(lp);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Keeps the toggle's checked state, used as the open-dialog guard, in step when
                // the dialog is dismissed without a choice.
                ctvSubject.setChecked(false);
            }
        });
        dialog.show();

        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // After initDatas has stored a new grade, the next resume reloads; the flag stays set
        // until a reply arrives.
        if (isGetDataFromGradeChange) {
            loadData();
        }
    }

    /**
     * 年级变换就会调用,并不刷新，只保存数据
     *
     * @param subjectList
     */
    public void initDatas(String gradeCode, List<GradeSelectEntity.GradeSubjectBean.ChildsBean.SubjectsBean> subjectList) {
        // Only stores values. Clearing subjectName makes the next request default to the first
        // subject. loadData, run from onResume, reads gradeCode and subjectList from the parent
        // again, so the parent's values are what get sent.
        this.subjectList = subjectList;
        this.gradeCode = gradeCode;
        this.subjectName = "";
        isGetDataFromGradeChange = true;
    }

    /**
     * 年级改变， 单击年级立即刷新
     *
     * @param gradeCode
     * @param subjectList
     */
    public void setGradeClickinitDatas(String gradeCode, List<GradeSelectEntity.GradeSubjectBean.ChildsBean.SubjectsBean> subjectList) {
        this.subjectList = subjectList;
        this.gradeCode = gradeCode;
        this.subjectName = "";
        // No aid means no logged-in user, so the not-logged-in view is shown instead of a request.
        if (ValidateUtil.isBlank(NetstudyUtil.getAid())) {
            specialView.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
            specialView.showNotLogin("/pad/course/recentCourse.htm");
        } else {
            getDialogclickToGetData();
        }
    }

    public void loadData() {
        // Every load needs an aid. Without one, the list is hidden and the method ends before
        // touching the parent.
        if (ValidateUtil.isBlank(NetstudyUtil.getAid())) {
            specialView.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
            specialView.showNotLogin("/pad/course/recentCourse.htm");
            return;
        }
        // Grade and subjects are read from the parent, which keeps the grade from the last start.
        CourseCenterPadFragment f = (CourseCenterPadFragment) getParentFragment();
        gradeCode = f.getAgencyGradeCode();
        subjectList = f.getSubjectsBeanList();

        // Only course mode starts a request here; when replay is checked, this method ends without
        // loading.
        if (rbCourse.isChecked()) {
            isCourseRefresh = true;
            isVodRefresh = false;
            refreshData();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // Each branch sets the flags, requests page one, then installs a fresh adapter that reads
        // the other array. Until the reply arrives, that array's previous contents are shown.
        if (checkedId == R.id.rb_course) {
            isCourseRefresh = true;
            isVodRefresh = false;
            if (specialView.isShowing())
                showLoading();
            refreshData();
            recyclerView.setAdapter(new CourseAdapter());
        } else if (checkedId == R.id.rb_vod) {
            if (specialView.isShowing())
                showLoading();
            isVodRefresh = true;
            isCourseRefresh = false;
            refreshData();
            recyclerView.setAdapter(new VodAdapter());
        }

    }

    @Override
    public void getCourseDataSuccess(CourseEntity courseEntity) {
        // Runs on every reply, errors included, so onResume stops reloading once any answer has
        // come back.
        isGetDataFromGradeChange = false;
        hideLoading();
        // Both finish calls run each time, so whichever of header or footer started the request
        // stops.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        boolean isEmpty = true;
        // On a status above 400 or any error, course mode swaps the list for a full-screen view
        // with a retry button, while replay mode only shows a toast and keeps the list.
        if (courseEntity.getStatus() > 400 || courseEntity.getError() != null) {
            MonitorUtil.write("CourseCenterCoursePadFragment->getCourseDataSuccess->courseEntity.getStatus() > 400 || courseEntity.getError() != null");
            if (isCourseRefresh) {
                if (courseEntity.getError() instanceof HttpUtilException) {
                    HttpUtilException error = (HttpUtilException) courseEntity.getError();
                    // An HttpUtilException with code 1005 gets the no-network screen; any other
                    // error gets the generic error screen. Each retry reloads page one.
                    if (1005 == error.getCode()) {
                        specialView.setVisibility(View.VISIBLE);
                        refreshLayout.setVisibility(View.GONE);
                        specialView.showNoNet().setSpecialViewListener(new SpecialView.SpecialViewListener() {
                            @Override
                            public void onOperatorBtnClicked() {
                                if (specialView.isShowing())
                                    showLoading();
                                refreshData();
                            }
                        });
                    } else {
                        specialView.setVisibility(View.VISIBLE);
                        refreshLayout.setVisibility(View.GONE);
                        specialView.showError().setSpecialViewListener(new SpecialView.SpecialViewListener() {
                            @Override
                            public void onOperatorBtnClicked() {
                                if (specialView.isShowing())
                                    showLoading();
                                refreshData();
                            }
                        });
                    }
                } else {
                    specialView.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                    specialView.showError().setSpecialViewListener(new SpecialView.SpecialViewListener() {
                        @Override
                        public void onOperatorBtnClicked() {
                            if (specialView.isShowing())
                                showLoading();
                            refreshData();
                        }
                    });
                }

            } else {
                ToastUtil.showError(getActivity(), "网络请求失败！");
            }
            LogUtil.info("http_monitor", MonitorUtil.getMessage());
            return;
        }
        // A 302 status or missing data is shown as the empty "no course" screen.
        if (courseEntity.getStatus() == 302 || courseEntity.getData() == null) {
            MonitorUtil.write("CourseCenterCoursePadFragment->getCourseDataSuccess->courseEntity.getStatus() == HttpUtilException.HttpUtilStatus_302 || courseEntity.getData() == null");

            specialView.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
            specialView.showEmpty(getResources().getString(R.string.kh_base_no_course), null, null);
            LogUtil.info("http_monitor", MonitorUtil.getMessage());
            return;
        }


        // The courses array is read twice, as jsonArray and jsonArray2. jsonArray replaces the
        // array on page one and decides emptiness; jsonArray2 is appended on later pages.
        JSONArray jsonArray = courseEntity.getData().optJSONArray("courses");

        boolean isfirst = courseEntity.isFirstPage();
        //首页时显示机构名称
        if (isfirst) {
            // The agency name is set only from first pages; a missing agency object leaves the old
            // text.
            JSONObject object = courseEntity.getData().optJSONObject("agency");
            if (object != null) {
                tvPadAgencyName.setText(object.optString("name"));
            }
        }

        // Stores the price flag as the string "true" or "false" under padCourseHidePrice, on every
        // successful page.
        if (courseEntity.getData().optBoolean("courseHidePrice")) {
            DataUtil.setData("padCourseHidePrice", "true");
        } else {
            DataUtil.setData("padCourseHidePrice", "false");
        }
        JSONArray jsonArray2 = courseEntity.getData().optJSONArray("courses");
        // A first page with any searchType other than SEARCH_TYPE_COURSE goes to vodArray.
        if (isfirst && this.searchType == this.SEARCH_TYPE_COURSE) {
            courseArray = jsonArray;
        } else if (isfirst) {

            vodArray = jsonArray;
        }

        // Example: page one with 10 items sets courseArray to those 10; page two with 10 more
        // appends them to make 20; an empty page three leaves 20 and reaches the no-more-data
        // branch below.
        if (!isfirst && !ValidateUtil.isEmpty(jsonArray2) && this.searchType == this.SEARCH_TYPE_COURSE) {
            for (int i = 0; i < jsonArray2.length(); i++) {
                courseArray.put(jsonArray2.optJSONObject(i));
            }
        }

        if (!isfirst && !ValidateUtil.isEmpty(jsonArray2) && this.searchType == this.SEARCH_TYPE_VOD) {
            for (int i = 0; i < jsonArray2.length(); i++) {
                vodArray.put(jsonArray2.optJSONObject(i));
            }
        }
        if (!ValidateUtil.isEmpty(jsonArray)) {
            isEmpty = false;
        }
        // An empty first page shows the empty screen. An empty later page keeps the list and marks
        // the footer as having no more data. Otherwise the list is shown.
        if (isEmpty && isfirst) {
            specialView.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
            specialView.showEmpty(getResources().getString(R.string.kh_base_no_course), null, null);
        } else if (isEmpty && !isfirst) {
            specialView.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            specialView.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
        }

        // Notifies whichever adapter is installed, which reads courseArray or vodArray according
        // to the current radio button.
        recyclerView.getAdapter().notifyDataSetChanged();
        MonitorUtil.write("CourseCenterCoursePadFragment->getCourseDataSuccess->recyclerView.getAdapter().notifyDataSetChanged()");
        LogUtil.info("http_monitor", MonitorUtil.getMessage());
    }

    @Override
    public void loadCourseDataEnd(boolean hasNext) {
        // Marks the footer as having no more data, queued through UiUtil.post rather than run
        // inline.
        UiUtil.post(new Runnable() {
            @Override
            public void run() {
                MonitorUtil.write("CourseCenterCoursePadFragment->loadCourseDataEnd");
                refreshLayout.finishLoadMoreWithNoMoreData();
                LogUtil.info("http_monitor", MonitorUtil.getMessage());
            }
        });
    }

    @Override
    public void loadCourseDataFailse() {
        hideLoading();
        refreshLayout.finishLoadMore();
        refreshLayout.finishRefresh();
        // Any failure replaces the list with the error screen; its retry reloads page one with the
        // loading view.
        refreshLayout.setVisibility(View.GONE);
        specialView.setVisibility(View.VISIBLE);
        specialView.showError().setSpecialViewListener(new SpecialView.SpecialViewListener() {
            @Override
            public void onOperatorBtnClicked() {
                if (specialView.isShowing())
                    showLoading();
                refreshData();
            }
        });
        MonitorUtil.write("CourseCenterCoursePadFragment->loadCourseDataFailse");
        // Dns.SYSTEM.lookup blocks, so it runs in the scheduled task. Only the first resolved
        // address of the API domain is written, or the lookup error message if resolution fails.
        ThreadUtils.schedule(new Runnable() {
            @Override
            public void run() {
                try {
                    MonitorUtil.write("CourseCenterCoursePadFragment->loadCourseDataFailse：DNS> " + Dns.SYSTEM.lookup(UrlUtil.getJustDomain(NetstudyUtil.getDomain())).get(0));
                } catch (UnknownHostException e1) {
                    MonitorUtil.write("CourseCenterCoursePadFragment->loadCourseDataFailse：DNS获取失败> " + e1.getMessage());
                }
                LogUtil.info("http_monitor", MonitorUtil.getMessage());
            }
        });
    }

    @OnClick(R2.id.ctv_subject)
    public void onctvSubjectClicked() {
        // The checked state marks an open dialog, so a second tap does not open another one.
        if (ctvSubject.isChecked())
            return;
        ctvSubject.setChecked(true);
        showSubjectDialog();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the monitor session begun by refreshfirstData.
        MonitorUtil.closeSession();
    }

    private class CourseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.kh_pad_hktj_search_item, parent, false);
            // Only course items get this tag; replay items are created without it.
            itemView.setTag("mycourse");
            ButterKnife.bind(itemView);
            RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(itemView) {
            };
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The root of kh_pad_hktj_search_item must be a CourseCenterPadSearchItemView, or this
            // cast fails.
            CourseCenterPadSearchItemView itemView = (CourseCenterPadSearchItemView) holder.itemView;
            // optJSONObject returns null for a position past the end instead of throwing.
            itemView.initData(courseArray.optJSONObject(position), position, SEARCH_TYPE_COURSE);
        }

        @Override
        public int getItemCount() {
            // A null array, after a subject change or before the first reply, counts as zero
            // items.
            if (courseArray == null) {
                return 0;
            }
            return courseArray.length();
        }
    }

    private class VodAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.kh_pad_hktj_search_item, parent, false);
            ButterKnife.bind(itemView);
            RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(itemView) {
            };
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            CourseCenterPadSearchItemView itemView = (CourseCenterPadSearchItemView) holder.itemView;
            // Uses the literal 0 as the third argument, the same value as SEARCH_TYPE_COURSE.
            itemView.initData(vodArray.optJSONObject(position), position, 0);

        }

        @Override
        public int getItemCount() {
            // A null vodArray counts as zero items, the same as in CourseAdapter.
            if (vodArray == null) {
                return 0;
            }
            return vodArray.length();
        }
    }
}
