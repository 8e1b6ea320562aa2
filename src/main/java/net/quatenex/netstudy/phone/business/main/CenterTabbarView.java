/*
 * Bottom tab bar for the phone home screen that ties a FragmentTabHost to a row of icon-and-label
 * buttons. init calls three steps in order: initFragment registers the tab fragments and reads
 * whether the user is a teacher, initTabUI builds the drawables and views for four or five tabs
 * and selects the start tab, and initEvent attaches one click listener per button. Every selection
 * ends in tabIndex, which swaps the highlight styles, switches the tab host and refreshes the
 * personal icon through showImageRedPoint.
 */
package net.quatenex.netstudy.phone.business.main;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import net.quatenex.netstudy.base.constant.BaseConstant;
import net.quatenex.netstudy.base.deprecated.BaseCenterTabbarView;
import net.quatenex.netstudy.base.nav.NavBean;
import net.quatenex.netstudy.base.nav.NavTypeOption;
import net.quatenex.netstudy.base.nav.TabIndexEnum;
import net.quatenex.netstudy.base.nav.util.NavUtil;
import net.quatenex.netstudy.base.util.LoginUtil;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.PageUtil;
import net.quatenex.netstudy.base.util.business.notice.NoticeUtil;
import net.quatenex.netstudy.base.util.http.NetstudyHttpUtil;
import net.quatenex.netstudy.common.libutil.ThreadUtils;
import net.quatenex.netstudy.common.libutil.UrlUtil;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.log.LogUtil;
import net.quatenex.netstudy.phone.R;
import net.quatenex.netstudy.phone.business.norletia.taketopic.TakeTopicFragment;
import net.quatenex.netstudy.phone.business.exer.list.ui.fragment.ExerFragment;
import net.quatenex.netstudy.phone.business.famous.list.ui.fragment.LiveVideoFragment;
import net.quatenex.netstudy.phone.business.find.list.ui.fragment.FindFragment;
import net.quatenex.netstudy.phone.business.personal.TheMyCenterFragment;

import org.json.JSONObject;

/**
 * 中央主页控件
 *
 */
@Deprecated
public class CenterTabbarView extends BaseCenterTabbarView {

    private FragmentTabHost tabHost;
    /**
     * Tab tags are this prefix plus 0 to 4, so the tag numbers stay fixed even when teachers get
     * only four tabs.
     */
    private final static String FRAGMENT_TAG_PREFIX = "Fragment_";
    /**
     * Position of the highlighted tab, or -1 for none. It is static, so every instance shares it
     * and a new CenterTabbarView sees the last value; initTabUI resets it when it already equals
     * the start tab so that tabIndex does not skip the highlight.
     */
    public static int currentTab = -1;
    /**
     * Normal and selected icons, indexed by tab position like the three view arrays below: four
     * entries for teachers, five otherwise.
     */
    private Drawable[] bannerImages;
    private Drawable[] bannerImagesSel;
    private RelativeLayout[] mainTabBtns;
    private ImageView[] mainTabImgs;
    private TextView[] mainTabTexts;
    /**
     * Set in initFragment; decides whether the answering tab exists and therefore how positions
     * map to buttons.
     */
    private boolean isTeacher;
    private FragmentActivity activity;
    private View divide;
    /**
     * Last selected position, read by showImageRedPoint to tell whether the personal tab is open.
     */
    private int selectTab;
    /**
     * Set when the delayed webUrl check runs, so later initTabUI calls skip scheduling it again.
     */
    private boolean notLoadWebUrlAgain;

