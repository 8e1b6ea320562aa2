/*
 * Adapter for the right-hand column of the region picker: each row is a single-line TextView
 * showing an entry's text, and the row whose value equals the selected code is drawn in the
 * highlight colour. The list lives in the shared map under mCityData, so ProvinceClickListener can
 * swap it and call notifyDataSetChanged. Each bound row gets a CityClickListener that reports the
 * choice and closes the popup.
 */
package net.quatenex.netstudy.pad.deprecated;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.Adapter;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.Map;

import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.pad.deprecated.NetstudyInterfaces.ToastEvent;

import org.json.JSONArray;
import org.json.JSONObject;

final class CityAdapter extends Adapter<ViewHolder> {
    final String defaultCityCode;
    final int itemHeight;
    final Map beanMap;
    final ToastEvent toastEvent;
    PopupWindow popupWindow;
    private JSONArray mCityData;
    private String mCityCode;

    CityAdapter(String defaultCityCode, int itemHeight, Map beanMap, ToastEvent toastEvent) {
        this.defaultCityCode = defaultCityCode;
        this.itemHeight = itemHeight;
        this.beanMap = beanMap;
        this.toastEvent = toastEvent;
        // mCityCode is private and never reassigned after this, so the highlight follows the code
        // the picker was opened with.
        mCityCode = defaultCityCode;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView itemView = new TextView(parent.getContext());
        itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, itemHeight));
        itemView.setPadding(UiUtil.dp2px(30), 0, 0, 0);
        itemView.setGravity(Gravity.CENTER_VERTICAL);
        itemView.setMaxLines(1);
        itemView.setTextSize(14);
        itemView.setTextColor(0xff666666);
        itemView.setEllipsize(TextUtils.TruncateAt.END);
        return new ViewHolder(itemView) {};
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // mCityData is the array cached by the latest getItemCount call, so binding relies on
        // getItemCount having run first to see a new array from the map.
        JSONObject cityInfo = mCityData.optJSONObject(position);
        String cityName = cityInfo.optString("text");//机构名称
        String cityCode = cityInfo.optString("value");//机构编码
        String provinceName = (String) beanMap.get("provinceName");//省名称

        ((TextView) holder.itemView).setText(cityName);
        if (cityCode.equals(mCityCode)) {
            ((TextView) holder.itemView).setTextColor(0xffDF3031);
        } else {
            ((TextView) holder.itemView).setTextColor(0xff666666);
        }

        // The province name is captured at bind time, so rows rebound after a province click
        // report the new province.
        holder.itemView.setOnClickListener(new CityClickListener(this, provinceName, cityCode, cityName));
    }

    @Override
    public int getItemCount() {
        mCityData = (JSONArray) beanMap.get("mCityData");
        return mCityData == null ? 0 : mCityData.length();
    }
}
