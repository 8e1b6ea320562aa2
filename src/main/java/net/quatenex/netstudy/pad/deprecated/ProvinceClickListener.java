/*
 * Click handler for a province row. Choosing the "全部" row counts as a final choice: the event gets
 * onClick(null) and the popup closes. Any other row becomes the selection in both the adapter and
 * the shared map. Its city list is rebuilt as a "全部" row carrying the province's value, followed
 * by the province's children, and both adapters are refreshed so the highlight and the right-hand
 * column follow.
 */
package net.quatenex.netstudy.pad.deprecated;

import android.support.v7.widget.RecyclerView.Adapter;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.PopupWindow;

import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.util.singleclick.SingleClick;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ProvinceClickListener implements OnClickListener {

    final ViewHolder holder;
    final ProvinceAdapter outer;

    ProvinceClickListener(ProvinceAdapter outer, ViewHolder holder) {
        this.outer = outer;
        this.holder = holder;
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        // getAdapterPosition gives the row's position at click time, so the lookup stays right
        // after the list has been rebound.
        JSONObject provinceData = outer.mProvinceData.optJSONObject(holder.getAdapterPosition());
        outer.mProvinceName = provinceData.optString("text");
        // Stored in the map so CityAdapter passes the new name to its click listeners on the next
        // bind.
        outer.beanMap.put("provinceName", outer.mProvinceName);

        if ("全部".equals(outer.mProvinceName)) {
            //全部点击为确定
            if (outer.toastEvent != null) {
                outer.toastEvent.onClick(null);
            }

            if (outer.popupWindow == null) {
                outer.popupWindow = (PopupWindow) outer.beanMap.get("popupWindow");
            }

            outer.popupWindow.dismiss();
        } else {
            //修改市的数据
            JSONArray cityDatas = new JSONArray();
            try {
                JSONObject value = new JSONObject();
                value.put("text", "全部");
                value.put("value", provinceData.optString("value"));//获取省份的value
                cityDatas.put(value);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JSONArray mtemp = provinceData.optJSONArray("children");
            if (!ValidateUtil.isEmpty(mtemp)) {
                for (int i = 0; i < mtemp.length(); i++) {
                    JSONObject valueTemp = mtemp.optJSONObject(i);
                    cityDatas.put(valueTemp);
                }
            }

            outer.beanMap.put("mCityData", cityDatas);//赋新值市级数据
            // Rebinding the province list moves the white background to the clicked row; when
            // notified, the city adapter re-reads mCityData from the map in getItemCount.
            outer.notifyDataSetChanged();

            if (outer.mCityAdapter == null) {
                outer.mCityAdapter = (Adapter) outer.beanMap.get("mCityAdapter");
            }
            outer.mCityAdapter.notifyDataSetChanged();
        }
    }
}
