/*
 * Hosts three tabs (schedule, course and on-demand) whose panels start as ViewStubs and are
 * inflated only on first selection. Each tab label's click listener underlines that label with the
 * shared switchLine drawable, inflates or shows its own panel and hides the other two, so every
 * way of changing tabs goes through performClick on a label. init chooses the starting tab from
 * url, and loadPage hides the on-demand tab for teachers before clicking. refreshPage marks every
 * panel stale, reopens the current tab, and lays a tip overlay over the activity until the user
 * taps it, remembering this through DataUtil under "readTip".
 */
package net.quatenex.netstudy.view.center.pad;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.net.quatenex.netstudy.netstudy_v5_mobile_app.R;

import net.quatenex.netstudy.common.util.DataUtil;
import net.quatenex.netstudy.common.util.Util;
import net.quatenex.netstudy.common.util.ValidateUtil;
import net.quatenex.netstudy.util.LoginUtil;
import net.quatenex.netstudy.view.common.ErrorView;

public class MyCourseContentView extends PadBaseCenterView implements ErrorView.ErrorViewDelegate {

    private TextView tv_schedule;

    private MyCourseContentSchedule scheduleView;

    private TextView tv_course;

    private MyCourseContentCourse courseView;

    private TextView tv_vod;

    private MyCourseContentVod vodView;

    private Drawable switchLine;

    /**
     * Set to 1, 2 or 3 by the click listeners; refreshPage passes it back to loadPage to reopen
     * the same tab.
     */
    private int pageIndex = -1;
    /**
     * The activity's content root, looked up lazily in refreshPage and used to hold the tip
     * overlay.
     */
    private ViewGroup container;
    /**
     * Full-screen tip overlay, built once and re-added on each refresh until the user dismisses
     * it.
     */
    private LinearLayout grideView;
    /**
     * Set by refreshPage and cleared when the matching panel reloads on being shown again, so
     * later tab switches only show cached content.
     */
    private boolean needFirstRefresh = false;
    private boolean needSecondRefresh = false;
    private boolean needThirdRefresh = false;

    public MyCourseContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void createBody() {
        init();
    }

    private void init() {
        // Inflated with a null root, so the layout's own root params are dropped; MATCH_PARENT
        // params are set explicitly before adding it.
        LinearLayout inflateLayout = (LinearLayout) inflate(getContext(), R.layout.kh_center_my_course, null);
        inflateLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        addView(inflateLayout);

        tv_schedule = (TextView) inflateLayout.findViewById(R.id.tv_schedule);
        tv_course = (TextView) inflateLayout.findViewById(R.id.tv_course);
        tv_vod = (TextView) inflateLayout.findViewById(R.id.tv_vod);

        // setCompoundDrawables uses the drawable's current bounds, so they are set here to 100dp
        // wide by its minimum height; the one instance is moved between labels, so only one label
        // shows it at a time.
        switchLine = getResources().getDrawable(R.drawable.kh_pad_line_switch);
        switchLine.setBounds(0, 0, Util.dip2px(getContext(), 100.0F), switchLine.getMinimumHeight());

        // Listeners must be attached before loadPage, because loadPage selects a tab only by
        // calling performClick.
        initEvent();

        // 根据url选择默认页面
        if (ValidateUtil.isBlank(url) || url.indexOf("/student/recentCourse.htm") != -1) {
            // A blank url or one containing recentCourse opens tab 1, myCourse opens tab 2, and
            // any other url, such as "/student/vod.htm", opens tab 3.
            loadPage(1);
        } else if (url.indexOf("/student/myCourse.htm") != -1) {
            loadPage(2);
        } else {
            loadPage(3);
        }
    }

