/*
 * Hosts three tabs (schedule, course and recorded lessons), each backed by a view inflated from a
 * ViewStub the first time its tab is picked. A tab click moves the underline drawable to that
 * label, records pageIndex and url, then shows its view and hides the other two. Each view is
 * initialised on first show, or reloaded when its refresh flag is set. refreshPage and onResume
 * set all three flags and select a tab again. refreshPage also lays a one-time prompt over the
 * screen until it is tapped, and stores that it was seen through DataUtil.
 */
package net.quatenex.netstudy.pad.business.course;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.quatenex.netstudy.base.deprecated.ErrorView;
import net.quatenex.netstudy.base.util.RequestUtil;
import net.quatenex.netstudy.common.libutil.DataUtil;
import net.quatenex.netstudy.common.libutil.Util;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.pad.R;
import net.quatenex.netstudy.pad.business.main.PadBaseCenterView;

/**
 * 我的课程页面
 */
public class MyCourseContentView extends PadBaseCenterView implements ErrorView.ErrorViewDelegate {

    /**
     * Null until the matching tab is first selected.
     */
    private MyCourseContentSchedule scheduleView;
    private MyCourseContentCourse courseView;
    private MyCourseContentVod vodView;
    private TextView tv_schedule;
    private TextView tv_course;
    private TextView tv_vod;
    /** 课程进度-课程-录播标签栏的下划线 */
    private Drawable switchLine;
    private ViewGroup container;
    private LinearLayout grideView;
    /**
     * Checked in onResume with RequestUtil.validateRequestId; when that returns true, all tabs are
     * marked for reload and the newest id is stored.
     */
    private long mRequestId = -1;
    /**
     * 1, 2 or 3 for the selected tab, and -1 before any tab has been chosen.
     */
    private int pageIndex = -1;
    /**
     * Set to ask for a reload; each flag is cleared the next time its already-inflated tab is
     * shown.
     */
    private boolean needFirstRefresh = false;
    private boolean needSecondRefresh = false;
    private boolean needThirdRefresh = false;

    public MyCourseContentView(Context context, FragmentManager childFragmentManager, AttributeSet attrs) {
        super(context, childFragmentManager, attrs);
        mRequestId = RequestUtil.getNewestRequestId(getContext());
    }

    @Override
    protected void createBody() {
        init();
    }

