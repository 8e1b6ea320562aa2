/*
 * Fills one search-result row for a video course from a JSON record and makes the whole row open
 * that course's detail page when tapped. The six text fields are assigned by the companion binding
 * class, so initData must run only after binding, since it writes to each of them.
 */
package net.quatenex.netstudy.phone.business.famous.search;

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

public class CourseSearchVodItemView extends LinearLayout {

    @BindView(R.id.fl_more)
    TextView tv_course_name;
    @BindView(R.id.tv_oper)
    TextView tv_grade;
    @BindView(net.quatenex.netstudy.phone.R.id.rootView)
    TextView tv_subject;
    @BindView(R.id.toprl)
    TextView tv_course_time;
    @BindView(R.id.rl_bootom_view)
    TextView tv_agency_name;
    @BindView(R.id.save)
    TextView tv_price;

    public CourseSearchVodItemView(Context context) {
        super(context);
    }

    public CourseSearchVodItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CourseSearchVodItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Missing keys do not throw: optString yields an empty string, optInt yields 0 and optLong
     * yields 0, so a sparse record still renders.
     */
    public void initData(final JSONObject data) {
        String vodName = data.optString("vodName");
        tv_course_name.setText(vodName);
        String gradeName = data.optString("gradeName");
        String subjectName = data.optString("subjectName");
        // When both are blank, the two labels become INVISIBLE so the row keeps their space; when
        // only one is blank, that one becomes GONE so the other takes its place, e.g. grade ""
        // with subject "Math" shows only Math.
        if (ValidateUtil.isBlank(gradeName) && ValidateUtil.isBlank(subjectName)){
            tv_grade.setVisibility(INVISIBLE);
            tv_subject.setVisibility(INVISIBLE);
        }else if (ValidateUtil.isBlank(gradeName)){
            tv_grade.setVisibility(GONE);
            tv_subject.setVisibility(VISIBLE);
            tv_subject.setText(subjectName);
        }else if (ValidateUtil.isBlank(subjectName)){
            tv_grade.setVisibility(VISIBLE);
            tv_grade.setText(gradeName);
            tv_subject.setVisibility(GONE);
        }else {
            tv_grade.setVisibility(VISIBLE);
            tv_subject.setVisibility(VISIBLE);
            tv_grade.setText(gradeName);
            tv_subject.setText(subjectName);
        }
        int times = data.optInt("times");
        // The lesson count is wrapped in fixed text, e.g. times 12 gives " 共12课"; a missing count
        // shows 0.
        tv_course_time.setText(" 共" + times + "课");
        String agencyName = data.optString("agencyName");
        tv_agency_name.setText(agencyName);
        double price = data.optDouble("price");
        // Only a price of exactly 0 gets the free label; any other value, e.g. 19.9, is formatted
        // by priceToStr behind a yuan sign.
        if (price == 0){
            tv_price.setText("免费");
        }else {
            tv_price.setText("¥"+ NetstudyUtil.priceToStr(price));
        }

        // The listener captures this call's data, and each call replaces the previous listener, so
        // a recycled row always opens the record it last showed.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The nav entry is looked up by the bare path, while the page is built from the
                // full url that carries the vodId.
                String url = "/app/vod/vodDetail.htm?vodId=" + data.optLong("id");
                NavBean navBean = NavUtil.getNavBean("/app/vod/vodDetail.htm");
                PageUtil.startActivity(getContext(), navBean, NetstudyUtil.getPage(url), null);
            }
        });

    }
}
