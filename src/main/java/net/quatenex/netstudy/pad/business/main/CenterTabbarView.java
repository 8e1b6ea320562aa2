/*
 * Hosts the pad app's six main tabs (courses, course center, exercises, apps, personal, notices)
 * in a FragmentTabHost, and keeps a header that shows either the logged-in user or login and
 * register buttons. init runs three steps in order: initFragment registers the tab fragments,
 * initTabUI collects the parallel button, image and icon arrays and selects the starting tab, and
 * initEvent attaches the click listeners, most of which call back into tabIndex. refreshHeader
 * fetches the header JSON in a scheduled task and applies it to the views through post. Index i in
 * every tab array refers to the same tab.
 */
package net.quatenex.netstudy.pad.business.main;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import net.quatenex.netstudy.base.deprecated.BaseCenterTabbarView;
import net.quatenex.netstudy.base.nav.NavBean;
import net.quatenex.netstudy.base.nav.NavTypeOption;
import net.quatenex.netstudy.base.nav.TabIndexEnum;
import net.quatenex.netstudy.base.nav.util.NavUtil;
import net.quatenex.netstudy.base.util.LoginUtil;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.PageUtil;
import net.quatenex.netstudy.base.util.RequestUtil;
import net.quatenex.netstudy.base.util.TaskUtil;
import net.quatenex.netstudy.base.util.http.NetstudyHttpUtil;
import net.quatenex.netstudy.base.util.image.loader.GlideLoader;
import net.quatenex.netstudy.common.libutil.ThreadUtils;
import net.quatenex.netstudy.common.libutil.UrlUtil;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.log.LogUtil;
import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.pad.R;
import net.quatenex.netstudy.pad.business.app.ui.fragment.AppFragment;
import net.quatenex.netstudy.pad.business.course.MyCoursePadFragment;
import net.quatenex.netstudy.pad.business.exer.list.ui.fragment.ExerFragment;
import net.quatenex.netstudy.pad.business.famous.fragment.CourseCenterPadFragment;
import net.quatenex.netstudy.pad.business.notice.MyNoticeFragment;
import net.quatenex.netstudy.pad.business.personal.MyCenterFragment;

import org.json.JSONObject;

/**
 * 描述：pad程序的容器视图
 */
@Deprecated
public class CenterTabbarView extends BaseCenterTabbarView {

    /**
     * Tab i gets the tag Fragment_i, so the tags run from Fragment_0 to Fragment_5.
     */
    private static final String FRAGMENT_TAG_PREFIX = "Fragment_"; // tab标示的前缀
    /**
     * Taken from the constructor's context; used to find the tab host, read the launch intent, and
     * check for destruction before header updates.
     */
    private FragmentActivity activity;
    /**
     * -1 means no tab is selected yet; otherwise it is 0 to 5, an index into mainTabBtns,
     * mainTabImgs and both icon arrays.
     */
    private int currentTab = -1; // 当前选中tab
    private RelativeLayout[] mainTabBtns; // tab按钮
    private TextView myNoticeNews;  // 消息tab上的红点
    private FragmentTabHost tabHost; // tab和fragment

    private ImageView[] mainTabImgs; // tab图片
    /**
     * Unselected icons in tab order; tabIndex puts one back when its tab loses selection.
     */
    private Drawable[] bannerImages;
    /**
     * Selected icons, in the same order as bannerImages.
     */
    private Drawable[] bannerImagesSel;
    /**
     * True once a header response has been shown, whether as a user or as logged out; while true,
     * refreshHeader skips reloads unless the request id check or the refresh flag calls for one.
     */
    private boolean headerHasRefreshSuccess; // 记录标志
    /**
     * Id stored from RequestUtil at the start of each refresh; -1 before the first one.
     */
    private long requestId = -1;
    /**
     * Starts true and is replaced by each header response; read by the register button listener.
     */
    boolean canRegister = true;

    public CenterTabbarView(Context context,
                            AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The cast throws ClassCastException unless the context is a FragmentActivity, which
        // initFragment needs for its fragment manager; the other two constructors chain here, so
        // this holds for them too.
        activity = (FragmentActivity) context;
    }

