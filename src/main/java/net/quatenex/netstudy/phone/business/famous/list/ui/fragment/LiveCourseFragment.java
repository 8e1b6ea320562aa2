/*
 * Hosts two child fragments, a live-course list and an on-demand list, both built from the same
 * grade and subject codes, and switches between them with two text labels. The first time the
 * fragment becomes visible after it is ready, it adds both children: the on-demand one first, so
 * the live one ends up shown. Each label click goes through SingleClickAspect's around advice,
 * which gets a closure that calls the static click body. The body switches the child and swaps the
 * two label colors.
 */
package net.quatenex.netstudy.phone.business.famous.list.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.ArrayList;

import net.quatenex.netstudy.base.mvp.BaseFragment;
import net.quatenex.netstudy.base.mvp.BasePresenter;
import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.common.util.singleclick.SingleClickAspect;
import net.quatenex.netstudy.phone.R;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Description：直播课程、点播课程 容器
 * <br/>
 */

public class LiveCourseFragment extends BaseFragment<BasePresenter> {
    /**
     * Static join point data for the two click methods. It is filled once by the static
     * initializer and passed to Factory.makeJP on every click.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    private static JoinPoint.StaticPart ajc$tjp_1 = null;

    @BindView(R.id.live_lesson_tv)
    TextView liveLessonTv;
    @BindView(R.id.vod_lession_tv)
    TextView vodLessionTv;

    /**
     * Starts as a placeholder that is not added anywhere. After each switch it holds the child
     * that was last shown, which the next switch hides.
     */
    private Fragment currentFragment = new Fragment();
    private ArrayList<Fragment> fragments;
    /**
     * Cleared on the first visible load so the children are added only once.
     */
    private boolean loadFlag = true;

    static {
        ajc$preClinit();
    }

    // 单击切面所用的连接点静态信息
    private static void ajc$preClinit() {
        Factory factory = new Factory("LiveCourseFragment.java", LiveCourseFragment.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onMLiveLessonTvClicked",
                "net.quatenex.netstudy.phone.business.famous.list.ui.fragment.LiveCourseFragment", "android.view.View",
                "view", "", "void"), 85);
        ajc$tjp_1 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onMVodLessionTvClicked",
                "net.quatenex.netstudy.phone.business.famous.list.ui.fragment.LiveCourseFragment", "android.view.View",
                "view", "", "void"), 93);
    }

    /**
     * Codes are kept in the arguments Bundle, which Android restores when it recreates the
     * fragment.
     */
    public static LiveCourseFragment newInstance(String gradeCode, String subjectCode) {
        Bundle args = new Bundle();
        args.putString("gradeCode", gradeCode);
        args.putString("subjectCode", subjectCode);
        LiveCourseFragment fragment = new LiveCourseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.kh_phone_ft_live_course;
    }

    @Override
    protected void initView() {

        // Needs the arguments set by newInstance. Without them getArguments() returns null and
        // this line throws.
        String gradeCode = getArguments().getString("gradeCode");
        String subjectCode = getArguments().getString("subjectCode");

        // Index 0 is the live list and index 1 the on-demand list; setUserVisibleHint and both
        // click bodies depend on this order.
        fragments = new ArrayList<>();
        fragments.add(LiveCourseSubFragment.newInstance(gradeCode, subjectCode));
        fragments.add(LiveCourseSubVodFragment.newInstance(gradeCode, subjectCode));

        // Same color pair that the live click body sets: kh_base_color7 on the live label,
        // kh_base_color3 on the on-demand label.
        liveLessonTv.setTextColor(getResources().getColor(R.color.kh_base_color7));
        vodLessionTv.setTextColor(getResources().getColor(R.color.kh_base_color3));
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser && isReady && loadFlag) {
            // Cleared before the switches, so a later visibility change never adds the children
            // again.
            loadFlag = false;
            // Trace: currentFragment is the placeholder, so the first call hides it, adds index 1
            // and makes index 1 current. The second call hides index 1 and adds index 0, leaving
            // the live list visible.
            switchFragment(fragments.get(1)).commitAllowingStateLoss();
            switchFragment(fragments.get(0)).commitAllowingStateLoss();
        }
    }

    /**
     * Returns the transaction uncommitted, and every caller commits it with state loss allowed.
     */
    private FragmentTransaction switchFragment(Fragment fragment) {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // 先判断是否被add过
        if (!fragment.isAdded()) { // 隐藏当前的fragment，add下一个
            if (currentFragment != null) {
                transaction.hide(currentFragment);
            }
            // Tagged with the child's class name, which differs for the two children.
            transaction.add(R.id.frameLayout, fragment, fragment.getClass().getName());
        } else { // 隐藏当前的fragment，显示下一个
            transaction.hide(currentFragment).show(fragment);
            // show() does not change the user-visible hint, so it is set by hand for the child
            // that comes back into view.
            fragment.setUserVisibleHint(true);
        }
        // Set before the caller commits, so the next switch hides this child.
        currentFragment = fragment;

        return transaction;
    }

    //直播课程
    static final void liveLessonTvClickedBody(LiveCourseFragment fragment, View view, JoinPoint joinPoint) {
        // Shows index 0, then gives the live label kh_base_color7 and the on-demand label
        // kh_base_color3.
        fragment.switchFragment(fragment.fragments.get(0)).commitAllowingStateLoss();
        fragment.liveLessonTv.setTextColor(fragment.getResources().getColor(R.color.kh_base_color7));
        fragment.vodLessionTv.setTextColor(fragment.getResources().getColor(R.color.kh_base_color3));
    }

    @SingleClick
    @OnClick(R.id.live_lesson_tv)
    public void onMLiveLessonTvClicked(View view) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            // The order this, view, join point must match the casts in
            // LiveLessonTvClickClosure.run, which reads state slots 0, 1 and 2.
            Object[] state = {this, view, joinPoint};
            aspect.aroundJoinPoint(new LiveLessonTvClickClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Lets any throwable from the aspect, checked ones included, leave a method that
            // declares none.
            throw rethrow(throwable);
        }
    }

    //点播课程
    static final void vodLessonTvClickedBody(LiveCourseFragment fragment, View view, JoinPoint joinPoint) {
        // Mirror of the live body: shows index 1 and swaps the two label colors.
        fragment.switchFragment(fragment.fragments.get(1)).commitAllowingStateLoss();
        fragment.liveLessonTv.setTextColor(fragment.getResources().getColor(R.color.kh_base_color3));
        fragment.vodLessionTv.setTextColor(fragment.getResources().getColor(R.color.kh_base_color7));
    }

    @SingleClick
    @OnClick(R.id.vod_lession_tv)
    public void onMVodLessionTvClicked(View view) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this, view);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            // Same slot order as the live click, matching VodLessonTvClickClosure.run.
            Object[] state = {this, view, joinPoint};
            aspect.aroundJoinPoint(new VodLessonTvClickClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // 不经检查地重新抛出任意异常
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable is thrown unchanged. The
        // RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
