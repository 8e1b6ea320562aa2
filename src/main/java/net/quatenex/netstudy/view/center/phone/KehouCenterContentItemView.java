/*
 * Binds one course JSON object to a list row: group badge, picture, name, agency, class-time row,
 * price, and a click that opens the course detail page. initUI looks up the child views once and
 * must run before initData, which is called on every bind. Each branch sets visibility and content
 * explicitly so that it overwrites whatever a recycled row showed before.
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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.quatenex.netstudy.base.nav.NavBean;
import net.quatenex.netstudy.util.ImageCacheUtil;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.PageUtil;
import net.quatenex.netstudy.base.nav.util.NavUtil;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class KehouCenterContentItemView extends LinearLayout implements CourseListView.CourseListViewItemEvent {

	private ImageView iv_course_pic;
	private ImageView iv_group;
	private TextView tv_course_name;
	private TextView tv_agency_name;
	private TextView tv_price;
	private LinearLayout ll_course_time;
	private ImageView iv_icon_img;
	private TextView tv_course_time;
	/**
	 * All rows share this formatter, which prints month-day and hour:minute with two spaces
	 * between them.
	 */
	private static final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd  HH:mm", Locale.CHINA);

	public KehouCenterContentItemView(Context context) {
		super(context);
	}

	public KehouCenterContentItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KehouCenterContentItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void initUI() {
		// 初始化组件
		iv_course_pic = (ImageView) findViewById(R.id.iv_course_pic);
		iv_group = (ImageView) findViewById(R.id.iv_group);
		tv_course_name = (TextView) findViewById(R.id.tv_course_name);
		tv_agency_name = (TextView) findViewById(R.id.tv_agency_name);
		tv_price = (TextView) findViewById(R.id.tv_price);
		ll_course_time = (LinearLayout) findViewById(R.id.ll_course_time);
		iv_icon_img = (ImageView) findViewById(R.id.iv_icon_img);
		tv_course_time = (TextView) findViewById(R.id.tv_course_time);

	}

	@Override
	public void initData(final JSONObject courseObj, String priceName) {

		String coursetype = courseObj.optString("coursetype");
		// 是分组显示
		if ("COMBO".equals(coursetype)) {
			// The group icon shows only for COMBO items.
			iv_group.setVisibility(View.VISIBLE);
		} else {
			iv_group.setVisibility(View.GONE);
		}

		// 课程图片
		ImageCacheUtil.lazyLoad(iv_course_pic, courseObj.optString("pictureFile"), R.drawable.kh_default_course_big_logo, true);

		// 课程名称
		tv_course_name.setText(courseObj.optString("name"));

		// 机构名称
		tv_agency_name.setText(courseObj.optString("agencyName"));

		// 不是分组
		if ("COURSE".equals(coursetype)) {

			// 正在上课
			if (courseObj.optBoolean("inClass")) {
				// Only COURSE items can show the time row. A class in progress gets an animated
				// icon, otherwise the first start time is shown, and a row with neither hides the
				// time row.
				ll_course_time.setVisibility(VISIBLE);
				iv_icon_img.setBackgroundResource(R.drawable.kh_music);
				// This cast works only if the kh_music background is an animation drawable.
				AnimationDrawable anim = (AnimationDrawable) iv_icon_img.getBackground();
				anim.start();
				tv_course_time.setText("正在上课");
			}
			// 显示第一节上课时间
			else if (!TextUtils.isEmpty(courseObj.optString("firstBeginTime"))) {
				ll_course_time.setVisibility(VISIBLE);
				iv_icon_img.clearAnimation();
				iv_icon_img.setBackgroundResource(R.drawable.kh_clock);
				// firstBeginTime is tested as a non-empty string but read as epoch milliseconds; a
				// non-numeric value makes optLong return 0.
				tv_course_time.setText(simpleDateFormat.format(new Date(courseObj.optLong("firstBeginTime"))));
			} else {
				ll_course_time.setVisibility(View.GONE);
			}

		} else {

			// 不是单个课程,不显示上课时间
			ll_course_time.setVisibility(View.GONE);
		}

		// 价格
		Double price = courseObj.optDouble("nowprice");
		// A missing nowprice gives NaN, which is not equal to 0, so only an explicit zero shows
		// the free label.
		if (price.doubleValue() == 0) {
			tv_price.setTextColor(getResources().getColor(R.color.kh_free_price_color));
			tv_price.setText("免费");
		} else {
			tv_price.setTextColor(getResources().getColor(R.color.kh_cost_price_color));
			tv_price.setText("￥" + net.quatenex.netstudy.util.NetstudyUtil.priceToStr(price));
		}

		// 项目点击事件
		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener is replaced on every bind, so a recycled row opens the course it
				// now shows. A missing id or courseAgencyId becomes 0 through optLong.
				String url = "/course/kehouDetail.htm?courseId=" + courseObj.optLong("id") + "&courseAgencyId=" + courseObj.optLong("courseAgencyId");
				// The nav entry is looked up by the bare path, while the full URL carrying the ids
				// is passed to the page.
				NavBean navBean = NavUtil.getNavBean("/course/kehouDetail.htm");
				PageUtil.startActivity(getContext(), navBean, NetstudyUtil.getPage(url), null);
			}
		});
	}
}