    public CenterTabbarView(Context context) {
        this(context, null);
    }

    public CenterTabbarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void init() {
        // Order matters: initTabUI calls tabIndex, which needs the tab host from initFragment, and
        // initEvent indexes mainTabBtns, which initTabUI fills.
        initFragment();
        initTabUI();
        initEvent();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The inherited attached flag is set before the call, so this block refreshes the header
        // only while the flag is still false.
        if (!attached) {
            attached = true;
            refreshHeader();
        }
    }

    @Override
    public void refreshHeader() {
        // Skips only when all three conditions hold: RequestUtil reports the stored id as not
        // valid, an earlier refresh succeeded, and TaskUtil.needRefreshHeader is false. For
        // example, after a successful refresh, setting needRefreshHeader to true is enough to let
        // the next call through.
        if (!RequestUtil.validateRequestId(requestId, getContext()) && headerHasRefreshSuccess && !TaskUtil.needRefreshHeader) {
            return;
        }

        requestId = RequestUtil.getNewestRequestId(getContext());
        // Cleared before the fetch, so the early return above cannot apply until a posted update
        // sets it again; the shared refresh flag is used up here.
        headerHasRefreshSuccess = false;
        TaskUtil.needRefreshHeader = false;

        final String url = NetstudyUtil.getPage("/pad/indexHeader.htm");
        ThreadUtils.schedule(new Runnable() {
            @Override
            public void run() {
                JSONObject json = null;
                Exception error = null;
                try {
                    // A failed fetch is logged and kept in error, so the logged-out branch below
                    // handles it.
                    json = NetstudyHttpUtil.getJson(url, getContext());
                } catch (Exception e) {
                    error = e;
                    LogUtil.error(e);
                }

                final View userContainer = findViewById(R.id.userContainer);
                final View loginContainer = findViewById(R.id.loginContainer);
                final ImageView userImage = (ImageView) findViewById(R.id.userImage);

                if (json != null) {
                    // optBoolean yields false when the key is absent, so a response without
                    // canRegister turns registration off.
                    canRegister = json.optBoolean("canRegister");
                }

                // isNull is also true when the user key is missing. In all three cases the login
                // container and the default student avatar are shown, and the refresh still counts
                // as successful.
                if (error != null || json == null || json.isNull("user")) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            headerHasRefreshSuccess = true;
                            userContainer.setVisibility(GONE);
                            loginContainer.setVisibility(VISIBLE);
                            userImage.setImageResource(R.drawable.kh_base_default_student);
                        }
                    });
                    return;
                }

                final JSONObject userJson = json.optJSONObject("user");
                // optInt gives 0 when orderNum is missing; the value goes to showOrderAlert even
                // when the user object is absent.
                final int orderNum = json.optInt("orderNum");

