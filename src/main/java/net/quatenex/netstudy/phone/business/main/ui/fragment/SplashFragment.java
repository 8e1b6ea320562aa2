/*
 * Runs the launch screen. One second after initData, it either shows a three-page guide or, if ad
 * pictures exist on storage, shows one of them at random with a countdown; otherwise it goes
 * straight to the center activity on the Phone_Famous tab. Clicks on the enter button, the login
 * button and the ad image go through SingleClickAspect, which runs the matching static _aroundBody
 * method through a closure class holding the fragment, view and join point. initAd reads the
 * stored ad.json to find the entry for the chosen picture and keeps its link fields for the ad
 * click. The countdown stops in onPause and restarts in onResume while the ad is showing.
 */
package net.quatenex.netstudy.phone.business.main.ui.fragment;

import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

import net.quatenex.netstudy.base.adapter.BasePagerAdapter;
import net.quatenex.netstudy.base.mvp.BaseFragment;
import net.quatenex.netstudy.base.nav.TabIndexEnum;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.PageUtil;
import net.quatenex.netstudy.base.util.image.loader.ImageLoaderFactory;
import net.quatenex.netstudy.base.util.spm.SpmUtil;
import net.quatenex.netstudy.common.libutil.DataUtil;
import net.quatenex.netstudy.common.libutil.FileUtil;
import net.quatenex.netstudy.common.libutil.UrlUtil;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.log.LogUtil;
import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.common.util.singleclick.SingleClickAspect;
import net.quatenex.netstudy.common.widget.CountDownView;
import net.quatenex.netstudy.media.compress.ImageCompressCallBack;
import net.quatenex.netstudy.media.compress.LubanCompressUtils;
import net.quatenex.netstudy.phone.R;
import net.quatenex.netstudy.phone.R2;
import net.quatenex.netstudy.phone.business.main.entity.AdEntity;
import net.quatenex.netstudy.phone.business.main.entity.AdviseEntity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 启动页
 */
public class SplashFragment extends BaseFragment implements CountDownView.OnCountDownListener {
    @BindView(R2.id.iv_logo)
    ImageView mIvLogo;
    @BindView(R2.id.rl_bottom)
    RelativeLayout mRlBottom;
    @BindView(R2.id.tv_enter)
    TextView mTvEnter;
    @BindView(R2.id.tv_login)
    TextView mTvLogin;
    @BindView(R2.id.ll_indicator)
    LinearLayout mLlIndicator;
    @BindView(R2.id.rl_ad)
    RelativeLayout mRlAd;
    @BindView(R2.id.iv_ad)
    ImageView mIvAd;
    @BindView(R2.id.countDownView)
    CountDownView mCountDownView;
    @BindView(R2.id.mViewPager)
    ViewPager mViewPager;
    private ImageView[] mIndicatorImageViews;// 引导页指示点
    /**
     * The id of the matched advert, sent as the id parameter when linkType is 1.
     */
    private String id;
    /***
     * 0 地址 1 资讯
     */
    private int linkType;
    /**
     * The link of the matched advert; it stays null when no advert matches the chosen picture.
     */
    private String mLinkUrl;

    // 点击方法的 AspectJ 连接点
    private static JoinPoint.StaticPart tvEnterPart;
    private static JoinPoint.StaticPart tvLoginPart;
    private static JoinPoint.StaticPart ivAdPart;

    static {
        // Runs once at class load, so the three static parts exist before any click handler passes
        // them to Factory.makeJP.
        initJoinPoints();
    }

