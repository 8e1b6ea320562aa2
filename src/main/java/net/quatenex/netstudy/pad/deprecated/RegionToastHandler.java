/*
 * Lets the background loader switch an already open region picker between three states: the
 * loading row, an error view with a retry button, and the two lists. Each switch empties the
 * shared content layout, adds the new view and resizes. On pad the PopupWindow is updated in place
 * while it is shown, or given a new height before it is shown; elsewhere the content layout's own
 * height changes. showContent writes the new arrays into the shared map that both adapters read,
 * so the adapters' getItemCount calls made here already see the new data.
 */
package net.quatenex.netstudy.pad.deprecated;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.Adapter;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.Map;

import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.pad.R;
import net.quatenex.netstudy.pad.deprecated.NetstudyInterfaces.ToastRegionHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class RegionToastHandler implements ToastRegionHandler {

    /**
     * The loading view comes from the map, which holds it only when the picker was opened without
     * data; the error view is built on the first showError call.
     */
    private LinearLayout mLoaddingContentView, mErrorContentView;
    final int itemHeight;
    final int width;
    final Context context;
    final String defaultProvinceName;
    final RecyclerView provinceRecyclerView;
    final RecyclerView cityRecyclerView;
    final Adapter mProvinceAdapter;
    final Adapter mCityAdapter;
    final Map beanMap;
    final PopupWindow popupWindow;
    final LinearLayout contentView;

    RegionToastHandler(final Map beanMap, final PopupWindow popupWindow, final LinearLayout contentView, final int itemHeight, int width, Context context, String defaultProvinceName, RecyclerView provinceRecyclerView, RecyclerView cityRecyclerView, Adapter mProvinceAdapter, Adapter mCityAdapter) {
        this.beanMap = beanMap;
        this.popupWindow = popupWindow;
        this.contentView = contentView;
        this.itemHeight = itemHeight;
        this.width = width;
        this.context = context;
        this.defaultProvinceName = defaultProvinceName;
        this.provinceRecyclerView = provinceRecyclerView;
        this.cityRecyclerView = cityRecyclerView;
        this.mProvinceAdapter = mProvinceAdapter;
        this.mCityAdapter = mCityAdapter;
        mLoaddingContentView = (LinearLayout) beanMap.get("mLoaddingContentView");
    }

    @Override
    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    @Override
    public void showLoading() {
        contentView.removeAllViews();
        contentView.addView(mLoaddingContentView);

        // The loading and error views always take the full eight rows, so with itemHeight 45dp
        // that is 8 × 45dp = 360dp, plus 16dp for the popup window on pad.
        int height = itemHeight * 8;
        if (UiUtil.isPad()) {
            if (popupWindow.isShowing()) {
                popupWindow.update(width, height + UiUtil.dp2px(16)); // 更新popupwindow的宽度和高度
            } else {
                popupWindow.setHeight(height + UiUtil.dp2px(16)); // 重新设置popupwindow的高度
            }
        } else {
            contentView.getLayoutParams().height = height;
            contentView.requestLayout();
        }
    }

    @Override
    public void showError(final Runnable runnable) {
        // The error view is built once and reused, and its retry button keeps the runnable passed
        // on that first call.
        if (mErrorContentView == null) {
            mErrorContentView = new LinearLayout(context);
            mErrorContentView.setOrientation(LinearLayout.VERTICAL);
            mErrorContentView.setGravity(Gravity.CENTER);
            mErrorContentView.setBackgroundColor(Color.WHITE);

            ImageView mErrorImg = new ImageView(context);
            mErrorImg.setImageResource(R.drawable.kh_pad_img_empty_address);
            mErrorContentView.addView(mErrorImg, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            TextView mErrorMsg = new TextView(context);
            mErrorMsg.setPadding(0, UiUtil.dp2px(20), 0, UiUtil.dp2px(10));
            mErrorMsg.setText("地区加载失败");
            mErrorMsg.setTextSize(14);
            mErrorMsg.setTextColor(0xff777777);
            mErrorContentView.addView(mErrorMsg, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            Button button = new Button(context);
            button.setBackgroundResource(R.drawable.kh_base_selector_btn_red_white);
            button.setText("重新加载");
            button.setTextSize(14);
            button.setTextColor(UiUtil.getColorStateList(R.color.kh_base_selector_white_red));
            button.setPadding(UiUtil.dp2px(20), 0, UiUtil.dp2px(20), 0);

            // Retry shows the loading view again and reschedules the runnable on a background
            // thread.
            button.setOnClickListener(new RetryClickListener(this, runnable));
            mErrorContentView.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, UiUtil.dp2px(30)));
        }

        contentView.removeAllViews();
        contentView.addView(mErrorContentView);

        int height = itemHeight * 8;
        if (UiUtil.isPad()) {
            if (popupWindow.isShowing()) {
                popupWindow.update(width, height + UiUtil.dp2px(16)); // 更新popupwindow的宽度和高度
            } else {
                popupWindow.setHeight(height + UiUtil.dp2px(16)); // 重新设置popupwindow的高度
            }
        } else {
            contentView.getLayoutParams().height = height;
            contentView.requestLayout();
        }
    }

    @Override
    public void showContent(JSONArray response) {
        beanMap.put("mProvinceData", response);
        JSONObject defaultProvince = null;
        JSONObject temp1, temp2;
        // Selection follows the same rules as showNearByAgencyRegion: a blank default name takes
        // the first entry, a matching name takes that entry, and an unknown name leaves mCityData
        // in the map as it was.
        if (!ValidateUtil.isBlank(defaultProvinceName)) {
            for (int i = 0; i < response.length(); i++) {
                temp1 = response.optJSONObject(i);
                if (temp1.optString("text").equals(defaultProvinceName)) {
                    defaultProvince = temp1;
                    break;
                }
            }
        } else {
            defaultProvince = response.optJSONObject(0);
        }

        if (defaultProvince != null) {
            JSONArray cityDatas = new JSONArray();
            // A province whose own text is "全部" gets no extra row; any other province gets a "全部"
            // row with its value first, so a province with children [A, B] yields [全部, A, B].
            if ("全部".equals(defaultProvince.optString("text"))) {
                //nothing
            } else {
                //如果该省份没有全部这个数据的话，则创建一个
                try {
                    temp1 = new JSONObject();
                    temp1.put("text", "全部");
                    temp1.put("value", defaultProvince.optString("value"));
                    cityDatas.put(temp1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            //设置市的数据
            JSONArray mtemp = defaultProvince.optJSONArray("children");
            if (!ValidateUtil.isEmpty(mtemp)) {
                for (int i = 0; i < mtemp.length(); i++) {
                    temp2 = mtemp.optJSONObject(i);
                    cityDatas.put(temp2);
                }
            }

            beanMap.put("mCityData", cityDatas);
        }

        // Removing all views drops the loading or error view; the two lists are then attached with
        // the same widths as in showNearByAgencyRegion.
        contentView.removeAllViews();
        contentView.addView(provinceRecyclerView, new LinearLayout.LayoutParams(UiUtil.dp2px(125), LinearLayout.LayoutParams.MATCH_PARENT));
        contentView.addView(cityRecyclerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        Adapter biggerAdapter;
        // The height follows the longer column, capped at eight rows: 20 provinces and 4 cities
        // give 8 rows, while 3 and 5 give 5 rows. Calling getItemCount here also makes both
        // adapters pick up the new arrays from the map.
        biggerAdapter = mProvinceAdapter.getItemCount() >= mCityAdapter.getItemCount() ? mProvinceAdapter : mCityAdapter;

        int listRow = biggerAdapter.getItemCount();
        int height;
        if (listRow > 8) {
            height = itemHeight * 8;
        } else {
            height = listRow * itemHeight;
        }

        if (UiUtil.isPad()) {
            if (popupWindow.isShowing()) {
                popupWindow.update(width, height + UiUtil.dp2px(16)); // 更新popupwindow的宽度和高度
            } else {
                popupWindow.setHeight(height + UiUtil.dp2px(16)); // 重新设置popupwindow的高度
            }
        } else {
            contentView.getLayoutParams().height = height;
            contentView.requestLayout();
        }
    }
}
