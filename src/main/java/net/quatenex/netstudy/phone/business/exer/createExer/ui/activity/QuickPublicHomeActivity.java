/*
 * Screen for quickly publishing homework: a header, a tab strip over a non-swiping pager, and two
 * bottom actions that hand off to the fragment on the current page. initView reads the intent and
 * picks one of two layouts. With "notpublic" present (existing homework) it shows a single page
 * with the tabs hidden, and the fragment class follows exerMode. Otherwise (new homework) it shows
 * a PublicHomeworkClassFragment at tab 0 and a PublicHomeworkClassRoomFragment at tab 1. The click
 * handlers cast the adapter item at viewPagerPosition according to exerMode, and onActivityResult
 * according to webViewCallBack, so those values must match the page actually shown.
 */
package net.quatenex.netstudy.phone.business.exer.createExer.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.flyco.tablayout.SlidingTabLayout;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import net.quatenex.netstudy.base.adapter.BaseFragmentPagerAdapter;
import net.quatenex.netstudy.base.constant.NetstudyConstant;
import net.quatenex.netstudy.base.mvp.BaseActivity;
import net.quatenex.netstudy.common.util.KeyboardUtil;
import net.quatenex.netstudy.phone.R;
import net.quatenex.netstudy.phone.business.exer.createExer.ui.fragment.PublicHomeworkClassFragment;
import net.quatenex.netstudy.phone.business.exer.createExer.ui.fragment.PublicHomeworkClassRoomFragment;
import net.quatenex.netstudy.phone.business.exer.util.NoScrollViewPager;
import net.quatenex.netstudy.phone.business.widget.NativeHeaderView;

public class QuickPublicHomeActivity extends BaseActivity {

