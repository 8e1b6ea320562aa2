/*
 * Runs the pad course-center screen. It shows two tabbed child fragments in a pager, keeps the
 * selected grade and its subject list, and pushes both into each child. The grade is first read
 * from a stored "name#code" string, then replaced by the GradeSubjectsUtil callback
 * onGradeSuccess, which writes it back to storage. onResume rebuilds the children when RequestUtil
 * reports a newer request id. Two local broadcast receivers, registered in initView and
 * unregistered in onDestroy, drive a floating operation ad: one supplies its image and link, the
 * other hides it while a list scrolls and shows it again through a delayed Handler message.
 */
package net.quatenex.netstudy.pad.business.famous.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

import net.quatenex.netstudy.base.adapter.BaseFragmentPagerAdapter;
import net.quatenex.netstudy.base.entity.GradeSelectEntity.GradeSubjectBean.ChildsBean.SubjectsBean;
import net.quatenex.netstudy.base.mvp.BaseFragment;
import net.quatenex.netstudy.base.nav.NavBean;
import net.quatenex.netstudy.base.nav.NavStyleEnum;
import net.quatenex.netstudy.base.nav.NavTypeOption;
import net.quatenex.netstudy.base.nav.util.NavUtil;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.PageUtil;
import net.quatenex.netstudy.base.util.RecycleViewSrollEvent;
import net.quatenex.netstudy.base.util.RequestUtil;
import net.quatenex.netstudy.base.util.business.GradeSubjectsUtil;
import net.quatenex.netstudy.base.util.business.notice.NoticeUtil;
import net.quatenex.netstudy.base.util.image.loader.GlideLoader;
import net.quatenex.netstudy.base.util.install.VersionManager;
import net.quatenex.netstudy.base.util.spm.SpmUtil;
import net.quatenex.netstudy.base.view.SpecialView;
import net.quatenex.netstudy.base.web.WebActivity;
import net.quatenex.netstudy.common.component.view.BorderRelativeLayout;
import net.quatenex.netstudy.common.libutil.DataUtil;
import net.quatenex.netstudy.common.libutil.UrlUtil;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.pad.R;
import net.quatenex.netstudy.pad.R2;
import net.quatenex.netstudy.pad.business.famous.search.CourseSearchPadFragment;
import net.quatenex.netstudy.phone.business.exer.util.NoScrollViewPager;

import pl.droidsonroids.gif.GifImageView;

public class CourseCenterPadFragment extends BaseFragment implements GradeSubjectsUtil.GradeInfoListener {