    /**
     * Each signature names the handler, its class, one View parameter called view, and a void
     * return. A renamed handler needs the matching string changed here, or its join point keeps
     * describing the old name.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("SplashFragment.java", SplashFragment.class);
        tvEnterPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onMTvEnterClicked",
                "net.quatenex.netstudy.phone.business.main.ui.fragment.SplashFragment", "android.view.View", "view", "",
                "void"), 174);
        tvLoginPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onMTvLoginClicked",
                "net.quatenex.netstudy.phone.business.main.ui.fragment.SplashFragment", "android.view.View", "view", "",
                "void"), 182);
        ivAdPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onMIvAdClicked",
                "net.quatenex.netstudy.phone.business.main.ui.fragment.SplashFragment", "android.view.View", "view", "",
                "void"), 191);
    }

    public static SplashFragment newInstance() {
        return new SplashFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.kh_phone_ft_splash;
    }

    @Override
    protected void initData() {
        // The branch is chosen one second after initData, so views may already be unbound by then,
        // which is why the fields are checked for null.
        UiUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (NetstudyUtil.showGuid()) {
                    // unbind sets these fields to null, so a delayed run after the fragment's
                    // views are gone leaves quietly.
                    if (mIvLogo == null || mRlBottom == null || mViewPager == null) {
                        return;
                    }
                    mIvLogo.setVisibility(View.GONE);
                    mViewPager.setVisibility(View.VISIBLE);
                    mRlBottom.setVisibility(View.VISIBLE);
                    initGuide();
                } else {
                    // With the ad container gone, the ad is skipped and the center activity opens,
                    // provided the fragment is still attached to an activity.
                    if (mRlAd == null) {
                        if (getActivity() != null) {
                            PageUtil.startCenterActivity(getActivity(), TabIndexEnum.Phone_Famous);
                            getActivity().finish();
                        }
                        return;
                    }
                    // A non-empty picture folder chooses the ad path; an empty or missing folder
                    // goes straight to the center activity.
                    File[] files = FileUtil.getFiles("/advertisement/pic");
                    if (!ValidateUtil.isEmpty(files)) {
                        mRlAd.setVisibility(View.VISIBLE);
                        initAd(files);
                    } else if (getActivity() != null) {
                        PageUtil.startCenterActivity(getActivity(), TabIndexEnum.Phone_Famous);
                        getActivity().finish();
                    }


                }

            }
        }, 1000);

    }

    /**
     * 初始化引导页面
     */
    private void initGuide() {
        // There are three guide pages, each with a matching dot, so the views and
        // mIndicatorImageViews arrays stay the same length and are indexed together.
        int[] array = {R.drawable.kh_base_guid_pic1, R.drawable.kh_base_guid_pic2, R.drawable.kh_base_guid_pic3};
        ImageView[] views = new ImageView[array.length];
        mIndicatorImageViews = new ImageView[array.length];
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // All dots share these params, which give 5dp on each side, so neighbouring dots end up
        // 10dp apart.
        params.leftMargin = UiUtil.dp2px(5);
        params.rightMargin = UiUtil.dp2px(5);
        for (int i = 0; i < array.length; i++) {
            views[i] = new ImageView(getContext());
            views[i].setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            views[i].setImageResource(array[i]);

            mIndicatorImageViews[i] = new ImageView(getContext());
            mIndicatorImageViews[i].setLayoutParams(params);
            // The first dot starts selected because the pager opens on page 0 and onPageSelected
            // is not called for it.
            if (i == 0) {
                // 默认选中第一张图片
                mIndicatorImageViews[i].setBackgroundResource(R.drawable.kh_base_guid_indicator_sel);
            } else {
                mIndicatorImageViews[i].setBackgroundResource(R.drawable.kh_base_guid_indicator);
            }
            mLlIndicator.addView(mIndicatorImageViews[i]);

        }

        BasePagerAdapter adapter = new BasePagerAdapter(views);
        mViewPager.setAdapter(adapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            //当滑动状态改变时调用
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            //当当前页面被滑动时调用
            @Override
            public void onPageScrolled (int position, float positionOffset, int positionOffsetPixels) {
            }

            //当新的页面被选中时调用
            @Override
            public void onPageSelected (int position) {
                // Only the dot at the selected position gets the selected background; all others
                // are reset.
                for (int i = 0; i < mIndicatorImageViews.length; i++) {
                    if (position == i) {
                        // 设置底部小点选中状态
                        mIndicatorImageViews[i].setBackgroundResource(R.drawable.kh_base_guid_indicator_sel);
                    } else {
                        mIndicatorImageViews[i].setBackgroundResource(R.drawable.kh_base_guid_indicator);
                    }

                }

                // The buttons appear only on the last page; with three pages, that is position 2.
                // INVISIBLE keeps their layout space, so the page does not shift.
                if (position == (mIndicatorImageViews.length - 1)) {
                    mTvEnter.setVisibility(View.VISIBLE);
                    mTvLogin.setVisibility(View.VISIBLE);
                } else {
                    mTvEnter.setVisibility(View.INVISIBLE);
                    mTvLogin.setVisibility(View.INVISIBLE);
                }

            }
        });

    }

    /**
     * This is the body of the enter click, run only if the aspect proceeds. It is static, so it
     * takes the fragment as a parameter. It finishes the host activity right after starting the
     * center activity.
     */
    static final void onMTvEnterClicked_aroundBody0(SplashFragment fragment, View view, JoinPoint joinPoint) {
        DataUtil.setData("show_guid", "1");//加上已经显示过引导界面
        PageUtil.startCenterActivity(fragment.getActivity(), TabIndexEnum.Phone_Famous);
        fragment.getActivity().finish();
    }

    // 经 SingleClickAspect 防重复点击
    @SingleClick
    @OnClick(R2.id.tv_enter)
    public void onMTvEnterClicked(View view) {
        // The state array order (fragment, view, join point) must match the indexes the closure
        // casts. The around advice decides whether the body runs.
        try {
            JoinPoint joinPoint = Factory.makeJP(tvEnterPart, this, this, view);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            Object[] state = {this, view, joinPoint};
            aspect.aroundJoinPoint(new SplashFragment$AjcClosure1(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Throwables from the advice, checked ones included, pass up through rethrow without a
            // throws clause.
            throw rethrow(throwable);
        }
    }

    /**
     * This is the body of the login click. It records show_guid like the enter click but opens the
     * login web page in the center activity instead.
     */
    static final void onMTvLoginClicked_aroundBody2(SplashFragment fragment, View view, JoinPoint joinPoint) {
        DataUtil.setData("show_guid", "1");//加上已经显示过引导界面
        PageUtil.startWebActivityFromCenter(fragment.getActivity()
                , TabIndexEnum.Phone_Famous
                , NetstudyUtil.getPage("/app/login.htm?src=logout"));
        fragment.getActivity().finish();
    }

    // 经 SingleClickAspect 防重复点击
    @SingleClick
    @OnClick(R2.id.tv_login)
    public void onMTvLoginClicked(View view) {
        // The same wrapping as the enter click, using tvLoginPart and the login closure.
        try {
            JoinPoint joinPoint = Factory.makeJP(tvLoginPart, this, this, view);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            Object[] state = {this, view, joinPoint};
            aspect.aroundJoinPoint(new SplashFragment$AjcClosure3(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * This is the body of the ad click. Its URL depends on linkType, which initAd sets only when
     * an advert entry matches the chosen picture.
     */
    static final void onMIvAdClicked_aroundBody4(SplashFragment fragment, View view, JoinPoint joinPoint) {
        Log.e("zzzzz", "onMIvAdClicked: " + fragment.mLinkUrl + "----" + fragment.linkType);
        // A linkType of -1 makes the ad image ignore clicks.
        if (fragment.linkType == -1) {
            return;
        }
        String url = null;
        // linkType defaults to 0, so when no advert matched, mLinkUrl is still null and this
        // branch returns without leaving the screen.
        if (fragment.linkType == 0) {//地址

            if (ValidateUtil.isBlank(fragment.mLinkUrl)) {
                return;
            }

            // The advert's own link gets an spm tag added as an extra query parameter.
            url = UrlUtil.addParams(fragment.mLinkUrl, "spm=" + SpmUtil.createSpmTag("khapp.open7700.adv", 1));
        } else if (fragment.linkType == 1) {//资讯
            // For type 1, a notice-detail page is built with fixed agencyId=-1 and noticeType=4
            // plus the advert id and spm tag.
            url = UrlUtil.addParams(NetstudyUtil.getPage("/app/notice/agency-detail.htm"),
                    "agencyId=-1&noticeType=4"
                            + "&id=" + fragment.id
                            + "&spm=" + SpmUtil.createSpmTag("khapp.open7700.adv", 1));


        }

        // For any other linkType, url stays null and is passed on as is. Both built URLs go
        // through NetstudyUtil.getPage again here.
        PageUtil.startWebActivityFromCenter(fragment.getActivity(), TabIndexEnum.Phone_Famous, NetstudyUtil.getPage(url));
        fragment.getActivity().finish();

    }

    // 经 SingleClickAspect 防重复点击
    @SingleClick
    @OnClick(R2.id.iv_ad)
    public void onMIvAdClicked(View view) {
        // The same wrapping as the other clicks, using ivAdPart and the ad closure.
        try {
            JoinPoint joinPoint = Factory.makeJP(ivAdPart, this, this, view);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            Object[] state = {this, view, joinPoint};
            aspect.aroundJoinPoint(new SplashFragment$AjcClosure5(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * The caller passes only non-empty arrays, so nextInt gets a positive bound; with 3 files, the
     * index is 0, 1 or 2.
     */
    private void initAd(final File[] files) {
        Random random = new Random();
        final int index = random.nextInt(files.length);
        final String name = files[index].getName();
        // On success the compressed copy is shown, and on failure the original file is shown, so a
        // picture appears either way.
        LubanCompressUtils.compress(getActivity(), true, "", files[index].getAbsolutePath(), false, new ImageCompressCallBack() {
            @Override
            public void onSucceed(String newUrl) {
                ImageLoaderFactory.getLoader().loadStorage(mIvAd, newUrl, null);
                LogUtil.debug("zzzzzzzzzzzzzzzz", "压缩ad:");
            }

            @Override
            public void onFailure(String oldUrl) {
                ImageLoaderFactory.getLoader().loadStorage(mIvAd, files[index], null);
            }

            @Override
            public void onListSucceed(ArrayList<String> list) {
            }
        });
        // The countdown starts as soon as compression is requested, without waiting for the image
        // to load.
        mCountDownView.setOnCountDownListener(this);
        mCountDownView.start();


        AdEntity adEntity = null;
        // A missing, blank or unparsable ad.json leaves adEntity null. The ad still shows, but its
        // link fields keep their defaults.
        try {
            String data = FileUtil.readFileByLines("/advertisement/ad.json");
            if (!ValidateUtil.isBlank(data)) {
                adEntity = new Gson().fromJson(data, AdEntity.class);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (adEntity == null || ValidateUtil.isEmpty(adEntity.getAdverts())) {
            return;
        }


        for (AdviseEntity advise : adEntity.getAdverts()) {
            String bannerUrl = advise.getImageUrl();

            if (ValidateUtil.isBlank(bannerUrl)) {
                continue;
            }
            int end = bannerUrl.lastIndexOf(".");
            int start = bannerUrl.lastIndexOf("/") + 1;
            String fileName = bannerUrl.substring(start, end < start ? bannerUrl.length() : end);


            // name is the full on-disk file name of the chosen picture, so a match needs the
            // stored file to be named like the URL's base name, for example ad01.
            if (ValidateUtil.isBlank(name)) {
                return;
            }
            // The first matching entry wins, and later entries are not examined.
            if (name.equalsIgnoreCase(fileName)) {
                mLinkUrl = advise.getLinkUrl();
                linkType = advise.getLinkType();
                id = advise.getId();
                return;
            }
        }


    }

    /**
     * The countdown finishing and a click on the countdown both lead to the center activity.
     */
    @Override
    public void onCountDownFinish() {
        PageUtil.startCenterActivity(getActivity(), TabIndexEnum.Phone_Famous);
        getActivity().finish();
    }

    @Override
    public void onCountDownClick() {
        PageUtil.startCenterActivity(getActivity(), TabIndexEnum.Phone_Famous);
        getActivity().finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume can run before the delayed branch has shown the ad; in that case initAd starts
        // the countdown itself.
        if (mRlAd.getVisibility() == View.VISIBLE) {
            mCountDownView.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping here pairs with the restart in onResume.
        mCountDownView.stop();
    }

    // 不声明受检异常地重新抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
