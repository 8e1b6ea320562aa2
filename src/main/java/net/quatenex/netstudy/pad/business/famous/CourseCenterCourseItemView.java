/*
 * Renders one course record, held in a JSONObject, into seven TextViews and makes the whole item
 * open that course's detail page when tapped. The fields are filled by
 * CourseCenterCourseItemView_ViewBinding, so initData must run only after binding; before that the
 * fields are null. initData builds the title by appending: first an image label for combo courses,
 * then the HTML-parsed name. Visibility of grade and subject, the date-range text, both prices and
 * the click target all come from keys of the same object. Missing keys fall back to the optXxx
 * defaults.
 */
package net.quatenex.netstudy.pad.business.famous;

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

public class CourseCenterCourseItemView extends LinearLayout {

    /**
     * One formatter is shared by every item and prints month and day only, so the year is dropped.
     * For example, a timestamp on 5 March prints as "03月05日".
     */
    private static final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM月dd日", Locale.CHINA);

    public CourseCenterCourseItemView(Context context) {
        super(context);
    }

    public CourseCenterCourseItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CourseCenterCourseItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * These are assigned by the binding class and set back to null by its unbind.
     */
    @BindView(R.id.tv_course_name)
    TextView tv_course_name;
    @BindView(R.id.tv_grade)
    TextView tv_grade;
    @BindView(R.id.tv_subject)
    TextView tv_subject;
    @BindView(R.id.tv_course_time)
    TextView tv_course_time;
    @BindView(R.id.tv_agency_name)
    TextView tv_agency_name;
    @BindView(R.id.tv_old_price)
    TextView tv_old_price;
    @BindView(R.id.tv_now_price)
    TextView tv_now_price;

    public void initData(final JSONObject data){
        final boolean isKehou = data.optBoolean("isKehou");
        // The title is cleared first because the rest is added with append. A recycled view would
        // otherwise keep the previous course's title in front of the new one.
        tv_course_name.setText("");
        String name = data.optString("name");
        String typeCodeName = data.optString("typeCodeName");
        // The grey bracketed prefix is added only for isKehou items with a non-blank typeCodeName.
        // For example, typeCodeName "A" and name "Math" become a grey "[A]" followed by a
        // non-breaking space and "Math". Markup inside name is parsed as HTML too.
        if(isKehou && !ValidateUtil.isBlank(typeCodeName)){
            name = "<font color='#666666'>["+typeCodeName+"]</font>&nbsp;"+name;
        }
        String coursetype = data.optString("coursetype");
        if("COMBO".equals(coursetype)){
            // The character at index 0 is a placeholder that the ImageSpan covers over the range
            // [0,1). The trailing spaces leave a gap between the 35x19 dp label and the name.
            SpannableString spanText = new SpannableString("图    ");
            Drawable drawable = getResources().getDrawable(net.quatenex.netstudy.pad.R.drawable.kh_base_img_label2);
            drawable.setBounds(0,0,UiUtil.dp2px(35),UiUtil.dp2px(19));
            spanText.setSpan(new ImageSpan(drawable),0,1,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tv_course_name.append(spanText);
        }

        tv_course_name.append(Html.fromHtml(name));

        String gradeName = data.optString("gradeName");
        String subjectName = data.optString("subjectName");

        // When both are blank, INVISIBLE keeps their space in the layout. When only one is blank,
        // GONE collapses it so the other one moves over.
        if(ValidateUtil.isBlank(gradeName) && ValidateUtil.isBlank(subjectName)){
            tv_grade.setVisibility(INVISIBLE);
            tv_subject.setVisibility(INVISIBLE);
        }else if(ValidateUtil.isBlank(gradeName)){
            tv_grade.setVisibility(GONE);

            tv_subject.setVisibility(VISIBLE);
            tv_subject.setText(subjectName);
        }else if(ValidateUtil.isBlank(subjectName)){
            tv_grade.setVisibility(VISIBLE);
            tv_grade.setText(gradeName);

            tv_subject.setVisibility(GONE);
        }else{
            tv_grade.setVisibility(VISIBLE);
            tv_subject.setVisibility(VISIBLE);

            tv_grade.setText(gradeName);
            tv_subject.setText(subjectName);
        }

        // Missing times default to 0, which formats as the epoch date. With times 10 and hoursNum
        // 20, the suffix reads "共10课（20课时）".
        long begintime = data.optLong("begintime");
        long endtime = data.optLong("endtime");
        int times = data.optInt("times");
        int hoursNum = data.optInt("hoursNum");
        tv_course_time.setText(simpleDateFormat.format(new Date(begintime)) + "-" + simpleDateFormat.format(new Date(endtime)) +
                "    共" + times + "课（" + hoursNum + "课时）");
        String agencyName = data.optString("agencyName");
        tv_agency_name.setText(agencyName);
        double oldprice = data.optDouble("oldprice");
        double nowprice = data.optDouble("nowprice");
        // This is an exact double comparison. The struck-through original price shows only when
        // the two values differ.
        if(oldprice != nowprice){
            tv_old_price.setVisibility(VISIBLE);
            tv_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            tv_old_price.setText("¥"+ NetstudyUtil.priceToStr(oldprice));
        }else{
            tv_old_price.setVisibility(GONE);
        }

        // A zero price shows formalFreeName, or "免费" when that is blank, instead of "¥0".
        if(nowprice==0){
            String formalFreeName = data.optString("formalFreeName");
            if(ValidateUtil.isBlank(formalFreeName)){
                formalFreeName = "免费";
            }
            tv_now_price.setText(formalFreeName);
        }else{
            tv_now_price.setText("¥"+ NetstudyUtil.priceToStr(nowprice));
        }

        // Each call replaces the listener, which captures this call's data and isKehou.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = "AGENCY";
                if (isKehou) {
                    s = "KEHOU";
                }
                // wareSource is KEHOU for isKehou items and AGENCY otherwise. The nav bean is
                // looked up by the bare path, while the full URL with its ids goes to getPage.
                String url = "/app/course/courseDetail.htm?courseId="+data.optLong("id")+"&courseAgencyId="+data.optLong("courseAgencyId")+"&wareSource="+s;

                NavBean navBean = NavUtil.getNavBean("/app/course/courseDetail.htm");
                PageUtil.startActivity(getContext(), navBean, NetstudyUtil.getPage(url), null);
            }
        });
    }

}