    /**
     * 初始化页面
     */
    private void init() {
        LinearLayout inflateLayout = (LinearLayout) View.inflate(getContext(), R.layout.kh_pad_ft_my_course, null);
        inflateLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));

        addView(inflateLayout);
        tv_schedule = (TextView) inflateLayout.findViewById(R.id.tv_schedule);
        tv_course = (TextView) inflateLayout.findViewById(R.id.tv_course);
        tv_vod = (TextView) inflateLayout.findViewById(R.id.tv_vod);
        switchLine = getResources().getDrawable(R.drawable.kh_pad_line_switch);
        // setCompoundDrawables draws using the bounds, so they are set here: 100dp wide and the
        // drawable's minimum height.
        switchLine.setBounds(0, 0, UiUtil.dp2px(100), switchLine.getMinimumHeight());

        initEvent();
    }

    /**
     * 加载记录中的页面
     */
    private void loadPage(int pageIndex) {
        // Any other value, -1 included, selects the recorded-lessons tab.
        if (pageIndex == 1) {
            // performClick runs the tab listener, so every tab switch goes through the same code
            // as a tap.
            tv_schedule.performClick();
        } else if (pageIndex == 2) {
            tv_course.performClick();
        } else {
            tv_vod.performClick();
        }
    }

    /**
     * 初始化点击事件
     */
    private void initEvent() {
        tv_schedule.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_schedule.setCompoundDrawables(null, null, null, switchLine);
                tv_course.setCompoundDrawables(null, null, null, null);
                tv_vod.setCompoundDrawables(null, null, null, null);

                pageIndex = 1;
                // The path stored here is what loadPage(String) later matches to find the tab.
                url = "/pad/course/recentCourse.htm";
                if (scheduleView == null) {
                    // Inflating replaces the stub in the hierarchy, so the view is kept in a field
                    // and the stub is only looked up once.
                    scheduleView = (MyCourseContentSchedule) ((ViewStub) findViewById(R.id.scheduleViewStub)).inflate();
                    // initUI comes first; the schedule's initData needs the parent view that
                    // initUI looks up.
                    scheduleView.initUI();
                    scheduleView.initData();
                } else {
                    scheduleView.setVisibility(View.VISIBLE);
                    // A tab that was already inflated reloads only if a refresh was asked for
                    // since it was last shown.
                    if (needFirstRefresh) {
                        scheduleView.initData();
                        needFirstRefresh = false;
                    }
                }
                if (courseView != null) {
                    courseView.setVisibility(View.GONE);
                }
                if (vodView != null) {
                    vodView.setVisibility(View.GONE);
                }
            }
        });

        tv_course.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_schedule.setCompoundDrawables(null, null, null, null);
                tv_course.setCompoundDrawables(null, null, null, switchLine);
                tv_vod.setCompoundDrawables(null, null, null, null);

                pageIndex = 2;
                url = "/pad/course/myCourse.htm";
                if (courseView == null) {
                    // Same lazy inflate and setup as the schedule tab.
                    courseView = (MyCourseContentCourse) ((ViewStub) findViewById(R.id.courseViewStub)).inflate();
                    courseView.initUI();
                    courseView.initData();
                } else {
                    courseView.setVisibility(View.VISIBLE);
                    if (needSecondRefresh) {
                        courseView.initData();
                        needSecondRefresh = false;
                    }
                }
                if (scheduleView != null) {
                    scheduleView.setVisibility(View.GONE);
                }
                if (vodView != null) {
                    vodView.setVisibility(View.GONE);
                }
            }
        });

        tv_vod.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_schedule.setCompoundDrawables(null, null, null, null);
                tv_course.setCompoundDrawables(null, null, null, null);
                tv_vod.setCompoundDrawables(null, null, null, switchLine);

                pageIndex = 3;
                url = "/app/student/vod/vod.htm";
                if (vodView == null) {
                    // Same lazy inflate and setup as the other tabs.
                    vodView = (MyCourseContentVod) ((ViewStub) findViewById(R.id.vodViewStub)).inflate();
                    vodView.initUI();
                    vodView.initData();
                } else {
                    vodView.setVisibility(View.VISIBLE);
                    if (needThirdRefresh) {
                        vodView.initData();
                        needThirdRefresh = false;
                    }
                }
                if (scheduleView != null) {
                    scheduleView.setVisibility(View.GONE);
                }
                if (courseView != null) {
                    courseView.setVisibility(View.GONE);
                }
            }
        });

    }

    @Override
    public void refreshPage() {
        // Every tab is flagged, so each reloads when next shown; the click from loadPage clears
        // the flag of the current tab and reloads it at once.
        needFirstRefresh = true;
        needSecondRefresh = true;
        needThirdRefresh = true;
        loadPage(pageIndex);
        // The prompt is shown until the stored value is the string "true".
        String data = DataUtil.getData("my_course_read_tip");
        if (!"true".equals(data)) {
            if (container == null) {
                // The activity's content root, so the overlay covers the whole screen.
                container = (ViewGroup) activity.findViewById(android.R.id.content);
            }
            // Built once and reused on later refreshes.
            if (grideView == null) {
                grideView = new LinearLayout(getContext());
                grideView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));
                grideView.setBackgroundResource(R.drawable.kh_base_bg_black);
                ImageView iv = new ImageView(getContext());
                iv.setImageResource(R.drawable.kh_pad_img_prompt);
                android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                int[] location = new int[2];
                tv_course.getLocationInWindow(location);
                // Places the prompt image 100dp left of the course label's window position, with a
                // top margin from Util.getStatusHeightIfNeed.
                lp.setMargins(location[0] - UiUtil.dp2px(100), Util.getStatusHeightIfNeed(getContext()), 0, 0);
                iv.setLayoutParams(lp);
                grideView.addView(iv);
                // Tapping removes the overlay and stores the flag, so it is not shown again.
                grideView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        container.removeView(grideView);
                        DataUtil.setData("my_course_read_tip", "true");
                    }
                });
            }
            // Removed before adding, because adding a view that already has a parent throws.
            container.removeView(grideView);
            container.addView(grideView);
        }
    }

    @Override
    public void onResume() {
        // First tries to switch tab by the stored url; if that switched tabs, nothing else happens
        // here.
        if (!loadPage(this.url)) {
            if (RequestUtil.validateRequestId(mRequestId, getContext())) {
                mRequestId = RequestUtil.getNewestRequestId(getContext());
                needFirstRefresh = true;
                needSecondRefresh = true;
                needThirdRefresh = true;
                loadPage(pageIndex);
            } else if (specialView != null) {
                loadPage(this.url);
            }
        }
        super.onResume();
    }

    /**
     * Returns true only when it switched tabs. Example: url containing "/pad/course/myCourse.htm"
     * while pageIndex is 1 gives index 2, clicks the course tab and returns true. A blank url with
     * pageIndex -1 gives index 1. A blank url after a tab was chosen, or an unknown path, returns
     * false without switching.
     */
    private boolean loadPage(String url) {
        boolean result = false;
        int index = 1;
        if (ValidateUtil.isBlank(url) && pageIndex == -1) {
            index = 1;
        } else if (!ValidateUtil.isBlank(url) && url.contains("/pad/course/recentCourse.htm")) {
            index = 1;
        } else if (!ValidateUtil.isBlank(url) && url.contains("/pad/course/myCourse.htm")) {
            index = 2;
        } else if (!ValidateUtil.isBlank(url) && url.contains("/app/student/vod/vod.htm")) {
            index = 3;
        } else {
            return result;
        }
        // Already on that tab: no click, and false is returned.
        if (pageIndex != index) {
            loadPage(index);
            result = true;
        }
        return result;
    }

}
