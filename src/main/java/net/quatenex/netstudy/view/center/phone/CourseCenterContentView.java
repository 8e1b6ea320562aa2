/*
 * Shows the course-center and video-on-demand lists under one header switch. Each list is inflated
 * from its ViewStub the first time its side is chosen and loads at once; later switches only
 * toggle visibility and reload a list when its refresh flag is set. reloadPage marks both lists
 * stale and re-applies the header switch for the current pageUrl, and onResume decides when to do
 * that from the url field, the request id and specialView. A CourseTimerUtil delegate routes timer
 * callbacks to this view.
 */
package net.quatenex.netstudy.view.center.phone;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.net.quatenex.netstudy.netstudy_v5_mobile_app.R;

import net.quatenex.netstudy.common.util.UrlUtil;
import net.quatenex.netstudy.common.util.ValidateUtil;
import net.quatenex.netstudy.common.util.log.LogUtil;
import net.quatenex.netstudy.util.CourseTimerUtil;
import net.quatenex.netstudy.util.DebugUtil;
import net.quatenex.netstudy.util.PageUtil;
import net.quatenex.netstudy.util.RequestUtil;
import net.quatenex.netstudy.view.center.BaseCenterView;
import net.quatenex.netstudy.view.header.HeaderView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学生中心 - 课程中心/课程点播 背景
 */
public class CourseCenterContentView extends BaseCenterView {
    private TextView tv_agency_name;

    private CourseListView courseListView;// 课程
    private CourseListView vodListView;// 点播
    private JSONObject params ;
    /**
     * Snapshot of the newest request id; onResume compares it through
     * RequestUtil.validateRequestId and takes a fresh snapshot whenever it triggers a reload.
     */
    private long mRequestId = -1;

    /**
     * Kept so the exercise button's visibility can be restored when switching back to the course
     * side without fetching again.
     */
    private boolean showKehou = false;//是否显示课后习题按钮
    private TextView tv_show_kehou;// 显示课后习题

    private CourseTimerUtil.CourseTimerUtilDelegate courseTimerUtilDelegate;

