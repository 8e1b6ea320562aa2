/*
 * Hosts the exercise tab pager. initView connects a fragment pager adapter to the ViewPager and
 * the tab strip, and initData fills it with teacher or student sub-lists depending on the login
 * role. Teachers get three tabs and a visible release button, while students get two tabs and no
 * button. onResume checks a stored request id through RequestUtil and rebuilds the tabs when that
 * check passes. The release click goes to SingleClickAspect as a closure that wraps the real
 * navigation body.
 */
package net.quatenex.netstudy.pad.business.exer.list.ui.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.OnClick;

import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

import net.quatenex.netstudy.base.adapter.BaseFragmentPagerAdapter;
import net.quatenex.netstudy.base.mvp.BaseFragment;
import net.quatenex.netstudy.base.nav.NavBean;
import net.quatenex.netstudy.base.nav.util.NavUtil;
import net.quatenex.netstudy.base.util.LoginUtil;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.PageUtil;
import net.quatenex.netstudy.base.util.RequestUtil;
import net.quatenex.netstudy.base.util.business.notice.NoticeUtil;
import net.quatenex.netstudy.common.libutil.DataUtil;
import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.common.util.singleclick.SingleClickAspect;
import net.quatenex.netstudy.pad.R;
import net.quatenex.netstudy.pad.R2;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Desc: ExerFragment 练习一级界面
 */
public class ExerFragment extends BaseFragment {

    /**
     * Static description of the execution join point of onIbReleaseClicked. It is built once in
     * the static initializer and reused on every click.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    @BindView(R2.id.mTabLayout)
    SlidingTabLayout mTabLayout;
    @BindView(R2.id.mViewPager)
    ViewPager        mViewPager;
    @BindView(R2.id.mIbRelease)
    ImageButton      mIbRelease;

    private BaseFragmentPagerAdapter mAdapter;

    /**
     * -1 means no id has been read yet. initView sets it, and onResume skips the id check while it
     * is still -1.
     */
    private long    mRequestId = -1;
    /**
     * Set and cleared inside onResume, so it triggers at most one initData rebuild per resume.
     */
    private boolean needRefresh;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        // Runs from the static block, so ajc$tjp_0 is ready before any instance handles a click.
        Factory factory = new Factory("ExerFragment.java", ExerFragment.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onIbReleaseClicked",
                        "net.quatenex.netstudy.pad.business.exer.list.ui.fragment.ExerFragment", "android.view.View", "view", "",
                        "void"), 103);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.kh_pad_ft_exer;
    }

    @Override
    protected void initView() {
        // Stored as the baseline that onResume checks later.
        mRequestId = RequestUtil.getNewestRequestId(getContext());
        mAdapter = new BaseFragmentPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mAdapter);
        mTabLayout.setViewPager(mViewPager);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // The selected index is saved as a string under exerSubIndex, for example position 2
            // becomes "2"; onResume clears it again.
            @Override
            public void onPageSelected(int position) {
                //记录最后一次切换的位置
                DataUtil.setData("exerSubIndex", position + "");
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void initData() {
        // Each call builds a new list and new sub-fragment instances and hands them to the
        // adapter, so a rebuild from onResume passes in fresh pages.
        List<Fragment> fragments = new ArrayList<>();
        String[] titles;

        if (LoginUtil.isTeacher(getContext())) {
            mIbRelease.setVisibility(View.VISIBLE);

            // Titles are paired by position with the fragments list, whose type arguments run 1,
            // 2, 3; the two must keep the same order and count.
            titles = new String[]{"待批阅", "已结束", "我发布"};

            //老师
            fragments.add(ExerSubFragment.newInstance("tea", 1));
            fragments.add(ExerSubFragment.newInstance("tea", 2));
            fragments.add(ExerSubFragment.newInstance("tea", 3));
        } else {
            mIbRelease.setVisibility(View.GONE);

            titles = new String[]{"待完成", "已完成"};

            //学生
            fragments.add(ExerSubFragment.newInstance("stu", 1));
            fragments.add(ExerSubFragment.newInstance("stu", 2));
        }

        mAdapter.setNewData(titles, fragments);
        mTabLayout.notifyDataSetChanged();
        // Re-applies the tab index that is already current, so the strip shows the selection
        // against the rebuilt titles.
        mTabLayout.setCurrentTab(mTabLayout.getCurrentTab());
    }

    /**
     * The real click body, static so the closure can call it with the fragment passed in. It opens
     * the page for the createNoCard-step1 path, getting the nav bean from NavUtil and the page
     * from NetstudyUtil for the same path.
     */
    static final void onIbReleaseClicked_aroundBody0(ExerFragment fragment, View view, JoinPoint point) {
        NavBean navBean = NavUtil.getNavBean("/pad/exer/teacher/createNoCard-step1.htm");
        PageUtil.startActivity(fragment.getContext(), navBean, NetstudyUtil.getPage("/pad/exer/teacher/createNoCard-step1.htm"), null);
    }

    @OnClick(R2.id.mIbRelease)
    @SingleClick
    public void onIbReleaseClicked(View view) {
        //点击事件交给SingleClickAspect处理
        try {
            // Packs this, the view and the join point into the closure state. The aspect's around
            // advice receives the closure, and running it calls onIbReleaseClicked_aroundBody0.
            JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, view);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            Object[] args = {this, view, point};
            aspect.aroundJoinPoint(new ExerFragment$AjcClosure1(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Any Throwable from the advice, checked ones included, is rethrown unchanged, without
            // being declared or wrapped.
            throw rethrow$(throwable);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Checked only after initView has stored an id. When the check passes, the newest id
        // becomes the new baseline, so the same change does not trigger a second rebuild.
        if (mRequestId != -1 && RequestUtil.validateRequestId(mRequestId, getContext())) {
            mRequestId = RequestUtil.getNewestRequestId(getContext());
            needRefresh = true;
        }

        // Clears the last selected tab index that onPageSelected saved, whenever one is stored.
        if (!TextUtils.isEmpty(DataUtil.getData("exerSubIndex"))) {
            DataUtil.setData("exerSubIndex", null);
        }

        if (needRefresh) {
            needRefresh = false;
            initData();
        }

        // Runs on every resume, whether or not the tabs were rebuilt.
        NoticeUtil.padJudgeHasNewNotic(1, getActivity(), false);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
