/*
 * Builds a four-tab bottom bar around a FragmentTabHost that lives in the hosting activity's
 * layout, not in this view. init() runs three steps in order: register the four fragment tabs,
 * collect the per-tab button, icon and label views and pick a starting tab from the activity's
 * intent, then wire the click handlers. tabIndex is the one place the selection changes; it
 * restyles the old and new tab and switches the host. Each time the view is attached to a window,
 * a background request fetches header JSON and posts its order count back to the UI thread for
 * showOrderAlert.
 */
package net.quatenex.netstudy.view.center.phone;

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

import com.net.quatenex.netstudy.netstudy_v5_mobile_app.R;

import net.quatenex.netstudy.common.util.ThreadUtils;
import net.quatenex.netstudy.common.util.log.LogUtil;
import net.quatenex.netstudy.enums.NavTypeOption;
import net.quatenex.netstudy.enums.TabIndexEnum;
import net.quatenex.netstudy.fragment.phone.CourseCenterFragment;
import net.quatenex.netstudy.fragment.phone.MyCenterFragment;
import net.quatenex.netstudy.fragment.phone.MyCourseFragment;
import net.quatenex.netstudy.fragment.phone.MyExerFragment;
import net.quatenex.netstudy.util.NetstudyUtil;
import net.quatenex.netstudy.util.http.NetstudyHttpUtil;
import net.quatenex.netstudy.view.center.BaseCenterTabbarView;

import org.json.JSONObject;

public class CenterTabbarView extends BaseCenterTabbarView {
    private static final String FRAGMENT_TAG_PREFIX = "Fragment_";
    /**
     * Background color written onto a tab's button when that tab stops being the selected one.
     */
    private int bannerColor;
    private Drawable[] bannerImages;
    private Drawable[] bannerImagesSel;
    private FragmentTabHost tabHost;
    private RelativeLayout[] mainTabBtns;
    private ImageView[] mainTabImgs;
    private TextView[] mainTabTexts;
    private FragmentActivity activity;
    /**
     * -1 means nothing is selected yet, so the first tabIndex call skips the deselect step, which
     * would otherwise index the arrays with -1.
     */
    private int currentTab = -1;

