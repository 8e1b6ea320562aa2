/*
 * Runs the live-course selection screen: a tab strip over a ViewPager with one all-subjects page
 * plus one page per subject of the chosen grade, a today-course banner, a shopping-cart badge, QR
 * scanning and a floating operation ad. initView reads the stored grade, registers this fragment
 * as GradeSubjectsUtil's listener and requests grade info, and onGradeSuccess then rebuilds every
 * tab page. onResume re-requests grade info once the day count changes, or reloads pages through
 * GradeSubjectsUtil.initFragment when the request id changes or the today-course refresh time has
 * passed. Three local broadcast receivers are registered in initReceive and unregistered in
 * onDestroy; they feed the banner, the floating ad's image and link, and the scroll events that
 * hide the ad and show it again through adHandle after a delay.
 */
package net.quatenex.netstudy.phone.business.famous.list.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.flyco.tablayout.SlidingTabLayout;
import com.gyf.barlibrary.ImmersionBar;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import net.quatenex.netstudy.base.component.qrCode.QrScanUtil;
import net.quatenex.netstudy.base.component.toast.ToastUtil;
import net.quatenex.netstudy.base.entity.GradeSelectEntity;
import net.quatenex.netstudy.base.interfaces.CommonCallBack;
import net.quatenex.netstudy.base.mvp.BaseFragment;
import net.quatenex.netstudy.base.nav.NavBean;
import net.quatenex.netstudy.base.nav.NavStyleEnum;
import net.quatenex.netstudy.base.nav.NavTypeOption;
import net.quatenex.netstudy.base.nav.util.NavUtil;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.PageUtil;
import net.quatenex.netstudy.base.util.PermissionUtil;
import net.quatenex.netstudy.base.util.RecycleViewSrollEvent;
import net.quatenex.netstudy.base.util.RequestUtil;
import net.quatenex.netstudy.base.util.business.GradeSubjectsUtil;
import net.quatenex.netstudy.base.util.business.notice.NoticeUtil;
import net.quatenex.netstudy.base.util.image.loader.GlideLoader;
import net.quatenex.netstudy.base.util.install.VersionManager;
import net.quatenex.netstudy.base.util.spm.SpmUtil;
import net.quatenex.netstudy.base.util.pelbezo.PelbezoUtil;
import net.quatenex.netstudy.base.view.SpecialView;
import net.quatenex.netstudy.base.web.WebActivity;
import net.quatenex.netstudy.common.libutil.DataUtil;
import net.quatenex.netstudy.common.libutil.ThreadUtils;
import net.quatenex.netstudy.common.libutil.UrlUtil;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.libutil.http.HttpUtil;
import net.quatenex.netstudy.common.util.DateUtil;
import net.quatenex.netstudy.common.util.NetworkUtil;
import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.phone.R;
import net.quatenex.netstudy.phone.business.famous.list.model.entity.TodayCourseBean;
import net.quatenex.netstudy.phone.business.famous.list.ui.adapter.LiveVideoAdapter;
import net.quatenex.netstudy.phone.receiver.FamousTodayCourseReceiver;
import net.quatenex.netstudy.phone.util.PhonePageUtil;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * 直播选课Fragment
 */
public class LiveVideoFragment extends BaseFragment<LiveVideoPresenter> implements LiveVideoContract.View, SpecialView.SpecialViewListener, FamousTodayCourseReceiver.FamousTodayCourseListener, GradeSubjectsUtil.GradeInfoListener {

    @BindView(R.id.slidingTabLayout)
    SlidingTabLayout slidingTabLayout;
    @BindView(R.id.vp_video_fragment)
    ViewPager viewPager;

    @BindView(R.id.shop_tip)
    ImageView shopTip;
    @BindView(R.id.exceptionView)
    SpecialView exceptionView;
    @BindView(R.id.gradeTv)
    TextView gradeTv;

