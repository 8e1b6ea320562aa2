/*
 * Shows the locally stored search records in a paged list and lets the user pick and delete them.
 * Pages are requested from SearchRecordPresenter.queryDBData with a page number and lastTime. They
 * arrive in getDataSucess, where checkid 1 replaces the list and any other value appends to it.
 * searchLists mirrors the adapter's items so positions and ids can be resolved, while ids,
 * showDelIv and allsel hold the edit-mode selection. The edit icon slides the bottom delete bar
 * up, cancel or delete slides it down, and delete removes rows through NorletiaDaoUtil before
 * reloading from page 1.
 */
package net.quatenex.netstudy.phone.business.norletia.searchrecord;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.barlibrary.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import net.quatenex.netstudy.base.component.toast.ToastUtil;
import net.quatenex.netstudy.base.db.norletia.NorletiaDaoUtil;
import net.quatenex.netstudy.base.mvp.BaseActivity;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.util.DateUtil;
import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.phone.R;
import net.quatenex.netstudy.phone.util.PhonePageUtil;

/**
 * Acts as the presenter's View and as the item-click listener of its own adapter, which initView
 * wires up.
 */
public class SearchRecordActivity extends BaseActivity<SearchRecordPresenter> implements SearchRecordContract.View, BaseQuickAdapter.OnItemClickListener {

    @BindView(R.id.kh_head_layout)
    RelativeLayout khHeadLayout;

    @BindView(R.id.kh_center_title)
    TextView khCenterTitle;

    @BindView(R.id.kh_back_btn)
    ImageView khBackBtn;

    @BindView(R.id.kh_right_iv)
    ImageView khRightIv;

    @BindView(R.id.kh_right_txt)
    TextView khRightTxt;

    @BindView(R.id.kh_all_select)
    TextView khAllSelect;

    @BindView(R.id.kh_delete_tv)
    TextView khDeleteTv;

    @BindView(R.id.kh_recycler_view)
    RecyclerView mRecyclerView;

    @BindView(R.id.kh_refresh_layout)
    SmartRefreshLayout mRefreshLayout;

    @BindView(R.id.kh_search_bottom)
    LinearLayout khSearchBottom;

    @BindView(R.id.kh_nodata_ll)
    LinearLayout nodataLl;

    /**
     * Loading dialog shown while deleting; getDataSucess dismisses it.
     */
    private Dialog delDialog;

    private SearchRecordAdapter mAdapter;

    /**
     * Ids of the records picked in edit mode, filled by onItemClick and allSelect and handed to
     * the adapter so it can mark rows.
     */
    private ArrayList<Long> ids = new ArrayList<>();

    /**
     * True while edit mode is on; onItemClick then toggles a pick instead of opening the detail
     * page.
     */
    private boolean showDelIv;

    /**
     * True when every listed record is picked; deleting then clears both whole tables, not just
     * the picked ids, when the listed records are all that is stored.
     */
    private boolean allsel;

    @Override
    protected ImmersionBar initImmersionBar() {
        return ImmersionBar.with(this)
                //默认状态栏字体颜色为黑色
                .statusBarDarkFont(true, 0.2f)
                //指定状态栏颜色
                .statusBarColor(R.color.kh_base_nav_color_white)
                .fitsSystemWindows(true)
                .keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.kh_phone_ac_search_topic;
    }

