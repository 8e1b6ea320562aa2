/*
 * Binds one course JSON object onto a list row: picture, name, session counts, time text, progress
 * and status-dependent controls. initUI must run once after inflation to find the child views.
 * initData can then run many times as the row is recycled, so most views and listeners are set
 * again for each item. Taps open course detail or study detail pages through NavUtil and PageUtil,
 * or enter the course through PelbezoUtil.
 */
package net.quatenex.netstudy.view.center.phone;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.net.quatenex.netstudy.netstudy_v5_mobile_app.R;

import net.quatenex.netstudy.common.component.view.BorderTextView;
import net.quatenex.netstudy.entity.NavBean;
import net.quatenex.netstudy.util.ImageCacheUtil;
import net.quatenex.netstudy.util.LoginUtil;
import net.quatenex.netstudy.util.NetstudyUtil;
import net.quatenex.netstudy.util.PageUtil;
import net.quatenex.netstudy.util.nav.NavUtil;
import net.quatenex.netstudy.util.pelbezo.PelbezoUtil;

import org.json.JSONObject;

/**
 * 我的课程-我的课程-单个条目
 */
@SuppressLint("NewApi")
public class MyCourseContentCourseItemView extends LinearLayout {
	public MyCourseContentCourseItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyCourseContentCourseItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyCourseContentCourseItemView(Context context) {
		super(context);
	}

	private ImageView iv_course_pic;
	private TextView tv_has_finish;

	private TextView tv_course_name;
	private TextView tv_course_seq;
	private TextView tv_course_time;

	private BorderTextView btv_enter_course;

	private RelativeLayout rl_study_detail;
	private TextView tv_had_study;
	private TextView tv_study_detail;

	public void initUI() {
		iv_course_pic = (ImageView) findViewById(R.id.iv_course_pic);
		tv_has_finish = (TextView) findViewById(R.id.tv_has_finish);

		tv_course_name = (TextView) findViewById(R.id.tv_course_name);
		tv_course_seq = (TextView) findViewById(R.id.tv_course_seq);
		tv_course_time = (TextView) findViewById(R.id.tv_course_time);

		btv_enter_course = (BorderTextView) findViewById(R.id.btv_enter_course);

		rl_study_detail = (RelativeLayout) findViewById(R.id.rl_study_detail);
		tv_had_study = (TextView) findViewById(R.id.tv_had_study);
		tv_study_detail = (TextView) findViewById(R.id.tv_study_detail);
	}

	public void initData(JSONObject courseObj) {
		// The ids fall back to 0 when their keys are missing, since optLong is used.
		final String classStatus = courseObj.optString("classStatus");
		final long courseId = courseObj.optLong("id");
		final long courseAgencyId = courseObj.optLong("courseAgencyId");
		
		// 课程图片
		ImageCacheUtil.lazyLoad(iv_course_pic, courseObj.optString("pictureFile"), R.drawable.kh_default_course_big_logo, true);
		// The NavBean is looked up by the bare path, while the page URL carries both ids; for
		// example, 12 and 3 give /course/courseDetail.htm?courseId=12&courseAgencyId=3.
		iv_course_pic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final String url = "/course/courseDetail.htm?courseId=" + courseId + "&courseAgencyId=" + courseAgencyId;

				final NavBean navBean = NavUtil.getNavBean("/course/courseDetail.htm");
				PageUtil.startActivity(getContext(), navBean, NetstudyUtil.getPage(url), null);
			}
		});
		
		// 课程名称
		tv_course_name.setText(courseObj.optString("name"));
		// 课程节次信息
		tv_course_seq.setText("共" + courseObj.optInt("times") + "课次(" + courseObj.optInt("hoursNum") + "课时)");
		
		// 课程状态
		if("before".equals(classStatus) || "wait".equals(classStatus)) {
			// 课前
			// 待上课
			btv_enter_course.setVisibility(View.GONE);
			// Before or waiting for class, neither the enter button nor the finished label shows.
			tv_has_finish.setVisibility(View.GONE);
		} else if("in".equals(classStatus)) {
			// 课中
			// 立即进入
			btv_enter_course.setVisibility(View.VISIBLE);
			// Only the in-class status shows the enter button. A tap and a long press call
			// PelbezoUtil.enterCourse with the same arguments except the last flag, which is false
			// for a tap and true for a long press.
			btv_enter_course.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					PelbezoUtil.enterCourse(MyCourseContentCourseItemView.this, courseId, 0, courseAgencyId, false, false, false);
				}
			});
			btv_enter_course.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					PelbezoUtil.enterCourse(MyCourseContentCourseItemView.this, courseId, 0, courseAgencyId, false, false, true);					
					// Returning true consumes the long press, so the ordinary click does not also
					// fire.
					return true;
				}
			});
			tv_has_finish.setVisibility(View.GONE);
		} else if("after".equals(classStatus)) {
			// 课后
			// 已结束
			btv_enter_course.setVisibility(View.GONE);
			// After class, only the finished label shows. A status other than before, wait, in or
			// after leaves both views as the recycled row had them.
			tv_has_finish.setVisibility(View.VISIBLE);
		}
		
		// 课程时间
		tv_course_time.setText(courseObj.optString("courseMsg"));
		// 已学至第N课次
		tv_had_study.setText("已学至第" + courseObj.optInt("studiedSeq") + "课次");
		
		// 学习统计(老师看不了)
		if(LoginUtil.isTeacher(getContext())) {
			// For teachers, the detail text is hidden with INVISIBLE, which keeps its layout
			// space. The row's click listener is cleared so a recycled student row does not carry
			// it over.
			tv_study_detail.setVisibility(View.INVISIBLE);
			rl_study_detail.setOnClickListener(null);
		} else {
			tv_study_detail.setVisibility(View.VISIBLE);
			// For students, the row opens the study detail page for this course; for example,
			// courseId 12 gives /student/studyDetail.htm?courseId=12.
			rl_study_detail.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					final String url = "/student/studyDetail.htm?courseId=" + courseId;

					final NavBean navBean = NavUtil.getNavBean("/student/studyDetail.htm");
					PageUtil.startActivity(getContext(), navBean, NetstudyUtil.getPage(url), null);
				}
			});
		}
	}
}
