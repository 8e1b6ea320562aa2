/*
 * Shows one on-demand course as a list item, with picture, name, optional price label, price,
 * lesson count, teacher and agency, and opens the course's detail page when tapped. initUI must
 * run after the item's children exist and before initData, which fills them from a course JSON
 * object and sets the click handler.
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
public class VodCenterContentItemView extends LinearLayout {
    private ImageView iv_vod_pic;
    private TextView tv_vod_name;
    private BorderTextView btv_price_name;
    private TextView tv_price;
    private TextView tv_vod_seq;
    private TextView tv_teacher_name;
    private TextView tv_agency_name;

    public VodCenterContentItemView(Context context) {
        super(context);
    }

    public VodCenterContentItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VodCenterContentItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Looks up children by id, so it only works once the item's layout has been inflated into this
     * view.
     */
    public void initUI() {
        iv_vod_pic = (ImageView) findViewById(R.id.iv_vod_pic);
        tv_vod_name = (TextView) findViewById(R.id.tv_vod_name);
        btv_price_name = (BorderTextView) findViewById(R.id.btv_price_name);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_vod_seq = (TextView) findViewById(R.id.tv_vod_seq);
        tv_teacher_name = (TextView) findViewById(R.id.tv_teacher_name);
        tv_agency_name = (TextView) findViewById(R.id.tv_agency_name);
    }

    public void initData(final JSONObject vodObj, final String priceName, final String courseAgencyName) {
        ImageCacheUtil.lazyLoad(iv_vod_pic, vodObj.optString("pictureFile"), R.drawable.kh_vod_default, true);
        tv_vod_name.setText(vodObj.optString("vodName"));
        // A null or empty priceName hides the label entirely rather than showing an empty border.
        if (!TextUtils.isEmpty(priceName)) {
            btv_price_name.setVisibility(View.VISIBLE);
            btv_price_name.setText(priceName);
        } else {
            btv_price_name.setVisibility(View.GONE);
        }
        // Unboxed for the compare, so a price of 0 shows 免费; a price of 19.9 shows ￥ followed by
        // priceToStr's text for 19.9.
        Double price = vodObj.optDouble("price");
        if (price == 0) {
            tv_price.setText("免费");
        } else {
            tv_price.setText("￥" + NetstudyUtil.priceToStr(price));
        }
        // Example: times 12 gives 共12课; a missing times reads as 0.
        tv_vod_seq.setText("共" + vodObj.optInt("times") + "课");
        tv_teacher_name.setText(vodObj.optString("teacher"));
        tv_agency_name.setText(courseAgencyName);
        // Each call replaces the previous listener, so a reused item always opens the course it
        // last displayed.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: id 5 and agencyId 3 give
                // /course/vodDetail.htm?vodId=5&courseAgencyId=3; missing ids read as 0. The nav
                // entry is looked up by the path alone, without the query.
                String url = "/course/vodDetail.htm?vodId=" + vodObj.optLong("id") + "&courseAgencyId="
                        + vodObj.optLong("agencyId");
                NavBean navBean = NavUtil.getNavBean("/course/vodDetail.htm");
                PageUtil.startActivity(getContext(), navBean, NetstudyUtil.getPage(url), null);
            }
        });
    }
}