    /**
     * mTitles and courseCode are parallel: index i of each comes from the same subject. The same
     * list objects are kept for the fragment's whole life and refilled by onGradeSuccess.
     */
    private ArrayList<String> mTitles = new ArrayList<>();
    private ArrayList<String> courseCode = new ArrayList<>();
    /**
     * Page 0 is always the all-subjects page; the following pages map to subject titles from index
     * 1 on.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private LiveVideoAdapter adapter;
    private QrScanUtil.QrScanCallBack qrScanCallBack;

    private String agencyGradeName, agencyGradeCode, appStart;
    private ScrollStateReceive scrollReceive;
    private FloatReceive floatReceive;
    /**
     * Holds Integer.MAX_VALUE only until initView stores the newest id; onResume passes it to
     * RequestUtil.validateRequestId to decide whether to reload.
     */
    private long mRequestId=Integer.MAX_VALUE;

    //今日课程收到的广播
    private FamousTodayCourseReceiver mReceiver;
    // 今日课程点击按钮
    @BindView(R.id.tv_live_btn)
    TextView mTvLiveBtn;
    //今日课程 主标题
    @BindView(R.id.tv_live_title)
    TextView mTvLiveTitle;
    //今日课程 副标题
    @BindView(R.id.tv_live_time)
    TextView mTvLiveTime;
    //今日课程 右侧直播动画
    @BindView(R.id.gif_live)
    GifImageView gifLive;
    //今日课程 左侧小喇叭布局
    @BindView(R.id.ll_prompt_left)
    LinearLayout mPromptLl;
    // 是否展示了今日课程
    private boolean mHasShowToadyCourse;

    /**
     * Recomputed on every onResume and also read by showNotice to suppress the notice on the
     * resume that re-fetched grades.
     */
    private boolean refreshGrade = false;
    /**
     * Day count from DateUtil.getCurDays, compared against the current day count in onResume.
     */
    private int lastRequestTime;

    private static final long ONE_DAY = 1;
    // 今日课程下次刷新的时间点
    private long mFreshDelay;