    public CenterTabbarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The cast requires the context to be a FragmentActivity, which supplies the tab host, the
        // fragment manager and the launch intent.
        activity = (FragmentActivity) context;
    }

    public CenterTabbarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CenterTabbarView(Context context) {
        this(context, null);
    }

    @Override
    public void init() {
        // Order matters: initFragment sets tabHost and isTeacher, which initTabUI needs, and
        // initTabUI fills mainTabBtns, which initEvent reads.
        initFragment();
        initTabUI();
        initEvent();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        final String url = NetstudyUtil.getPage("/app/index.htm") + "?opt=header";
        // Every attach fetches the header JSON off the main thread, then posts back to the view's
        // thread to show the order alert. A failed request is only logged and shows no alert; a
        // missing orderNum reads as 0 through optInt.
        ThreadUtils.schedule(new Runnable() {
            @Override
            public void run() {
                JSONObject json = null;
                try {
                    json = NetstudyHttpUtil.getJson(url, getContext());
                } catch (Exception e1) {
                    LogUtil.error(e1);
                }
                if (json != null) {
                    final int orderNum = json.optInt("orderNum");
                    post(new Runnable() {
                        @Override
                        public void run() {
                            showOrderAlert(activity, orderNum);
                        }
                    });
                }
            }
        });
    }

    private void initFragment() {
        tabHost = (FragmentTabHost) activity.findViewById(R.id.tab_host);
        divide = activity.findViewById(R.id.divide);
        isTeacher = LoginUtil.isTeacher(activity);
        // Clearing the existing tabs lets initFragment run again without adding duplicate tabs.
        if (tabHost != null && tabHost.getCurrentView() != null) {
            tabHost.clearAllTabs();
        }
        tabHost.setup(activity, activity.getSupportFragmentManager(), R.id.real_tab_content);
        // 直播
        TabHost.TabSpec spec0 = tabHost.newTabSpec(FRAGMENT_TAG_PREFIX + 0).setIndicator("" + 0);
        Bundle args0 = new Bundle();
        args0.putInt("tabIndex", TabIndexEnum.Phone_Famous.getValue());
        this.tabHost.addTab(spec0, LiveVideoFragment.class, args0);
        // 习题
        TabHost.TabSpec spec1 = tabHost.newTabSpec(FRAGMENT_TAG_PREFIX + 1).setIndicator("" + 1);
        Bundle args1 = new Bundle();
        args1.putInt("tabIndex", TabIndexEnum.Phone_Exer.getValue());
        this.tabHost.addTab(spec1, ExerFragment.class, args1);
        // 答疑
        if (!isTeacher) {
            // Teachers get no answering tab, so their later tabs move down one position: find is
            // at 2 and personal at 3, while their tags stay Fragment_3 and Fragment_4.
            TabHost.TabSpec spec2 = tabHost.newTabSpec(FRAGMENT_TAG_PREFIX + 2).setIndicator("" + 2);
            Bundle args2 = new Bundle();
            args2.putInt("tabIndex", TabIndexEnum.Phone_Taketopic.getValue());
            this.tabHost.addTab(spec2, TakeTopicFragment.class, args2);
        }
        // 发现
        TabHost.TabSpec spec3 = tabHost.newTabSpec(FRAGMENT_TAG_PREFIX + 3).setIndicator("" + 3);
        Bundle args3 = new Bundle();
        args3.putInt("tabIndex", TabIndexEnum.Phone_Find.getValue());
        this.tabHost.addTab(spec3, FindFragment.class, args3);
        // 我的
        TabHost.TabSpec spec4 = tabHost.newTabSpec(FRAGMENT_TAG_PREFIX + 4).setIndicator("" + 4);
        Bundle args4 = new Bundle();
        // Only the personal tab gets a page url, a title and a nav type in addition to its
        // tabIndex.
        args4.putString("url", "/app/index.htm");
        args4.putInt("tabIndex", TabIndexEnum.Phone_MyCenter.getValue());
        args4.putString("navTitle", "我的");
        args4.putLong("navType", NavTypeOption.Phone_Title.getValue());
        this.tabHost.addTab(spec4, TheMyCenterFragment.class, args4);
    }

    private void initTabUI() {
        // The teacher branch leaves out the answering icon and hides its button, so position 2 is
        // find and 3 is personal; the other branch shows the button and keeps five positions.
        if (isTeacher) {
            bannerImages = new Drawable[] {getResources().getDrawable(R.drawable.kh_phone_icon_live), getResources().getDrawable(R.drawable.kh_phone_icon_practice),
                    getResources().getDrawable(R.drawable.kh_phone_icon_find), getResources().getDrawable(R.drawable.kh_phone_icon_personal)};
            bannerImagesSel = new Drawable[] {getResources().getDrawable(R.drawable.kh_phone_icon_live_sel), getResources().getDrawable(R.drawable.kh_phone_icon_practice_sel),
                    getResources().getDrawable(R.drawable.kh_phone_icon_find_sel), getResources().getDrawable(R.drawable.kh_phone_icon_personal_sel)};

            mainTabBtns = new RelativeLayout[4];
            mainTabBtns[0] = (RelativeLayout) findViewById(R.id.liveBtn);
            mainTabBtns[1] = (RelativeLayout) findViewById(R.id.practiceBtn);
            findViewById(R.id.takeTopic).setVisibility(View.GONE);
            mainTabBtns[2] = (RelativeLayout) findViewById(R.id.findBtn);
            mainTabBtns[3] = (RelativeLayout) findViewById(R.id.personalBtn);

            mainTabImgs = new ImageView[4];
            mainTabImgs[0] = (ImageView) findViewById(R.id.liveImg);
            mainTabImgs[1] = (ImageView) findViewById(R.id.practiceImg);
            mainTabImgs[2] = (ImageView) findViewById(R.id.findImg);
            mainTabImgs[3] = (ImageView) findViewById(R.id.personalImg);

            mainTabTexts = new TextView[4];
            mainTabTexts[0] = (TextView) findViewById(R.id.liveText);
            mainTabTexts[1] = (TextView) findViewById(R.id.practiceText);
            mainTabTexts[2] = (TextView) findViewById(R.id.findText);
            mainTabTexts[3] = (TextView) findViewById(R.id.personalText);
        } else {
            bannerImages = new Drawable[] {getResources().getDrawable(R.drawable.kh_phone_icon_live), getResources().getDrawable(R.drawable.kh_phone_icon_practice),
                    getResources().getDrawable(R.drawable.kh_phone_icon_taketopic), getResources().getDrawable(R.drawable.kh_phone_icon_find),
                    getResources().getDrawable(R.drawable.kh_phone_icon_personal)};

            bannerImagesSel =
                    new Drawable[] {getResources().getDrawable(R.drawable.kh_phone_icon_live_sel), getResources().getDrawable(R.drawable.kh_phone_icon_practice_sel),
                            getResources().getDrawable(R.drawable.kh_phone_icon_taketopic_sel), getResources().getDrawable(R.drawable.kh_phone_icon_find_sel),
                            getResources().getDrawable(R.drawable.kh_phone_icon_personal_sel)};

            mainTabBtns = new RelativeLayout[5];
            mainTabBtns[0] = (RelativeLayout) findViewById(R.id.liveBtn);
            mainTabBtns[1] = (RelativeLayout) findViewById(R.id.practiceBtn);
            findViewById(R.id.takeTopic).setVisibility(View.VISIBLE);
            mainTabBtns[2] = (RelativeLayout) findViewById(R.id.takeTopic);
            mainTabBtns[3] = (RelativeLayout) findViewById(R.id.findBtn);
            mainTabBtns[4] = (RelativeLayout) findViewById(R.id.personalBtn);

            mainTabImgs = new ImageView[5];
            mainTabImgs[0] = (ImageView) findViewById(R.id.liveImg);
            mainTabImgs[1] = (ImageView) findViewById(R.id.practiceImg);
            mainTabImgs[2] = (ImageView) findViewById(R.id.takeTopicImg);
            mainTabImgs[3] = (ImageView) findViewById(R.id.findImg);
            mainTabImgs[4] = (ImageView) findViewById(R.id.personalImg);

            mainTabTexts = new TextView[5];
            mainTabTexts[0] = (TextView) findViewById(R.id.liveText);
            mainTabTexts[1] = (TextView) findViewById(R.id.practiceText);
            mainTabTexts[2] = (TextView) findViewById(R.id.takeTopicText);
            mainTabTexts[3] = (TextView) findViewById(R.id.findText);
            mainTabTexts[4] = (TextView) findViewById(R.id.personalText);
        }
        // The start tab comes from the "tabIndex" extra, which must hold a TabIndexEnum or the
        // cast fails. With no extras or no such key, the live tab opens. getValue() is used
        // directly as the tab position; past a teacher's last tab the last tab opens.
        Bundle bundle = activity.getIntent().getExtras();
        TabIndexEnum tabIndexEnum = null;
        if (bundle != null) {
            tabIndexEnum = (TabIndexEnum) bundle.get("tabIndex");
        }
        if (tabIndexEnum == null) {
            tabIndexEnum = TabIndexEnum.Phone_Famous;
        }
        LogUtil.debug(tabIndexEnum.getValue()+"  initui   "+bundle);
        int startTab = tabIndexEnum.getValue();
        if (startTab >= mainTabImgs.length) {
            startTab = mainTabImgs.length - 1;
        }
        // Example: currentTab was left at 0 by an earlier instance and startTab is 0; resetting it
        // to -1 makes tabIndex(0) apply the highlight instead of returning early.
        if (currentTab == startTab) {
            currentTab = -1;
        }
        tabIndex(startTab);
        // Checks for new system notices and sets the personal icon's red point from the result.
        NoticeUtil.judgeHasNewNotic(0, new NoticeUtil.NewNoticeListener() {
            @Override
            public void hasNewNotice(boolean hasNew, int reportNumber) {
                showImageRedPoint(hasNew);
            }
        });
        // Once the delayed webUrl check has run, later calls stop here; the notice check above
        // still runs on every call.
        if(notLoadWebUrlAgain){
            return;
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // The flag is set before the blank check, so an intent without webUrl also ends
                // further checks. A present url is reduced to its relative form to look up a
                // NavBean and is then opened as a new page.
                String url = bundle == null ? null : bundle.getString("webUrl");
                notLoadWebUrlAgain = true;
                if (ValidateUtil.isBlank(url)) {
                    return;
                }
                NavBean navBean = NavUtil.getNavBean(UrlUtil.getRelativeUrl(url));
                PageUtil.startActivity(activity, navBean, url, null);
            }
        }, 1000L);
    }

    private void initEvent() {
        // Listeners $4 to $8 call tabClick with 0 to 4, so each button selects its own array
        // position.
        mainTabBtns[0].setOnClickListener(new CenterTabbarView$4(this));
        mainTabBtns[1].setOnClickListener(new CenterTabbarView$5(this));
        mainTabBtns[2].setOnClickListener(new CenterTabbarView$6(this));
        mainTabBtns[3].setOnClickListener(new CenterTabbarView$7(this));
        // Teachers have only four buttons, so the fifth listener is attached only for other users.
        if (!isTeacher) {
            mainTabBtns[4].setOnClickListener(new CenterTabbarView$8(this));
        }
    }

    final void tabClick(int index) {
        
        // The notice check is skipped when the personal tab is tapped (position 3 for teachers, 4
        // otherwise), because showImageRedPoint then shows the selected icon whatever the result.
        if (!(isTeacher && index ==3) && !(index == 4)) {
            // 判断是否有新的系统通知
            NoticeUtil.judgeHasNewNotic(0, new NoticeUtil.NewNoticeListener() {
                @Override
                public void hasNewNotice(boolean hasNew, int reportNumber) {
                    showImageRedPoint(hasNew);
                }
            });
        }
        tabIndex(index);
    }

    @Override
    public void tabIndex(int index) {
        // Selecting the already highlighted tab does nothing, not even a tab host switch.
        if (currentTab == index) {
            return;
        }
        // The divider is hidden only on the students' answering tab at position 2; for teachers
        // position 2 is find and keeps the divider.
        if (index == 2 && !isTeacher) {
            divide.setVisibility(View.INVISIBLE);
        } else {
            divide.setVisibility(View.VISIBLE);
        }
        // 还原原来按钮的样式
        if (currentTab != -1) {
            // The bounds check covers a static currentTab left by an instance with more tabs; for
            // example, 4 from a student bar when a teacher bar has only positions 0 to 3.
            if (currentTab < mainTabImgs.length) {
                mainTabImgs[currentTab].setImageDrawable(bannerImages[currentTab]);
                mainTabTexts[currentTab].setTextColor(getResources().getColor(R.color.kh_base_color2));
            }
        }
        currentTab = index;
        // A failed switch is only logged; the button highlight below still moves to index.
        try {
            tabHost.setCurrentTab(currentTab);
        } catch (Exception e) {
            LogUtil.error(e);
        }

        // index must lie within the arrays: the listeners pass 0 to 4, and initTabUI clamps the
        // start tab.
        mainTabImgs[currentTab].setImageDrawable(bannerImagesSel[currentTab]);
        mainTabTexts[currentTab].setTextColor(getResources().getColor(R.color.kh_base_color7));
        
        selectTab = index;
        // Refreshes the personal icon from the shared BaseConstant.hasNews flag after selectTab
        // has been updated.
        showImageRedPoint(BaseConstant.hasNews);
    }

    public void showImageRedPoint(Boolean hasReportNews) {
        // The personal icon shows, in order of priority: the selected icon when the personal tab
        // is open (3 for teachers, 4 otherwise), else the new-item icon when hasReportNews is
        // true, else the plain icon. hasReportNews is unboxed, so it must not be null unless the
        // personal tab is open.
        ImageView controlImg = (ImageView) findViewById(R.id.personalImg);
        if (isTeacher && selectTab == 3) {
            controlImg.setImageResource(R.drawable.kh_phone_icon_personal_sel);
        } else if (!isTeacher && selectTab == 4) {
            controlImg.setImageResource(R.drawable.kh_phone_icon_personal_sel);
        } else if (hasReportNews) {
            controlImg.setImageResource(R.drawable.kh_phone_icon_personal_has_new);
        } else {
            controlImg.setImageResource(R.drawable.kh_phone_icon_personal);
        }
    }

}
