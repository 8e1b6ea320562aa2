/*
 * Shows the result of a photo question search: the image path or server id comes in through the
 * intent, the presenter loads a Norletia, and each of its questions becomes one HTML fragment in a
 * ViewPager. The pager and a horizontal row of numbered tabs drive each other, so selecting either
 * moves the other and refreshes the add-to-error-book button for that question. A single panel
 * (mNlSpecial) is switched between loading, empty and failed states, and its bottom button acts by
 * the tag those states set. mNorletia is shared by share, preview, error-book and refresh code;
 * refreshAddErrorStatus needs it already set by loadDataSuccess.
 */
package net.quatenex.netstudy.phone.business.norletia.detail.ui.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnPageChange;

import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import net.quatenex.netstudy.base.adapter.BaseFragmentPagerAdapter;
import net.quatenex.netstudy.base.component.norletia.NorletiaManager;
import net.quatenex.netstudy.base.component.toast.ToastUtil;
import net.quatenex.netstudy.base.db.norletia.Norletia;
import net.quatenex.netstudy.base.db.norletia.NorletiaQuestion;
import net.quatenex.netstudy.base.mvp.BaseActivity;
import net.quatenex.netstudy.base.util.LoginUtil;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.image.loader.ImageLoaderFactory;
import net.quatenex.netstudy.common.libutil.DataUtil;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.phone.R;
import net.quatenex.netstudy.phone.business.norletia.detail.delegate.INumIndicatorItemClickListener;
import net.quatenex.netstudy.phone.business.norletia.detail.dialog.NorletiaGuideDialog;
import net.quatenex.netstudy.phone.business.norletia.detail.ui.adapter.NumIndicatorAdapter;
import net.quatenex.netstudy.phone.business.norletia.detail.ui.fragment.NorletiaHtmlFragment;
import net.quatenex.netstudy.phone.business.norletia.detail.ui.view.ErrorWebView;
import net.quatenex.netstudy.phone.business.norletia.detail.util.NorletiaUtil;
import net.quatenex.netstudy.phone.business.widget.NativeHeaderView;
import net.quatenex.netstudy.phone.util.PhonePageUtil;

/**
 * Description: 题目搜索
 */

