/*
 * Renders one course from the grid's JSON as a card with a cover image, names, an in-class marker,
 * a study progress bar, and tap targets for the course detail and study detail pages. initUI must
 * run once before initData, which is called again on the same view whenever the grid recycles it.
 */
package net.quatenex.netstudy.view.center.pad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.net.quatenex.netstudy.netstudy_v5_mobile_app.R;

import net.quatenex.netstudy.entity.NavBean;
import net.quatenex.netstudy.util.ImageCacheUtil;
import net.quatenex.netstudy.util.LoginUtil;
import net.quatenex.netstudy.util.NetstudyUtil;
import net.quatenex.netstudy.util.PageUtil;
import net.quatenex.netstudy.util.nav.NavUtil;

import org.json.JSONObject;

/**
 * 我的课程课程item项
 * 
 */
@SuppressLint("NewApi")
public class MyCourseContentCourseItemView extends LinearLayout {
	private LinearLayout ll_course_detail;
	private ImageView iv_course_pic;
	private TextView tv_isInClass, tv_course_name, tv_teacher_name, tv_agency_name, tv_progress;
	private ProgressBar pb_bar;
	private LinearLayout ll_study_detail;

	public MyCourseContentCourseItemView(Context context) {
		super(context);
	}

	public MyCourseContentCourseItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyCourseContentCourseItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void initUI() {
		ll_course_detail = (LinearLayout) findViewById(R.id.ll_course_detail);
		iv_course_pic = (ImageView) findViewById(R.id.iv_course_pic);
		tv_isInClass = (TextView) findViewById(R.id.tv_isInClass);
		tv_course_name = (TextView) findViewById(R.id.tv_course_name);
		tv_teacher_name = (TextView) findViewById(R.id.tv_teacher_name);
		tv_agency_name = (TextView) findViewById(R.id.tv_agency_name);
		pb_bar = (ProgressBar) findViewById(R.id.pb_bar);
		tv_progress = (TextView) findViewById(R.id.tv_progress);
		ll_study_detail = (LinearLayout) findViewById(R.id.ll_study_detail);
	}

	/**
	 * Visibility, listeners and progress are all reset on each call because the view is rebound to
	 * other courses; missing fields fall back to the optString, optInt and optLong defaults.
	 */
	public void initData(final JSONObject course) {
		// courseId is read once at bind time, whereas courseAgencyId is read from the JSON object
		// only when the card is tapped.
		final long courseId = course.optLong("id");
		// 刷新课程图片
		ImageCacheUtil.lazyLoad(iv_course_pic, course.optString("pictureFile"), R.drawable.kh_default_course_big_logo, true);

		if (course.optInt("myCourseStatus") == 1) {
			tv_isInClass.setVisibility(View.VISIBLE);
		} else {
			tv_isInClass.setVisibility(View.GONE);
		}
		ll_course_detail.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String url = "/course/courseDetail.htm?courseId=" + courseId + "&courseAgencyId=" + course.optLong("courseAgencyId");
				NavBean navBean = NavUtil.getNavBean("/course/courseDetail.htm");
				PageUtil.startActivity(getContext(), navBean, NetstudyUtil.getPage(url), null);

			}
		});
		tv_course_name.setText(course.optString("name"));
		tv_teacher_name.setText(course.optString("mteachername"));
		tv_agency_name.setText(course.optString("agencyName"));
		int times = course.optInt("times");
		int seq = course.optInt("studiedSeq");
		// For example, times 10 and studiedSeq 4 give max 10, progress 4 and the text "4/10" with
		// the normal drawable, while studiedSeq 10 switches to the full drawable; if both fields
		// are missing they are 0, count as equal, and show the full drawable with "0/0".
		if (seq == times) {
			pb_bar.setProgressDrawable(getResources().getDrawable(R.drawable.kh_progress_bar_full_bg));
		} else {
			pb_bar.setProgressDrawable(getResources().getDrawable(R.drawable.kh_progress_bar_bg));
		}
		pb_bar.setMax(times);
		pb_bar.setProgress(seq);
		tv_progress.setText(seq + "/" + times);
		if (LoginUtil.isTeacher(getContext())) {
			ll_study_detail.setVisibility(View.GONE);
			// Clearing removes any listener set on this view by an earlier binding.
			ll_study_detail.setOnClickListener(null);
		} else {
			ll_study_detail.setVisibility(View.VISIBLE);
			ll_study_detail.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String url = "/student/studyDetail.htm?courseId=" + courseId;
					NavBean navBean = NavUtil.getNavBean("/student/studyDetail.htm");
					PageUtil.startActivity(getContext(), navBean, NetstudyUtil.getPage(url), null);

				}
			});
		}

	}

}