                post(new Runnable() {
                    @Override
                    public void run() {
                        // isDestroyed exists only from API 17 (Jelly Bean MR1), so on older
                        // devices only the null check runs before the views are touched.
                        if (activity == null || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())) {
                            return;
                        }

                        headerHasRefreshSuccess = true;
                        userContainer.setVisibility(VISIBLE);
                        loginContainer.setVisibility(GONE);
                        // optJSONObject returns null when user is not an object; the user
                        // container is then shown without name or avatar updates.
                        if (userJson != null) {
                            TextView realName = (TextView) findViewById(R.id.realName);
                            TextView userName = (TextView) findViewById(R.id.userName);
                            realName.setText(userJson.optString("realName"));
                            userName.setText(userJson.optString("userName"));

                            // Teachers and students get different default drawables passed along
                            // with the avatarFile address.
                            if (LoginUtil.isTeacher(activity)) {
                                GlideLoader.loadCirclePic(activity, R.drawable.kh_base_default_teacher, userJson.optString("avatarFile"), userImage);
                            } else {
                                GlideLoader.loadCirclePic(activity, R.drawable.kh_base_default_student, userJson.optString("avatarFile"), userImage);
                            }
                        }

                        showOrderAlert(activity, orderNum);
                    }
                });
            }
        });
    }

    /**
     * 初始化tab的Fragment
     */
    private void initFragment() {
        // The tab host is looked up in the activity, not in this view, so the activity layout must
        // contain tab_host and real_tab_content.
        tabHost = (FragmentTabHost) activity.findViewById(R.id.tab_host);
        tabHost.setup(activity, activity.getSupportFragmentManager(),
                R.id.real_tab_content);
        TabHost.TabSpec tab;
        Bundle b;

        // 0 我的课程
        tab = tabHost.newTabSpec(FRAGMENT_TAG_PREFIX + 0).setIndicator(String.valueOf(0));
        // Each tab's Bundle holds the fragment arguments: url, the TabIndexEnum value, a nav
        // title, and navType flags stored as a long.
        b = new Bundle();
        b.putString("url", "/pad/course/recentCourse.htm");
        b.putInt("tabIndex", TabIndexEnum.Pad_MyCourse.getValue());
        b.putString("navTitle", "上课");
        b.putLong("navType", NavTypeOption.Phone_CanReload.getValue());
        tabHost.addTab(tab, MyCoursePadFragment.class, b);

        // 1 课程中心
        tab = tabHost.newTabSpec(FRAGMENT_TAG_PREFIX + 1).setIndicator(String.valueOf(1));
        b = new Bundle();
        b.putString("url", "/pad/course/agencyCourse.htm");
        b.putInt("tabIndex", TabIndexEnum.Pad_CourseCenter.getValue());
        b.putString("navTitle", "选课");
        // navType flags combine by bitwise OR; here the tab gets both the title flag and the
        // reload flag.
        b.putLong("navType", NavTypeOption.Phone_Title.getValue() | NavTypeOption.Phone_CanReload.getValue());
        tabHost.addTab(tab, CourseCenterPadFragment.class, b);

        // 2 我的练习
        tab = tabHost.newTabSpec(FRAGMENT_TAG_PREFIX + 2).setIndicator(String.valueOf(2));
        // The exercise and app tabs pass only tabIndex.
        b = new Bundle();
        b.putInt("tabIndex", TabIndexEnum.Pad_MyExer.getValue());
        tabHost.addTab(tab, ExerFragment.class, b);

        // 3 应用中心
        tab = tabHost.newTabSpec(FRAGMENT_TAG_PREFIX + 3).setIndicator(String.valueOf(3));
        b = new Bundle();
        b.putInt("tabIndex", TabIndexEnum.Pad_MyApp.getValue());
        tabHost.addTab(tab, AppFragment.class, b);

        // 4 我的
        tab = tabHost.newTabSpec(FRAGMENT_TAG_PREFIX + 4).setIndicator(String.valueOf(4));
        b = new Bundle();
        b.putString("url", "/app/index.htm");
        b.putInt("tabIndex", TabIndexEnum.Pad_MyCenter.getValue());
        b.putString("navTitle", "我的");
        b.putLong("navType", NavTypeOption.Phone_Title.getValue());
        tabHost.addTab(tab, MyCenterFragment.class, b);

        // 5 消息
        tab = tabHost.newTabSpec(FRAGMENT_TAG_PREFIX + 5).setIndicator(String.valueOf(5));
        b = new Bundle();
        b.putString("url", "/app/index.htm");
        b.putInt("tabIndex", TabIndexEnum.Pad_MyNotice.getValue());
        b.putString("navTitle", "消息");
        b.putLong("navType", NavTypeOption.Phone_Title.getValue());
        tabHost.addTab(tab, MyNoticeFragment.class, b);
    }

    /**
     * 初始化tab的ui
     */
    private void initTabUI() {
        // These four arrays are indexed by tab number 0 to 5, in the same order as the tabs added
        // in initFragment; any tab added or moved there must be matched in all four.
        bannerImages = new Drawable[]{
                getResources().getDrawable(R.drawable.kh_pad_icon_class),
                getResources().getDrawable(R.drawable.kh_pad_icon_course),
                getResources().getDrawable(R.drawable.kh_pad_icon_practice),
                getResources().getDrawable(R.drawable.kh_pad_icon_app),
                getResources().getDrawable(R.drawable.kh_pad_icon_personal),
                getResources().getDrawable(R.drawable.kh_pad_icon_news)};

        bannerImagesSel = new Drawable[]{
                getResources().getDrawable(R.drawable.kh_pad_icon_class_sel),
                getResources().getDrawable(R.drawable.kh_pad_icon_course_sel),
                getResources().getDrawable(R.drawable.kh_pad_icon_practice_sel),
                getResources().getDrawable(R.drawable.kh_pad_icon_app_sel),
                getResources().getDrawable(R.drawable.kh_pad_icon_personal_sel),
                getResources().getDrawable(R.drawable.kh_pad_icon_news_sel)
        };

        mainTabBtns = new RelativeLayout[]{
                (RelativeLayout) findViewById(R.id.myCourseBtn),
                (RelativeLayout) findViewById(R.id.courseCenterBtn),

                (RelativeLayout) findViewById(R.id.myExerBtn),
                (RelativeLayout) findViewById(R.id.myAppBtn),
                (RelativeLayout) findViewById(R.id.myCenterBtn),
                (RelativeLayout) findViewById(R.id.myNoticeBtn)
        };
        mainTabImgs = new ImageView[]{
                (ImageView) findViewById(R.id.myCourseImg),
                (ImageView) findViewById(R.id.courseCenterImg),
                (ImageView) findViewById(R.id.myExerImg),
                (ImageView) findViewById(R.id.myAppImg),
                (ImageView) findViewById(R.id.myCenterImg),
                (ImageView) findViewById(R.id.myNoticeImg)};

        // 根据webUrl参数跳转
        Bundle bundle = activity.getIntent().getExtras();
        TabIndexEnum tabIndexEnum = null;
        if (bundle != null) {
            // The extra is read as a TabIndexEnum, so a caller must put the enum itself; an int
            // stored under this key would fail the cast.
            tabIndexEnum = (TabIndexEnum) bundle.get("tabIndex");
        }

        // 默认显示我的课程
        if (tabIndexEnum == null) {
            // Falls back to the enum for currentTab, which is still -1 on the first init, and then
            // to Pad_MyCourse if that lookup gives null.
            tabIndexEnum = TabIndexEnum.getValue(currentTab);
            if (tabIndexEnum == null) {
                tabIndexEnum = TabIndexEnum.Pad_MyCourse;
            }
        }

        // tabIndex uses the enum's value directly as an array index, so it must lie between 0 and
        // 5.
        tabIndex(tabIndexEnum.getValue());

        // 1秒后再进行页面的跳转
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Read when the delayed task runs, one second after init; a blank or absent webUrl
                // opens nothing.
                String webUrl = bundle != null ? bundle.getString("webUrl") : null;
                if (!ValidateUtil.isBlank(webUrl)) {
                    // The nav settings are looked up by the relative part of webUrl, while the
                    // full webUrl is the address that gets opened.
                    NavBean fromNavBean = NavUtil.getNavBean(UrlUtil.getRelativeUrl(webUrl));
                    PageUtil.startActivity(activity, fromNavBean, webUrl, null);
                }
            }
        }, 1000);
    }

    /**
     * 初始化tab的事件
     */
    private void initEvent() {
        // 我的head部分点击事件
        ((ImageView) findViewById(R.id.userImage)).setOnClickListener(new CenterTabbarView$3(this));

        // 点击我的课程tab
        mainTabBtns[0].setOnClickListener(new CenterTabbarView$4(this));
        // 点击课程中心tab
        mainTabBtns[1].setOnClickListener(new CenterTabbarView$5(this));
        // 点击我的练习tab
        mainTabBtns[2].setOnClickListener(new CenterTabbarView$6(this));
        // 点击应用中心tab
        mainTabBtns[3].setOnClickListener(new CenterTabbarView$7(this));
        // 点击我的tab
        mainTabBtns[4].setOnClickListener(new CenterTabbarView$8(this));
        // 点击我的消息tab
        mainTabBtns[5].setOnClickListener(new CenterTabbarView$9(this));
        ((TextView) findViewById(R.id.loginBtn)).setOnClickListener(new CenterTabbarView$10(this));
        ((TextView) findViewById(R.id.registerBtn)).setOnClickListener(new CenterTabbarView$11(this));
    }

    @Override
    public void tabIndex(int tabIndex) {
        // Reselecting the current tab does nothing, so the fragment is not switched again.
        if (currentTab == tabIndex) {
            return;
        }
        // 原来的选中恢复成正常状态图片
        if (currentTab != -1) {
            // Skipped on the first selection, when currentTab is -1 and no button is highlighted
            // yet.
            mainTabBtns[currentTab].setBackgroundResource(R.color.kh_pad_tabbar_background_color);
            mainTabImgs[currentTab].setImageDrawable(bannerImages[currentTab]);
        }
        // Example: moving from tab 1 to tab 3 restores button 1's background and bannerImages[1],
        // then shows Fragment_3 and gives button 3 the selected color and bannerImagesSel[3].
        currentTab = tabIndex;
        // 处理fragment
        try {
            // A tab host failure is only logged; currentTab keeps the new value and the highlight
            // below is still applied.
            tabHost.setCurrentTab(currentTab);
        } catch (Exception e) {
            LogUtil.error(e);
        }
        // 当前的选中改成选中状态图片
        mainTabBtns[currentTab].setBackgroundResource(R.color.kh_pad_tabbar_body_item_selected_color);
        mainTabImgs[currentTab].setImageDrawable(bannerImagesSel[currentTab]);
    }

    @Override
    public void showNewNoticeTag(boolean visible, int unReadNum) {
        // The badge view is looked up on first use and then cached.
        if (myNoticeNews == null) {
            myNoticeNews = (TextView) findViewById(R.id.myNoticeNews);
        }

        if (visible) {
            // 0
            if (unReadNum == 0) {
                // Zero uses INVISIBLE, which keeps the badge's layout space, unlike the GONE used
                // in setTextNumber.
                myNoticeNews.setVisibility(INVISIBLE);
            } else if (unReadNum > 99) {  // > 99
                myNoticeNews.setVisibility(VISIBLE);
                myNoticeNews.setText("99+");

                ViewGroup.LayoutParams layoutParams = myNoticeNews.getLayoutParams();
                // Three characters need the widest badge, 28dp, the same width setTextNumber uses
                // for 99+.
                layoutParams.width = UiUtil.dp2px(28);
                myNoticeNews.setLayoutParams(layoutParams);
            } else {
                myNoticeNews.setVisibility(VISIBLE);
                // Reached for counts from 1 to 99; setTextNumber picks the badge width from the
                // digit count.
                setTextNumber(myNoticeNews, unReadNum);
            }
        } else {
            myNoticeNews.setVisibility(INVISIBLE);
        }
    }

    /**
     * 根据数字设置红色数据背景
     * 0 背景为隐藏 0 < i <= 9 , 9 < i <= 99, i > 99 分别处理
     */
    private void setTextNumber(TextView textView, int num) {
        // Made visible first, so that only the zero branch below hides it.
        textView.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
        if (num == 0) {
            // GONE removes the badge from the layout entirely.
            textView.setVisibility(View.GONE);
        } else if (num > 0 && num <= 9) {
            textView.setText(String.valueOf(num));
            layoutParams.width = UiUtil.dp2px(16);
            textView.setLayoutParams(layoutParams);
        } else if (9 < num && num <= 99) {
            textView.setText(String.valueOf(num));
            layoutParams.width = UiUtil.dp2px(22);
            textView.setLayoutParams(layoutParams);
        } else {
            textView.setText("99+");
            layoutParams.width = UiUtil.dp2px(28);
            textView.setLayoutParams(layoutParams);
        }
    }
}
