/*
 * Splash screen that either shows a three-page image guide or goes straight to the course center.
 * initData waits, then checks NetstudyUtil.showGuid(). If that is true, it reveals the pager and
 * bottom bar and builds the pages and indicator dots; otherwise it opens the center activity and
 * finishes. Paging recolours the dots and reveals the enter and login buttons only on the last
 * page. Both buttons store "show_guid" as "1" and leave the activity, with their bodies running
 * inside SingleClickAspect's around advice through the two closure classes.
 */
package net.quatenex.netstudy.pad.business.main.ui.fragment;

import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnPageChange;

import net.quatenex.netstudy.base.adapter.BasePagerAdapter;
import net.quatenex.netstudy.base.mvp.BaseFragment;
import net.quatenex.netstudy.base.nav.TabIndexEnum;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.PageUtil;
import net.quatenex.netstudy.common.libutil.DataUtil;
import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.common.util.singleclick.SingleClickAspect;
import net.quatenex.netstudy.pad.R;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class SplashFragment extends BaseFragment {

    /**
     * Static join point descriptor for onMTvEnterClicked, filled by ajc$preClinit before any click
     * can build a join point from it.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    /**
     * Static join point descriptor for onMTvLoginClicked, filled the same way.
     */
    private static JoinPoint.StaticPart ajc$tjp_1 = null;

    @BindView(R.id.iv_logo)
    ImageView mIvLogo;
    @BindView(R.id.viewPager)
    ViewPager mViewPager;
    @BindView(R.id.rl_bottom)
    RelativeLayout mRlBottom;
    @BindView(R.id.tv_enter)
    TextView mTvEnter;
    @BindView(R.id.tv_login)
    TextView mTvLogin;
    @BindView(R.id.ll_indicator)
    LinearLayout mLlIndicator;

    /**
     * One indicator dot per guide page; null until initGuide runs, and onViewPagerChange indexes
     * into it.
     */
    private ImageView[] mIndicatorImageViews;

    static {
        // Runs once at class load, so both descriptors exist before any instance handles a click.
        ajc$preClinit();
    }

    // Join point descriptors used by the woven SingleClick advice
    private static void ajc$preClinit() {
        Factory factory = new Factory("SplashFragment.java", SplashFragment.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onMTvEnterClicked",
                        "net.quatenex.netstudy.pad.business.main.ui.fragment.SplashFragment", "android.view.View", "view", "",
                        "void"), 134);
        ajc$tjp_1 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onMTvLoginClicked",
                        "net.quatenex.netstudy.pad.business.main.ui.fragment.SplashFragment", "android.view.View", "view", "",
                        "void"), 142);
    }

    public static SplashFragment newInstance() {
        return new SplashFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.kh_pad_ft_splash;
    }

    @Override
    protected void initData() {
        // The check runs after a delay of 1000 passed to UiUtil.postDelayed, by which time the
        // fragment may be unbound or detached, hence the null checks below.
        UiUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (NetstudyUtil.showGuid()) {
                    // After unbind the bound fields are null, so the guide is skipped instead of
                    // crashing.
                    if (mIvLogo == null || mRlBottom == null || mViewPager == null) {
                        return;
                    }
                    mIvLogo.setVisibility(View.GONE);
                    mViewPager.setVisibility(View.VISIBLE);
                    mRlBottom.setVisibility(View.VISIBLE);
                    initGuide();
                } else {
                    // getActivity() is null once the fragment is detached; in that case nothing
                    // happens.
                    if (getActivity() != null) {
                        PageUtil.startCenterActivity(getActivity(), TabIndexEnum.Pad_CourseCenter);
                        getActivity().finish();
                    }
                }
            }
        }, 1000);
    }

    private void initGuide() {
        // This array sets the page count: views, pages and dots all take its length, so adding an
        // image adds both a page and a dot.
        int[] resIds = {R.drawable.kh_pad_guid_pic1, R.drawable.kh_pad_guid_pic2, R.drawable.kh_pad_guid_pic3};
        ImageView[] views = new ImageView[resIds.length];
        LinearLayout[] lins = new LinearLayout[resIds.length];
        mIndicatorImageViews = new ImageView[resIds.length];

        // One shared LayoutParams gives every dot a 5 dp margin on each side.
        LinearLayout.LayoutParams indiLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        indiLp.leftMargin = UiUtil.dp2px(5);
        indiLp.rightMargin = UiUtil.dp2px(5);
        for (int i = 0; i < resIds.length; i++) {
            LinearLayout lin = new LinearLayout(getContext());
            LinearLayout.LayoutParams ly = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ly.gravity = Gravity.CENTER_HORIZONTAL;
            views[i] = new ImageView(getContext());
            // A top padding of 90 dp pushes each image down inside its page.
            views[i].setPadding(0, UiUtil.dp2px(90), 0, 0);
            views[i].setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            views[i].setImageResource(resIds[i]);
            views[i].setLayoutParams(ly);
            lin.addView(views[i]);
            lins[i] = lin;

            mIndicatorImageViews[i] = new ImageView(getContext());
            mIndicatorImageViews[i].setLayoutParams(indiLp);
            // Dot 0 starts selected to match the pager's first page, because ViewPager fires no
            // selection event for the initial page.
            if (i == 0) {
                mIndicatorImageViews[i].setBackgroundResource(R.drawable.kh_base_guid_indicator_sel);
            } else {
                mIndicatorImageViews[i].setBackgroundResource(R.drawable.kh_base_guid_indicator);
            }
            mLlIndicator.addView(mIndicatorImageViews[i]);
        }

        // The adapter receives the LinearLayout page containers, not the bare images.
        BasePagerAdapter adapter = new BasePagerAdapter(lins);
        mViewPager.setAdapter(adapter);


    }

    @OnPageChange(R.id.viewPager)
    public void onViewPagerChange(int cur) {
        // Exactly one dot gets the selected background, the one whose index equals cur. Page
        // events arrive only once initGuide has set the adapter, so the array is filled by then.
        for (int i = 0; i < mIndicatorImageViews.length; i++) {
            if (cur == i) {
                mIndicatorImageViews[i].setBackgroundResource(R.drawable.kh_base_guid_indicator_sel);
            } else {
                mIndicatorImageViews[i].setBackgroundResource(R.drawable.kh_base_guid_indicator);
            }
        }
        // With three pages only cur == 2 shows the buttons; going back to page 0 or 1 hides them
        // with INVISIBLE, which keeps their space in the layout.
        if (cur == mIndicatorImageViews.length - 1) {
            mTvEnter.setVisibility(View.VISIBLE);
            mTvLogin.setVisibility(View.VISIBLE);
        } else {
            mTvEnter.setVisibility(View.INVISIBLE);
            mTvLogin.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Body of the enter click, run by the aspect through SplashFragment$AjcClosure1; it is static,
     * so the fragment arrives as a parameter.
     */
    static final void onMTvEnterClicked_aroundBody0(SplashFragment fragment, View view, JoinPoint point) {
        //enter
        DataUtil.setData("show_guid", "1");
        PageUtil.startCenterActivity(fragment.getActivity(), TabIndexEnum.Pad_CourseCenter);
        fragment.getActivity().finish();
    }

    @SingleClick
    @OnClick(R.id.tv_enter)
    public void onMTvEnterClicked(View view) {
        try {
            // Builds the runtime join point from the static descriptor, with this as both this and
            // target and the clicked view as its argument.
            JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, view);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            Object[] args = {this, view, point};
            // The aspect receives the closure holding fragment, view and join point; the body runs
            // only if its around advice proceeds.
            aspect.aroundJoinPoint(new SplashFragment$AjcClosure1(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            // Any throwable from the advice, checked or not, is rethrown unchanged.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Body of the login click, run through SplashFragment$AjcClosure3; it opens the login page in
     * a web activity started from the center on the course center tab.
     */
    static final void onMTvLoginClicked_aroundBody2(SplashFragment fragment, View view, JoinPoint point) {
        //login
        DataUtil.setData("show_guid", "1");
        PageUtil.startWebActivityFromCenter(fragment.getActivity(), TabIndexEnum.Pad_CourseCenter,
                NetstudyUtil.getPage("/app/login.htm?src=logout"));
        fragment.getActivity().finish();
    }

    @SingleClick
    @OnClick(R.id.tv_login)
    public void onMTvLoginClicked(View view) {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_1, this, this, view);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            Object[] args = {this, view, point};
            aspect.aroundJoinPoint(new SplashFragment$AjcClosure3(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
