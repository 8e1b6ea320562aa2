/*
 * Fills one lesson row of the schedule list from a JSON object. initUI must run once after
 * inflation to find the child views. initData is then called each time the row is bound, so it
 * sets the visibility and listeners again every time. A null object shows only the no-data view.
 * Otherwise "classStatus" chooses the state label and whether the enter button appears, and
 * non-teachers get a study-detail button.
 */
package net.quatenex.netstudy.view.center.phone;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.net.quatenex.netstudy.netstudy_v5_mobile_app.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.quatenex.netstudy.common.component.view.BorderRelativeLayout;
import net.quatenex.netstudy.common.component.view.BorderTextView;
import net.quatenex.netstudy.entity.NavBean;
import net.quatenex.netstudy.util.LoginUtil;
import net.quatenex.netstudy.util.NetstudyUtil;
import net.quatenex.netstudy.util.PageUtil;
import net.quatenex.netstudy.util.nav.NavUtil;
import net.quatenex.netstudy.util.pelbezo.PelbezoUtil;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class MyCourseContentScheduleItemView extends LinearLayout {

    /**
     * One formatter shared by all rows, giving 24-hour hours and minutes of the lesson's begin
     * time.
     */
    private static final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
    //有数据的视图
    private BorderRelativeLayout leftView;
    private TextView tv_course_time;
    private TextView tv_course_state;
    private RelativeLayout rightView;
    private TextView tv_course_name;
    private TextView tv_course_seq;
    private Button btn_study_detail;
    private BorderTextView btv_enter_course;
    //没数据的视图
    private LinearLayout noDataView;

    public MyCourseContentScheduleItemView(Context context) {
        super(context);
    }

    public MyCourseContentScheduleItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyCourseContentScheduleItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void initUI() {
        //有数据的视图
        leftView = (BorderRelativeLayout) findViewById(R.id.leftView);
        tv_course_time = (TextView) findViewById(R.id.tv_course_time);
        tv_course_state = (TextView) findViewById(R.id.tv_course_state);
        rightView = (RelativeLayout) findViewById(R.id.rightView);
        tv_course_name = (TextView) findViewById(R.id.tv_course_name);
        tv_course_seq = (TextView) findViewById(R.id.tv_course_seq);
        btn_study_detail = (Button) findViewById(R.id.btn_study_detail);
        btv_enter_course = (BorderTextView) findViewById(R.id.btv_enter_course);
        //没数据的视图
        noDataView = (LinearLayout) findViewById(R.id.noDataView);
    }

    /**
     * Called from the list adapter on every bind, so each branch must set the state it relies on
     * rather than assume a fresh view.
     */
    public void initData(final JSONObject courseTime) {
        if (courseTime == null) {
            leftView.setVisibility(View.GONE);
            rightView.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
        } else {
            leftView.setVisibility(View.VISIBLE);
            rightView.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);

            // optLong gives 0 when a key is missing; these values are captured for the click
            // listeners below.
            final long courseId = courseTime.optLong("courseid");
            final long courseAgencyId = courseTime.optLong("courseAgencyId");

            String classStatus = courseTime.optString("classStatus");
            // "before" and "wait" both show the grey "not started" label and hide the enter
            // button.
            if ("before".equals(classStatus) || "wait".equals(classStatus)) {
                tv_course_state.setTextColor(0xFF777777);
                tv_course_state.setText("未开始");
                btv_enter_course.setVisibility(View.GONE);
            } else if ("in".equals(classStatus)) {
                tv_course_state.setTextColor(0xFFDF3031);
                tv_course_state.setText("正在上课");
                btv_enter_course.setVisibility(View.VISIBLE);
                btv_enter_course.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PelbezoUtil.enterCourse(MyCourseContentScheduleItemView.this, courseId, courseTime.optInt("seq"), courseAgencyId, false, false, false);
                    }
                });
                btv_enter_course.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Long press enters with seq 0 and the last flag set. Returning true
                        // consumes the press, so the normal click does not also fire.
                        PelbezoUtil.enterCourse(MyCourseContentScheduleItemView.this, courseId, 0, courseAgencyId, false, false, true);
                        return true;
                    }
                });
            } else if ("after".equals(classStatus)) {
                // "after" shows the grey "ended" label and hides the enter button.
                tv_course_state.setTextColor(0xFF777777);
                tv_course_state.setText("已结束");
                btv_enter_course.setVisibility(View.GONE);
            }
            // "begintime" is read as epoch milliseconds; a missing value formats as time 0.
            tv_course_time.setText(simpleDateFormat.format(new Date(courseTime.optLong("begintime"))));
            tv_course_name.setText(courseTime.optString("courseName"));
            tv_course_seq.setText("第" + courseTime.optInt("seq") + "节课");

            // For teachers the button keeps its layout space but is hidden, and its listener is
            // removed so a recycled row cannot open an old course.
            if (LoginUtil.isTeacher(getContext())) {
                btn_study_detail.setVisibility(View.INVISIBLE);
                btn_study_detail.setOnClickListener(null);
            } else {
                btn_study_detail.setVisibility(View.VISIBLE);
                btn_study_detail.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The nav entry is looked up by the bare path, while the page opened
                        // carries the courseId query.
                        String url = "/student/studyDetail.htm?courseId=" + courseId;
                        NavBean navBean = NavUtil.getNavBean("/student/studyDetail.htm");
                        PageUtil.startActivity(getContext(), navBean, NetstudyUtil.getPage(url), null);
                    }
                });
            }
        }

    }

}