    @BindView(R.id.headerView)
    NativeHeaderView headerView;
    @BindView(R.id.tabLayout)
    SlidingTabLayout tabLayout;
    @BindView(R.id.NoScrollViewPager)
    NoScrollViewPager NoScrollViewPager;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.tv_do_next)
    TextView tvDoNext;

    /**
     * Last fragment cast from the adapter; it is reassigned on each click or result and only used
     * right then.
     */
    private PublicHomeworkClassRoomFragment publicHomeworkClassRoomFragment;
    private PublicHomeworkClassFragment publicHomeworkClassFragment;

    /**
     * Holds the pages. Only setAddExerIncomeComomView or setHomeMypublicIncomeCommomView fills it,
     * so it stays empty when neither runs.
     */
    private BaseFragmentPagerAdapter mAdapter;

    // index 是初始化时候显示的Tab下标
    private int index = 0;
    /**
     * COURSE_EXER or CLASS_EXER; it picks which fragment class the button handlers cast to.
     */
    private String exerMode;
    private String exerId;
    /**
     * Forwarded to the fragments; in the new-homework branch it also decides between the
     * answer-card set-up and the ordinary one.
     */
    private String exerModel;
    /**
     * Adapter index used to fetch the current fragment; only the page listener changes it.
     */
    private int viewPagerPosition = 0;
    public Intent data = new Intent();

    // 用来判断是哪个作业页面调用的webview
    private int webViewCallBack = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.kh_phone_exer_quick_public_homework;
    }



    @Override
    protected ImmersionBar initImmersionBar() {
        return ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .statusBarColor(R.color.kh_base_nav_color_white)
                .fitsSystemWindows(true);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        // The adapter is attached before any pages exist; the page setters fill it later and
        // notify the tab strip.
        mAdapter = new BaseFragmentPagerAdapter(getSupportFragmentManager());
        NoScrollViewPager.setAdapter(mAdapter);
        tabLayout.setViewPager(NoScrollViewPager);
        // A missing or empty extra falls back to COURSE_EXER; for example, an exerMode of "" gives
        // COURSE_EXER.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("exerMode"))) {
            exerMode = getIntent().getStringExtra("exerMode");
        } else {
            exerMode = "COURSE_EXER";
        }
        // 带有notpublic参数时,表示已经有了作业,按已有作业展现
        if (getIntent().getStringExtra("notpublic") != null) {
            // exerId is only assigned here, so in the new-homework branch the fragments receive
            // null for it.
            exerId = getIntent().getStringExtra("exerId");
            exerModel = getIntent().getStringExtra("exerModel");
            if (getIntent().getStringExtra("exerType") != null) {
                // setHomeMypublicIncomeCommomView compares its first argument, which is exerMode,
                // so the single page's class follows the mode, while exerModel is only forwarded.
                String exerType = getIntent().getStringExtra("exerType");
                //exerType:0-答题 1-答题卡
                setHomeMypublicIncomeCommomView(exerMode, exerType);
                // exerType "1" (answer card) hides cancel and shows the next-step text; any other
                // value keeps cancel and shows the publish text.
                if (exerType.equals("1")) {
                    setActivityTitle("创建答题卡作业");
                    tvCancel.setVisibility(View.GONE);
                    tvDoNext.setText("下一步");
                } else {
                    setActivityTitle("快速发布作业");
                    tvCancel.setVisibility(View.VISIBLE);
                    tvDoNext.setText("去发布");
                }

            }
        } else {
            // 新增作业时候的标题文字展现
            // Tab 0 is the COURSE_EXER page, so the mode starts there.
            exerMode = "COURSE_EXER";
            // Without an exerModel extra no pages are built and no title is set.
            if (getIntent().getStringExtra("exerModel") != null) {
                exerModel = getIntent().getStringExtra("exerModel");
                // ANSWER_CARD is passed on as exerType "1"; every other model is passed as "0".
                if (exerModel.equals("ANSWER_CARD")) {
                    setActivityTitle("创建答题卡作业");
                    setAddExerIncomeComomView(exerModel, "1");
                    tvCancel.setVisibility(View.GONE);
                    tvDoNext.setText("下一步");
                } else {
                    setActivityTitle("快速发布作业");
                    setAddExerIncomeComomView(exerModel, "0");
                    tvCancel.setVisibility(View.VISIBLE);
                    tvDoNext.setText("去发布");
                }
            }
        }
        // onPageSelected fires only on a change. Until then, exerMode is the value from the intent
        // (COURSE_EXER for new homework) and viewPagerPosition stays 0. In single-page mode it
        // never fires.
        NoScrollViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                //班级作业，课堂作业的切换
                if (position == 0) {
                    // Position 0 holds the PublicHomeworkClassFragment, which the handlers expect
                    // under COURSE_EXER; with two pages the only other position, 1, is the
                    // PublicHomeworkClassRoomFragment.
                    exerMode = "COURSE_EXER";
                    viewPagerPosition = 0;
                } else {
                    exerMode = "CLASS_EXER";
                    viewPagerPosition = 1;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @OnClick(R.id.tv_cancel)
    public void onTvCancelClicked() {
        // Cancel passes 1 and next passes 2 to the same fragment method. The cast holds only while
        // exerMode matches the page class at viewPagerPosition.
        if (exerMode.equals("COURSE_EXER")) {
            publicHomeworkClassFragment = (PublicHomeworkClassFragment) mAdapter.getItem(viewPagerPosition);
            publicHomeworkClassFragment.doPublicNext(1);
        } else {
            publicHomeworkClassRoomFragment = (PublicHomeworkClassRoomFragment) mAdapter.getItem(viewPagerPosition);
            publicHomeworkClassRoomFragment.doPublicNext(1);
        }
    }

    /**
     * Same dispatch as cancel, but with argument 2.
     */
    @OnClick(R.id.tv_do_next)
    public void onTvDoNextClicked() {
        if (exerMode.equals("COURSE_EXER")) {
            publicHomeworkClassFragment = (PublicHomeworkClassFragment) mAdapter.getItem(viewPagerPosition);
            publicHomeworkClassFragment.doPublicNext(2);
        } else {
            publicHomeworkClassRoomFragment = (PublicHomeworkClassRoomFragment) mAdapter.getItem(viewPagerPosition);
            publicHomeworkClassRoomFragment.doPublicNext(2);
        }
    }

    /**
     * 展示 班级作业与课堂作业下的发布作业界面最上面的Tab
     * 不同分类时候的作业添加
     */
    public void setAddExerIncomeComomView(String exerMode1, String exerType) {
        // Order matters: index 0 must be the PublicHomeworkClassFragment, because initView and the
        // page listener tie position 0 to COURSE_EXER.
        List<Fragment> fragmentList = new ArrayList<>();
        String[] titleList = {"课堂作业", "班级作业",};


        // The second argument is 1 here and 2 for the other page, while the single-page path
        // passes 3; exerMode1 actually receives the exercise model from initView.
        PublicHomeworkClassFragment fragment1 = PublicHomeworkClassFragment.newInstance("classroom", 1, exerId, exerMode1, exerType);
        fragmentList.add(fragment1);

        PublicHomeworkClassRoomFragment fragment2 = PublicHomeworkClassRoomFragment.newInstance("class", 2, exerId, exerMode1, exerType);
        fragmentList.add(fragment2);

        // This first notify and setCurrentTab pair runs while the adapter is still empty; the pair
        // after setNewData is the one that reflects the new tabs.
        tabLayout.notifyDataSetChanged();
        tabLayout.setCurrentTab(index);

        mAdapter.setNewData(titleList, fragmentList);
        tabLayout.notifyDataSetChanged();
        tabLayout.setCurrentTab(index);

    }

    /**
     * 不同分类时候的 已经发布过作业了新增的时候调用的 方法
     *
     * @param exerModel
     * @param exerType  0-答题 1-答题卡
     */
    public void setHomeMypublicIncomeCommomView(String exerModel, String exerType) {
        // The parameter shadows the field: the test uses the caller's value (exerMode from
        // initView), while the fragment receives the field this.exerModel.
        if (exerModel.equals("COURSE_EXER")) {
            String[] titleList = {"课堂作业"};
            List<Fragment> fragmentList = new ArrayList<>();
            PublicHomeworkClassFragment fragment1 = PublicHomeworkClassFragment
                    .newInstance("classroom", 3, exerId, this.exerModel, exerType);
            fragmentList.add(fragment1);
            mAdapter.setNewData(titleList, fragmentList);
            tabLayout.notifyDataSetChanged();
            tabLayout.setCurrentTab(index);
            // With a single page the tab strip is hidden, and viewPagerPosition stays 0, matching
            // the only page.
            tabLayout.setVisibility(View.GONE);
        } else {
            //是班级作业
            String[] titleList = {"班级作业"};
            List<Fragment> fragmentList = new ArrayList<>();
            PublicHomeworkClassRoomFragment fragment1 = PublicHomeworkClassRoomFragment
                    .newInstance("classroom", 3, exerId, this.exerModel, exerType);
            fragmentList.add(fragment1);
            mAdapter.setNewData(titleList, fragmentList);
            tabLayout.notifyDataSetChanged();
            tabLayout.setCurrentTab(index);
            tabLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 标题设置
     */
    public void setActivityTitle(String typeName) {
        // Called once from initView with the chosen title; the back action hides the soft keyboard
        // and then finishes this screen.
        headerView.createBack(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyboardUtil.hideSoftInput(QuickPublicHomeActivity.this);
                finish();
            }
        });
        headerView.createTitle(typeName);
        headerView.createBottomUnderline();
    }

    /**
     * webview 回调的数据交给当前页的fragment处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only REQUEST_PAGE_DATA results with non-null data are forwarded. webViewCallBack picks
        // the fragment class, and any value other than 1 or 2, including the initial 0, drops the
        // result.
        if (requestCode == NetstudyConstant.REQUEST_PAGE_DATA) {
            if (data != null) {
                if (webViewCallBack == 1) {
                    // The fragment is still fetched by viewPagerPosition, so the page that set the
                    // callback number must be the current page when the result arrives.
                    publicHomeworkClassFragment = (PublicHomeworkClassFragment) mAdapter.getItem(viewPagerPosition);
                    publicHomeworkClassFragment.getActivityWebViewCallBackData(data);
                } else if (webViewCallBack == 2) {
                    publicHomeworkClassRoomFragment = (PublicHomeworkClassRoomFragment) mAdapter.getItem(viewPagerPosition);
                    publicHomeworkClassRoomFragment.getActivityWebViewCallBackData(data);
                }
            }
        }
    }

    /**
     * 1: 课堂作业页调用, 2: 班级作业页调用
     */
    public void setWebViewCallBackNumber(int webViewCallBack) {
        // Must be set before the result arrives. It is never reset, so the last value stays in
        // effect for later results.
        this.webViewCallBack = webViewCallBack;
    }

    public void hintTitle() {
        // Hides only the tab strip; the pager and its pages stay as they are.
        tabLayout.setVisibility(View.GONE);
    }
    
}
