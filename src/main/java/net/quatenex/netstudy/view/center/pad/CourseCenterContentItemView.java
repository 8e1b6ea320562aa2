/*
 * A course list item that shows one course's JSON in preset child views and opens its detail page
 * when tapped. Call initUI first to find the child views, then initData, which writes into them.
 * The coursetype field picks the layout: "COMBO" shows the group badge, "COURSE" shows the start
 * time and teacher, and any other value shows neither.
 */
package net.quatenex.netstudy.view.center.pad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.net.quatenex.netstudy.netstudy_v5_mobile_app.R;

import net.quatenex.netstudy.common.component.view.BorderTextView;
import net.quatenex.netstudy.entity.NavBean;
import net.quatenex.netstudy.util.ImageCacheUtil;
import net.quatenex.netstudy.util.NetstudyUtil;
import net.quatenex.netstudy.util.PageUtil;
import net.quatenex.netstudy.util.nav.NavUtil;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class CourseCenterContentItemView extends LinearLayout {

    private ImageView iv_course_pic;
    private ImageView iv_group;
    private TextView tv_course_name;
    private BorderTextView btv_price_name;
    private TextView tv_price;
    private LinearLayout ll_course_time;
    private TextView tv_course_time;
    private TextView tv_teacher_name;
    private TextView tv_agency_name;

    public CourseCenterContentItemView(Context context) {
        super(context);
    }

    public CourseCenterContentItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CourseCenterContentItemView(Context context, AttributeSet attrs,
                                       int defStyle) {
        super(context, attrs, defStyle);
    }

    public void initUI() {
        iv_course_pic = (ImageView) findViewById(R.id.iv_course_pic);
        iv_group = (ImageView) findViewById(R.id.iv_group);
        tv_course_name = (TextView) findViewById(R.id.tv_course_name);
        btv_price_name = (BorderTextView) findViewById(R.id.btv_price_name);
        tv_price = (TextView) findViewById(R.id.tv_price);
        ll_course_time = (LinearLayout) findViewById(R.id.ll_course_time);
        tv_course_time = (TextView) findViewById(R.id.tv_course_time);
        tv_teacher_name = (TextView) findViewById(R.id.tv_teacher_name);
        tv_agency_name = (TextView) findViewById(R.id.tv_agency_name);
    }

    /**
     * priceName is an optional label; null or empty hides the bordered price badge.
     */
    public void initData(final JSONObject courseObj, String priceName) {
        String coursetype = courseObj.optString("coursetype");// COURSE/COMBO

        ImageCacheUtil.lazyLoad(iv_course_pic, courseObj.optString("pictureFile"), R.drawable.kh_default_course_big_logo, true);

        if ("COMBO".equals(coursetype)) {
            iv_group.setVisibility(View.VISIBLE);
        } else {
            iv_group.setVisibility(View.GONE);
        }

        tv_course_name.setText(courseObj.optString("name"));

        if (!TextUtils.isEmpty(priceName)) {
            btv_price_name.setVisibility(View.VISIBLE);
            btv_price_name.setText(priceName);
        } else {
            btv_price_name.setVisibility(View.GONE);
        }

        // optDouble returns NaN for a missing nowprice, and NaN == 0 is false, so only an explicit
        // zero shows "免费". Any other value is formatted by NetstudyUtil.priceToStr.
        Double price = courseObj.optDouble("nowprice");
        if (price == 0) {
            tv_price.setText("免费");
        } else {
            tv_price.setText("￥" + NetstudyUtil.priceToStr(price));
        }

        if ("COURSE".equals(coursetype)) {
            ll_course_time.setVisibility(View.VISIBLE);
            // For example, times 12 and hoursNum 24 give text ending "开课（共12课次，24课时）". Missing
            // ints become 0.
            tv_course_time.setText(courseObj.optString("padBegainTimeStr") +
                    "开课（共" + courseObj.optInt("times") + "课次，"
                    + courseObj.optInt("hoursNum") + "课时）");

            tv_teacher_name.setVisibility(View.VISIBLE);
            tv_teacher_name.setText(courseObj.optString("mteachername"));
        } else {
            ll_course_time.setVisibility(View.GONE);
            tv_teacher_name.setVisibility(View.GONE);
        }
        tv_agency_name.setText(courseObj.optString("agencyName"));

        // The listener is replaced on each initData call, so a reused item opens the course it was
        // last bound to.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击某一课程
                String url = "/course/courseDetail.htm?courseId=" + courseObj.optLong("id") +
                        "&courseAgencyId=" + courseObj.optLong("courseAgencyId");

                // The NavBean is looked up by the path without its query. The full page url
                // carries courseId and courseAgencyId, and each is 0 if missing.
                NavBean navBean = NavUtil.getNavBean("/course/courseDetail.htm");
                PageUtil.startActivity(getContext(), navBean, NetstudyUtil.getPage(url), null);
            }
        });
    }

}
