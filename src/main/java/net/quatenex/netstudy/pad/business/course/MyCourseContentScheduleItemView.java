/*
 * Binds one schedule entry, given as a JSONObject, to a list row whose child views are looked up
 * by layout id. initUI must run before initData or updateCourseTime, because both use the fields
 * it fills. initData picks one of three looks from classStatus: in shows the animated at-class
 * block and an enabled enter button, wait shows the date, the time and a countdown, and before
 * shows a disabled not-started label. updateCourseTime adds its offset to delayTime and either
 * refreshes the countdown or switches the row to the enter state.
 */
package net.quatenex.netstudy.pad.business.course;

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

import net.quatenex.netstudy.base.util.image.loader.ILoader;
import net.quatenex.netstudy.base.util.image.loader.ImageLoaderFactory;
import net.quatenex.netstudy.base.util.pelbezo.PelbezoUtil;
import net.quatenex.netstudy.common.component.view.BorderTextView;
import net.quatenex.netstudy.pad.R;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class MyCourseContentScheduleItemView extends LinearLayout {

    private static final String _IN = "in";
    private static final String _WAIT = "wait";
    private static final String _BEFORE = "before";
    private TextView tv_date, tv_time; // 时间模块
    private View v_line; // 分割线
    private ImageView iv_ing; // 状态图片
    private RelativeLayout rl_atclass; // 上课中的模块
    private View v_ani; // 音符动画
    private ImageView iv_course_pic; // 课程封面
    private TextView tv_course_name, tv_course_time, tv_teacher_name,
            tv_agency_name;
    private BorderTextView btv_op; // 进入课堂、准备上课、未开始、...模块

    public MyCourseContentScheduleItemView(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MyCourseContentScheduleItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyCourseContentScheduleItemView(Context context) {
        super(context);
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

    /**
     * A missing courseid or agencyId gives 0 through optLong, and that 0 is what the listeners
     * later pass on.
     */
    public void initData(final JSONObject jo, int position) {
        final long courseId = jo.optLong("courseid");
        final long courseAgencyId = jo.optLong("agencyId");
        // Only the first row shows the separator line.
        if (position == 0) {
            v_line.setVisibility(View.VISIBLE);
        } else {
            v_line.setVisibility(View.GONE);
        }
        // A status that matches no branch, including a missing key, leaves the status views, the
        // button and its listeners as earlier calls set them.
        String classStatus = jo.optString("classStatus");
        // 课程状态
        if (_IN.equals(classStatus)) { // 进入课堂
            this.enterCourse(courseId, courseAgencyId);
        } else if (_WAIT.equals(classStatus)) { // 准备上课
            tv_date.setVisibility(View.VISIBLE);
            tv_time.setVisibility(View.VISIBLE);
            iv_ing.setVisibility(View.VISIBLE);
            rl_atclass.setVisibility(View.GONE);
            tv_date.setText(jo.optString("studyTimeDay"));
            tv_time.setText(jo.optString("studyTime"));
            iv_ing.setImageResource(R.drawable.kh_pad_ing_atclass_jj);
            btv_op.setEnabled(false);
            btv_op.setTextColor(0xffc1c1c1);
            // setCompoundDrawables draws a drawable only within its bounds, so the clock icon is
            // first given its minimum size.
            Drawable spisha = getResources().getDrawable(
                    R.drawable.kh_pad_img_time);
            spisha.setBounds(0, 0, spisha.getMinimumWidth(),
                    spisha.getMinimumHeight());
            btv_op.setCompoundDrawables(spisha, null, null, null);
            // Formats delayTime as a millisecond time and keeps only minutes and seconds, so 90000
            // shows 01:30 in a whole-hour time zone, and an hour or more wraps around.
            btv_op.setText(DateFormat.format("mm:ss", jo.optLong("delayTime")));
        } else if (_BEFORE.equals(classStatus)) { // 未开始
            tv_date.setVisibility(View.VISIBLE);
            tv_time.setVisibility(View.VISIBLE);
            iv_ing.setVisibility(View.VISIBLE);
            rl_atclass.setVisibility(View.GONE);
            tv_date.setText(jo.optString("studyTimeDay"));
            tv_time.setText(jo.optString("studyTime"));
            iv_ing.setImageResource(R.drawable.kh_pad_ing_atclass_wait);
            btv_op.setEnabled(false);
            btv_op.setTextColor(0xffc1c1c1);
            // Clears any clock icon that an earlier wait state set.
            btv_op.setCompoundDrawables(null, null, null, null);
            btv_op.setText("未开始");
        }
        ImageLoaderFactory.getLoader().loadNet(
                iv_course_pic,
                jo.optString("coursePicture"),
                new ILoader.Options(R.drawable.kh_base_default_course_agency,
                        R.drawable.kh_base_default_course_agency));
        // Each bind attaches a new listener with the current ids, replacing the one from any
        // earlier bind.
        iv_course_pic.setOnClickListener(new CourseDetailClickListener(this,
                courseId, courseAgencyId));
        tv_course_name.setText(jo.optString("courseName"));
        // With seq 3 and times 10, this shows 第3课次（共10课次）.
        tv_course_time.setText("第" + jo.optInt("seq") + "课次（共"
                + jo.optInt("times") + "课次）");
        tv_teacher_name.setText(jo.optString("mteachername"));
        tv_agency_name.setText(jo.optString("agencyName"));
    }

    /**
     * Switches the row to the at-class look; initData calls it for the in status, and
     * updateCourseTime calls it when the countdown ends.
     */
    private void enterCourse(final long courseId, final long courseAgencyId) {
        rl_atclass.setVisibility(View.VISIBLE);
        tv_date.setVisibility(View.GONE);
        tv_time.setVisibility(View.GONE);
        iv_ing.setVisibility(View.GONE);
        // The cast below needs kh_pad_music to be an animation drawable, otherwise it throws
        // ClassCastException; each call sets a fresh background and starts it.
        v_ani.setBackgroundResource(R.drawable.kh_pad_music);
        ((AnimationDrawable) v_ani.getBackground()).start();
        btv_op.setEnabled(true);
        btv_op.setTextColor(0xffdf3031);
        btv_op.setCompoundDrawables(null, null, null, null);
        btv_op.setText("进入课堂");
        // A tap goes through the single-click listener, while a long press skips it and calls
        // enterCourse directly with the last flag set to true.
        btv_op.setOnClickListener(new EnterCourseClickListener(this, courseId,
                courseAgencyId));
        btv_op.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                PelbezoUtil.enterCourse(getContext(), courseId, 0L, courseAgencyId, false, false, true);
                // Returning true consumes the long press, so the click listener does not also
                // fire.
                return true;
            }
        });
    }

    // 按经过的时间刷新倒计时，倒计时结束后切换为进入课堂
    public boolean updateCourseTime(final JSONObject jo, Long lDate) {
        // lDate must not be null, since unboxing it would throw. For example, delayTime 30000 with
        // lDate -45000 gives -15000, which switches the row, while lDate -10000 gives 20000, shown
        // as 00:20.
        long lDelay = jo.optLong("delayTime") + lDate;
        if (lDelay <= 0) {
            enterCourse(jo.optLong("courseid"), jo.optLong("agencyId"));
            // true reports that the row has just switched to the enter state; false means the
            // countdown text was only refreshed.
            return true;
        } else {
            CharSequence strDate = DateFormat.format("mm:ss", lDelay);
            btv_op.setText(strDate);
        }
        return false;
    }
}