	public CenterTabbarView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        // The two shorter constructors chain into this one, so every construction path sets
        // activity; the context must be a FragmentActivity or this cast throws ClassCastException.
        activity = (FragmentActivity) context;
	}

	public CenterTabbarView(final Context context) {
        this(context, null);
	}

	public CenterTabbarView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
	}

	@Override
	public void init() {
        initFragment();
        initTabUI();
        initEvent();
	}

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The request is scheduled again on every attach, so re-attaching the view fetches the
        // header data again.
        final String url = NetstudyUtil.getPage("/student/index.htm") + "?opt=header";
        ThreadUtils.schedule(new Runnable() {
            @Override
            public void run() {
                JSONObject dataJson = null;
                try {
                    // Runs off the UI thread through ThreadUtils; a failed request is only logged
                    // and leaves dataJson null, so no alert is shown.
                    dataJson = NetstudyHttpUtil.getJson(url, getContext());
                } catch (Exception e) {
                    LogUtil.error(e, CenterTabbarView.class);
                }
                if (dataJson != null) {
                    // optInt yields 0 when "orderNum" is missing.
                    final int orderNum = dataJson.optInt("orderNum");
                    // The result is handed to showOrderAlert on this view's UI thread through
                    // post, since the fetch ran on a background thread.
                    CenterTabbarView.this.post(new Runnable() {
                        @Override
                        public void run() {
                            showOrderAlert(activity, orderNum);
                        }
                    });
                }
            }
        });
    }

    /**
     * fragment 的初始化
     */
    private void initFragment() {
        tabHost = (FragmentTabHost) activity.findViewById(R.id.tab_host);
        // Binds the host to the activity's support FragmentManager and to the real_tab_content
        // container where the selected fragment is placed.
        tabHost.setup(activity, activity.getSupportFragmentManager(), R.id.real_tab_content);

        //我的课程
        TabHost.TabSpec tabMyCourse = tabHost.newTabSpec(FRAGMENT_TAG_PREFIX + "0").setIndicator(String.valueOf(0));
        // Tab tags are the prefix plus the position ("Fragment_0" to "Fragment_3"); each fragment
        // receives its page path, its TabIndexEnum value and a navType made by OR-ing
        // NavTypeOption bit values.
        Bundle bundle = new Bundle();
        bundle.putString("url", "/student/schedule.htm");
        bundle.putInt("tabIndex", TabIndexEnum.MyCourse.getValue());
        bundle.putInt("navType", NavTypeOption.Notice.getValue() | NavTypeOption.CanReload.getValue());
        tabHost.addTab(tabMyCourse, MyCourseFragment.class, bundle);

        //课程中心
        TabHost.TabSpec tabCourseCenter = tabHost.newTabSpec(FRAGMENT_TAG_PREFIX + "1").setIndicator(String.valueOf(1));
        Bundle bundle1 = new Bundle();
        bundle1.putString("url", "/course/courseCenter.htm");
        bundle1.putInt("tabIndex", TabIndexEnum.CourseCenter.getValue());
        // Here navType combines three options: Notice, Search and CanReload.
        bundle1.putInt("navType", NavTypeOption.Notice.getValue() | NavTypeOption.Search.getValue() | NavTypeOption.CanReload.getValue());
        tabHost.addTab(tabCourseCenter, CourseCenterFragment.class, bundle1);

        //我的练习
        TabHost.TabSpec tabMyExer = tabHost.newTabSpec(FRAGMENT_TAG_PREFIX + "2").setIndicator(String.valueOf(2));
        Bundle bundle2 = new Bundle();
        bundle2.putString("url", "/student/myExer.htm");
        bundle2.putInt("tabIndex", TabIndexEnum.MyExer.getValue());
        // Only the last two tabs pass a fixed navTitle, paired with the Title option in navType.
        bundle2.putString("navTitle", "练习中心");
        bundle2.putInt("navType", NavTypeOption.Title.getValue() | NavTypeOption.Notice.getValue());
        tabHost.addTab(tabMyExer, MyExerFragment.class, bundle2);

        //个人中心
        TabHost.TabSpec tabMyCenter = tabHost.newTabSpec(FRAGMENT_TAG_PREFIX + "3").setIndicator(String.valueOf(2));
        Bundle bundle3 = new Bundle();
        bundle3.putString("url", "/student/index.htm");
        bundle3.putInt("tabIndex", TabIndexEnum.MyNotice.getValue());
        bundle3.putString("navTitle", "个人中心");
        bundle3.putInt("navType", NavTypeOption.Title.getValue() | NavTypeOption.Notice.getValue());
        tabHost.addTab(tabMyCenter, MyCenterFragment.class, bundle3);
    }

	private void initTabUI() {
		bannerImages = new Drawable[] { getResources().getDrawable(R.drawable.kh_tab_my_course),
				getResources().getDrawable(R.drawable.kh_tab_course_center),
				getResources().getDrawable(R.drawable.kh_tab_practice),
				getResources().getDrawable(R.drawable.kh_tab_my_center) };
		bannerImagesSel = new Drawable[] { getResources().getDrawable(R.drawable.kh_tab_my_course_sel),
				getResources().getDrawable(R.drawable.kh_tab_course_center_sel),
				getResources().getDrawable(R.drawable.kh_tab_practice_sel),
                getResources().getDrawable(R.drawable.kh_tab_my_center_sel) };

		mainTabBtns = new RelativeLayout[4];
		mainTabBtns[0] = (RelativeLayout) findViewById(R.id.myCourseBtn);
		mainTabBtns[1] = (RelativeLayout) findViewById(R.id.courseCenterBtn);
		mainTabBtns[2] = (RelativeLayout) findViewById(R.id.myExerBtn);
		mainTabBtns[3] = (RelativeLayout) findViewById(R.id.myCenterBtn);

		mainTabImgs = new ImageView[4];
		mainTabImgs[0] = (ImageView) findViewById(R.id.myCourseImg);
		mainTabImgs[1] = (ImageView) findViewById(R.id.courseCenterImg);
		mainTabImgs[2] = (ImageView) findViewById(R.id.myExerImg);
		mainTabImgs[3] = (ImageView) findViewById(R.id.myCenterImg);

		mainTabTexts = new TextView[4];
		mainTabTexts[0] = (TextView) findViewById(R.id.myCourseText);
		mainTabTexts[1] = (TextView) findViewById(R.id.courseCenterText);
		mainTabTexts[2] = (TextView) findViewById(R.id.myExerText);
		mainTabTexts[3] = (TextView) findViewById(R.id.myCenterText);

        // The starting tab may come as a TabIndexEnum under the "tabIndex" extra; with no extras
        // or no such entry it falls back to MyCourse.
        Bundle bundle = activity.getIntent().getExtras();
        TabIndexEnum tabIndex = null;
        if (bundle != null) {
            tabIndex = (TabIndexEnum)bundle.get("tabIndex");
        }
        if (tabIndex == null) {
            tabIndex = TabIndexEnum.MyCourse;
        }
        // The enum's value is used directly as an index into the four tab arrays and as the host
        // position, so it must lie between 0 and 3.
        tabIndex(tabIndex.getValue());
	}

	private void initEvent() {
		// The four listeners map button position n to tabIndex(n), matching the order the tabs
		// were added in initFragment.
		mainTabBtns[0].setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				tabIndex(0);
			}
		});
		mainTabBtns[1].setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				tabIndex(1);
			}
		});
		mainTabBtns[2].setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				tabIndex(2);
			}
		});
		mainTabBtns[3].setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				tabIndex(3);
			}
		});
	}

	@Override
	public void tabIndex(int tabIndex) {
		// Tapping the tab that is already selected does nothing.
		if (currentTab != tabIndex) {
			if (currentTab != -1) {
				// Restores the previous tab to its plain look: banner background, unselected icon
				// and grey label.
				mainTabBtns[currentTab].setBackgroundColor(bannerColor);
				mainTabImgs[currentTab].setImageDrawable(bannerImages[currentTab]);
				mainTabTexts[currentTab].setTextColor(0xff999999);
			}

			currentTab = tabIndex;

            // A failure to switch the host is logged and swallowed, so the new tab is still styled
            // as selected below.
            try {
                tabHost.setCurrentTab(currentTab);
            } catch (Exception e) {
                LogUtil.error(e, CenterTabbarView.class);
            }

			// The selected tab gets its highlighted icon and a red label; its background is left
			// unchanged.
			mainTabImgs[currentTab].setImageDrawable(bannerImagesSel[currentTab]);
			mainTabTexts[currentTab].setTextColor(0xffdf3031);

		}
	}

}
