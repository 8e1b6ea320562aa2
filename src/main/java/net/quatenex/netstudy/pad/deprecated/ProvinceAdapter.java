/*
 * Adapter for the left-hand province column. Rows are centred single-line TextViews; the selected
 * row gets a white background to match the city column, while the others stay transparent over the
 * grey list. Data is read from the shared map under mProvinceData on every getItemCount. Each
 * bound row gets a ProvinceClickListener that changes the selection through this adapter's fields.
 */
package net.quatenex.netstudy.pad.deprecated;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.Adapter;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.Map;

import net.quatenex.netstudy.pad.deprecated.NetstudyInterfaces.ToastEvent;

import org.json.JSONArray;
import org.json.JSONObject;

final class ProvinceAdapter extends Adapter<ViewHolder> {

    final String defaultProvinceName;
    final int itemHeight;
    final Map beanMap;
    final ToastEvent toastEvent;
    JSONArray mProvinceData;
    /**
     * The current selection, held by its text; ProvinceClickListener overwrites it on each click.
     */
    String mProvinceName;
    PopupWindow popupWindow;
    /**
     * Filled lazily from the shared map by ProvinceClickListener.
     */
    Adapter<ViewHolder> mCityAdapter;

    ProvinceAdapter(String defaultProvinceName, int itemHeight, Map beanMap, ToastEvent toastEvent) {
        this.defaultProvinceName = defaultProvinceName;
        this.itemHeight = itemHeight;
        this.beanMap = beanMap;
        this.toastEvent = toastEvent;
        mProvinceName = defaultProvinceName;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView itemView = new TextView(parent.getContext());
        itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, itemHeight));
        itemView.setGravity(Gravity.CENTER);
        itemView.setMaxLines(1);
        itemView.setTextSize(14);
        itemView.setTextColor(0xff666666);
        itemView.setEllipsize(TextUtils.TruncateAt.END);
        return new ViewHolder(itemView) {};
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        JSONObject datas = mProvinceData.optJSONObject(position);
        String text = datas.optString("text");

        ((TextView) holder.itemView).setText(text);
        // With no selected name, the first row counts as selected, so names [全部, X] with
        // mProvinceName null highlight 全部.
        if ((mProvinceName == null && position == 0) || text.equals(mProvinceName)) {
            holder.itemView.setBackgroundColor(Color.WHITE);
        } else {
            holder.itemView.setBackgroundColor(Color.TRANSPARENT);
        }

        // The holder is passed instead of the position so that the click reads the row's current
        // adapter position.
        holder.itemView.setOnClickListener(new ProvinceClickListener(this, holder));
    }

    @Override
    public int getItemCount() {
        mProvinceData = (JSONArray) beanMap.get("mProvinceData");
        return mProvinceData == null ? 0 : mProvinceData.length();
    }
}