    /**
     * Teachers never see the on-demand tab, so a request for index 3 is redirected to the schedule
     * tab.
     */
    private void loadPage(int pageIndex) {

        if (LoginUtil.isTeacher(getContext()))
        {
            if (pageIndex == 3)
            {
                pageIndex = 1;
            }

            tv_vod.setVisibility(View.GONE);
        }
        else
        {
            tv_vod.setVisibility(View.VISIBLE);

        }

        // Any index other than 1 or 2 clicks the on-demand label.
        if (pageIndex == 1)
        {
            tv_schedule.performClick();
        }
        else if (pageIndex == 2)
        {
            tv_course.performClick();
        }
        else
        {
            tv_vod.performClick();
        }

    }

    private void initEvent() {
        tv_schedule.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the selected label carries the underline; the other two are cleared.
                tv_schedule.setCompoundDrawables(null, null, null, switchLine);
                tv_course.setCompoundDrawables(null, null, null, null);
                tv_vod.setCompoundDrawables(null, null, null, null);
                pageIndex = 1;
                // ViewStub.inflate replaces the stub with its layout, so the stub id can be found
                // only once; the null check on the panel field keeps later clicks from looking it
                // up again.
                if (scheduleView == null) {
                    scheduleView = (MyCourseContentSchedule) ((ViewStub) findViewById(R.id.scheduleViewStub)).inflate();
                    scheduleView.initUI();
                    scheduleView.initData();
                } else {
                    scheduleView.setVisibility(View.VISIBLE);
                    // Reloads only when refreshPage has flagged this panel; a first inflation
                    // already loads fresh data.
                    if (needFirstRefresh) {
                        scheduleView.initData();
                        needFirstRefresh = false;
                    }
                }
                // Panels never inflated are still stubs and need no hiding.
                if (courseView != null) {
                    courseView.setVisibility(View.GONE);
                }
                if (vodView != null) {
                    vodView.setVisibility(View.GONE);
                }
            }
        });

        // Same flow as the schedule listener, for the course panel and needSecondRefresh.
        tv_course.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                tv_schedule.setCompoundDrawables(null, null, null, null);
                tv_course.setCompoundDrawables(null, null, null, switchLine);
                tv_vod.setCompoundDrawables(null, null, null, null);
                pageIndex = 2;
                if (courseView == null) {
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

        // Same flow as the schedule listener, for the on-demand panel and needThirdRefresh.
        tv_vod.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                tv_schedule.setCompoundDrawables(null, null, null, null);
                tv_course.setCompoundDrawables(null, null, null, null);
                tv_vod.setCompoundDrawables(null, null, null, switchLine);
                pageIndex = 3;
                if (vodView == null) {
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
        // Only the panel reopened below reloads now and clears its flag; the others reload when
        // next selected.
        needFirstRefresh = true;
        needSecondRefresh = true;
        needThirdRefresh = true;

        // The click triggered here sees the flag set and calls initData on the visible panel.
        loadPage(pageIndex);

        // The tip is shown on every refresh until "readTip" has been stored as "true" by tapping
        // the overlay.
        final String data = DataUtil.getData("readTip");
        if (!"true".equals(data)) {
            if (container == null) {
                container = (ViewGroup) activity.findViewById(android.R.id.content);
            }
            if (grideView == null) {
                grideView = new LinearLayout(getContext());
                grideView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                grideView.setBackgroundResource(R.drawable.kh_pad_bg_black);
                ImageView iv = new ImageView(getContext());
                iv.setImageResource(R.drawable.kh_pad_img_prompt);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Places the prompt image relative to the course label: a label at window x 400px
                // on a screen where 100dp is 200px gives a left margin of 200px, with the status
                // bar height as top margin.
                int[] location = new int[2];
                tv_course.getLocationInWindow(location);
                lp.setMargins(location[0] - Util.dip2px(getContext(), 100.0F), Util.getStatusHeightIfNeed(getContext()), 0, 0);
                iv.setLayoutParams(lp);
                grideView.addView(iv);

                grideView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        container.removeView(grideView);
                        DataUtil.setData("readTip", "true");
                    }
                });
            }
            // Removing first lets a second refresh re-add the overlay while it is still attached,
            // since a view that already has a parent cannot be added again.
            container.removeView(grideView);
            container.addView(grideView);
        }
    }

}
