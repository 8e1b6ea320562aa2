/*
 * Fills a course list row from one JSON object and makes the whole row open that course's detail
 * page when tapped. The TextView fields must be bound before initData runs, because it writes to
 * each of them.
 */
package net.quatenex.netstudy.pad.business.famous;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.net.quatenex.netstudy.netstudy_v5_mobile_app.R;

import net.quatenex.netstudy.base.nav.NavBean;
import net.quatenex.netstudy.base.nav.util.NavUtil;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.PageUtil;
import net.quatenex.netstudy.common.libutil.ValidateUtil;

import org.json.JSONObject;

public class CourseCenterVodItemView extends LinearLayout {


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
    @BindView(R.id.tv_price)
    TextView tv_price;

    public CourseCenterVodItemView(Context context) {
        super(context);
    }

    public CourseCenterVodItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CourseCenterVodItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Missing keys fall back to org.json defaults: empty text for strings and 0 for times, which
     * gives " 共0课".
     */
    public void initData(final JSONObject data) {
        String vodName = data.optString("vodName");
        tv_course_name.setText(vodName);

        String gradeName = data.optString("gradeName");
        String subjectName = data.optString("subjectName");
        // When both are blank, the two labels are hidden but keep their space; when only one is
        // blank, that label alone is removed with GONE and the other shifts into its place.
        if (ValidateUtil.isBlank(gradeName) && ValidateUtil.isBlank(subjectName)) {
            tv_grade.setVisibility(View.INVISIBLE);
            tv_subject.setVisibility(View.INVISIBLE);
        } else if (ValidateUtil.isBlank(gradeName)) {
            tv_grade.setVisibility(View.GONE);
            tv_subject.setVisibility(View.VISIBLE);
            tv_subject.setText(subjectName);
        } else if (ValidateUtil.isBlank(subjectName)) {
            tv_grade.setVisibility(View.VISIBLE);
            tv_grade.setText(gradeName);
            tv_subject.setVisibility(View.GONE);
        } else {
            tv_grade.setVisibility(View.VISIBLE);
            tv_subject.setVisibility(View.VISIBLE);
            tv_grade.setText(gradeName);
            tv_subject.setText(subjectName);
        }

        int times = data.optInt("times");
        tv_course_time.setText(" 共" + times + "课");

        String agencyName = data.optString("agencyName");
        tv_agency_name.setText(agencyName);

        double price = data.optDouble("price");
        // A price of exactly 0 shows the free label; a price of 12.5, for example, is shown as ¥
        // followed by NetstudyUtil.priceToStr(12.5).
        if (price == 0) {
            tv_price.setText("免费");
        } else {
            tv_price.setText("¥" + NetstudyUtil.priceToStr(price));
        }

        // The listener captures data, so each call to initData changes the page that a tap opens.
        this.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The NavBean is looked up by the path without the query, while the page that
                // opens carries vodId, which is 0 if id is missing.
                String vodDetailUrl = "/app/vod/vodDetail.htm?vodId=" + data.optLong("id");
                NavBean navBean = NavUtil.getNavBean("/app/vod/vodDetail.htm");
                PageUtil.startActivity(getContext(), navBean, NetstudyUtil.getPage(vodDetailUrl), null);
            }
        });
    }

}
