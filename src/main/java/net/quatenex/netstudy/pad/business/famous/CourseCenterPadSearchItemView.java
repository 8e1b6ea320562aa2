/*
 * Fills one course card from JSON and opens the matching detail page on tap. After inflation
 * caches the six text views, initData sets name, tag, schedule text, agency and prices. It then
 * installs a listener that builds the detail URL from the same JSON; courseTimeText is a pure
 * static helper for the schedule line.
 */
package net.quatenex.netstudy.pad.business.famous;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.quatenex.netstudy.base.nav.NavBean;
import net.quatenex.netstudy.base.nav.util.NavUtil;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.PageUtil;
import net.quatenex.netstudy.common.libutil.DataUtil;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.pad.R;

import org.json.JSONObject;

/**
 * 课程中心（机构课程、点播、课后推荐）网格里的一门课：名称、标签、课时、机构、价格，点击进入课程或点播详情。
 * initData 的 type 为 1 时是课后推荐（wareSource=KEHOU），否则是机构课程（wareSource=AGENCY）。
 * 价格是否隐藏取自 CourseCenterCoursePadFragment 写下的 "padCourseHidePrice"。
 */
public class CourseCenterPadSearchItemView extends LinearLayout {

    /**
     * Compared with initData's type argument; every other value is treated as an agency course.
     */
    public static final int TYPE_KEHOU = 1;

    private TextView tvCourseName;
    private TextView tvCourseType;
    private TextView tvCourseTime;
    private TextView tvAgencyName;
    private TextView tvNowPrice;
    private TextView tvOldPrice;

    public CourseCenterPadSearchItemView(Context context) {
        super(context);
    }

    public CourseCenterPadSearchItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CourseCenterPadSearchItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        tvCourseName = (TextView) findViewById(R.id.tv_course_name);
        tvCourseType = (TextView) findViewById(R.id.course_type);
        tvCourseTime = (TextView) findViewById(R.id.tv_course_time);
        tvAgencyName = (TextView) findViewById(R.id.tv_agency_name);
        tvNowPrice = (TextView) findViewById(R.id.tv_now_price);
        tvOldPrice = (TextView) findViewById(R.id.tv_old_price);
    }

    public void initData(final JSONObject data, int position, final int type) {
        if (data == null) {
            return;
        }
        tvCourseName.setText(data.optString("name"));

        String label = data.optString("appTags");
        if (ValidateUtil.isBlank(label)) {
            // INVISIBLE rather than GONE keeps the tag's space in the layout, unlike the agency
            // row's address.
            tvCourseType.setVisibility(INVISIBLE);
        } else {
            tvCourseType.setVisibility(VISIBLE);
            tvCourseType.setText(label);
        }

        final String coursetype = data.optString("coursetype");
        tvCourseTime.setText(courseTimeText(coursetype, data.optLong("begintime"), data.optLong("endtime"),
                data.optInt("times"), data.optInt("hoursNum"), data.optInt("courses")));
        tvAgencyName.setText(data.optString("agencyName"));

        // Any stored value other than the exact string "true", including none, shows the prices.
        if ("true".equals(DataUtil.getData("padCourseHidePrice"))) {
            tvNowPrice.setVisibility(GONE);
            tvOldPrice.setVisibility(GONE);
        } else {
            tvNowPrice.setVisibility(VISIBLE);
            // Missing or non-numeric prices default to 0, which the check below shows as free.
            double nowprice = data.optDouble("nowprice", 0);
            double oldprice = data.optDouble("oldprice", 0);
            // Anything below one cent counts as free: 0.004 shows formalFreeName, or 免费 when that
            // is blank, and 0.01 shows ¥ plus the formatted price.
            if (nowprice < 0.01) {
                String formalFreeName = data.optString("formalFreeName");
                tvNowPrice.setText(ValidateUtil.isBlank(formalFreeName) ? "免费" : formalFreeName);
            } else {
                tvNowPrice.setText("¥" + NetstudyUtil.priceToStr(nowprice));
            }
            // 原价只在高于 0.01 且与现价不同时划线显示
            if (oldprice >= 0.01 && oldprice != nowprice) {
                // Reached, for example, with now 99 and old 129, showing a struck 129; old 99 or
                // old 0 takes the else branch. The test is exact equality on doubles.
                tvOldPrice.setVisibility(VISIBLE);
                tvOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                tvOldPrice.setText("¥" + NetstudyUtil.priceToStr(oldprice));
            } else {
                tvOldPrice.setVisibility(INVISIBLE);
            }
        }

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // type is captured from this initData call, so the listener keeps the value passed
                // for this item.
                String wareSource = type == TYPE_KEHOU ? "KEHOU" : "AGENCY";
                String path;
                String url;
                // Case-insensitive: vod, VOD or Vod all open the video detail page, and a null
                // type opens course detail.
                if ("vod".equalsIgnoreCase(coursetype)) {
                    path = "/app/vod/vodDetail.htm";
                    url = path + "?vodId=" + data.optLong("id");
                } else {
                    path = "/app/course/courseDetail.htm";
                    url = path + "?courseId=" + data.optLong("id");
                }
                // With vod id 7, agency 3 and type 1 the URL is
                // /app/vod/vodDetail.htm?vodId=7&courseAgencyId=3&wareSource=KEHOU; the nav bean
                // uses the path without the query.
                url += "&courseAgencyId=" + data.optLong("courseAgencyId") + "&wareSource=" + wareSource;
                NavBean navBean = NavUtil.getNavBean(path);
                PageUtil.startActivity(getContext(), navBean, NetstudyUtil.getPage(url), null);
            }
        });
    }

    /**
     * 课时一栏：联报显示门数，单次课显示开课日期和时间，多次课显示起止日期，其余按点播显示视频数
     */
    static String courseTimeText(String coursetype, long begintime, long endtime, int times, int hoursNum, int courses) {
        // A null or unknown coursetype matches none of these branches and falls through to the
        // video text.
        if ("COURSE_CUSTOM".equalsIgnoreCase(coursetype)) {
            return "自选课程联报";
        } else if ("COMBO".equalsIgnoreCase(coursetype)) {
            return courses + "门课程联报";
        } else if ("COURSE".equalsIgnoreCase(coursetype)) {
            if (times == 1) {
                // One session shows the month, day and hour-minute of begintime in the device's
                // default time zone, then the hours, for example ·2课时 when hoursNum is 2.
                return new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA).format(new Date(begintime)) + "·" + hoursNum + "课时";
            }
            SimpleDateFormat format = new SimpleDateFormat("MM月dd日", Locale.CHINA);
            // Several sessions show the start and end dates joined by " - ", then the hours, such
            // as ·12课时 for hoursNum 12.
            return format.format(new Date(begintime)) + " - " + format.format(new Date(endtime)) + "·" + hoursNum + "课时";
        }
        return "点播课·" + times + "视频";
    }
}
