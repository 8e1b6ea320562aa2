/*
 * Fragment that shows a paged two-column grid of courses, filtered by subject, grade and region
 * and loaded through CourseCenterKehouPadPresenter. Grade and subjects come from the parent
 * CourseCenterPadFragment or from initDatas and setGradeClickinitDatas. A subject dialog and a
 * region picker write the filter fields here and call refreshData. Each request body is built by
 * setDataParams. Replies arrive in getRecommendationDataSuccess or getRecommendationDataFail,
 * which replace, extend or keep courseArray, the one list the grid adapter reads. The first load
 * waits until the views exist and the fragment is visible.
 */
package net.quatenex.netstudy.pad.business.famous.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckedTextView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

import net.quatenex.netstudy.base.component.toast.ToastUtil;
import net.quatenex.netstudy.base.entity.GradeSelectEntity;
import net.quatenex.netstudy.base.mvp.BaseFragment;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.RecycleViewSrollEvent;
import net.quatenex.netstudy.base.view.SpecialView;
import net.quatenex.netstudy.common.component.view.BorderRelativeLayout;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.libutil.http.HttpUtilException;
import net.quatenex.netstudy.common.log.LogUtil;
import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.pad.R;
import net.quatenex.netstudy.pad.business.famous.CourseCenterPadSearchItemView;
import net.quatenex.netstudy.pad.business.famous.PadCourseSubjectAdapter;
import net.quatenex.netstudy.pad.business.famous.contract.CourseCenterKehouPadContract;
import net.quatenex.netstudy.pad.business.famous.entity.CourseEntity;
import net.quatenex.netstudy.pad.business.famous.presenter.CourseCenterKehouPadPresenter;
import net.quatenex.netstudy.pad.deprecated.BusinessToastUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseCenterKehouPadFragment extends BaseFragment<CourseCenterKehouPadPresenter> implements CourseCenterKehouPadContract.View {
    @Override
    protected int getLayoutId() {
        return R.layout.kh_pad_ft_course_center_kehou_pad;
    }


    @Override
    protected ViewGroup initSpecialViewContainer() {
        return mRlData;
    }

    @BindView(R.id.rv_data)
    RecyclerView mRecyclerView;
    @BindView(R.id.refreshView)
    SmartRefreshLayout mRefreshView;

    /**
     * The first load needs both isViewCreated and isFragmentVisible. isFirstVisible makes it
     * happen only once, run by whichever of initView or setUserVisibleHint finds both flags true.
     */
    private boolean isViewCreated;
    private boolean isFragmentVisible;
    private boolean isFirstVisible = true;

    //课程数据 array
    JSONArray courseArray;
    /**
     * Filled and read by the region listener through cacheData and getCacheData, so the place list
     * outlives each picker opening.
     */
    JSONArray addressArray;

    private String gradeCode;
    private List<GradeSelectEntity.GradeSubjectBean.ChildsBean.SubjectsBean> subjectList;

    @Override
    protected void initView() {
        isViewCreated = true;
        if (isFragmentVisible && isFirstVisible) {
            initData();
            isFirstVisible = false;
        }

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        // The adapter holds no data of its own and reads courseArray on every bind.
        mRecyclerView.setAdapter(new KehouAdapter());
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                RecycleViewSrollEvent.dealScroll(getActivity(), newState, false);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // Content cannot be operated while a refresh or a load-more is running.
        mRefreshView.setDisableContentWhenRefresh(true);
        mRefreshView.setDisableContentWhenLoading(true);
        mRefreshView.setEnableFooterFollowWhenLoadFinished(true); // 当Footer被完全显示之后可以跟随Content一起移动
        mRefreshView.setEnableLoadMoreWhenContentNotFull(false); // 是否在列表不满一页时候开启上拉加载功能
        mRefreshView.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Pull-to-refresh passes false, so showLoading is skipped and only the pull header
                // shows progress.
                refreshfirstData(false);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The next page's reply comes back through getRecommendationDataSuccess and is
                // appended unless it is flagged as a first page.
                mPresenter.loadDataMore();
            }
        });
    }

    @Override
    protected void initData() {
        // mRefreshView is null until the views are bound, so nothing loads before initView or
        // while the fragment is hidden.
        if (mRefreshView == null || !isFragmentVisible) {
            return;
        }
        courseArray = null;
        // The parent must be a CourseCenterPadFragment, or the cast throws.
        CourseCenterPadFragment f = (CourseCenterPadFragment) getParentFragment();
        gradeCode = f.getAgencyGradeCode();
        subjectList = f.getSubjectsBeanList();

        refreshData();
    }

    /**
     * Shows the full-page loading view, then requests the first page.
     */
    final void refreshData() {
        refreshfirstData(true);
    }

    //刷新数据
    public void refreshfirstData(boolean method) {
        // method chooses whether showLoading runs before the request.
        if (method) {
            showLoading();
        }
        // The filter comes from setDataParams and is null when no subject list is set.
        mPresenter.getRecommendationData(true, NetstudyUtil.getPage("/pad/course/remindCourse.htm"), setDataParams(), getActivity());
        RecycleViewSrollEvent.dealScroll(getActivity(), 1, true);
    }

    @Override
    protected void initPresenter() {
        mPresenter = new CourseCenterKehouPadPresenter(getActivity());
    }

    public static CourseCenterKehouPadFragment newInstance(String url) {
        Bundle args = new Bundle();
        args.putString("url", url);
        CourseCenterKehouPadFragment fragment = new CourseCenterKehouPadFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @BindView(R.id.titleView)
    BorderRelativeLayout titleView;
    @BindView(R.id.rl_data)
    RelativeLayout mRlData;
    @BindView(R.id.ctv_subject)
    CheckedTextView ctvSubject;
    @BindView(R.id.ctv_place)
    CheckedTextView ctvPlace;
   
    /**
     * Current filter state. It is written by setDataParams, both click listeners, initDatas and
     * setGradeClickinitDatas, and it is read by setDataParams on each request.
     */
    String subjectCode;
    String subjectName;
    String regionCode;
    String province;
    String city;

    /**
     * Returns null when subjectList is null or empty. Otherwise it falls back to the first subject
     * when none is chosen and keeps both toggle labels in line with the filter. Example: with
     * subjects [A, B] and subjectName "", A's code is sent. With a regionCode set and city equal
     * to "全部", the label shows the province, otherwise the city. With no region, the regionCode
     * key is left out.
     */
    private JSONObject setDataParams() {
        if (ValidateUtil.isEmpty(subjectList)) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            if (ValidateUtil.isBlank(subjectName)) {
                subjectName = subjectList.get(0).getSubjectName();
                subjectCode = subjectList.get(0).getSubjectCode();
            }
            ctvSubject.setText(subjectName);
            //学科
            jsonObject.put("subjectCode", subjectCode);
            //年级
            jsonObject.put("gradeCode", gradeCode);
            //地区
            if (!ValidateUtil.isBlank(regionCode)) {
                //地区
                ctvPlace.setText("全部".equals(city) ? province : city);
                jsonObject.put("regionCode", regionCode);
            } else {
                ctvPlace.setText("地区");
            }
        } catch (JSONException e) {
            // A JSONException is logged, and the partly filled object is still returned.
            LogUtil.error(e);
        }
        return jsonObject;
    }

    /**
     * Set by initDatas and cleared by any reply to getRecommendationDataSuccess. While it is set,
     * each setUserVisibleHint call that is not the first load calls initData.
     */
    private boolean isGetDataFromGradeChange = false;

    /**
     * Stores the grade and subjects without loading; the reload waits for setUserVisibleHint. The
     * empty subjectName makes setDataParams pick the first subject. initData then reads grade and
     * subjects from the parent fragment again.
     */
    public void initDatas(String gradecode, List<GradeSelectEntity.GradeSubjectBean.ChildsBean.SubjectsBean> lstSubjects) {
        this.subjectList = lstSubjects;
        this.gradeCode = gradecode;

        subjectName ="";
        isGetDataFromGradeChange = true;
    }

    /**
     * Like initDatas, but it loads at once instead of waiting for visibility.
     */
    public void setGradeClickinitDatas(String gradecode, List<GradeSelectEntity.GradeSubjectBean.ChildsBean.SubjectsBean> lstSubjects) {
        this.subjectList = lstSubjects;
        this.gradeCode = gradecode;
        subjectName ="";
        if(getSpecialView().isShowing()){
            showLoading();
        }

        refreshData();
    }

    /**
     * Handles every presenter reply. A status above 400 or an attached error shows the no-network
     * view (HttpUtilException code 1005) or the error view, each retrying with refreshData, but
     * only when no courses are shown. If courses are shown, they stay and a toast appears. Status
     * 302 shows the empty view. Otherwise the "courses" array is appended, or replaces the list
     * when isFirstPage is set or there is no list yet. Example: a first page of 10 followed by a
     * load-more page of 10 gives 20 items.
     */
    @Override
    public void getRecommendationDataSuccess(CourseEntity entity) {
        isGetDataFromGradeChange = false;
        hideLoading();
        mRefreshView.setVisibility(View.VISIBLE);
        mRefreshView.finishRefresh();
        mRefreshView.finishLoadMore();
        if (entity.getStatus() > 400 || entity.getError() != null) {
            if (ValidateUtil.isEmpty(courseArray)) {
                if (entity.getError() instanceof HttpUtilException && 1005 == ((HttpUtilException) entity.getError()).getCode()) {
                    getSpecialView().showNoNet().setSpecialViewListener(
                            new SpecialView.SpecialViewListener() {
                                @Override
                                public void onOperatorBtnClicked() {
                                    if (getSpecialView().isShowing()) {
                                        showLoading();
                                    }
                                    refreshData();
                                }
                            });
                } else {
                    getSpecialView().showError().setSpecialViewListener(
                            new SpecialView.SpecialViewListener() {
                                @Override
                                public void onOperatorBtnClicked() {
                                    if (getSpecialView().isShowing()) {
                                        showLoading();
                                    }
                                    refreshData();
                                }
                            });
                }
            } else {
                ToastUtil.showError(getContext(), "网络请求失败！");
            }
            return;
        }
        getSpecialView().dismiss();
        if (entity.getStatus() == 302 || entity == null) {
            getSpecialView().showEmpty(getResources().getString(R.string.kh_base_no_course), null, null);
            return;
        }
        getSpecialView().dismiss();
        boolean isFristPage = entity.isFirstPage;
        // optJSONArray yields null when the "courses" key is missing, and the isEmpty check then
        // skips the copy.
        JSONArray lstCourse = entity.getData().optJSONArray("courses");
        if (isFristPage || courseArray == null) {
            courseArray = new JSONArray();
        }
        if (!ValidateUtil.isEmpty(lstCourse)) {
            for (int i = 0; i < lstCourse.length(); i++) {
                courseArray.put(lstCourse.optJSONObject(i));
            }
        }

        if (ValidateUtil.isEmpty(courseArray)) {
            getSpecialView().showEmpty(getResources().getString(R.string.kh_base_no_course), null, null);
            return;
        }
        getSpecialView().dismiss();
        // The adapter reads courseArray directly, so one full change notification is enough.
        mRecyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * When there is no next page, the footer shows no-more-data and further load-more stops.
     */
    @Override
    public void loadRecommendationDataEnd(boolean hasNext) {
        if (!hasNext) {
            mRefreshView.finishLoadMoreWithNoMoreData();
        }
    }

    /**
     * Hides the grid and shows the error view, whose retry calls refreshData; courses already
     * shown are not kept visible. The next successful reply makes the grid visible again.
     */
    @Override
    public void getRecommendationDataFail() {
        hideLoading();
        mRefreshView.finishLoadMore();
        mRefreshView.finishRefresh();
        mRefreshView.setVisibility(View.GONE);
        mSpecialView = getSpecialView();
        mSpecialView.setVisibility(View.VISIBLE);
        mSpecialView.showError().setSpecialViewListener(new SpecialView.SpecialViewListener() {
            @Override
            public void onOperatorBtnClicked() {
                if (mSpecialView.isShowing()) {
                    showLoading();
                }
                refreshData();
            }
        });
    }

    /**
     * The first time the fragment becomes visible after its views exist, the initial load runs
     * once. Otherwise, while a grade change is pending, each call goes to initData, which still
     * returns early unless the fragment is visible.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isFragmentVisible = isVisibleToUser;
        if (isVisibleToUser && isViewCreated && isFirstVisible) {
            initData();
            isFirstVisible = false;
        }else if(isGetDataFromGradeChange){
            initData();
        }
    }

    /**
     * The item layout root must be a CourseCenterPadSearchItemView, because onBindViewHolder casts
     * itemView to it.
     */
    private class KehouAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.kh_pad_hktj_search_item, parent, false);
            ButterKnife.bind(inflate);
            return new RecyclerView.ViewHolder(inflate) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            CourseCenterPadSearchItemView surpervisionView = ((CourseCenterPadSearchItemView) holder.itemView);
            surpervisionView.initData(courseArray.optJSONObject(position), position, CourseCenterPadSearchItemView.TYPE_KEHOU);
        }

        /**
         * A null list counts as zero items, so the grid stays empty until the first reply.
         */
        @Override
        public int getItemCount() {
            return courseArray == null ? 0 : courseArray.length();
        }
    }

    /**
     * The checked state doubles as an open flag. A checked toggle means the dialog is up, so
     * clicks are ignored until the item listener or the cancel listener unchecks it.
     */
    @OnClick(R.id.ctv_subject)
    public void onCtvSubjectClicked() {
        if (ctvSubject.isChecked()) {
            return;
        }
        ctvSubject.setChecked(true);
        showSubjectDialog();
    }

    /**
     * Same guard for the region picker; the listener unchecks the toggle on a pick or a cancel.
     */
    @OnClick(R.id.ctv_place)
    public void onCtvPlaceClicked() {
        if (ctvPlace.isChecked()) {
            return;
        }
        ctvPlace.setChecked(true);

        // Each opening creates a new listener that writes the chosen region back into this
        // fragment.
        BusinessToastUtil.showCourseCenterRegion(getContext(), province, regionCode, ctvPlace, new CourseCenterKehouPadFragment$6(this));
    }

    /**
     * Builds and shows a three-column subject picker at the top right of the window, offset by 112
     * dp and 84 dp. Item clicks go to the listener, which dismisses this dialog.
     */
    private Dialog showSubjectDialog() {
        final Dialog dialog = new Dialog(getContext(), R.style.kh_base_dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.kh_pad_dg_vod_subject);

        RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        PadCourseSubjectAdapter adapter = new PadCourseSubjectAdapter(R.layout.kh_pad_vod_subject_item, subjectList,this.subjectName);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new CourseCenterKehouPadFragment$7(this, dialog));

        Window window = dialog.getWindow();
        window.setGravity(Gravity.RIGHT | Gravity.TOP);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = UiUtil.dp2px(112);
        lp.y = UiUtil.dp2px(84);
        window.setAttributes(lp);
        // Tapping outside cancels the dialog, so this resets the toggle that onCtvSubjectClicked
        // checked.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                ctvSubject.setChecked(false);
            }
        });

        dialog.show();
        return dialog;
    }

    @Override
    public void getRegionSuccess(boolean hasNext) {

    }
}
