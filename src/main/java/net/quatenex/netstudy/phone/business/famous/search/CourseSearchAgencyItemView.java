/*
 * Fills one agency row from a JSONObject and makes the whole row open that agency's home page.
 * Every value is read with the opt methods, so missing keys fall back to defaults instead of
 * throwing.
 */
package net.quatenex.netstudy.phone.business.famous.search;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import net.quatenex.netstudy.base.nav.NavBean;
import net.quatenex.netstudy.base.nav.util.NavUtil;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.PageUtil;
import net.quatenex.netstudy.base.util.image.loader.GlideLoader;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.phone.R;

import org.json.JSONObject;

/**
 * 搜索结果里的一个机构：logo、名称、地址、课程数，点击进入机构主页。字段由生成的绑定填入，
 * initData 须在绑定之后调用。
 */
public class CourseSearchAgencyItemView extends LinearLayout {

    @BindView(R.id.iv_agency_logo)
    ImageView iv_agency_logo;
    @BindView(R.id.tv_agency_name)
    TextView tv_agency_name;
    @BindView(R.id.tv_agency_address)
    TextView tv_agency_address;
    @BindView(R.id.tv_course_num)
    TextView tv_course_num;

    public CourseSearchAgencyItemView(Context context) {
        super(context);
    }

    public CourseSearchAgencyItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CourseSearchAgencyItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Each call sets a new click listener, so a reused view always navigates with the latest data.
     */
    public void initData(final JSONObject data) {
        GlideLoader.loadRoundPic(getContext(), data.optString("logoFile"), R.drawable.kh_base_small_placholder, 6, iv_agency_logo);
        tv_agency_name.setText(data.optString("name"));
        String address = data.optString("address");
        // 没有地址时不占位置
        if (ValidateUtil.isBlank(address)) {
            tv_agency_address.setVisibility(GONE);
        } else {
            tv_agency_address.setVisibility(VISIBLE);
            tv_agency_address.setText(address);
        }
        // optInt gives 0 for a missing or non-numeric courseNum, so the text then reads 共0门课程.
        tv_course_num.setText("共" + data.optInt("courseNum") + "门课程");

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is read with optLong when the row is clicked, not when it is bound; id
                // 123 gives /agency/agencyHomePage.htm?courseAgencyId=123, and a missing id gives
                // courseAgencyId=0.
                String url = "/agency/agencyHomePage.htm?courseAgencyId=" + data.optLong("id");
                // The nav entry is looked up by the bare path without the query, while the full
                // url goes to NetstudyUtil.getPage.
                NavBean navBean = NavUtil.getNavBean("/agency/agencyHomePage.htm");
                PageUtil.startActivity(getContext(), navBean, NetstudyUtil.getPage(url), null);
            }
        });
    }
}
