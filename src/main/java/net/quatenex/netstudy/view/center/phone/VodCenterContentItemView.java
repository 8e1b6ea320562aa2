/*
 * Fills one video-course row from a JSON object and makes the row open that course's detail page.
 * As a CourseListViewItemEvent it expects initUI to look up its child views before initData uses
 * them. initData then sets the picture, name, lesson count, optional price tag, price text and
 * enrolled marker, and installs the click listener.
 */
package net.quatenex.netstudy.view.center.phone;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.net.quatenex.netstudy.netstudy_v5_mobile_app.R;

import net.quatenex.netstudy.common.component.view.BorderTextView;
import net.quatenex.netstudy.common.util.ValidateUtil;
import net.quatenex.netstudy.base.nav.NavBean;
import net.quatenex.netstudy.util.ImageCacheUtil;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.PageUtil;
import net.quatenex.netstudy.base.nav.util.NavUtil;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class VodCenterContentItemView extends LinearLayout implements CourseListView.CourseListViewItemEvent {
    private ImageView iv_vod_pic;
    private TextView tv_vod_name;
    private TextView tv_vod_times;
    private BorderTextView btv_price_name;
    private TextView tv_price;
    private ImageView iv_applyed;

    public VodCenterContentItemView(Context context) {
        super(context);

    }

    public VodCenterContentItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VodCenterContentItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initUI() {
        iv_vod_pic = (ImageView) findViewById(R.id.iv_vod_pic);
        tv_vod_name = (TextView) findViewById(R.id.tv_vod_name);
        tv_vod_times = (TextView) findViewById(R.id.tv_vod_times);
        btv_price_name = (BorderTextView) findViewById(R.id.btv_price_name);
        tv_price = (TextView) findViewById(R.id.tv_price);
        iv_applyed = (ImageView) findViewById(R.id.iv_applyed);

    }

    @Override
    public void initData(final JSONObject vodObj, String priceName) {
        //显示图片
        ImageCacheUtil.lazyLoad(iv_vod_pic, vodObj.optString("pictureFile"), R.drawable.kh_vod_default, true);
        tv_vod_name.setText(vodObj.optString("vodName"));
        tv_vod_times.setText("共" + vodObj.optInt("times") + "课");

        // A blank priceName hides the tag with GONE so it takes no space in the row.
        if (!ValidateUtil.isBlank(priceName)) {
            btv_price_name.setVisibility(View.VISIBLE);
            btv_price_name.setText(priceName);
        } else {
            btv_price_name.setVisibility(View.GONE);
        }
        // 显示价格
        Double price = vodObj.optDouble("price");
        if (price.doubleValue() == 0) { // 免费
            tv_price.setTextColor(getResources().getColor(R.color.kh_free_price_color));
            tv_price.setText("免费");
        } else {
            tv_price.setTextColor(getResources().getColor(R.color.kh_cost_price_color));
            tv_price.setText("￥" + net.quatenex.netstudy.util.NetstudyUtil.priceToStr(price));
        }
        // 已报名标记
        if (vodObj.optBoolean("isReported")) {
            iv_applyed.setVisibility(View.VISIBLE);
        } else {
            iv_applyed.setVisibility(View.GONE);
        }
        // 添加点击事件
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both ids default to 0 through optLong when absent; the NavBean is looked up by
                // the bare path while the started page gets the full address from
                // NetstudyUtil.getPage.
                String url = "/course/vodDetail.htm?vodId=" + vodObj.optLong("id") + "&courseAgencyId=" + vodObj.optLong("agencyId");
                NavBean navBean = NavUtil.getNavBean("/course/vodDetail.htm");
                PageUtil.startActivity(getContext(), navBean, NetstudyUtil.getPage(url), null);
            }
        });
    }
}
