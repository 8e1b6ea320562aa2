/*
 * Click handler for one city row. It marks the row in the highlight colour and sends the owning
 * province's name, with the row's code and text, to the event as a JSONObject. It then dismisses
 * the popup whether or not an event is set.
 */
package net.quatenex.netstudy.pad.deprecated;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.PopupWindow;
import android.widget.TextView;

import net.quatenex.netstudy.common.util.singleclick.SingleClick;

import org.json.JSONException;
import org.json.JSONObject;

class CityClickListener implements OnClickListener {

    final CityAdapter outer;
    final String provinceName;
    final String cityName;
    final String cityCode;

    CityClickListener(CityAdapter outer, String provinceName, String cityCode, String cityName) {
        this.outer = outer;
        this.provinceName = provinceName;
        this.cityCode = cityCode;
        this.cityName = cityName;
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        ((TextView) v).setTextColor(0xffDF3031);

        if (outer.toastEvent != null) {
            try {
                JSONObject value = new JSONObject();
                value.put("provinceName", provinceName);//省名名称
                value.put("cityCode", cityCode);//机构的code
                value.put("cityName", cityName);//机构名称
                outer.toastEvent.onClick(value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The popup is looked up in the shared map on first use and cached on the adapter for
        // later clicks.
        if (outer.popupWindow == null) {
            outer.popupWindow = (PopupWindow) outer.beanMap.get("popupWindow");
        }

        outer.popupWindow.dismiss();
    }
}