public class NorletiaSearchDetailActivity extends BaseActivity<NorletiaSearchDetailPresenter>
        implements NorletiaSearchDetailContract.View,  INumIndicatorItemClickListener{

    @BindView(R.id.header)
    NativeHeaderView mHeaderView;

    @BindView(R.id.tab_recyclerview)
    RecyclerView mTabRecyclerView;

    @BindView(R.id.nl_special)
    NestedScrollView mNlSpecial;

    @BindView(R.id.iv_search_pic)
    ImageView mIvSearchPic;

    @BindView(R.id.loading_bar)
    ProgressBar mLoadingBar;

    @BindView(R.id.tv_error)
    TextView mErrorView;

    @BindView(R.id.iv_special)
    ImageView mEmptyView;

    @BindView(R.id.view_pager)
    ViewPager mViewPager;

    @BindView(R.id.tv_share)
    TextView mTvShare;

    @BindView(R.id.fl_more)
    FrameLayout mFlMore;

    @BindView(R.id.tv_more)
    TextView mTvMore;

    @BindView(R.id.tv_oper)
    TextView mTvOper;
    /** 隐藏底部操作按钮 true 显示 */
    private boolean showBottom = true;
    /**
     * Bottom bar with share, add-error and more actions; every state method shows or hides it
     * according to showBottom.
     */
    @BindView(R.id.rl_bootom_view)
    RelativeLayout mRlBootomView;
    @BindView(R.id.tv_add_error)
    TextView mAddError;
    /**
     * Holds one NorletiaHtmlFragment per question, in the same order as mNorletia.getQuestions(),
     * so a pager index is also a question index.
     */
    private BaseFragmentPagerAdapter mAdapter;

    //题目
    private Norletia mNorletia;
    /**
     * Local image path from the intent; it can be blank when the page is opened by data id only,
     * and it is also the key used to retry or drop the search in NorletiaManager.
     */
    private String mDataPath;
    /**
     * -1 means no id was passed; loadDataSuccess checks this to decide whether to show the server
     * image.
     */
    private long mDataId;
    private List<String> mUploadPaths;
    private NumIndicatorAdapter mIndicatorAdapter;
    /**
     * Kept so onDestroy can close the overlay if it is still on screen.
     */
    private ErrorWebView mErrorWebView;

    /**
     * Loaded lazily on the first refreshAddErrorStatus call and reused afterwards.
     */
    Drawable mAddDrawable;
    Drawable mNotAddDrawable;

    @Override
    protected int getLayoutId() {
        return R.layout.kh_phone_ac_norletia_search_detail;
    }

    @Override
    protected void initPresenter() {
        mPresenter = new NorletiaSearchDetailPresenter(this);
    }

    @Override
    protected ImmersionBar initImmersionBar() {
        return ImmersionBar.with(this)
                .statusBarDarkFont(true,0.2f)
                .statusBarColor(R.color.kh_base_nav_color_white)
                .fitsSystemWindows(true)
                .keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN |
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Only the exact string "true" shows the bottom bar; a missing or any other value hides
        // it, and the equals call on the literal also copes with a null result.
        showBottom = "true".equals(DataUtil.getData("user_show_abcpens"));
        mHeaderView.createBack();
        mHeaderView.createTitle("搜索结果");
        mHeaderView.createBottomUnderline();
        mDataPath = getIntent().getStringExtra("data_path");
        // The -1 default stands for a missing id and matches the -1 checked in loadDataSuccess.
        mDataId = getIntent().getLongExtra("data_id", -1l);
        // The local photo is previewed at once; loadDataSuccess may replace it with the server
        // image later.
        if(!ValidateUtil.isBlank(mDataPath)){
            ImageLoaderFactory.getLoader().loadStorage(mIvSearchPic, mDataPath, null);
        }

        mIndicatorAdapter = new NumIndicatorAdapter(R.layout.kh_phone_im_norletia_num_indicator);
        mIndicatorAdapter.setNumIndicatorItemClickListener(this);
        mTabRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mTabRecyclerView.setHasFixedSize(true);
        mTabRecyclerView.setAdapter(mIndicatorAdapter);

        // The pager starts empty and is filled by setNewData once questions arrive.
        mAdapter = new BaseFragmentPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        mRlBootomView.setVisibility(showBottom ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //刷新加入错题本
        if (LoginUtil.isLogin(this)) {
            mAddError.setVisibility(View.VISIBLE);
        } else {
            mAddError.setVisibility(View.INVISIBLE);
        }
    }

    @OnPageChange(R.id.view_pager)
    public void onViewPagerPageSelected(int position) {
        // Keeps the numbered tab in step with the page, then updates the error-book icon for the
        // newly shown question.
        mIndicatorAdapter.setOnItemClick(null, position);
        refreshAddErrorStatus();
    }


    @Override
    public void onItemClick(int position) {
        // A tab tap moves the pager, and the resulting page change calls back into
        // onViewPagerPageSelected to highlight the tab.
        mViewPager.setCurrentItem(position);
    }

    @Override
    protected void initData() {
        mPresenter.requestData(mDataPath, mDataId);
    }

    @Override
    public void loadDataSuccess(Norletia norletia) {
        // When opened by data id, the preview switches to the server image and mNorletia is kept
        // even if the result has no questions. Opened by path only, an empty result leaves mNorletia
        // null.
        if(norletia != null && mDataId != -1l){
            ImageLoaderFactory.getLoader().loadNet(mIvSearchPic, norletia.getImagePath(), null);
            this.mNorletia = norletia;
        }
        if(norletia == null || ValidateUtil.isEmpty(norletia.getQuestions())){
            showEmpty();
            return;
        }
        this.mNorletia = norletia;
        // The guide dialog is reached only when at least one question was found.
        NorletiaGuideDialog.showGuide(this);
        // Labels are 1-based while fragments are 0-based: for three questions the tabs read "1",
        // "2", "3" and map to pages 0, 1 and 2.
        ArrayList<String> strings = new ArrayList<>();
        ArrayList<Fragment> fragments = new ArrayList<>();
        for(int i = 0; i  < mNorletia.getQuestions().size(); i++){
            strings.add(String.valueOf(i + 1));
            fragments.add(NorletiaHtmlFragment.newInstance(mNorletia.getQuestions().get(i).getQuestionContent()));
        }
        mIndicatorAdapter.setNewData(strings);
        mAdapter.setNewData(null, fragments);
        refreshAddErrorStatus();
    }

    /**
     * Enlarges the searched image: with no local path and a loaded result, the server image path
     * is turned into an upload URL; otherwise the local path is passed as is.
     */
    @OnClick(R.id.iv_search_pic)
    @SingleClick
    void search(View v) {
        //放大题目
        PhonePageUtil.startImagePreview(this, new String[]{ValidateUtil.isBlank(mDataPath) && mNorletia != null ?
                NetstudyUtil.getUploadFileUrl(mNorletia.getImagePath()) :
                mDataPath}, 0);
    }

    /**
     * The question shared is the one on the current page, found by the pager index.
     */
    @OnClick(R.id.tv_share)
    @SingleClick
    void share(View v) {
        //分享
        mPresenter.shareQuestion(mNorletia.getServerNorletiaId(),
                mNorletia.getQuestions().get(mViewPager.getCurrentItem()));
    }

    /**
     * Toggles the current question in the error book: an added question gets a confirm dialog
     * whose "不加入" button asks the presenter to remove it, and any other question opens the
     * ErrorWebView overlay.
     */
    @OnClick(R.id.tv_add_error)
    @SingleClick
    void addError(View v) {
        //加入错误本
        if (mNorletia == null || ValidateUtil.isEmpty(mNorletia.getQuestions())) {
            return;
        }
        final long norletiaId = mNorletia.getServerNorletiaId();
        final NorletiaQuestion question = mNorletia.getQuestions().get(mViewPager.getCurrentItem());
        // Added status is looked up by server search id plus question id, the same pair used for
        // removal and for the icon refresh.
        if (NorletiaUtil.hasAddedError(norletiaId, NorletiaUtil.getQuestionId(question))) {
            ToastUtil.showConfirm(NorletiaSearchDetailActivity.this, null, "确定要取消加入错题本吗？",
                    "不加入",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mPresenter.removeError(norletiaId, NorletiaUtil.getQuestionId(question));
                        }
                    }, "关闭", null);
        } else {
            mErrorWebView = ErrorWebView.openView(this, mNorletia.getServerNorletiaId(),
                    mNorletia.getQuestions().get(mViewPager.getCurrentItem()));
        }
    }

    @OnClick(R.id.tv_more)
    @SingleClick
    void more(View v) {
        PhonePageUtil.startNorletiaCameraCrop(this);
    }

    /**
     * The tag tells the two states apart: showEmpty sets 1, which opens the camera crop to take a
     * new photo, and showFaild sets 2, which shows the spinner and asks NorletiaManager to search
     * the same path again.
     */
    @OnClick({R.id.fl_more})
    @SingleClick
    void flMore(View v) {
        if ((Integer) mFlMore.getTag()  == 1) {
            PhonePageUtil.startNorletiaCameraCrop(this);
        } else {
            showLoading();
            NorletiaManager.retrySearchImageQuestion(mDataPath);
        }
    }


    /**
     * Replaces the pager and bottom bar with the spinner panel; showEmpty, showFaild or
     * hideLoading undo this.
     */
    @Override
    public void showLoading() {
        mNlSpecial.setVisibility(View.VISIBLE);
        mViewPager.setVisibility(View.GONE);
        mRlBootomView.setVisibility(View.GONE);
        mLoadingBar.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);
        mErrorView.setText("正在努力搜题中...");
    }

    /**
     * Brings the pager back and swaps the retry button for the normal share and more buttons.
     */
    @Override
    public void hideLoading() {
        mNlSpecial.setVisibility(View.GONE);
        mViewPager.setVisibility(View.VISIBLE);
        mRlBootomView.setVisibility(showBottom ? View.VISIBLE : View.GONE);
        mTvShare.setVisibility(View.VISIBLE);
        mTvMore.setVisibility(View.VISIBLE);
        mFlMore.setVisibility(View.GONE);
    }

    /**
     * Empty result: an empty picture and message, with the bottom button set to retake a photo.
     */
    private void showEmpty() {
        mNlSpecial.setVisibility(View.VISIBLE);
        mViewPager.setVisibility(View.GONE);
        mLoadingBar.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.VISIBLE);
        mEmptyView.setImageResource(R.drawable.kh_base_img_empty_course);
        mErrorView.setText("木有搜到这道题~");
        mRlBootomView.setVisibility(showBottom ? View.VISIBLE : View.GONE);
        mTvShare.setVisibility(View.GONE);
        mTvMore.setVisibility(View.GONE);
        mFlMore.setVisibility(View.VISIBLE);
        mFlMore.setTag(1);
        mTvOper.setText("再拍一题");
        // setCompoundDrawables draws only within the drawable's own bounds, so they are set to its
        // minimum size first or the icon would not appear.
        Drawable drawable = UiUtil.getDrawable(R.drawable.kh_phone_ic_photograph);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mTvOper.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Failed request: the server message is shown, and the bottom button becomes an upload retry
     * with no icon.
     */
    @Override
    public void showFaild(boolean alertMode, String code, String message) {
        mNlSpecial.setVisibility(View.VISIBLE);
        mViewPager.setVisibility(View.GONE);
        mLoadingBar.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.VISIBLE);
        mEmptyView.setImageResource(R.drawable.kh_base_img_empty_errors);
        mErrorView.setText(message);
        mRlBootomView.setVisibility(showBottom ? View.VISIBLE : View.GONE);
        mTvShare.setVisibility(View.GONE);
        mTvMore.setVisibility(View.GONE);
        mFlMore.setVisibility(View.VISIBLE);
        mFlMore.setTag(2);
        mTvOper.setText("重新上传");
        mTvOper.setCompoundDrawables(null, null, null, null);
    }

    @Override
    public void onDestroy() {
        // The error web view is closed before the activity goes away. The search for this path is
        // then dropped from NorletiaManager.
        if(mErrorWebView != null && mErrorWebView.isShown()) ErrorWebView.closeView(this, mErrorWebView);
        NorletiaManager.removeImageSearch(mDataPath);
        super.onDestroy();
    }

    //取消加入错题本的动作执行后
    @Override
    public void removeErrorSuccess() {
        // The icon refresh is queued through UiUtil.post rather than run inside the presenter
        // callback.
        UiUtil.post(new Runnable() {
            @Override
            public void run() {
                refreshAddErrorStatus();
            }
        });
    }

    /**
     * 检查当前试题是否加入了错题本，并刷新匹配的状态
     */
    public void refreshAddErrorStatus() {
        // This reads mNorletia before the null-questions check, so it must only run after a result
        // has been loaded.
        long norletiaId = mNorletia.getServerNorletiaId();
        if (mNorletia.getQuestions() == null) {
            return;
        }
        // The current pager index picks the question, which relies on the pages and questions
        // keeping the same order.
        NorletiaQuestion question = mNorletia.getQuestions().get(mViewPager.getCurrentItem());
        // A selected state with the filled icon marks an added question; otherwise the selector
        // icon with selected false is used.
        if (question != null && NorletiaUtil.hasAddedError(norletiaId, NorletiaUtil.getQuestionId(question))) {
            if (mAddDrawable == null) {
                mAddDrawable = NorletiaSearchDetailActivity.this.getResources().getDrawable(R.drawable.kh_phone_icon_jrctb_sel2);
            }
            // The intrinsic-bounds variant sizes the drawable itself, unlike the manual setBounds
            // in showEmpty.
            mAddError.setCompoundDrawablesWithIntrinsicBounds(null, mAddDrawable, null, null);
            mAddError.setSelected(true);
        } else {
            if (mNotAddDrawable == null) {
                mNotAddDrawable = NorletiaSearchDetailActivity.this.getResources().getDrawable(R.drawable.kh_base_selector_icon_add_error);
            }
            mAddError.setCompoundDrawablesWithIntrinsicBounds(null, mNotAddDrawable, null, null);
            mAddError.setSelected(false);
        }
    }
}
