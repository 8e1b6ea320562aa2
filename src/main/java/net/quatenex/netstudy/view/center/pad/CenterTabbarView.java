/*
 * A tablet tab bar that puts five fragment tabs into the activity's FragmentTabHost, highlights
 * the chosen tab button, and fills a user header from a JSON request. Call init() only once the
 * child views are inflated, because it reads them with findViewById. Inside init, initFragment
 * builds the tabs, initTabUI finds the views and selects the first tab through tabIndex(), and
 * initEvent wires the clicks. tabIndex() relies on tabHost and the five parallel arrays made by
 * the first two steps. refreshHeader() runs on the first attach and again whenever it is called,
 * guarded by requestId, headerHasRefreshSuccess and TaskUtil.needRefreshHeader.
 */
package net.quatenex.netstudy.view.center.pad;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.net.quatenex.netstudy.netstudy_v5_mobile_app.R;

import net.quatenex.netstudy.common.util.ThreadUtils;
import net.quatenex.netstudy.common.util.UrlUtil;
import net.quatenex.netstudy.common.util.ValidateUtil;
import net.quatenex.netstudy.common.util.log.LogUtil;
import net.quatenex.netstudy.entity.NavBean;
import net.quatenex.netstudy.enums.NavTypeOption;
import net.quatenex.netstudy.enums.TabIndexEnum;
import net.quatenex.netstudy.fragment.pad.CourseCenterFragment;
import net.quatenex.netstudy.fragment.pad.MyCenterFragment;
import net.quatenex.netstudy.fragment.pad.MyCourseFragment;
import net.quatenex.netstudy.fragment.pad.MyExerFragment;
import net.quatenex.netstudy.fragment.pad.MyNoticeFragment;
import net.quatenex.netstudy.util.ImageCacheUtil;
import net.quatenex.netstudy.util.NetstudyUtil;
import net.quatenex.netstudy.util.PageUtil;
import net.quatenex.netstudy.util.RequestUtil;
import net.quatenex.netstudy.util.TaskUtil;
import net.quatenex.netstudy.util.http.NetstudyHttpUtil;
import net.quatenex.netstudy.util.nav.NavUtil;
import net.quatenex.netstudy.view.center.BaseCenterTabbarView;

import org.json.JSONObject;

public class CenterTabbarView extends BaseCenterTabbarView {

    /**
     * Tab tags come out as "Fragment_0" to "Fragment_4", one per position in initFragment.
     */
    private static final String FRAGMENT_TAG_PREFIX = "Fragment_";

    /**
     * These five arrays are indexed by tab position 0 to 4, in the order the tabs are added in
     * initFragment. tabIndex() uses one index for all of them and for tabHost.setCurrentTab, so
     * the orders must stay aligned.
     */
    private RelativeLayout[] mainTabBtns;
    private ImageView[] mainTabImgs;
    private TextView[] mainTabTexts;
    private Drawable[] bannerImages;
    private Drawable[] bannerImagesSel;
    private View myNoticeNews;

    /**
     * -1 means no tab has been selected yet. tabIndex() skips un-highlighting while it is -1.
     */
    private int currentTab = -1;

    private FragmentActivity activity;

    private FragmentTabHost tabHost;

    public CenterTabbarView(Context context) {
        this(context, null);
    }

