/*
 * Shows the user's VOD courses as a paged grid, with a subject filter and a two-way sort order
 * picked from small dialogs pinned to the top right. Loading starts only once the fragment is
 * visible. A pull requests page 1 and replaces vodArray, while load-more requests the next page
 * and appends to it. isRefresh records which kind of request is in flight, so the success and
 * failure callbacks close the matching refresh-layout state. The dialog listeners write
 * subjectName, orderBy and orderPos back into this fragment and then call refreshData.
 */
package net.quatenex.netstudy.pad.business.course;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;

import net.quatenex.netstudy.base.component.toast.ToastUtil;
import net.quatenex.netstudy.base.mvp.BaseFragment;
import net.quatenex.netstudy.base.nav.NavBean;
import net.quatenex.netstudy.base.nav.util.NavUtil;
import net.quatenex.netstudy.base.util.LoginUtil;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.PageUtil;
import net.quatenex.netstudy.base.view.SpecialView;
import net.quatenex.netstudy.common.component.view.BorderRelativeLayout;
import net.quatenex.netstudy.common.component.view.BorderTextView;
import net.quatenex.netstudy.common.component.view.GridViewWithHeaderAndFooter;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.pad.R;
import net.quatenex.netstudy.pad.R2;
import net.quatenex.netstudy.pad.business.course.adapter.PadVodSubjectAdapter;
import net.quatenex.netstudy.pad.business.course.contract.MyCourseVodContract;
import net.quatenex.netstudy.pad.business.course.model.entity.MyCourseVodEntity;
import net.quatenex.netstudy.pad.business.course.model.entity.SubjectEntity;
import net.quatenex.netstudy.pad.business.course.presenter.MyCourseContentVodPresenter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCourseContentVodFragment extends BaseFragment<MyCourseContentVodPresenter>
        implements MyCourseVodContract.View {
    @BindView(R2.id.gv_vod) GridViewWithHeaderAndFooter gvVod;
    @BindView(R2.id.ll_no_data) LinearLayout llNoData;
    @BindView(R2.id.brl_nav) BorderRelativeLayout brlNav;
    @BindView(R2.id.btv_course_center) BorderTextView btvCourseCenter;
    @BindView(R2.id.tv_no_data) TextView tvNoData;
    @BindView(R2.id.subjectTv) CheckedTextView subjectTv;
    @BindView(R2.id.orderTv) CheckedTextView orderTv;
    @BindView(R2.id.refreshLayout) SmartRefreshLayout mRefreshLayout;
    private MyAdapter adapter;
    /**
     * Both are copied from the "page" object of each response; load-more asks for another page
     * only while currentPage < totalPage.
     */
    private int totalPage;
    private int currentPage;
    /**
     * True for a first-page request and false for load-more; requestDataSuccess, reloadPage and
     * showFaild all branch on it.
     */
    private boolean isRefresh = true;

    /**
     * 0 means sorting by modifyTime and 1 by reportTime; showOrderDialog uses it to colour the
     * current choice.
     */
    int orderPos;

    private Dialog subjectDialog;
    private Dialog orderDialog;

    /**
     * Rebuilt from subjectTv's text before every request, and passed to PadVodSubjectAdapter when
     * the subject dialog opens.
     */
    String subjectName;
    /**
     * Sort key sent with every request; only the two order listeners change it.
     */
    String orderBy = "modifyTime";

    /**
     * Rows from all pages loaded so far; MyAdapter reads it directly.
     */
    private JSONArray vodArray;
    /**
     * mIsVisibleToUser gates initData; mHasLoadData stops setUserVisibleHint from loading twice
     * and is cleared by showFaild so that a later visibility retries.
     */
    private boolean mIsVisibleToUser;
    private boolean mHasLoadData;

    /**
     * Filled by requestSubjectListSuccess; while it is empty, the subject button fetches the list
     * again instead of opening the dialog.
     */
    private ArrayList<String> subjectList = new ArrayList<String>();

    /**
     * 用于传递页面URL地址
     *
     * @param url 路由路径
     * @return 新的实例
     */
    public static MyCourseContentVodFragment newInstance(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        MyCourseContentVodFragment fragment = new MyCourseContentVodFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.kh_pad_ft_new_my_course_vod;
    }

    @Override
    protected void initView() {
        adapter = new MyAdapter();
        gvVod.setAdapter(adapter);
        // Content is blocked while a refresh or load runs, and load-more stays off while the grid
        // does not fill the screen.
        mRefreshLayout.setDisableContentWhenRefresh(true);
        mRefreshLayout.setDisableContentWhenLoading(true);
        mRefreshLayout.setEnableFooterFollowWhenLoadFinished(true);
        mRefreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // No loading overlay here, since the pull header already shows progress.
                refreshfirstData(false);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Set before the request so the callbacks treat the response as an append.
                isRefresh = false;
                // Example: with totalPage 3 and currentPage 2, page 3 is requested and currentPage
                // becomes 3 at once; the next pull then reaches the no-more-data branch. If the
                // request fails, showFaild steps currentPage back.
                if (currentPage < totalPage) {
                    subjectName = subjectTv.getText().toString();
                    // The label 学科 is sent to the presenter as 全部.
                    if ("学科".equals(subjectName)) {
                        subjectName = "全部";
                    }
                    mPresenter.requestData(++currentPage, orderBy, subjectName, false);
                } else {
                    mRefreshLayout.finishLoadMoreWithNoMoreData();
                }
            }
        });
    }

    /**
     * Entry point for the order and subject listeners; it always shows the loading overlay.
     */
    final void refreshData() {
        refreshfirstData(true);
    }

    public void refreshfirstData(boolean isShowLoading) {
        if (isShowLoading) {
            showLoading();
        }
        // The last requestData argument is true here and false on load-more; analyData replaces or
        // appends according to the entity's getRefreash flag.
        isRefresh = true;
        subjectName = subjectTv.getText().toString();
        if ("学科".equals(subjectName)) {
            subjectName = "全部";
        }
        mPresenter.requestData(1, orderBy, subjectName, true);
    }

    @Override
    protected void initData() {
        // Returns early before the views are bound or while the fragment is hidden;
        // setUserVisibleHint calls this again once the fragment is visible.
        if (mRefreshLayout == null || !mIsVisibleToUser) {
            return;
        }
        // The subject list is requested alongside page 1, so it can be ready before the subject
        // button is tapped.
        getSubjectList();
        refreshfirstData(true);
    }

    private void getSubjectList() {
        subjectList.clear();
        mPresenter.requestSubjectList();
    }

    @Override
    protected void initPresenter() {
        mPresenter = new MyCourseContentVodPresenter(getContext());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mIsVisibleToUser = isVisibleToUser;
        // Loads on the first visible call only; later calls do nothing until a failure clears
        // mHasLoadData.
        if (isVisibleToUser && !mHasLoadData) {
            initData();
            mHasLoadData = true;
        }
    }

    @Override
    public void requestDataSuccess(MyCourseVodEntity result) {
        // Clears any loading or error overlay before either result is shown.
        getSpecialView().dismiss();
        if (!result.getLogin()) {
            // A logged-out response shows the login prompt for the recent-course page, and no list
            // data is applied.
            getSpecialView().showNotLogin(NetstudyUtil.getPage("/pad/course/recentCourse.htm"));
        } else {
            // Closes the header or the footer to match the request kind, then applies the rows.
            if (isRefresh) {
                mRefreshLayout.finishRefresh();
                analyData(result);
            } else {
                mRefreshLayout.finishLoadMore();
                analyData(result);
            }
        }
    }

    private void analyData(MyCourseVodEntity result) {
        // Refresh responses replace the whole list; other responses append each object to the
        // existing vodArray, which an earlier refresh must already have set.
        if (result.getRefreash()) {
            vodArray = result.getVods();
        } else {
            JSONArray array = result.getVods();
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    vodArray.put(array.optJSONObject(i));
                }
            }
        }
        // A response without a page object keeps the previous paging values.
        JSONObject page = result.getPage();
        if (page != null) {
            totalPage = page.optInt("totalPage");
            currentPage = page.optInt("currentPage");
        }
        reloadPage();
    }

    @Override
    protected ViewGroup initSpecialViewContainer() {
        // Loading, error and login overlays are attached to the fragment's root view.
        return (ViewGroup) mRootView;
    }

    private void reloadPage() {
        // With no rows, the grid is hidden and the no-data panel is shown; the course-center
        // button appears only for non-teachers.
        if (ValidateUtil.isEmpty(vodArray)) {
            mRefreshLayout.setVisibility(View.GONE);
            llNoData.setVisibility(View.VISIBLE);
            btvCourseCenter.setVisibility(View.GONE);

            if (LoginUtil.isTeacher(getContext())) {
                btvCourseCenter.setVisibility(View.GONE);
            } else {
                btvCourseCenter.setVisibility(View.VISIBLE);
            }
            adapter.notifyDataSetChanged();
        } else {
            mRefreshLayout.setVisibility(View.VISIBLE);
            llNoData.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
            // After a refresh the grid goes back to the top; the call is posted so that it runs
            // after the adapter change has been laid out.
            if (isRefresh) {
                gvVod.post(new Runnable() {
                    @Override
                    public void run() {
                        gvVod.setSelection(0);
                    }
                });
            }
            // With a single page, the footer switches to no-more-data straight away.
            if (totalPage == 1) {
                mRefreshLayout.finishLoadMoreWithNoMoreData();
            }
        }
    }

    @Override
    public void requestSubjectListSuccess(SubjectEntity result) {
        // A null result keeps whatever subject list is already held.
        if (result == null) {
            return;
        }
        // Cleared before refilling, so repeated responses do not duplicate names.
        subjectList.clear();
        JSONArray array = result.getData().optJSONArray("subjects");
        if (!ValidateUtil.isEmpty(array)) {
            for (int i = 0; i < array.length(); i++) {
                try {
                    subjectList.add((String) array.get(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Tapping while the order dialog is open closes it; otherwise a new dialog opens with orderPos
     * highlighted. orderTv's checked state follows whether the dialog is open.
     */
    @OnClick(R2.id.orderTv) public void onOrderTvClicked() {
        if (orderDialog != null && orderDialog.isShowing()) {
            orderDialog.dismiss();
            orderTv.setChecked(false);
        } else {
            orderTv.setChecked(true);
            orderDialog = showOrderDialog(orderPos);
        }
    }

    @OnClick(R2.id.subjectTv) public void onSubjectTvClicked() {
        if (subjectDialog != null && subjectDialog.isShowing()) {
            subjectDialog.dismiss();
            subjectTv.setChecked(false);
        } else {
            // If the list has not arrived or its request failed, it is requested again and the
            // user is asked to retry, rather than opening an empty dialog.
            if (ValidateUtil.isEmpty(subjectList)) {
                getSubjectList();
                ToastUtil.showTip(getContext(), "学科获取中，请稍后重试");
            } else {
                subjectDialog = showSubjectDialog();

                subjectTv.setChecked(true);
            }
        }
    }

    @OnClick(R2.id.btv_course_center) public void onBtvCourseCenterClicked() {
        // Opens the agency VOD page through its nav route.
        NavBean navBean = NavUtil.getNavBean("/pad/course/agencyVod.htm");
        PageUtil.startActivity(getContext(), navBean, NetstudyUtil.getPage("/pad/course/agencyVod.htm"), null);
    }

    private Dialog showSubjectDialog() {
        Dialog dialog = new Dialog(getContext(), R.style.kh_base_dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.kh_pad_dg_vod_subject);
        RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.recyclerView);
        // Subjects are laid out in three columns; the current subjectName goes to the adapter
        // along with the list.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        PadVodSubjectAdapter adapter =
                new PadVodSubjectAdapter(R.layout.kh_pad_vod_subject_item, subjectList, subjectName);
        recyclerView.setAdapter(adapter);
        // The listener gets this fragment and the dialog so it can store the choice and dismiss
        // the dialog.
        adapter.setOnItemClickListener(new SubjectItemClickListener(this, dialog));
        Window window = dialog.getWindow();
        // With top-right gravity, lp.x is the offset from the right edge and lp.y from the top:
        // 188dp and 84dp here.
        window.setGravity(Gravity.TOP | Gravity.RIGHT);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = UiUtil.dp2px(188); //新位置X坐标
        lp.y = UiUtil.dp2px(84); //新位置Y坐标
        window.setAttributes(lp);
        // A back press or outside touch cancels the dialog and unchecks subjectTv; the item
        // listener unchecks it itself.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                subjectTv.setChecked(false);
            }
        });
        dialog.show();
        return dialog;
    }

    private Dialog showOrderDialog(int pos) {
        Dialog dialog = new Dialog(getContext(), R.style.kh_base_dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.kh_pad_dg_vod_order);
        TextView redoTv = (TextView) dialog.findViewById(R.id.redo_tv);
        TextView downloadTv = (TextView) dialog.findViewById(R.id.download_tv);
        redoTv.setText("最近更新排序");
        downloadTv.setText("报名时间排序");
        // pos 0 gives the recent-update entry kh_base_color7 and the sign-up entry kh_base_color8;
        // any other pos swaps them.
        if (pos == 0) {
            redoTv.setTextColor(getResources().getColor(R.color.kh_base_color7));
            downloadTv.setTextColor(getResources().getColor(R.color.kh_base_color8));
        } else {
            redoTv.setTextColor(getResources().getColor(R.color.kh_base_color8));
            downloadTv.setTextColor(getResources().getColor(R.color.kh_base_color7));
        }

        Window window = dialog.getWindow();
        window.setGravity(Gravity.TOP | Gravity.RIGHT);
        WindowManager.LayoutParams lp = window.getAttributes();
        // 25dp from the right edge, so this dialog sits to the right of the subject dialog at
        // 188dp, with the same 84dp top offset.
        lp.x = UiUtil.dp2px(25); //新位置X坐标
        lp.y = UiUtil.dp2px(84); //新位置Y坐标
        window.setAttributes(lp);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                orderTv.setChecked(false);
            }
        });

        // Each listener sets orderPos and orderBy, then reloads page 1.
        redoTv.setOnClickListener(new OrderRecentClickListener(this, dialog));
        downloadTv.setOnClickListener(new OrderReportClickListener(this, dialog));
        dialog.show();
        return dialog;
    }

    /**
     * Reads vodArray directly and reports 0 rows while it is null or empty.
     */
    private class MyAdapter extends BaseAdapter {
        private MyCourseContentVodItemView itemView;

        @Override
        public int getCount() {
            return ValidateUtil.isEmpty(vodArray) ? 0 : vodArray.length();
        }

        @Override
        public JSONObject getItem(int position) {
            return ValidateUtil.isEmpty(vodArray) ? null : vodArray.optJSONObject(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // New rows are inflated and get initUI once; recycled rows are reused, and every row
            // is rebound to its JSON object through initData.
            if (convertView == null) {
                itemView =
                        (MyCourseContentVodItemView) View.inflate(getContext(), R.layout.kh_pad_vw_my_course_vod, null);
                itemView.initUI();
                convertView = itemView;
            } else {
                itemView = (MyCourseContentVodItemView) convertView;
            }
            itemView.initData(getItem(position));
            return convertView;
        }
    }

    @Override
    public void showFaild(boolean showErrorPage, String what, String message) {
        super.showFaild(showErrorPage, what, message);
        // Cleared so the next time the fragment becomes visible, the load runs again.
        mHasLoadData = false;
        // A failed refresh shows the full error overlay, whose retry button reruns initData.
        if (isRefresh) {
            mRefreshLayout.finishRefresh(false);
            getSpecialView().showError().setSpecialViewListener(new SpecialView.SpecialViewListener() {
                @Override
                public void onOperatorBtnClicked() {
                    initData();
                }
            });
        } else {
            // Undoes the ++currentPage from onLoadMore, so the same page is asked for next time: 2
            // becomes 3 on request and goes back to 2 on failure.
            currentPage--;
            mRefreshLayout.finishLoadMore(false);
        }
    }
}
