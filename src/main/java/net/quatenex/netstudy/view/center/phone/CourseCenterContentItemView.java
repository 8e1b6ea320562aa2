/*
 * Renders one course entry in a course list. It implements CourseListView.CourseListViewItemEvent:
 * initUI caches the child views and must run before initData, which fills them from one course
 * JSON object plus an optional price label. The course type picks which badges and time row
 * appear, the price decides between a free label and a formatted amount, and a click opens the
 * course detail page built from the course and agency ids.
 */
package net.quatenex.netstudy.view.center.phone;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.net.quatenex.netstudy.netstudy_v5_mobile_app.R;

import net.quatenex.netstudy.common.component.view.BorderTextView;
import net.quatenex.netstudy.base.nav.NavBean;
import net.quatenex.netstudy.util.ImageCacheUtil;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.PageUtil;
import net.quatenex.netstudy.base.nav.util.NavUtil;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class CourseCenterContentItemView extends LinearLayout implements CourseListView.CourseListViewItemEvent {

    private ImageView iv_course_pic ;
    private ImageView iv_group ;
    private TextView tv_course_name ;

    private LinearLayout ll_course_time;
    private ImageView iv_icon_img ;
    private TextView tv_course_time ;
    private BorderTextView btv_price_name ;

    private TextView tv_price ;//现在价格

    private ImageView iv_applyed ;

    public CourseCenterContentItemView(Context context) {
        super(context);
    }

    public CourseCenterContentItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CourseCenterContentItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initUI() {
        iv_course_pic = (ImageView)findViewById(R.id.iv_course_pic) ;
        iv_group = (ImageView)findViewById(R.id.iv_group) ;
        tv_course_name = (TextView)findViewById(R.id.tv_course_name) ;

        ll_course_time = (LinearLayout) findViewById(R.id.ll_course_time);
        iv_icon_img = (ImageView)findViewById(R.id.iv_icon_img) ;
        tv_course_time = (TextView)findViewById(R.id.tv_course_time) ;
        btv_price_name = (BorderTextView)findViewById(R.id.btv_price_name) ;

        tv_price = (TextView)findViewById(R.id.tv_price) ;

        iv_applyed = (ImageView)findViewById(R.id.iv_applyed) ;
    }

    @Override
    public void initData(final JSONObject courseObj , String priceName) {
        // The type drives two choices: "COMBO" shows the group badge, and only "COURSE" can show
        // the time row; any other value hides both.
        String coursetype = courseObj.optString("coursetype") ;
        if ("COMBO".equals(coursetype)) {
            iv_group.setVisibility(View.VISIBLE);
        } else {
            iv_group.setVisibility(View.GONE);
        }

        ImageCacheUtil.lazyLoad(iv_course_pic, courseObj.optString("pictureFile"), R.drawable.kh_default_course_big_logo, true);
        tv_course_name.setText(courseObj.optString("name"));

        if ("COURSE".equals(coursetype)) {
            // A course in progress shows an animated icon; the cast assumes the kh_music resource
            // is an AnimationDrawable.
            if (courseObj.optBoolean("inClass")) {
                ll_course_time.setVisibility(View.VISIBLE);
                iv_icon_img.setBackgroundResource(R.drawable.kh_music);
                AnimationDrawable anim = (AnimationDrawable) iv_icon_img.getBackground();
                anim.start();
                tv_course_time.setText("正在上课");
            } else {
                // Otherwise the row shows a clock icon and the "firstTime" text, and it is hidden
                // when that text is missing or empty.
                if (!TextUtils.isEmpty(courseObj.optString("firstTime"))) {
                    ll_course_time.setVisibility(View.VISIBLE);
                    iv_icon_img.clearAnimation();
                    iv_icon_img.setBackgroundResource(R.drawable.kh_clock);
                    tv_course_time.setText(courseObj.optString("firstTime"));
                } else {
                    ll_course_time.setVisibility(View.GONE);
                }
            }
        } else {
            ll_course_time.setVisibility(View.GONE);
        }

        //价格标签
        if (!TextUtils.isEmpty(priceName)) {
            btv_price_name.setVisibility(View.VISIBLE);
            btv_price_name.setText(priceName);
        } else {
            btv_price_name.setVisibility(View.GONE);
        }

        // 课程、点播价格
        Double price = courseObj.optDouble("nowprice");
        if(price.doubleValue() == 0) {
            tv_price.setTextColor(getResources().getColor(R.color.kh_free_price_color));
            tv_price.setText("免费");
        } else {
            tv_price.setTextColor(getResources().getColor(R.color.kh_cost_price_color));
            // Written out in full because the imported NetstudyUtil is the base.util class, while
            // priceToStr comes from the util package's NetstudyUtil.
            tv_price.setText("￥" + net.quatenex.netstudy.util.NetstudyUtil.priceToStr(price));
        }

        // The applied marker follows "isReported"; a missing key counts as false.
        if (courseObj.optBoolean("isReported")) {
            iv_applyed.setVisibility(View.VISIBLE);
        } else {
            iv_applyed.setVisibility(View.GONE);
        }

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ids missing from the JSON become 0 through optLong, e.g.
                // courseId=0&courseAgencyId=0.
                String url = "/course/courseDetail.htm?courseId=" + courseObj.optLong("id") + "&courseAgencyId=" + courseObj.optLong("courseAgencyId");
                // The nav settings are looked up by the bare path without its query, while the
                // page opened is the full URL passed through getPage.
                NavBean navBean = NavUtil.getNavBean("/course/courseDetail.htm");
                PageUtil.startActivity(getContext(), navBean, NetstudyUtil.getPage(url), null);
            }
        });

    }

}
