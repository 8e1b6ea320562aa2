/*
 * Binds one course JSON object to a schedule row and picks its look from classStatus. "in" shows
 * an animated in-class panel and an enabled button that enters the course, "wait" shows date and
 * time with a disabled countdown built from delayTime, and "before" shows date and time with a
 * disabled "未开始" label. initUI must run once after inflation, before initData. updateCourseTime is
 * called each second by the schedule list with a falling offset and switches the row to the
 * in-class state when the countdown reaches zero.
 */
package net.quatenex.netstudy.view.center.pad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.format.DateFormat;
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
import net.quatenex.netstudy.util.NetstudyUtil;
import net.quatenex.netstudy.util.PageUtil;
import net.quatenex.netstudy.util.nav.NavUtil;
import net.quatenex.netstudy.util.pelbezo.PelbezoUtil;

import org.json.JSONObject;

/**
 * @desc:pad 我的课程班程表——每个课程里面的item视图
 */
@SuppressLint("NewApi")
public class MyCourseContentScheduleItemView extends LinearLayout {

	private ImageView iv_course_pic, iv_ing;
	private TextView tv_course_name, tv_course_time, tv_date, tv_time,
			tv_agency_name, tv_teacher_name;
	private BorderTextView btv_op;
	private RelativeLayout rl_atclass;
	private View v_line, v_ani;

	public MyCourseContentScheduleItemView(Context context) {
		super(context);
	}

	public MyCourseContentScheduleItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyCourseContentScheduleItemView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public void initUI() {
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_time = (TextView) findViewById(R.id.tv_time);
		v_line = findViewById(R.id.v_line);
		iv_ing = (ImageView) findViewById(R.id.iv_ing);
		rl_atclass = (RelativeLayout) findViewById(R.id.rl_atclass);
		v_ani = findViewById(R.id.v_ani);

		iv_course_pic = (ImageView) findViewById(R.id.iv_course_pic);

		tv_course_name = (TextView) findViewById(R.id.tv_course_name);

		tv_course_time = (TextView) findViewById(R.id.tv_course_time);
		tv_teacher_name = (TextView) findViewById(R.id.tv_teacher_name);
		tv_agency_name = (TextView) findViewById(R.id.tv_agency_name);
		btv_op = (BorderTextView) findViewById(R.id.btv_op);
	}

