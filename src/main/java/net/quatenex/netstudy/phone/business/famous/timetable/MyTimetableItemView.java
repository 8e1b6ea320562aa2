/*
 * A single row of the timetable list, showing one class session or, for a null entry, a
 * placeholder. initUI binds the child views and must run after the children exist and before
 * initData, whose view fields are null until then. initData then chooses placeholder or content.
 * For content it fills the start time, a coloured status label and the course name with its
 * session number. It also sets up the enter-class button from the class status and the
 * study-detail button from whether the user is a teacher.
 */
package net.quatenex.netstudy.phone.business.famous.timetable;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.quatenex.netstudy.base.nav.NavBean;
import net.quatenex.netstudy.base.nav.util.NavUtil;
import net.quatenex.netstudy.base.util.LoginUtil;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.PageUtil;
import net.quatenex.netstudy.base.util.pelbezo.PelbezoUtil;
import net.quatenex.netstudy.common.component.view.BorderRelativeLayout;
import net.quatenex.netstudy.common.component.view.BorderTextView;
import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.phone.R;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class MyTimetableItemView extends LinearLayout {
	/**
	 * Shared by every instance; formats the begin time as 24-hour hours and minutes, for example
	 * "09:30", in the default time zone.
	 */
	private static final SimpleDateFormat simpleDateFormat= new SimpleDateFormat("HH:mm",Locale.CHINA);
	
	private BorderRelativeLayout leftView;
	private TextView tv_course_time;
	private TextView tv_course_state;
	private RelativeLayout rightView;
	private TextView tv_course_name;
	private Button btn_study_detail;
	private BorderTextView btv_enter_course;
	private LinearLayout noDataView;
	
	public MyTimetableItemView(Context context) {
		super(context);
	}

	public MyTimetableItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyTimetableItemView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Views are looked up among this layout's own children, so this only works once they have been
	 * inflated.
	 */
	public void initUI(){
		leftView = (BorderRelativeLayout) findViewById(R.id.leftView);
		tv_course_time = (TextView) findViewById(R.id.tv_course_time);
		tv_course_state = (TextView) findViewById(R.id.tv_course_state);
		rightView = (RelativeLayout) findViewById(R.id.rightView);
		tv_course_name = (TextView) findViewById(R.id.tv_course_name);
		btn_study_detail = (Button) findViewById(R.id.btn_study_detail);
		btv_enter_course = (BorderTextView) findViewById(R.id.btv_enter_course);
		noDataView = (LinearLayout) findViewById(R.id.noDataView);
	}
	/**
	 * A null object hides both content halves and shows the no-data view instead.
	 */
	public void initData(JSONObject object){
		if (object == null) {
			leftView.setVisibility(View.GONE);
			rightView.setVisibility(View.GONE);
			noDataView.setVisibility(View.VISIBLE);
		} else {
			leftView.setVisibility(View.VISIBLE);
			rightView.setVisibility(View.VISIBLE);
			noDataView.setVisibility(View.GONE);
			// optLong yields 0 when the key is absent, so a missing id is passed on as 0.
			final long courseId = object.optLong("courseid");
			final long courseAgencyId = object.optLong("courseAgencyId");
			String classStatus = object.optString("classStatus");
			// "before" and "wait" share the grey not-started label, and the enter button is
			// hidden. A status outside the four handled values leaves the label and button as they
			// were.
			if ("before".equals(classStatus)|| "wait".equals(classStatus)) {
				tv_course_state.setTextColor(0xff777777);
				tv_course_state.setText("未开始");
				btv_enter_course.setVisibility(View.GONE);
			} else if ("in".equals(classStatus)){
				// Only an ongoing class shows the enter button, with a red label.
				tv_course_state.setTextColor(0xffdf3031);
				tv_course_state.setText("正在上课");
				btv_enter_course.setVisibility(View.VISIBLE);
				btv_enter_course.setOnClickListener(new View.OnClickListener() {
					
					@SingleClick
					@Override
					public void onClick(View v) {
						// The session number is read from the object at click time; all three
						// trailing flags are false.
						PelbezoUtil.enterCourse(getContext(), courseId, object.optInt("seq"), courseAgencyId, false, false, false);
					}
				});
				btv_enter_course.setOnLongClickListener(new OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View v) {
						// A long press enters with session 0 and the last flag set to true.
						// Returning true consumes the press, so the normal click does not fire as
						// well.
						PelbezoUtil.enterCourse(getContext(), courseId, 0, courseAgencyId, false, false, true);
						return true;
					}
				});
			} else if ("after".equals(classStatus)){
				tv_course_state.setTextColor(0xff777777);
				tv_course_state.setText("已结束");
				btv_enter_course.setVisibility(View.GONE);
			}
			// A missing begintime becomes 0, so the epoch start is shown in local time.
			tv_course_time.setText(simpleDateFormat.format(new Date(object.optLong("begintime"))));
			final String courseName = object.optString("courseName");
			// For seq 3 this yields "[第3节]", rendered grey in front of the course name through
			// Html.fromHtml.
			final String seqPrefix = "[第" + object.optInt("seq") +"节]";
			tv_course_name.setText(Html.fromHtml("<font color='#777777'>" + seqPrefix + "</font>" + courseName));
			// Teachers get INVISIBLE rather than GONE, which keeps the button's space in the
			// layout, and the old listener is cleared.
			if(LoginUtil.isTeacher(getContext())){
				btn_study_detail.setVisibility(View.INVISIBLE);
				btn_study_detail.setOnClickListener(null);
			} else {
				btn_study_detail.setVisibility(View.VISIBLE);
				btn_study_detail.setOnClickListener(new View.OnClickListener() {
					
					@SingleClick
					@Override
					public void onClick(View v) {
						// The full URL carries the course id, while the nav entry is looked up by
						// the bare path without the query.
						String url="/app/course/student/studyDetail.htm?courseId=" + courseId;
						NavBean navBean = NavUtil.getNavBean("/app/course/student/studyDetail.htm");
						PageUtil.startActivity(getContext(), navBean, NetstudyUtil.getPage(url), null);
					}
				});
			}
		}
	}
}
