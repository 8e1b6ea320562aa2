/*
 * Shows one agency row from a JSON object and opens the agency home page when tapped. The child
 * views are cached once inflation finishes. initData then fills them and sets a click listener
 * that reuses the same JSON, so the row can be re-filled for another item.
 */
package net.quatenex.netstudy.pad.business.famous;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.quatenex.netstudy.base.nav.NavBean;
import net.quatenex.netstudy.base.nav.util.NavUtil;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.PageUtil;
import net.quatenex.netstudy.base.util.image.loader.GlideLoader;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.pad.R;

import org.json.JSONObject;

/**
 * 机构列表（附近机构、搜索结果）里的一个机构：logo、名称、地址、课程数，点击进入机构主页
 */
public class CourseCenterAgencyItemView extends LinearLayout {

    private ImageView ivAgencyLogo;
    private TextView tvAgencyName;
    private TextView tvAgencyAddress;
    private TextView tvCourseNum;

    public CourseCenterAgencyItemView(Context context) {
        super(context);
    }

    public CourseCenterAgencyItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CourseCenterAgencyItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The fields stay null until this runs, so initData must only be called on a view that
        // came from inflating its layout.
        ivAgencyLogo = (ImageView) findViewById(R.id.iv_agency_logo);
        tvAgencyName = (TextView) findViewById(R.id.tv_agency_name);
        tvAgencyAddress = (TextView) findViewById(R.id.tv_agency_address);
        tvCourseNum = (TextView) findViewById(R.id.tv_course_num);
    }

    public void initData(final JSONObject data) {
        // With null data nothing changes, so a reused row keeps its earlier content and listener.
        if (data == null) {
            return;
        }
        GlideLoader.loadRoundPic(getContext(), data.optString("logoFile"), R.drawable.kh_base_default_course_agency, 6, ivAgencyLogo);
        tvAgencyName.setText(data.optString("name"));
        String address = data.optString("address");
        // 没有地址时不占位置
        if (ValidateUtil.isBlank(address)) {
            tvAgencyAddress.setVisibility(GONE);
        } else {
            tvAgencyAddress.setVisibility(VISIBLE);
            tvAgencyAddress.setText(address);
        }
        // optInt yields 0 when courseNum is missing or not a number, giving 共0门课程.
        tvCourseNum.setText("共" + data.optInt("courseNum") + "门课程");

        // Each call replaces the previous listener, so the row always opens the agency of the last
        // data passed in.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // optLong gives 0 for a missing id. With id 15 the string is
                // /agency/agencyHomePage.htm?courseAgencyId=15, while the nav bean is looked up by
                // the bare path.
                String url = "/agency/agencyHomePage.htm?courseAgencyId=" + data.optLong("id");
                NavBean navBean = NavUtil.getNavBean("/agency/agencyHomePage.htm");
                PageUtil.startActivity(getContext(), navBean, NetstudyUtil.getPage(url), null);
            }
        });
    }
}