	public void initData(final JSONObject course, int position) {
		// optLong gives 0 when a key is missing, so the click handlers then pass 0 ids.
		final long courseId = course.optLong("courseid");
		final long courseAgencyId = course.optLong("agencyId");

		// The top divider appears only on the first row; reused rows reset it on every bind.
		if (position == 0) {
			v_line.setVisibility(View.VISIBLE);
		} else {
			v_line.setVisibility(View.GONE);
		}

		String classStatus = course.optString("classStatus");
		if (_IN.equals(classStatus)) {
			enterCourse(courseId, courseAgencyId);
		} else if (_WAIT.equals(classStatus)) {
			tv_date.setVisibility(VISIBLE);
			tv_time.setVisibility(VISIBLE);
			iv_ing.setVisibility(VISIBLE);
			rl_atclass.setVisibility(GONE);

			tv_date.setText(course.optString("studyTimeDay"));
			tv_time.setText(course.optString("studyTime"));
			iv_ing.setImageResource(R.drawable.kh_pad_ing_atclass_jj);

			btv_op.setEnabled(false);
			btv_op.setTextColor(getResources().getColor(
					R.color.kh_wait_to_enter_course));

			// setCompoundDrawables draws nothing unless bounds are set, so the icon's minimum size
			// is used as its bounds.
			Drawable drawable = getResources().getDrawable(
					R.drawable.kh_pad_img_time);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			btv_op.setCompoundDrawables(drawable, null, null, null);
			// DateFormat.format reads the long as milliseconds and prints minutes:seconds, so a
			// delayTime of 125000 shows "02:05".
			btv_op.setText(DateFormat.format("mm:ss",
					course.optLong("delayTime")));
		} else if (_BEFORE.equals(classStatus)) {
			tv_date.setVisibility(VISIBLE);
			tv_time.setVisibility(VISIBLE);
			iv_ing.setVisibility(VISIBLE);
			rl_atclass.setVisibility(GONE);

			tv_date.setText(course.optString("studyTimeDay"));
			tv_time.setText(course.optString("studyTime"));
			iv_ing.setImageResource(R.drawable.kh_pad_ing_atclass_wait);

			btv_op.setEnabled(false);
			btv_op.setTextColor(getResources().getColor(
					R.color.kh_wait_to_enter_course));
			btv_op.setCompoundDrawables(null, null, null, null);
			btv_op.setText("未开始");
		}

		// Loads the picture asynchronously, showing kh_default_course_big_logo until it arrives.
		ImageCacheUtil.lazyLoad(iv_course_pic,
				course.optString("coursePicture"),
				R.drawable.kh_default_course_big_logo, true);

		iv_course_pic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String url = "/course/courseDetail.htm?" + "courseId="
						+ courseId + "&courseAgencyId=" + courseAgencyId;
				// The NavBean is looked up by the bare path; the ids only go into the URL passed
				// to PageUtil.
				NavBean navBean = NavUtil.getNavBean("/course/courseDetail.htm");
				PageUtil.startActivity(getContext(), navBean,
						NetstudyUtil.getPage(url), null);
			}
		});

		tv_course_name.setText(course.optString("courseName"));

		// With seq 3 and times 12 this reads "第3课次（共12课次）".
		tv_course_time.setText("第" + course.optInt("seq") + "课次" + "（共"
				+ course.optInt("times") + "课次" + "）");

		tv_teacher_name.setText(course.optString("mteachername"));

		tv_agency_name.setText(course.optString("agencyName"));
	}

	/**
	 * Used both on bind and when a countdown ends, so it resets every widget the other states
	 * change.
	 */
	private void enterCourse(final long courseId, final long courseAgencyId) {
		rl_atclass.setVisibility(VISIBLE);
		tv_date.setVisibility(GONE);
		tv_time.setVisibility(GONE);
		iv_ing.setVisibility(GONE);
		// The cast below needs kh_pad_music to be an AnimationDrawable; the animation restarts on
		// every call.
		v_ani.setBackgroundResource(R.drawable.kh_pad_music);
		((AnimationDrawable) v_ani.getBackground()).start();

		btv_op.setEnabled(true);
		btv_op.setTextColor(getResources().getColor(
				R.color.kh_go_to_enter_course));
		btv_op.setCompoundDrawables(null, null, null, null);
		btv_op.setText("进入课堂");
		// Click and long click call PelbezoUtil.enterCourse with the same ids and differ only in
		// the last flag, false for click and true for long click.
		btv_op.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				PelbezoUtil.enterCourse(MyCourseContentScheduleItemView.this,
						courseId, 0L, courseAgencyId, false, false, false);
			}

		});
		btv_op.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				PelbezoUtil.enterCourse(MyCourseContentScheduleItemView.this,
						courseId, 0L, courseAgencyId, false, false, true);
				return true;
			}
		});
	}

	/**
	 * 刷新时间
	 * 
	 * @return 等待状态时间是否到了
	 */
	public boolean updateCourseTime(final JSONObject course, Long delayTime) {
		// delayTime here is the list's accumulated offset, zero or negative. With a course
		// delayTime of 5000 and an offset of -3000 the label shows "00:02"; at -5000 the sum is 0,
		// the row switches to in-class and true is returned.
		boolean isEnd = false;
		long time = course.optLong("delayTime") + delayTime;
		if (time <= 0) {
			enterCourse(course.optLong("courseid"), course.optLong("agencyId"));
			isEnd = true;
		} else {
			btv_op.setText(DateFormat.format("mm:ss", time));
		}

		return isEnd;
	}

	// 课程包班时间表，课程播班状态,正在上课还是等待上课
	private static final String _WAIT = "wait";
	private static final String _BEFORE = "before";
	private static final String _IN = "in";
}
