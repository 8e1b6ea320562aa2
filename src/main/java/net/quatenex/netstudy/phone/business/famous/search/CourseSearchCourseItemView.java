/*
 * Renders one course record from a search-result JSON object into a list row and makes the row
 * open that course's detail page. The text view fields must be bound before initData runs, which
 * the companion binding class does by id. initData then fills the title, grade and subject tags,
 * date range, agency and prices, and replaces the click listener. Missing JSON keys fall back to
 * the org.json opt defaults: empty string, false, 0 or NaN.
 */
package net.quatenex.netstudy.phone.business.famous.search;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.net.quatenex.netstudy.netstudy_v5_mobile_app.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.quatenex.netstudy.base.nav.NavBean;
import net.quatenex.netstudy.base.nav.util.NavUtil;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.PageUtil;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.util.UiUtil;

import org.json.JSONObject;

/*
 课程库课程
 */

public class CourseSearchCourseItemView extends LinearLayout {

    @BindView(R.id.rl_bootom_view)
    TextView tv_agency_name;

    @BindView(R.id.fl_more)
    TextView tv_course_name;

    @BindView(R.id.toprl)
    TextView tv_course_time;

    @BindView(R.id.slide_img)
    TextView tv_now_price;

    @BindView(R.id.bottomll)
    TextView tv_old_price;

    @BindView(R.id.tv_oper)
    TextView tv_grade;

    @BindView(net.quatenex.netstudy.phone.R.id.rootView)
    TextView tv_subject;

    /**
     * Shared by every instance; it formats only month and day, so the year of begintime and
     * endtime is not shown.
     */
    private static final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM月dd日", Locale.CHINA);


    public CourseSearchCourseItemView(Context context) {
        super(context);
    }

    public CourseSearchCourseItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CourseSearchCourseItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void initData(JSONObject jsonObject) {
        // Declared final so the click listener below can capture it; optBoolean yields false when
        // the key is absent.
        final boolean isKehou = jsonObject.optBoolean("isKehou");

        // Cleared first because the title is built with append, and a reused row would otherwise
        // keep the previous course's text.
        tv_course_name.setText("");
        String name = jsonObject.optString("name");
        String typeCodeName = jsonObject.optString("typeCodeName");
        if (isKehou && !ValidateUtil.isBlank(typeCodeName)) {
            // The name becomes HTML for Html.fromHtml below, so a type of "Live" and a name of
            // "Math" show as a gray "[Live]", a space and then "Math"; any markup inside name is
            // interpreted too.
            name = "<font color='#666666'>[" + typeCodeName + "]</font>&nbsp;" + name;
        }
        String coursetype = jsonObject.optString("coursetype");
        if ("COMBO".equals(coursetype)) {
            // The first character is replaced by the combo badge image sized 35 by 19 dp, and the
            // trailing spaces stay as text to leave a gap before the name.
            SpannableString spanText = new SpannableString("图    ");
            Drawable drawable = getResources().getDrawable(net.quatenex.netstudy.phone.R.drawable.kh_base_img_label2);
            drawable.setBounds(0, 0, UiUtil.dp2px(35), UiUtil.dp2px(19));
            spanText.setSpan(new ImageSpan(drawable), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tv_course_name.append(spanText);
        }

        tv_course_name.append(Html.fromHtml(name));

        //设置课程年级科目信息
        String gradeName = jsonObject.optString("gradeName");
        String subjectName = jsonObject.optString("subjectName");
        // When both are blank, both tags are INVISIBLE so the row keeps its height; when only one
        // is blank, that one is GONE so the other tag leaves no empty slot.
        if (ValidateUtil.isBlank(gradeName) && ValidateUtil.isBlank(subjectName)) {
            tv_grade.setVisibility(INVISIBLE);
            tv_subject.setVisibility(INVISIBLE);
        } else if (ValidateUtil.isBlank(gradeName)) {
            tv_grade.setVisibility(GONE);
            tv_subject.setVisibility(VISIBLE);
            tv_subject.setText(subjectName);
        } else if (ValidateUtil.isBlank(subjectName)) {
            tv_grade.setVisibility(VISIBLE);
            tv_grade.setText(gradeName);
            tv_subject.setVisibility(GONE);
        } else {
            tv_grade.setVisibility(VISIBLE);
            tv_subject.setVisibility(VISIBLE);
            tv_grade.setText(gradeName);
            tv_subject.setText(subjectName);
        }

        // optLong returns 0 for a missing time, which formats as the epoch's month and day in the
        // device time zone. With times 12 and hoursNum 24, the text ends in "共12课（24课时）".
        long begintime = jsonObject.optLong("begintime");
        long endtime = jsonObject.optLong("endtime");
        int times = jsonObject.optInt("times");
        int hoursNum = jsonObject.optInt("hoursNum");
        tv_course_time.setText(simpleDateFormat.format(new Date(begintime)) + "-" + simpleDateFormat.format(new Date(endtime)) + "    共" + times + "课（" + hoursNum + "课时）");

        String agencyName = jsonObject.optString("agencyName");
        tv_agency_name.setText(agencyName);

        // optDouble returns NaN for a missing price, and NaN never equals anything, so a missing
        // price shows the struck-through old price. With 99 and 79 both prices show; with 79 and
        // 79 the old one is hidden.
        double oldprice = jsonObject.optDouble("oldprice");
        double nowprice = jsonObject.optDouble("nowprice");

        if (oldprice != nowprice) {
            tv_old_price.setVisibility(VISIBLE);
            tv_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            tv_old_price.setText("¥" + NetstudyUtil.priceToStr(oldprice));
        } else {
            tv_old_price.setVisibility(GONE);
        }

        // Only an exact zero counts as free; the label comes from formalFreeName and falls back to
        // "免费" when that is blank.
        if (nowprice == 0) {
            String formalFreeName = jsonObject.optString("formalFreeName");
            if (ValidateUtil.isBlank(formalFreeName)) {
                tv_now_price.setText("免费");
            } else {
                tv_now_price.setText(formalFreeName);
            }
        } else {
            tv_now_price.setText("¥" + NetstudyUtil.priceToStr(nowprice));
        }

        // Replaced on each initData call, so a recycled row opens its latest course. For id 5,
        // courseAgencyId 7 and isKehou false, the URL is
        // "/app/course/courseDetail.htm?courseId=5&courseAgencyId=7&wareSource=AGENCY"; the nav
        // bean is looked up by the path without the query.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                String s = isKehou ? "KEHOU" : "AGENCY";
                final String url = "/app/course/courseDetail.htm?courseId=" + jsonObject.optLong("id")
                        + "&courseAgencyId=" + jsonObject.optLong("courseAgencyId")
                        + "&wareSource=" + s;
                NavBean navBean = NavUtil.getNavBean("/app/course/courseDetail.htm");
                PageUtil.startActivity(getContext(), navBean, NetstudyUtil.getPage(url), null);
            }
        });
    }

}
