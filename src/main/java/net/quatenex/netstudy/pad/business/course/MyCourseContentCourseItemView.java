/*
 * Fills one course row from a course JSON object: cover image, in-class badge, names, a progress
 * bar, and click targets for course detail and study detail. initUI must run before initData,
 * because initData uses the child views that initUI looks up. Missing JSON fields fall back to the
 * defaults of JSONObject's opt methods, so absent numbers read as 0 and absent strings as empty
 * text.
 */
package net.quatenex.netstudy.pad.business.course;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.quatenex.netstudy.base.util.LoginUtil;
import net.quatenex.netstudy.base.util.image.loader.ILoader;
import net.quatenex.netstudy.base.util.image.loader.ImageLoaderFactory;
import net.quatenex.netstudy.pad.R;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class MyCourseContentCourseItemView extends LinearLayout {

    private LinearLayout ll_course_detail;
    private ImageView iv_course_pic;
    private TextView tv_isInClass;
    private TextView tv_course_name;
    private TextView tv_teacher_name;
    private TextView tv_agency_name;
    private ProgressBar pb_bar;
    private TextView tv_progress;
    private LinearLayout ll_study_detail;

    public MyCourseContentCourseItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyCourseContentCourseItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyCourseContentCourseItemView(Context context) {
        super(context);
    }

    public void initUI() {
        ll_course_detail = findViewById(R.id.ll_course_detail);
        iv_course_pic = findViewById(R.id.iv_course_pic);
        tv_isInClass = findViewById(R.id.tv_isInClass);
        tv_course_name = findViewById(R.id.tv_course_name);
        tv_teacher_name = findViewById(R.id.tv_teacher_name);
        tv_agency_name = findViewById(R.id.tv_agency_name);
        pb_bar = findViewById(R.id.pb_bar);
        tv_progress = findViewById(R.id.tv_progress);
        ll_study_detail = findViewById(R.id.ll_study_detail);
    }


    public void initData(JSONObject course) {
        final long courseId=course.optLong("id");
        ImageLoaderFactory.getLoader().loadNet(iv_course_pic, course.optString("pictureFile"), new ILoader.Options(R.drawable.kh_base_default_course_agency, R.drawable.kh_base_default_course_agency));

        // Status 1 shows the badge; any other value, a missing one included, hides it, so a reused
        // row is reset.
        if (course.optInt("myCourseStatus") == 1) {
            tv_isInClass.setVisibility(View.VISIBLE);
        } else {
            tv_isInClass.setVisibility(View.GONE);
        }
        // The listener is replaced on every bind, so it carries this course's ids.
        ll_course_detail.setOnClickListener(new CourseDetailClickListener(this,courseId, course));

        tv_course_name.setText(course.optString("name"));
        tv_teacher_name.setText(course.optString("mteachername"));
        tv_agency_name.setText(course.optString("agencyName"));
        int times = course.optInt("times");
        int studiedSeq = course.optInt("studiedSeq");
        // Equal counts pick the full-bar drawable. For example, times 10 and studiedSeq 10 give
        // the full bar and "10/10", while 4 of 10 gives the normal bar and "4/10". A course with
        // neither field reads 0 and 0 and also gets the full bar.
        if (studiedSeq == times) {
            pb_bar.setProgressDrawable(getResources().getDrawable(R.drawable.kh_base_progress_bar_full_bg));
        } else {
            pb_bar.setProgressDrawable(getResources().getDrawable(R.drawable.kh_base_progress_bar_bg));
        }
        // Max is set before progress so the progress value is measured against this course's
        // total.
        pb_bar.setMax(times);
        pb_bar.setProgress(studiedSeq);
        tv_progress.setText(studiedSeq + "/" + times);
        // 学生才有学习详情
        if (LoginUtil.isTeacher(getContext())) {
            ll_study_detail.setVisibility(View.GONE);
            ll_study_detail.setOnClickListener(null);
        } else {
            ll_study_detail.setVisibility(View.VISIBLE);
            ll_study_detail.setOnClickListener(new StudyDetailClickListener(this,courseId));
        }

    }


}