    @Override
    protected void initPresenter() {
        mPresenter = new SearchRecordPresenter();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        khCenterTitle.setText("搜题记录");
        khCenterTitle.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
        khRightIv.setImageResource(R.drawable.kh_phone_icon_delete_sel);
        khRightTxt.setText("取消");
        khRightTxt.setVisibility(View.GONE);

        mAdapter = new SearchRecordAdapter(R.layout.kh_phone_im_taketopic_search, this);
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(mAdapter);

        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setDisableContentWhenRefresh(false);
        mRefreshLayout.setDisableContentWhenLoading(false);
        mRefreshLayout.setEnableFooterFollowWhenLoadFinished(true);
        mRefreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // page is raised before the check, so at most five pages load. The sixth request
                // ends loading with no more data, as does any request made after an empty page.
                page++;
                if (noData || page > 5) {
                    mRefreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    // Passes the date of the last loaded record together with the new page number;
                    // getDataSucess keeps both up to date.
                    mPresenter.queryDBData(page,SearchRecordActivity.this, lastTime);
                }
            }
        });
        // Pushes the delete bar 50 dp down at start so it sits off screen until edit mode slides
        // it back to 0.
        ObjectAnimator animator = ObjectAnimator.ofFloat(khSearchBottom, "translationY",  0, UiUtil.dp2px(50));
        animator.setDuration(100);
        animator.start();

    }


    @Override
    protected void initData() {
        // First load: page is 1 and lastTime is still empty.
        mPresenter.queryDBData(page,this, lastTime);
    }

    /**
     * Kept in the same order as the adapter's data; allSelect reads ids from it and onItemClick
     * indexes it by adapter position.
     */
    private ArrayList<NorletiaSearchEntity> searchLists = new ArrayList<>();
    private boolean noData;
    private int page = 1;
    private String lastTime = "";

    @Override
    public void getDataSucess(List<NorletiaSearchEntity> lists, int checkid) {

        // Closes the loading dialog opened by delete, since the reload after a delete also ends
        // here.
        if (delDialog != null && delDialog.isShowing()) {
            delDialog.dismiss();
        }
        // checkid 1 rebuilds the list from scratch. An empty result shows the empty view and hides
        // the edit icon, so edit mode cannot start on an empty list.
        if (checkid == 1) {
            searchLists.clear();
            if (ValidateUtil.isEmpty(lists)) {
                noData = true;
                nodataLl.setVisibility(View.VISIBLE);
                khRightIv.setVisibility(View.GONE);
                return;
            } else {
                noData = false;
                mAdapter.setNewData(lists);
                searchLists.addAll(lists);
                // Only the yyyy-MM-dd part of the last record's creation time is kept, so the time
                // of day is dropped from lastTime.
                lastTime = DateUtil.date2Str("yyyy-MM-dd", lists.get(lists.size() - 1).getNorletia().getCreateTime());
                nodataLl.setVisibility(View.GONE);
                khRightIv.setVisibility(View.VISIBLE);
                mRefreshLayout.finishLoadMore();
                return;
            }
        } else {
            // An empty appended page sets noData, which makes the next load-more request stop
            // without querying.
            if (ValidateUtil.isEmpty(lists)) {
                noData = true;
                mRefreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                noData = false;
                mAdapter.addData(lists);
                lastTime = DateUtil.date2Str("yyyy-MM-dd", lists.get(lists.size() - 1).getNorletia().getCreateTime());
            }
            // Appending an empty page leaves searchLists unchanged, so it stays aligned with the
            // adapter either way.
            searchLists.addAll(lists);
            mRefreshLayout.finishLoadMore();
        }

    }

    @SingleClick
    @OnClick({R.id.kh_back_btn})
    void back(View view) {
        finish();
    }

    /**
     * 编辑按钮
     * @param view
     */
    @SingleClick
    @OnClick(R.id.kh_right_iv)
    void rightIv(View view) {
        // Enters edit mode with nothing picked. transY slides the bar up from 50 dp to 0 and
        // leaves the delete button disabled to match the zero count.
        ids.clear();
        showDelIv = true;
        khRightIv.setVisibility(View.GONE);
        khRightTxt.setVisibility(View.VISIBLE);
        khDeleteTv.setText("删除（0）");
        mAdapter.showDeleteIv(true, ids);
        transY(UiUtil.dp2px(50), 0);
    }

    @SingleClick
    @OnClick(R.id.kh_right_txt)
    void righttxt(View view) {
        // Leaves edit mode and clears every pick, resetting the all-select icon and sliding the
        // bar back down.
        allsel = false;
        ids.clear();
        khDeleteTv.setText("删除（0）");
        showDelIv = false;
        khDeleteTv.setEnabled(true);
        khRightIv.setVisibility(View.VISIBLE);
        khRightTxt.setVisibility(View.GONE);
        mAdapter.showDeleteIv(false, ids);
        khAllSelect.setCompoundDrawablesWithIntrinsicBounds(R.drawable.kh_phone_icon_select_40, 0, 0, 0);
        transY(0, UiUtil.dp2px(50));
    }

    @SingleClick
    @OnClick(R.id.kh_all_select)
    void allSelect(View view) {
        // Toggles select-all. Turning it on copies every loaded record id from searchLists into
        // ids, and the label shows the adapter's item count, e.g. 12 loaded rows give 删除（12）.
        allsel = !allsel;
        if (allsel) {
            ids.clear();
            for (NorletiaSearchEntity norletia : searchLists) {
                ids.add(norletia.getNorletia().getId());
            }
            khAllSelect.setCompoundDrawablesWithIntrinsicBounds(R.drawable.kh_phone_icon_select_40_sel, 0, 0, 0);
            mAdapter.showDeleteIv(true, ids);
            khDeleteTv.setText("删除（" + (mAdapter.getItemCount()) + "）");
            khDeleteTv.setBackgroundColor(getResources().getColor(R.color.kh_base_color7));
            khDeleteTv.setEnabled(true);
        } else {
            // Turning it off drops all picks and disables delete until something is picked again.
            ids.clear();
            mAdapter.showDeleteIv(true, ids);
            khAllSelect.setCompoundDrawablesWithIntrinsicBounds(R.drawable.kh_phone_icon_select_40, 0, 0, 0);
            khDeleteTv.setBackgroundColor(getResources().getColor(R.color.kh_base_line1));
            khDeleteTv.setText("删除（0）");
            khDeleteTv.setEnabled(false);

        }

    }

    @SingleClick
    @OnClick(R.id.kh_delete_tv)
    void delete(View view) {
        // Leaves edit mode and shows a loading dialog that getDataSucess dismisses.
        showDelIv = false;
        delDialog = ToastUtil.showLoading(this,"删除中...");
        // Example: 20 rows loaded and all picked with 20 stored wipes both tables; with 30 stored,
        // only the 20 picked ids are removed.
        if (allsel && searchLists.size() == NorletiaDaoUtil.getNorletiaCount()) {
            // Every stored record is listed and picked: clears every record and question.
            NorletiaDaoUtil.deleteAllNorletia();
            NorletiaDaoUtil.deleteAllNorletiaQuestion();
        } else {
            // The same record ids are passed to both deletions.
            NorletiaDaoUtil.deleteAbcpens(ids);
            NorletiaDaoUtil.deleteNorletiaQuestions(ids);
        }
        // Resets paging so the reload starts again from page 1.
        page = 1;
        khDeleteTv.setBackgroundColor(getResources().getColor(R.color.kh_base_line1));
        khDeleteTv.setText("删除（0）");
        khDeleteTv.setEnabled(false);
        khRightIv.setVisibility(View.VISIBLE);
        khRightTxt.setVisibility(View.GONE);
        mAdapter.showDeleteIv(false, ids);
        ids.clear();
        // Slides the bar off screen; transY again leaves the delete button disabled.
        transY(0, UiUtil.dp2px(50));
        // Reloads with an empty lastTime, as on first load, instead of the date of the last row
        // shown before deletion.
        mPresenter.queryDBData(page,this, "");
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The row is looked up through the adapter, so the record matches the clicked position in
        // the adapter's own data.
        NorletiaSearchEntity abc = (NorletiaSearchEntity) adapter.getItem(position);
        Long aid = abc.getNorletia().getId();
        if (showDelIv) {
            // Clicking a picked row unpicks it and clears the all-select state.
            if (ids.contains(aid)) {
                khAllSelect.setCompoundDrawablesWithIntrinsicBounds(R.drawable.kh_phone_icon_select_40, 0, 0, 0);
                allsel = false;
                // aid is a Long, so this calls remove(Object) and drops that id rather than
                // removing by index.
                ids.remove(aid);
                mAdapter.notifyItem(position,ids);
            } else {
                ids.add(aid);
                // All-select turns on when the picks reach the row count, e.g. picking the 8th of
                // 8 rows.
                if(mAdapter.getItemCount() == ids.size() ){
                    khAllSelect.setCompoundDrawablesWithIntrinsicBounds(R.drawable.kh_phone_icon_select_40_sel, 0, 0, 0);
                    allsel = true;
                }else{
                    khAllSelect.setCompoundDrawablesWithIntrinsicBounds(R.drawable.kh_phone_icon_select_40, 0, 0, 0);
                    allsel = false;
                }
                mAdapter.notifyItem(position,ids);
            }
            int total ;
            // The label count is the row count when all rows are picked, otherwise the number of
            // picks; the two agree in the 8-of-8 case above.
            if (allsel || ids.size() > 0) {
                if(allsel){
                    total = mAdapter.getItemCount();
                }else{
                    total = ids.size();
                }
                khDeleteTv.setEnabled(true);
                khDeleteTv.setBackgroundColor(getResources().getColor(R.color.kh_base_color7));
                khDeleteTv.setText("删除（" + (total) + ")");
            } else {
                khDeleteTv.setEnabled(false);
                khDeleteTv.setBackgroundColor(getResources().getColor(R.color.kh_base_line1));
                khDeleteTv.setText("删除（0）");
            }

        } else {
            // Outside edit mode, opens the detail page for the record id at the same position in
            // searchLists.
            PhonePageUtil.startNorletiaSearchDetail(this, searchLists.get(position).getNorletia().getId());
        }
    }

    /**
     * Shows the bar and animates its translationY from start to end over 400 ms. It always leaves the
     * delete button disabled and greyed, so callers that need it enabled must do so afterwards.
     */
    public void transY(float start, float end) {
        // Made visible before animating so the bar can be seen during the slide.
        khSearchBottom.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(khSearchBottom, "translationY", start, end);
        animator.setDuration(400);
        animator.start();
        khDeleteTv.setEnabled(false);
        khDeleteTv.setBackgroundColor(getResources().getColor(R.color.kh_base_line1));
    }
}