    public CourseCenterContentView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        mRequestId = RequestUtil.getNewestRequestId(getContext());
    }

    @Override
    protected void createHeader() {
        super.createHeader();
    }

    @Override
    protected void createBody() {
        init();
    }

    private String pageUrl;
    /**
     * Set by reloadPage and cleared once the list reloads, so only the side actually shown fetches
     * again.
     */
    private boolean needLeftRefresh = false;//课程 页面切回来是否要刷新
    private boolean needRightRefresh = false;//点播 页面切回来是否要刷新

    private void init() {
        // Inflated without a parent, then added here with match-parent params so it fills this
        // view.
        RelativeLayout inflateLayout = (RelativeLayout) inflate(getContext(), R.layout.kh_center_course_center, null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0, 0, 0, 0);
        addView(inflateLayout, layoutParams);

        headerView = (HeaderView) inflateLayout.findViewById(R.id.headerView);

        tv_agency_name = (TextView) inflateLayout.findViewById(R.id.tv_agency_name);// 机构名字

        tv_show_kehou = (TextView)inflateLayout.findViewById(R.id.tv_show_kehou);
        tv_show_kehou.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PageUtil.startKehouCenter(getContext());
            }
        });

        //闹钟事件
        courseTimerUtilDelegate = new CourseTimerUtil.CourseTimerUtilDelegate() {

            @Override
            public void setCourseTimer(CourseTimerUtil courseTimer) {
                CourseCenterContentView.this.setCourseTimer(courseTimer);
            }

            @Override
            public void refreshPage() {
                reloadPage();
            }

            @Override
            public boolean post(Runnable action) {
                return CourseCenterContentView.this.post(action);
            }

            @Override
            public CourseTimerUtil getCourseTimer() {
                return CourseCenterContentView.this.getCourseTimer();
            }
        };

        // A blank url defaults to the course-center path; the header starts on the left side only
        // when the page is exactly that path.
        pageUrl = ValidateUtil.isBlank(url) ? "/course/courseCenter.htm" : UrlUtil.getRelativeUrl(url);
        headerView.setDefaultSwitch(pageUrl.equals("/course/courseCenter.htm"));
    }

    @Override
    public void changeHeaderSwitch(boolean isLeftChecked) {
        // The left side is the course list and the right side is the on-demand list; both url and
        // pageUrl are set so onResume sees them agree.
        if (isLeftChecked) {
            url = "/course/courseCenter.htm";
            pageUrl = "/course/courseCenter.htm";
            if (courseListView == null) {
                final ViewStub viewStub = (ViewStub) findViewById(R.id.courseViewStub);
                // A ViewStub can be inflated only once, so the null check ensures each list is
                // created a single time and later switches reuse it.
                courseListView = (CourseListView) viewStub.inflate();
                //显示当前版本号
                DebugUtil.showVersionCode(courseListView, headerHeight);
                courseListView.setCourseListViewEvent(new CourseListView.CourseListViewEvent() {
                    @Override
                    public void courseDataBack(JSONObject data, boolean isReload) {
                        tv_agency_name.setText("当前：" + data.optString("courseAgencyName"));
                        showKehou = data.optBoolean("showKehou");
                        if(showKehou){
                            tv_show_kehou.setVisibility(View.VISIBLE);
                        }else{
                            tv_show_kehou.setVisibility(View.GONE);
                        }
                        // Only the course side schedules the class timer, using the time and delay
                        // from the response and whether this was a reload.
                        CourseTimerUtil.schedule(courseTimerUtilDelegate, data.optLong("courseTimerTime"), data.optLong("courseTimerDelay"), isReload);
                    }
                });
                loadData(pageUrl);
            } else {
                courseListView.setVisibility(View.VISIBLE);
                if (showKehou) {
                    tv_show_kehou.setVisibility(View.VISIBLE);
                } else {
                    tv_show_kehou.setVisibility(View.GONE);
                }
                if (needLeftRefresh) {
                    loadData(pageUrl);
                    needLeftRefresh = false;
                }
            }
            // The other list is hidden so only one list is visible at a time.
            if (vodListView != null) {
                vodListView.setVisibility(View.GONE);
            }
        } else {
            url = "/course/vodCenter.htm";
            pageUrl = "/course/vodCenter.htm";
            if (vodListView == null) {
                final ViewStub viewStub = (ViewStub) findViewById(R.id.vodViewStub);
                vodListView = (CourseListView) viewStub.inflate();
                //显示当前版本号
                DebugUtil.showVersionCode(vodListView, headerHeight);
                vodListView.setCourseListViewEvent(new CourseListView.CourseListViewEvent() {
                    @Override
                    public void courseDataBack(JSONObject data, boolean isReload) {
                        tv_agency_name.setText("当前：" + data.optString("courseAgencyName"));
                    }
                });
                loadData(pageUrl);
            } else {
                vodListView.setVisibility(View.VISIBLE);
                if (needRightRefresh) {
                    loadData(pageUrl);
                    needRightRefresh = false;
                }
            }
            if (courseListView != null) {
                courseListView.setVisibility(View.GONE);
            }
            // The exercise button belongs to the course side only.
            tv_show_kehou.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a fresh params object each call: the list's data URL plus the layout resource for its
     * rows. Any path other than course center goes to vodListView, which must already exist.
     */
    private void loadData(String pageUrl) {
        params = new JSONObject();
        if ("/course/courseCenter.htm".equals(pageUrl)) {
            try {
                params.put("url", "/course/courseCenter.htm?opt=");
                params.put("itemId", R.layout.kh_center_course_center_item);
            } catch (JSONException e) {
                LogUtil.error(e.getMessage());
            }
            courseListView.loadData(params);
        } else {
            try {
                params.put("url", "/course/vodCenter.htm?1=1");
                params.put("itemId", R.layout.kh_center_vod_center_item);
            } catch (JSONException e) {
                LogUtil.error(e.getMessage());
            }
            vodListView.loadData(params);
        }
    }

    @Override
    public void onResume() {
        // First case: url now points elsewhere than pageUrl, so that page is adopted. It reloads
        // if the request id check passes; otherwise only the header switch is re-applied.
        if (!ValidateUtil.isBlank(url) && !ValidateUtil.isBlank(pageUrl) && !UrlUtil.getRelativeUrl(url).equals(pageUrl)) {
            pageUrl = UrlUtil.getRelativeUrl(url);
            if (RequestUtil.validateRequestId(mRequestId, getContext())) {
                mRequestId = RequestUtil.getNewestRequestId(getContext());
                reloadPage();
            } else {
                headerView.setDefaultSwitch(pageUrl.equals("/course/courseCenter.htm"));
            }
        } else if (RequestUtil.validateRequestId(mRequestId, getContext())) {
            if (!ValidateUtil.isBlank(url)) {
                pageUrl = UrlUtil.getRelativeUrl(url);
            }
            mRequestId = RequestUtil.getNewestRequestId(getContext());
            reloadPage();
        } else if (specialView != null) {
            if (!ValidateUtil.isBlank(url)) {
                pageUrl = UrlUtil.getRelativeUrl(url);
            }
            reloadPage();
        }

        super.onResume();
    }

    private void reloadPage() {
        // Both flags are set before the switch is re-applied, so whichever list changeHeaderSwitch
        // shows next reloads instead of keeping its old data.
        needLeftRefresh = true;
        needRightRefresh = true;
        headerView.setDefaultSwitch(pageUrl.equals("/course/courseCenter.htm"));
    }
}