    /**
     * Receives SHOW_OPEARTE_AD messages that ScrollStateReceive posts with a 750 ms delay; obj
     * carries that broadcast's "stop" flag.
     */
    @SuppressLint("HandlerLeak")
    Handler adHandle = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == SHOW_OPEARTE_AD) {
                boolean stop = (boolean) msg.obj;
                // The ad is shown only when scrolling stopped; clearing hasHide lets the next
                // scroll hide it again.
                if (stop) {
                    RecycleViewSrollEvent.showOpearteAd(floatingRl);
                    hasHide = false;
                }
            }
        }
    };


    @SuppressWarnings("all")
    @Override
    protected int getLayoutId() {
        return R.layout.kh_phone_ft_live_video;
    }

    @Override
    protected void initPresenter() {
        mPresenter = new LiveVideoPresenter();
    }

    @Override
    protected ImmersionBar initImmersionBar() {

        return ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .keyboardMode(WindowManager.LayoutParams.
                        SOFT_INPUT_STATE_ALWAYS_HIDDEN |
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                .statusBarColor(net.quatenex.netstudy.base.R.color.kh_base_nav_color_white)
                .fitsSystemWindows(true);


    }

    @Override
    public void onResume() {
        super.onResume();
        // Example: lastRequestTime 100 and curDays 101 give refreshGrade true. If initView
        // returned early without network, lastRequestTime is still 0, so any positive day count
        // also gives true.
        int curDays = DateUtil.getCurDays();
        refreshGrade = curDays - lastRequestTime >= 1;
        // Without network both refresh paths are skipped and lastRequestTime is not advanced, so a
        // later resume retries.
        if (!NetworkUtil.isConnected(getActivity())) {
            ToastUtil.showError(getActivity(), "网络异常！");
            return;
        }
        if (refreshGrade) {
            //跨天后重新获取年级信息
            GradeSubjectsUtil.initGradeInfo(this, agencyGradeName, agencyGradeCode);
            lastRequestTime = curDays;
        }
        // 请求标识变化或已到刷新时间，数据刷新
        else if (RequestUtil.validateRequestId(mRequestId,getContext()) || (mFreshDelay > 0 && System.currentTimeMillis() > mFreshDelay)) {

            // Storing the newest id stops the same id from triggering another reload on the next
            // resume.
            mRequestId = RequestUtil.getNewestRequestId(getContext());
            shopTip.setVisibility(View.GONE);
            // Resetting the flag lets the next today-course load show the banner again even if the
            // user had closed it.
            mHasShowToadyCourse = false;
            mPromptLl.setVisibility(View.GONE);
            // 刷新数据
            GradeSubjectsUtil.initFragment(agencyGradeName);
        }
    }

    @Override
    protected void initView() {
        // The spinner is hidden by delayHideLoading after the cart count arrives, or right away on
        // the no-network path.
        showLoading();
        // A non-blank stored value lets FloatReceive reveal the floating ad once; it is cleared
        // after that first reveal.
        appStart = DataUtil.getData("appStart");
        if (!NetworkUtil.isConnected(getActivity())) {
            hideLoading();
            exceptionView.setVisibility(View.VISIBLE);
            // The exception view's button calls onOperatorBtnClicked, which runs initView again.
            exceptionView.showNoNet();
            exceptionView.setSpecialViewListener(this);
            return;
        }
        mRequestId= RequestUtil.getNewestRequestId(getContext());
        lastRequestTime = DateUtil.getCurDays();
        // Must run before initGradeInfo, which receives the grade name and code this fills in.
        getGradeCodeOrName();
        GradeSubjectsUtil.setGradeInfoListener(this);
        GradeSubjectsUtil.initGradeInfo(this, agencyGradeName, agencyGradeCode);
        // Receivers are registered only on the networked path, so a no-network start registers
        // them on the retry instead.
        initReceive();
    }

    /**
     * Parses the stored "name#code" value. "G3#g3" gives name "G3" and code "g3"; "G3" or "G3#"
     * gives name "G3" and an empty code, because split drops trailing empty parts; "#" and null
     * give both empty; three or more parts leave both fields unchanged.
     */
    private void getGradeCodeOrName() {
        String name_code = DataUtil.getData("agency_grade_name");
        if (name_code == null) {
            agencyGradeCode = "";
            agencyGradeName = "";
        } else {
            String[] split = name_code.split("#");
            if (split.length == 0) {
                agencyGradeCode = "";
                agencyGradeName = "";
            } else if (split.length == 1) {
                agencyGradeName = split[0];
                agencyGradeCode = "";
            } else if (split.length == 2) {
                agencyGradeName = split[0];
                agencyGradeCode = split[1];
            }
        }
    }

    /**
     * 初始化
     */
    private void initReceive() {
        //今日课程监听
        mReceiver = new FamousTodayCourseReceiver(this);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mReceiver, new IntentFilter("net.quatenex.netstudy.receiver.famous.today.course"));

        //悬浮框任务监听
        floatReceive = new FloatReceive();
        IntentFilter smallOperatorFilter = new IntentFilter(FloatReceive.SMALL_OPERATOR_BROADCAST);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(floatReceive, smallOperatorFilter);

        //滑动停止广播
        scrollReceive = new ScrollStateReceive();
        IntentFilter floatFilter = new IntentFilter(ScrollStateReceive.SCROLL_STATE_BROADCAST);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(scrollReceive, floatFilter);
    }


    /**
     * 成功获得年级信息 初始页面
     *
     * @param subjectsBean
     * @param agencyGradeName
     * @param agencyGradeCode
     */
    @Override
    public void onGradeSuccess(List<GradeSelectEntity.GradeSubjectBean.ChildsBean.SubjectsBean> subjectsBean, String agencyGradeName, String agencyGradeCode) {
        // A blank grade name shows the "please select" label instead.
        gradeTv.setText(ValidateUtil.isBlank(agencyGradeName) ? "请选择" : agencyGradeName);
        this.agencyGradeName = agencyGradeName;
        this.agencyGradeCode = agencyGradeCode;

        // 先清空数据
        mFragments.clear();
        mTitles.clear();
        courseCode.clear();
        if (adapter != null && slidingTabLayout != null) {
            adapter.notifyDataSetChanged();
            slidingTabLayout.notifyDataSetChanged();
        }

        // 设置新的数据

        for (int i = 0; i < subjectsBean.size(); i++) {
            String subjectName = subjectsBean.get(i).getSubjectName();
            mTitles.add(subjectName);
            courseCode.add(subjectsBean.get(i).getSubjectCode());
        }
        // The all-subjects page takes the first title's slot, so the first subject's code never
        // gets its own page.
        mFragments.add(LiveAllSubFragment.newInstance(agencyGradeCode, ""));

        if (!ValidateUtil.isEmpty(mTitles) && mTitles.size() > 1) {
            // Pages 1..n-1 use codes from index 1. Example: subjects A, B, C, D give pages all, B,
            // C, D, four pages for four titles. One subject gives only the all page; zero subjects
            // give one page and no titles.
            for (int i = 0; i < mTitles.size() - 1; i++) {
                mFragments.add(LiveCourseFragment.newInstance(agencyGradeCode, courseCode.get(i + 1)));

            }
        }

        adapter = new LiveVideoAdapter(getChildFragmentManager(), mFragments, mTitles);
        viewPager.setAdapter(adapter);
        // The limit equals the page count, so every subject page stays alive when switching tabs.
        viewPager.setOffscreenPageLimit(mFragments.size());
        slidingTabLayout.setViewPager(viewPager);
        //默认使用index=0的课程页面
        slidingTabLayout.setCurrentTab(0);
        slidingTabLayout.notifyDataSetChanged();
    }

    @Override
    public void showNotice(boolean homePage) {
        // The "notice" entry in VersionManager's shared dialog map records whether the notice is
        // shown. It is hidden on the home page and on a resume that re-fetched grade info.
        if (homePage || refreshGrade) {
            VersionManager.dialogMap.put("notice", "hide");
        } else {
            VersionManager.dialogMap.put("notice", "show");
            NoticeUtil.showNotice(getActivity());
        }
    }

    /**
     * 加载购物车的数量
     *
     * @param result
     */
    @Override
    public void loadShoppingCarSuccess(String result) {
        // An empty result leaves the badge as it was but still ends the loading state.
        if (TextUtils.isEmpty(result)) {
            delayHideLoading();
            return;
        }
        try {
            JSONObject json = new JSONObject(result);
            // optInt returns 0 when "num" is missing or not numeric, so the badge is hidden then.
            // A parse error leaves the badge unchanged, and loading still ends below.
            int num = json.optInt("num");
            if (num > 0) {
                shopTip.setVisibility(View.VISIBLE);
            } else {
                shopTip.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        delayHideLoading();
    }

    @Override
    public void onFamousTodayCourseLoad(String title, String subTitle, final TodayCourseBean.CourseTimeBean courseTimeBean, long freshDelay) {
        // Stored before the early return, so the timed refresh in onResume keeps working after the
        // user closes the banner.
        mFreshDelay=freshDelay;
        if (mHasShowToadyCourse) {
            return;
        }
        // A non-blank title takes priority over courseTimeBean. The "schedule" tag sends the
        // button to the schedule page, and the subtitle only toggles the animation; its text is
        // not displayed.
        if (!ValidateUtil.isBlank(title)) {
            mPromptLl.setVisibility(View.VISIBLE);
            mTvLiveTitle.setText(title);
            mTvLiveTime.setVisibility(View.GONE);
            mTvLiveBtn.setText("查看");
            mTvLiveBtn.setTag("schedule");
            if (!ValidateUtil.isBlank(subTitle)) {
                gifLive.setVisibility(View.VISIBLE);
            }else {
                gifLive.setVisibility(View.GONE);
            }

        } else if (courseTimeBean != null) {

            mPromptLl.setVisibility(View.VISIBLE);
            mTvLiveTitle.setText(courseTimeBean.getCourseName());
            mTvLiveTime.setVisibility(View.VISIBLE);
            mTvLiveTime.setText(DateUtil.long2Str("HH:mm", courseTimeBean.getStartTime()) + "开始上课");
            mTvLiveBtn.setText("进入课堂");
            mTvLiveBtn.setTag(courseTimeBean);
            gifLive.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 延迟关闭loading
     */
    private void delayHideLoading() {
        // Handler() binds to the calling thread's Looper, so this must run on a thread that has
        // one. The spinner closes 600 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hideLoading();
            }
        }, 600);
    }

    /**
     * 跳转课程搜索
     *
     * @param v
     */
    @SingleClick
    @OnClick(R.id.search_img)
    public void onMSearchImgClicked(View v) {
        PhonePageUtil.startCourseSearch(getActivity());
    }

    /**
     * 跳转购物车
     *
     * @param v
     */
    @SingleClick
    @OnClick(R.id.buy_cart_layout)
    public void onMBuyCartClicked(View v) {
        NavBean navBean = NavUtil.getNavBean("/app/order/shoppingCar.htm");
        PageUtil.startActivity(getActivity(), navBean, NetstudyUtil.getPage("/app/order/shoppingCar.htm"), null);
    }

    //点击扫码
    @SingleClick
    @OnClick(R.id.view_scan)
    public void onMScanClicked(View v) {
        // The scanner opens only from the permission callback; its arguments are ignored.
        PermissionUtil.cameraPermission(getActivity(), new CommonCallBack() {

            @Override
            public void back(String succ, View view) {
                openScan();
            }
        });
    }

    //点击年级
    @SingleClick
    @OnClick(R.id.gradeTv)
    public void onMGradeTvClicked(View view) {
        GradeSubjectsUtil.showSelectGrade(false);

    }

    /**
     * The callback is kept in a field while the scanner is open. Each result is checked by
     * blocking HTTP calls inside ThreadUtils.schedule, and the outcome is handled on the UI
     * thread.
     */
    final void openScan() {
        qrScanCallBack = new QrScanUtil.QrScanCallBack() {
            private String httpResult = null;

            @Override
            public void qr(final String result) {
                ThreadUtils.schedule(new Runnable() {
                    @Override
                    public void run() {
                        if (ValidateUtil.isBlank(result))
                            return;
                        String url = NetstudyUtil.getPage("/validateScan.htm");
                        try {
                            // The raw scan text is URL-encoded as the content parameter; every JVM
                            // supports UTF-8, so the catch is not reached in practice.
                            url += "?content=" + URLEncoder.encode(result, "utf-8");
                        } catch (UnsupportedEncodingException e) {

                        }
                        // 校验扫码内容，失败最多重试3次
                        for (int i = 0; i < 3; i++) {
                            try {
                                httpResult = HttpUtil.getString(url);
                                break;
                            } catch (Exception e) {
                                httpResult = "网址校验失败！";
                            }
                        }
                        // The fragment may be detached by the time the calls finish; the result is
                        // then dropped.
                        final Activity activity = getActivity();
                        if (activity == null) {
                            return;
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Any non-blank reply other than the literal "null" is shown as a
                                // message and blocks navigation. Only a blank or "null" reply
                                // accepts the scanned content.
                                if (!ValidateUtil.isBlank(httpResult) && !"null".equals(httpResult)) {
                                    ToastUtil.showTip(getContext(), httpResult);
                                    return;
                                }
                                if (!ValidateUtil.isBlank(result)) {
                                    String relativeUrl = UrlUtil.getRelativeUrl(result);
                                    // A scan whose relative path is "/redirect.htm" opens the
                                    // famous-course page; any other scan opens the scanned URL
                                    // itself.
                                    String defaultUrl = relativeUrl.equals("/redirect.htm") ? "/app/famous/course.htm" : result;
                                    // 跳转时增加__ar=no参数
                                    String url= UrlUtil.addParams(defaultUrl,"__ar=no");
                                    // The nav config is looked up from the relative path of the
                                    // final URL, after the extra parameter is added.
                                    NavBean navBean = NavUtil.getNavBean(UrlUtil.getRelativeUrl(url));
                                    PageUtil.startActivity(getActivity(), navBean, url, null);
                                }
                            }
                        });
                    }
                });
            }
        };
        // Casts the context, so the host must be an Activity.
        QrScanUtil.openScan((Activity) getContext(), qrScanCallBack);
    }

    @Override
    public void onDestroy() {
        // The null checks cover an initView that returned before initReceive ran.
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReceiver);
        }
        if (scrollReceive != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(scrollReceive);
        }
        if (floatReceive != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(floatReceive);
        }
        // Hides the spinner in case the delayed hide has not run yet.
        hideLoading();
        super.onDestroy();
    }

    /**
     * 异常页面处理
     */
    @Override
    public void onOperatorBtnClicked() {
        // The retry reruns all of initView, including its network check.
        exceptionView.setVisibility(View.GONE);
        initView();
    }


    //该广播接收短链接来展示悬浮窗

    private String smallLinkUrl;
    /**
     * Set from the latest FloatReceive broadcast; read by onFloatingViewClicked.
     */
    private String imageUrl;
    /**
     * True after a scroll hid the ad, so the hide animation runs once per scroll; adHandle clears
     * it on show.
     */
    private boolean hasHide;

    public class FloatReceive extends BroadcastReceiver {

        public static final String SMALL_OPERATOR_BROADCAST = "net.quatenex.netstudy.receiver.small.operate";

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads the linkUrl and imageUrl extras; each broadcast replaces both and reloads the
            // image.
            if (intent != null && intent.getAction().equalsIgnoreCase(SMALL_OPERATOR_BROADCAST)) {
                smallLinkUrl = intent.getStringExtra("linkUrl");
                imageUrl = intent.getStringExtra("imageUrl");
                GlideLoader.loadRoundPic(getActivity(), imageUrl, R.drawable.kh_base_operate_ad_small_placeholde, 6, floatingView);
                // The container is made visible only for the first broadcast after app start;
                // clearing both the field and the stored value means later broadcasts only update
                // the image and link.
                if (!ValidateUtil.isBlank(appStart)) {
                    floatingRl.setVisibility(View.VISIBLE);
                    appStart = null;
                    DataUtil.setData("appStart", null);
                }
            }
        }
    }

    /**
     * 监听滑动停止
     */
    public class ScrollStateReceive extends BroadcastReceiver {
        public static final String SCROLL_STATE_BROADCAST = "net.quatenex.netstudy.receiver.recycleview.scrollstate";

        @Override
        public void onReceive(Context context, Intent intent) {
            // Every scroll broadcast cancels a pending show, so only the last event within 750 ms
            // can show the ad.
            if (adHandle != null) {
                adHandle.removeCallbacksAndMessages(null);
            }
            if (intent != null && intent.getAction() == SCROLL_STATE_BROADCAST) {
                // show defaults to true and stop to false. show=true with stop=true shows the ad
                // after 750 ms; show=true with stop=false posts a message the handler ignores;
                // show=false hides the ad once.
                boolean show = intent.getBooleanExtra("show", true);
                boolean hasTopic = intent.getBooleanExtra("stop", false);
                if (show) {
                    Message message = Message.obtain();
                    message.what = SHOW_OPEARTE_AD;
                    message.obj = hasTopic;
                    adHandle.sendMessageDelayed(message, 750);
                } else {
                    if (!hasHide) {
                        RecycleViewSrollEvent.hideOperateAd(floatingRl);
                        hasHide = true;
                    }
                }
            }
        }
    }

    /**
     * Message code shared by ScrollStateReceive and adHandle.
     */
    private static final int SHOW_OPEARTE_AD = 1;

    @BindView(R.id.floatingRl)
    RelativeLayout floatingRl;
    @BindView(R.id.floatingView)
    GifImageView floatingView;
    @BindView(R.id.close_iv)
    ImageView closeIv;


    @SingleClick
    @OnClick(R.id.close_iv)
    public void onCloseIvClicked() {
        // Clearing the animation first stops a running show or hide animation from overriding
        // GONE.
        floatingRl.clearAnimation();
        floatingRl.setVisibility(View.GONE);
    }


    @SingleClick
    @OnClick(R.id.floatingView)
    public void onFloatingViewClicked() {
        // Without a link, a tap acts like close and also cancels a pending show, so a scroll stop
        // does not bring the ad back.
        if (ValidateUtil.isBlank(smallLinkUrl)) {
            if (adHandle != null) {
                adHandle.removeCallbacksAndMessages(null);
            }
            floatingRl.clearAnimation();
            floatingRl.setVisibility(View.GONE);

        } else {
            // The link is opened with an added spm tracking parameter.
            openUrl(UrlUtil.addParams(smallLinkUrl, "spm=" + SpmUtil.createSpmTag("khapp.ind7700.flo", 1)));
        }
    }

    /**
     * When no nav config matches the path, a WebActivity page is used with back, title and share
     * flags combined by bitwise OR and a white style. The URL is passed through
     * NetstudyUtil.getPage before starting.
     */
    private void openUrl(String url) {
        if (ValidateUtil.isBlank(url)) {
            return;
        }
        NavBean navBean = NavUtil.getNavBean(UrlUtil.getRelativeUrl(url));
        if (navBean == null) {
            navBean = new NavBean();
            navBean.setActivity(WebActivity.class);
            navBean.setNavType(NavTypeOption.Phone_Back.getValue() | NavTypeOption.Phone_Title.getValue() | NavTypeOption.Phone_Share.getValue());
            navBean.setNavStyle(NavStyleEnum.White);
        }
        PageUtil.startActivity(getActivity(), navBean, NetstudyUtil.getPage(url), null);
    }


    /**
     * 关闭课程消息
     */

    @SingleClick
    @OnClick(R.id.iv_live_close)
    public void onMIvLiveCloseClicked(View view) {
        // Keeps onFamousTodayCourseLoad from showing the banner again until an onResume reload
        // resets the flag.
        mHasShowToadyCourse = true;
        mPromptLl.setVisibility(View.GONE);
    }


    // 进入上课课堂或课表
    @SingleClick
    @OnClick(R.id.tv_live_btn)
    public void onMTvLiveBtnClicked(View view) {
        // The tag is either "schedule" or a CourseTimeBean, both set in onFamousTodayCourseLoad;
        // with a null tag, before any load, the tap does nothing.
        if ("schedule".equals(view.getTag())) {
            NavBean navBean = NavUtil.getNavBean("/app/course/schedule.htm");
            PageUtil.startActivity(getActivity(), navBean, NetstudyUtil.getPage("/app/course/schedule.htm"), null);
        } else if (view.getTag() != null) {
            TodayCourseBean.CourseTimeBean bean = (TodayCourseBean.CourseTimeBean) view.getTag();
            // Enters the course using the bean's course id, time sequence and agency id.
            PelbezoUtil.enterCourse(getContext(), bean.getCourseId(), bean.getTimeSeq(), bean.getAgencyId(), false, false, false);
        }
    }

}