    /**
     * Message code shared by the sender in ScrollStateReceive and the check in
     * adHandle.handleMessage; both must use the same value.
     */
    private static final int SHOW_OPEARTE_AD = 11;
    @BindView(R2.id.NoScrollViewPager)
    NoScrollViewPager NoScrollViewPager;
    @BindView(R2.id.buy_cart)
    ImageView buyCart;
    @BindView(R2.id.buy_cart_rl)
    RelativeLayout buyCartRl;
    @BindView(R2.id.iv_close)
    ImageView closeIv;
    @BindView(R2.id.rl_floating)
    RelativeLayout floatingRl;
    @BindView(R2.id.iv_img)
    GifImageView floatingView;
    @BindView(R2.id.tv_grade)
    TextView gradeBtn;
    @BindView(R2.id.course_tab)
    SlidingTabLayout tabLayout;
    @BindView(R2.id.include_pad_header_view)
    BorderRelativeLayout padHeaderView;
    @BindView(R2.id.tv_search)
    TextView searchBtn;
    @BindView(R2.id.specialView)
    SpecialView specialView;
    @BindView(R2.id.shop_tip)
    ImageView shopTip;
    private BaseFragmentPagerAdapter mAdapter;
    /**
     * -1 means no id has been read yet, and onResume skips the staleness check in that case;
     * initView replaces it with the newest id.
     */
    private long mRequestId = -1;
    private CourseCenterCoursePadFragment courseCenterCoursePadFragment;
    private CourseCenterKehouPadFragment courseCenterKehouPadFragment;
    /**
     * This list is cleared and refilled in onGradeSuccess rather than replaced, so callers of
     * getSubjectsBeanList keep seeing the same instance.
     */
    private List<SubjectsBean> subjectList = new ArrayList<>();
    private String agencyGradeName;
    private String agencyGradeCode;//年级code
    private boolean needRefresh;
    /**
     * Tab index captured when the grade button is tapped, so onGradeSuccess can reselect that tab
     * and re-initialise only that child.
     */
    private int selectPos;
    private String gradeInfo;
    private FloatReceive floatReceive;
    private String smallLinkUrl;
    private String appStart;//是否第一次启动
    private ScrollStateReceive scrollReceive;
    /**
     * Set once the hide animation has been started, so repeated "hide" scroll broadcasts do
     * nothing; the delayed show resets it.
     */
    private boolean hasHide;
    private String targetUrl;
    /**
     * Performs the delayed re-show: msg.obj carries the broadcast's stop flag, and the ad returns
     * only when stop was true; otherwise the message is dropped and the ad stays hidden.
     */
    Handler adHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SHOW_OPEARTE_AD) {
                boolean stop = (boolean) msg.obj;
                if (!stop) return;
                RecycleViewSrollEvent.showOpearteAd(floatingRl);
                hasHide = false;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.kh_pad_ft_course_new_center;
    }

    @Override
    protected void initView() {
        // Read before the receivers are registered, because FloatReceive uses this flag to decide
        // whether to reveal the floating ad.
        appStart = DataUtil.getData("appStart");
        mRequestId = RequestUtil.getNewestRequestId(getContext());
        mAdapter = new BaseFragmentPagerAdapter(getChildFragmentManager());
        NoScrollViewPager.setAdapter(mAdapter);
        // The tabs stay empty until initFragment fills the adapter in initData.
        tabLayout.setViewPager(NoScrollViewPager);
        // Must run before the grade text is set here and before initData passes the name and code
        // to GradeSubjectsUtil.
        getGradeCodeOrName();
        gradeBtn.setText(ValidateUtil.isBlank(agencyGradeName) ? "请选择" : agencyGradeName);
        initReceive();
    }

    @Override
    protected void initBundle(Bundle bundle) {
        super.initBundle(bundle);
        // The bundle's "url" value is reduced to its relative form and handed to both child
        // fragments in initFragment.
        targetUrl = UrlUtil.getRelativeUrl((String) bundle.get("url"));
    }

    @Override
    protected void initData() {
        initFragment();
        // The listener is registered before initGradeInfo so that its result reaches
        // onGradeSuccess and showNotice.
        GradeSubjectsUtil.setGradeInfoListener(this);
        GradeSubjectsUtil.initGradeInfo(this, agencyGradeName, agencyGradeCode);
    }

    //初始化fragment
    private void initFragment() {
        List<Fragment> fragments = new ArrayList<>();
        String[] mTitles = {"我的网校", "好课推荐"};
        fragments.add(CourseCenterCoursePadFragment.newInstance(targetUrl));
        fragments.add(CourseCenterKehouPadFragment.newInstance(targetUrl));
        // Replaces both children with new instances that carry no grade data yet. Positions
        // matter: index 0 is cast to the course fragment and index 1 to the Kehou fragment in
        // setFragmentData and onGradeSuccess.
        mAdapter.setNewData(mTitles, fragments);
        tabLayout.notifyDataSetChanged();
        tabLayout.setCurrentTab(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A true result from validateRequestId triggers a refresh; storing the newest id stops the
        // next resume from refreshing again.
        if (mRequestId != -1 && RequestUtil.validateRequestId(mRequestId, getContext())) {
            mRequestId = RequestUtil.getNewestRequestId(getContext());
            needRefresh = true;
        }
        if (needRefresh) {
            needRefresh = false;
            initFragment();
            // The fresh child instances get the cached grade code and subjects, since initFragment
            // created them empty.
            setFragmentData(agencyGradeCode, subjectList);
        }
        // 获取最新的未读信息
        NoticeUtil.padJudgeHasNewNotic(1, getActivity(), false);
        NoScrollViewPager.setVisibility(View.VISIBLE);
        specialView.setVisibility(View.GONE);
        // 移除tag为one的fragment
        FragmentManager supportFragmentManager = getFragmentManager();
        Fragment search = supportFragmentManager.findFragmentByTag("one");
        if (search != null) {
            FragmentTransaction beginTransaction = supportFragmentManager.beginTransaction();
            beginTransaction.remove(search);
            beginTransaction.commit();
        }
    }

    private void initReceive() {
        floatReceive = new FloatReceive();
        IntentFilter filter = new IntentFilter("net.quatenex.netstudy.receiver.small.operate");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(floatReceive, filter);
        scrollReceive = new ScrollStateReceive();
        IntentFilter filter2 = new IntentFilter("net.quatenex.netstudy.receiver.recycleview.scrollstate");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(scrollReceive, filter2);
    }

    private void getGradeCodeOrName() {
        gradeInfo = DataUtil.getData("agency_grade_name");
        // With nothing stored, both fields become empty and the grade button shows its placeholder
        // text.
        if (gradeInfo == null) {
            agencyGradeCode = "";
            agencyGradeName = "";
            return;
        }
        // Example: "G1#101" gives name "G1" and code "101"; "G1#" gives length 1 (split drops
        // trailing empties), so the code is ""; "#" gives length 0, so both are empty.
        String[] split = gradeInfo.split("#");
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

    @Override
    public void onGradeSuccess(List<SubjectsBean> subjectList, String agencyGradeName, String agencyGradeCode) {
        // Copies into the fragment's own list instead of keeping the caller's reference.
        this.subjectList.clear();
        this.subjectList.addAll(subjectList);
        this.agencyGradeName = agencyGradeName;
        this.agencyGradeCode = agencyGradeCode;
        gradeBtn.setText(agencyGradeName);
        // Both children get the base data first; then the tab active when the grade was tapped
        // also gets setGradeClickinitDatas. selectPos defaults to 0, so the first load targets tab
        // 0.
        setFragmentData(this.agencyGradeCode, subjectList);
        if (selectPos == 0) {
            tabLayout.setCurrentTab(0);
            courseCenterCoursePadFragment = (CourseCenterCoursePadFragment) mAdapter.getItem(0);
            courseCenterCoursePadFragment.setGradeClickinitDatas(this.agencyGradeCode, subjectList);
        } else if (selectPos == 1) {
            tabLayout.setCurrentTab(1);
            courseCenterKehouPadFragment = (CourseCenterKehouPadFragment) mAdapter.getItem(1);
            courseCenterKehouPadFragment.setGradeClickinitDatas(this.agencyGradeCode, subjectList);
        }
        // Stored in the same "name#code" form that getGradeCodeOrName parses; an empty code is
        // saved as "name#" and reads back as an empty code.
        DataUtil.setData("agency_grade_name", agencyGradeName + "#" + agencyGradeCode);
    }

    @Override
    public void showNotice(boolean show) {
        // When show is false, the notice is displayed and recorded as "show" in
        // VersionManager.dialogMap; otherwise "hide" is recorded.
        if (!show) {
            NoticeUtil.showNotice(getContext());
            VersionManager.dialogMap.put("notice", "show");
        } else {
            VersionManager.dialogMap.put("notice", "hide");
        }
    }

    //设置fragment数据
    private void setFragmentData(String gradeCode, List subjectList) {
        // Casts by adapter position, so this depends on the order fixed in initFragment.
        courseCenterCoursePadFragment = (CourseCenterCoursePadFragment) mAdapter.getItem(0);
        courseCenterCoursePadFragment.initDatas(gradeCode, subjectList);
        courseCenterKehouPadFragment = (CourseCenterKehouPadFragment) mAdapter.getItem(1);
        courseCenterKehouPadFragment.initDatas(gradeCode, subjectList);
    }

    public String getAgencyGradeCode() {
        return agencyGradeCode;
    }

    public List getSubjectsBeanList() {
        return subjectList;
    }

    @SingleClick
    @OnClick(R2.id.tv_grade)
    public void onGradeBtnClicked() {
        // Saved before the selector opens; the result comes back asynchronously through
        // onGradeSuccess.
        selectPos = tabLayout.getCurrentTab();
        GradeSubjectsUtil.showSelectGrade(false);
    }

    @SingleClick
    @OnClick(R2.id.tv_search)
    public void onSearchBtnClicked() {
        FragmentManager fm = getFragmentManager();
        // Puts a new search fragment tagged "search" into fl_chose_course and adds it to the back
        // stack so Back returns here. executePendingTransactions runs the change at once.
        FragmentTransaction transaction = fm.beginTransaction();
        CourseSearchPadFragment searchFragment = new CourseSearchPadFragment();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.replace(R.id.fl_chose_course, searchFragment, "search");
        transaction.addToBackStack(null);
        transaction.commit();
        fm.executePendingTransactions();
    }

    @SingleClick
    @OnClick(R2.id.rl_home_buy_cart)
    public void onBuyCartRlClicked() {
        // The same path resolves both the navigation settings and the page passed to PageUtil.
        NavBean navBean = NavUtil.getNavBean("/app/order/shoppingCar.htm");
        PageUtil.startActivity(getActivity(), navBean, NetstudyUtil.getPage("/app/order/shoppingCar.htm"), null);
    }

    @SingleClick
    @OnClick(R2.id.iv_img)
    public void onFloatingViewClicked() {
        // No link has arrived from FloatReceive yet, so a tap dismisses the float instead and
        // cancels any pending re-show so it cannot bring it back.
        if (ValidateUtil.isBlank(smallLinkUrl)) {
            if (adHandle != null)
                adHandle.removeCallbacksAndMessages(null);
            floatingRl.clearAnimation();
            floatingRl.setVisibility(View.GONE);
            return;
        }
        // The page code and position 1 become the spm parameter added in openUrl.
        openUrl(smallLinkUrl, "khpad.ind7700.flo", 1);
    }

    @SingleClick
    @OnClick(R2.id.iv_close)
    public void onCloseIvClicked() {
        // clearAnimation stops any running show or hide animation before the view is hidden.
        floatingRl.clearAnimation();
        floatingRl.setVisibility(View.GONE);
    }

    private void openUrl(String linkUrl, String pageCode, int position) {
        if (ValidateUtil.isBlank(linkUrl)) {
            return;
        }
        // The spm tag is added as a query parameter before the URL is resolved, so the opened page
        // receives it.
        if (!ValidateUtil.isBlank(pageCode)) {
            String spmTag = SpmUtil.createSpmTag(pageCode, position);
            linkUrl = UrlUtil.addParams(linkUrl, "spm=" + spmTag);
        }
        String relativeUrl = UrlUtil.getRelativeUrl(linkUrl);
        NavBean navbean = NavUtil.getNavBean(relativeUrl);
        // An unregistered path falls back to a web page with back, title and share options
        // combined as bit flags, in white style.
        if (navbean == null) {
            navbean = new NavBean();
            navbean.setActivity(WebActivity.class);
            navbean.setAnimType(1);
            navbean.setNavType(NavTypeOption.Phone_Back.getValue() | NavTypeOption.Phone_Title.getValue() | NavTypeOption.Phone_Share.getValue());
            navbean.setNavStyle(NavStyleEnum.White);
        }
        // The page is built from the full linkUrl, including any added spm parameter.
        PageUtil.startActivity(getActivity(), navbean, NetstudyUtil.getPage(linkUrl), null);
    }

    @Override
    public void onDestroy() {
        // Both receivers are removed from the same LocalBroadcastManager they were registered
        // with; the null checks cover cases where initView did not run.
        if (scrollReceive != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(scrollReceive);
        }
        if (floatReceive != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(floatReceive);
        }
        super.onDestroy();
    }

    public class ScrollStateReceive extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every broadcast first cancels the pending show. Within a burst of scroll events,
            // only the last one's 750 ms delay counts.
            if (adHandle != null)
                adHandle.removeCallbacksAndMessages(null);
            if (intent != null && "net.quatenex.netstudy.receiver.recycleview.scrollstate".equals(intent.getAction())) {
                boolean show = intent.getBooleanExtra("show", true);
                // Defaults: a missing "show" means true and a missing "stop" means false, so a
                // bare broadcast schedules a message that handleMessage drops.
                boolean stop = intent.getBooleanExtra("stop", false);
                if (show) {
                    Message of = Message.obtain();
                    of.what = SHOW_OPEARTE_AD;
                    of.obj = stop;
                    adHandle.sendMessageDelayed(of, 750);
                } else {
                    if (hasHide)
                        return;
                    RecycleViewSrollEvent.hideOperateAd(floatingRl);
                    hasHide = true;
                }
            }
        }
    }

    /**
     * Stores the latest link and loads the image with corner value 6 and a placeholder. The float
     * is revealed only while the appStart flag is non-blank; the flag is then cleared in memory
     * and storage, so later broadcasts only update the image and link.
     */
    public class FloatReceive extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction().equalsIgnoreCase("net.quatenex.netstudy.receiver.small.operate")) {
                smallLinkUrl = intent.getStringExtra("linkUrl");
                String imageUrl = intent.getStringExtra("imageUrl");
                GlideLoader.loadRoundPic(getActivity(), imageUrl, R.drawable.kh_base_operate_ad_small_placeholde, 6, floatingView);
                //appStart不为空时显示悬浮窗，并清除该标记
                if (!ValidateUtil.isBlank(appStart)) {
                    floatingRl.setVisibility(View.VISIBLE);
                    appStart = null;
                    DataUtil.setData("appStart", null);
                }
            }
        }
    }
}