    public CenterTabbarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CenterTabbarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The context must be a FragmentActivity, otherwise the cast throws at construction. The
        // activity is needed for its tab host, fragment manager and Intent extras.
        activity = (FragmentActivity) context;
    }

    @Override
    public void init() {
        // Order matters. initTabUI calls tabIndex(), which needs tabHost from initFragment, and
        // initEvent needs mainTabBtns from initTabUI.
        initFragment();
        initTabUI();
        initEvent();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The header is fetched only while the inherited attached flag is false. Setting it here
        // makes later attach events skip the fetch.
        if (!this.attached) {
            this.attached = true;

            this.refreshHeader();
        }
    }

    /**
     * Stays -1 until the first refresh, then holds the id from RequestUtil.getNewestRequestId.
     */
    private long requestId = -1;

    /**
     * Set to true by both posted branches, logged in or not, so it marks a finished refresh rather
     * than a logged-in one.
     */
    private boolean headerHasRefreshSuccess;

    /**
     * 刷新头部
     */
    @Override
    public void refreshHeader() {
        // 检查是否需要刷新
        if (!RequestUtil.validateRequestId(requestId, getContext())
                && headerHasRefreshSuccess && !TaskUtil.needRefreshHeader) {
            // Skip only when validateRequestId reports false for the stored id, a refresh has
            // already finished, and no header refresh is pending. If any one of these fails, a new
            // fetch starts.
            return;
        }
        // Flags are reset before scheduling, so headerHasRefreshSuccess stays false until one of
        // the posted runnables runs.
        requestId = RequestUtil.getNewestRequestId(getContext());
        headerHasRefreshSuccess = false;
        TaskUtil.needRefreshHeader = false;
        // Builds the page for "/student/index.htm" and adds the query "?opt=header".
        final String url = NetstudyUtil.getPage("/student/index.htm") + "?opt=header";
        // The request runs inside the scheduled Runnable. Every view change goes back through
        // View.post so it runs on the UI thread.
        ThreadUtils.schedule(new Runnable() {
            @Override
            public void run() {
                Exception exception = null;
                JSONObject dataJson = null;
                try {
                    dataJson = NetstudyHttpUtil.getJson(url, getContext());
                } catch (Exception e) {
                    exception = e;
                    LogUtil.error(e, CenterTabbarView.class);
                }

                final View userContainer = findViewById(R.id.userContainer);
                final View loginContainer = findViewById(R.id.loginContainer);
                final ImageView userImage = (ImageView) findViewById(R.id.userImage);

                // The logged-in branch needs both no exception and a non-null JSON object. Any
                // failure shows the login container instead.
                if (exception == null && dataJson != null) {
                    final JSONObject userJson = dataJson;
                    // 已登录
                    post(new Runnable() {
                        @Override
                        public void run() {
                            headerHasRefreshSuccess = true;
                            userContainer.setVisibility(View.VISIBLE);
                            loginContainer.setVisibility(View.GONE);

                            TextView realName = (TextView) findViewById(R.id.realName);
                            TextView userName = (TextView) findViewById(R.id.userName);

                            // optString gives "" for a missing key, so an absent name shows as
                            // empty text, not as a crash.
                            realName.setText(userJson.optString("realName"));
                            userName.setText(userJson.optString("userName"));

                            ImageCacheUtil.lazyLoad(userImage, userJson.optString("avatarFile"),
                                    R.drawable.kh_default_stu_head_logo, false);

                            // optInt gives 0 when orderNum is missing.
                            showOrderAlert(activity, userJson.optInt("orderNum"));
                        }
                    });
                } else {
                    // 请求错误或未登录
                    post(new Runnable() {
                        @Override
                        public void run() {
                            headerHasRefreshSuccess = true;
                            userContainer.setVisibility(View.GONE);
                            loginContainer.setVisibility(View.VISIBLE);
                            // Resets the avatar to the default so the previous user's picture is
                            // not left in place.
                            userImage.setImageResource(R.drawable.kh_default_stu_head_logo);
                        }
                    });
                }
            }
        });
    }

    /**
     * The tab host is looked up on the activity, not inside this view. Fragments go into the
     * real_tab_content container.
     */
    private void initFragment() {
        tabHost = (FragmentTabHost) activity.findViewById(R.id.tab_host);
        tabHost.setup(activity, activity.getSupportFragmentManager(), R.id.real_tab_content);

        // 添加我的课程
        TabHost.TabSpec tabMyCourse = tabHost.newTabSpec(FRAGMENT_TAG_PREFIX + "0").setIndicator(String.valueOf(0));
        Bundle bundle = new Bundle();
        bundle.putString("url", "/student/recentCourse.htm");
        bundle.putInt("tabIndex", TabIndexEnum.MyCourse.getValue());
        bundle.putString("navTitle", "上课");
        // navType is a bit mask made by OR-ing NavTypeOption values. This tab sets Notice and
        // CanReload but not Title or Search.
        bundle.putInt("navType", NavTypeOption.Notice.getValue() | NavTypeOption.CanReload.getValue());
        tabHost.addTab(tabMyCourse, MyCourseFragment.class, bundle);

        // 添加选课中心
        TabHost.TabSpec tabCourseCenter = tabHost.newTabSpec(FRAGMENT_TAG_PREFIX + "1").setIndicator(String.valueOf(1));
        Bundle bundle1 = new Bundle();
        bundle1.putString("url", "/course/courseCenter.htm");
        bundle1.putInt("tabIndex", TabIndexEnum.CourseCenter.getValue());
        bundle1.putString("navTitle", "选课");
        bundle1.putInt("navType", NavTypeOption.Title.getValue() | NavTypeOption.Notice.getValue() | NavTypeOption.Search.getValue() | NavTypeOption.CanReload.getValue());
        tabHost.addTab(tabCourseCenter, CourseCenterFragment.class, bundle1);

        // 添加我的练习
        TabHost.TabSpec tabMyExer = tabHost.newTabSpec(FRAGMENT_TAG_PREFIX + "2").setIndicator(String.valueOf(2));
        Bundle bundle2 = new Bundle();
        // Same url as the course-center tab; only tabIndex, navTitle, navType and the fragment
        // class differ.
        bundle2.putString("url", "/course/courseCenter.htm");
        bundle2.putInt("tabIndex", TabIndexEnum.MyExer.getValue());
        bundle2.putString("navTitle", "练习");
        bundle2.putInt("navType", NavTypeOption.Title.getValue() | NavTypeOption.Notice.getValue() | NavTypeOption.CanReload.getValue());
        tabHost.addTab(tabMyExer, MyExerFragment.class, bundle2);

        // 添加我的
        TabHost.TabSpec tabMyCenter = tabHost.newTabSpec(FRAGMENT_TAG_PREFIX + "3").setIndicator(String.valueOf(3));
        Bundle bundle3 = new Bundle();
        bundle3.putString("url", "/student/index.htm");
        bundle3.putInt("tabIndex", TabIndexEnum.MyCenter.getValue());
        bundle3.putString("navTitle", "我的");
        bundle3.putInt("navType", NavTypeOption.Title.getValue() | NavTypeOption.Notice.getValue());
        tabHost.addTab(tabMyCenter, MyCenterFragment.class, bundle3);

        // 添加我的通知
        TabHost.TabSpec tabMyNotice = tabHost.newTabSpec(FRAGMENT_TAG_PREFIX + "4").setIndicator(String.valueOf(4));
        Bundle bundle4 = new Bundle();
        // Same url as the "我的" tab, with a different tabIndex and fragment class.
        bundle4.putString("url", "/student/index.htm");
        bundle4.putInt("tabIndex", TabIndexEnum.MyNotice.getValue());
        bundle4.putString("navTitle", "消息");
        bundle4.putInt("navType", NavTypeOption.Title.getValue() | NavTypeOption.Notice.getValue());
        tabHost.addTab(tabMyNotice, MyNoticeFragment.class, bundle4);
    }

    private void initTabUI() {
        // 初始化TabIcon图标
        bannerImages = new Drawable[]{
                this.getResources().getDrawable(R.drawable.kh_pad_icon_class),
                this.getResources().getDrawable(R.drawable.kh_pad_icon_course),
                this.getResources().getDrawable(R.drawable.kh_pad_icon_practice),
                this.getResources().getDrawable(R.drawable.kh_pad_icon_personal),
                this.getResources().getDrawable(R.drawable.kh_pad_icon_news)};
        // Selected icons, in the same index order as bannerImages; tabIndex() swaps between the
        // two by position.
        bannerImagesSel = new Drawable[]{
                this.getResources().getDrawable(R.drawable.kh_pad_icon_class_sel),
                this.getResources().getDrawable(R.drawable.kh_pad_icon_course_sel),
                this.getResources().getDrawable(R.drawable.kh_pad_icon_practice_sel),
                this.getResources().getDrawable(R.drawable.kh_pad_icon_personal_sel),
                this.getResources().getDrawable(R.drawable.kh_pad_icon_news_sel)};

        // Button, image and text arrays follow the tab order of initFragment: course, course
        // center, exercise, personal, notice.
        mainTabBtns = new RelativeLayout[5];
        mainTabBtns[0] = (RelativeLayout) findViewById(R.id.myCourseBtn);
        mainTabBtns[1] = (RelativeLayout) findViewById(R.id.courseCenterBtn);
        mainTabBtns[2] = (RelativeLayout) findViewById(R.id.myExerBtn);
        mainTabBtns[3] = (RelativeLayout) findViewById(R.id.myCenterBtn);
        mainTabBtns[4] = (RelativeLayout) findViewById(R.id.myNoticeBtn);
        mainTabImgs = new ImageView[5];
        mainTabImgs[0] = (ImageView) findViewById(R.id.myCourseImg);
        mainTabImgs[1] = (ImageView) findViewById(R.id.courseCenterImg);
        mainTabImgs[2] = (ImageView) findViewById(R.id.myExerImg);
        mainTabImgs[3] = (ImageView) findViewById(R.id.myCenterImg);
        mainTabImgs[4] = (ImageView) findViewById(R.id.myNoticeImg);
        mainTabTexts = new TextView[5];
        mainTabTexts[0] = (TextView) findViewById(R.id.myCourseText);
        mainTabTexts[1] = (TextView) findViewById(R.id.courseCenterText);
        mainTabTexts[2] = (TextView) findViewById(R.id.myExerText);
        mainTabTexts[3] = (TextView) findViewById(R.id.myCenterText);
        mainTabTexts[4] = (TextView) findViewById(R.id.myNoticeText);

        // 选中初始 Tab：优先取 Intent 中的 tabIndex，其次当前 Tab，默认上课
        Bundle bundle = activity.getIntent().getExtras();
        TabIndexEnum tabIndex = null;
        if (bundle != null) {
            // The extra must be stored as a TabIndexEnum. An extra of any other type makes the
            // cast throw ClassCastException.
            tabIndex = (TabIndexEnum) bundle.get("tabIndex");
        }
        if (tabIndex == null) {
            // On first setup currentTab is -1. If getValue returns null for it, the chain falls
            // back to MyCourse.
            tabIndex = TabIndexEnum.getValue(currentTab);
            if (tabIndex == null) {
                tabIndex = TabIndexEnum.MyCourse;
            }
        }
        // The enum's value is used directly as the array and tab position, so it must be in the
        // range 0 to 4.
        tabIndex(tabIndex.getValue());

        // 跳入内页
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // One second after the tab is selected, a non-blank webUrl extra opens an inner
                // page. Nothing happens when there are no extras or the url is blank.
                String webUrl = bundle != null ? bundle.getString("webUrl") : null;
                if (!ValidateUtil.isBlank(webUrl)) {
                    // The NavBean is looked up by the relative url, while the full webUrl is still
                    // passed to startActivity.
                    NavBean navBean = NavUtil.getNavBean(UrlUtil.getRelativeUrl(webUrl));
                    PageUtil.startActivity(activity, navBean, webUrl, null);
                }
            }
        }, 1000);
    }

    private void initEvent() {
        ImageView userImage = (ImageView) findViewById(R.id.userImage);
        // Tapping the avatar goes to position 3, the "我的" tab.
        userImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tabIndex(3);
            }
        });

        // 点击我的课程
        mainTabBtns[0].setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tabIndex(0);
            }
        });

        // 点击选课中心
        mainTabBtns[1].setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tabIndex(1);
            }
        });

        // 点击我的练习
        mainTabBtns[2].setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tabIndex(2);
            }
        });

        // 点击我的
        mainTabBtns[3].setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tabIndex(3);
            }
        });

        // 点击我的通知
        mainTabBtns[4].setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tabIndex(4);
            }
        });

        // 登录
        Button loginBtn = (Button) findViewById(R.id.loginBtn);
        loginBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login and register open fixed site pages in the default web activity rather than
                // switching tabs.
                PageUtil.startDefaultWebActivity(getContext(), NetstudyUtil.getPage("/toLogin.htm?src=logout"));
            }
        });

        // 注册
        Button registerBtn = (Button) findViewById(R.id.registerBtn);
        registerBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PageUtil.startDefaultWebActivity(getContext(), NetstudyUtil.getPage("/register.htm"));
            }
        });
    }

    /**
     * 切换主页 Tab
     */
    @Override
    public void tabIndex(int tabIndex) {
        // Selecting the current tab again does nothing. For example, going from 0 to 2 restores
        // the plain background and icon on button 0, then gives button 2 the selected color and
        // icon.
        if (this.currentTab != tabIndex) {
            if (this.currentTab != -1) {
                mainTabBtns[this.currentTab].setBackgroundResource(R.color.kh_pad_tabbar_background_color);
                mainTabImgs[this.currentTab].setImageDrawable(bannerImages[this.currentTab]);
            }
            this.currentTab = tabIndex;
            // If setCurrentTab throws, the error is only logged, and the button is still
            // highlighted with currentTab already updated.
            try {
                tabHost.setCurrentTab(this.currentTab);
            } catch (Exception e) {
                LogUtil.error(e, CenterTabbarView.class);
            }
            mainTabBtns[this.currentTab].setBackgroundResource(R.color.kh_pad_tabbar_body_item_selected_color);
            mainTabImgs[this.currentTab].setImageDrawable(bannerImagesSel[this.currentTab]);
        }
    }

    @Override
    public void showNewNoticeTag(boolean show) {
        // The view is looked up on first use and cached.
        if (myNoticeNews == null) {
            myNoticeNews = findViewById(R.id.myNoticeNews);
        }
        if (show) {
            myNoticeNews.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE, not GONE, so hiding the badge keeps its layout space.
            myNoticeNews.setVisibility(View.INVISIBLE);
        }
    }

}
