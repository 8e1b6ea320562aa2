/*
 * Shows the "my exercises" screen. It has a header with a publish button and either a
 * not-logged-in placeholder or tabs over a ViewPager of ExerSubFragment pages. Teachers get three
 * pages ("tea", 1–3), and students get two ("stu", 1–2). initView builds the header and adapter
 * and records the newest request id. initData fills the tabs by login state and role. onResume
 * re-runs initData when the request id check passes and restores the last selected tab, which the
 * page listener saves under "exerSubIndex" through DataUtil.
 */
package net.quatenex.netstudy.phone.business.exer.list.ui.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;

import com.flyco.tablayout.SlidingTabLayout;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import net.quatenex.netstudy.base.R;
import net.quatenex.netstudy.base.adapter.BaseFragmentPagerAdapter;
import net.quatenex.netstudy.base.mvp.BaseFragment;
import net.quatenex.netstudy.base.util.LoginUtil;
import net.quatenex.netstudy.base.util.RequestUtil;
import net.quatenex.netstudy.base.view.SpecialView;
import net.quatenex.netstudy.common.libutil.DataUtil;
import net.quatenex.netstudy.phone.business.widget.NativeHeaderView;

/**
 * desc:   我的作业
 */
public class ExerFragment extends BaseFragment{
    @BindView(net.quatenex.netstudy.phone.R.id.headerview)
    NativeHeaderView mHeaderView;
    @BindView(net.quatenex.netstudy.phone.R.id.special_view)
    SpecialView mSpecialView;
    @BindView(net.quatenex.netstudy.phone.R.id.tab_layout)
    SlidingTabLayout mTabLayout;
    @BindView(net.quatenex.netstudy.phone.R.id.view_pager)
    ViewPager mViewPager;

    private TextView mPublishExerBtn;

    private BaseFragmentPagerAdapter mAdapter;
    /**
     * -1 means initView has not recorded an id yet, and onResume skips the refresh check in that
     * case.
     */
    private long mRequestId = -1;
    private boolean needRefresh;
    /**
     * Tab selected after initData. It starts at 0 and is replaced in onResume by a saved position.
     */
    private int index = 0;

    @Override
    protected ImmersionBar initImmersionBar() {
        return ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                .statusBarColor(R.color.kh_base_nav_color_white)
                .fitsSystemWindows(true);
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return net.quatenex.netstudy.phone.R.layout.kh_phone_ft_exer;
    }

    @Override
    protected void initView() {
        mHeaderView.createLeftTitle("我的作业");
        // The button reference is kept so initData can hide it for guests and students and show it
        // for teachers.
        mPublishExerBtn = mHeaderView.createRightTextBtn("＋发布作业",new PublishClickListener(this));
        mHeaderView.createBottomUnderline();

        //获取当前RequestId，用于在onResume中判断是否需要刷新
        mRequestId = RequestUtil.getNewestRequestId(getContext());

        // The child fragment manager ties the pages to this fragment's lifecycle rather than the
        // activity's.
        mAdapter = new BaseFragmentPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mAdapter);
        mTabLayout.setViewPager(mViewPager);
    }

    @Override
    protected void initData() {

        // Guests see only the SpecialView, so the button, tabs and pager are all hidden and the
        // path string is handed to showNotLogin.
        if(!LoginUtil.isLogin(getContext())) {
            mPublishExerBtn.setVisibility(View.GONE);
            mTabLayout.setVisibility(View.GONE);
            mViewPager.setVisibility(View.GONE);
            mSpecialView.setVisibility(View.VISIBLE);
            mSpecialView.showNotLogin("/app/exer/student/myExer.htm");

        }else {
            mTabLayout.setVisibility(View.VISIBLE);
            mViewPager.setVisibility(View.VISIBLE);
            mSpecialView.setVisibility(View.GONE);

            String[] titles ;
            List<Fragment> fragments = new ArrayList<>();

            // Titles and fragments are built in the same order and count. For example, the
            // teacher's title "我发布" sits at position 2, paired with newInstance("tea", 3).
            if (LoginUtil.isTeacher(getContext())) {
                mPublishExerBtn.setVisibility(View.VISIBLE);
                titles = new String[]{"待批阅", "已结束", "我发布"};
                fragments.add(ExerSubFragment.newInstance("tea",1));
                fragments.add(ExerSubFragment.newInstance("tea",2));
                fragments.add(ExerSubFragment.newInstance("tea",3));

            } else {
                mPublishExerBtn.setVisibility(View.GONE);
                titles = new String[]{"待完成", "已完成"};
                fragments.add(ExerSubFragment.newInstance("stu",1));
                fragments.add(ExerSubFragment.newInstance("stu",2));

            }

            mAdapter.setNewData(titles, fragments);
            // The tab layout redraws its tabs only after this call, so it must follow setNewData
            // and precede setCurrentTab.
            mTabLayout.notifyDataSetChanged();
            mTabLayout.setCurrentTab(index);

            // setOnPageChangeListener replaces any earlier listener, so repeated initData calls do
            // not stack listeners.
            mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // The position is stored as text, for example "1" when the second tab is
                    // selected, and onResume parses it back.
                    DataUtil.setData("exerSubIndex", position+"");
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // When validateRequestId accepts the stored id, a newer id is recorded and a reload is
        // scheduled for the end of this method.
        if (mRequestId != -1 && RequestUtil.validateRequestId(mRequestId, getContext())) {
            mRequestId = RequestUtil.getNewestRequestId(getContext());
            needRefresh = true;

        }

        //恢复上次选中的标签页，并清除已保存的记录
        String index_str = DataUtil.getData("exerSubIndex");
        // An empty or missing value leaves index unchanged.
        if(!TextUtils.isEmpty(index_str)) {
            index = Integer.parseInt(index_str);
            // Clearing the key means a saved position is applied once, not on every resume.
            DataUtil.setData("exerSubIndex", null);
        }

        // index is restored before this reload, so initData selects the restored tab. Without a
        // reload, the restored index waits for the next initData.
        if (needRefresh) {
            needRefresh = false;
            initData();
        }
    }

}
