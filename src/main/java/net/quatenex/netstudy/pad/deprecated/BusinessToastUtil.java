/*
 * Builds pad-only popup pickers for a grade list and for a two-column region list, with provinces
 * on the left and their children on the right. showCourseCenterRegion either reuses region data
 * cached on the ToastRegionEvent, or opens the picker in a loading state, fetches the regions on a
 * background thread and hands them to the returned ToastRegionHandler on the UI thread.
 * showNearByAgencyRegion builds both RecyclerViews and their adapters around one shared map. The
 * map holds the current province name, the province and city arrays, the city adapter and the
 * popup window. The adapters and click listeners read and write that map instead of keeping their
 * own copies, so the key names written here must match the ones they look up.
 */
package net.quatenex.netstudy.pad.deprecated;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import net.quatenex.netstudy.base.util.AnimUtil;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.http.NetstudyHttpUtil;
import net.quatenex.netstudy.common.libutil.ThreadUtils;
import net.quatenex.netstudy.common.libutil.Util;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.pad.R;
import net.quatenex.netstudy.pad.deprecated.NetstudyInterfaces.ToastEvent;
import net.quatenex.netstudy.pad.deprecated.NetstudyInterfaces.ToastPadPopupWindowEvent;
import net.quatenex.netstudy.pad.deprecated.NetstudyInterfaces.ToastRegionEvent;
import net.quatenex.netstudy.pad.deprecated.NetstudyInterfaces.ToastRegionHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 业务相关的toast组件弹出框
 *
 */
@Deprecated
public class BusinessToastUtil {

    /**
     * 年级选择
     * @param datas 年级数据
     * @param context 上下文
     * @param selectedkey 选中项
     * @param anchorView 锚点
     * @param toastEvent 选中后的事件
     * @param arrowPosionPercent 箭头占内置view的比例
     * @param padXOffset pad中设置
     */
    public static void showGradeDialog(JSONArray datas, Context context, String selectedkey, View anchorView, ToastEvent toastEvent, final double arrowPosionPercent, int padXOffset) {
        // Options reach PadToastUtil as one JSONObject; JSONObject.put takes any Object, so the
        // Context and the event travel in it next to the plain values, and rowNum is fixed at 3
        // for every caller.
        try {
            JSONObject beans = new JSONObject();
            beans.put("datas", datas);
            beans.put("context", context);
            beans.put("rowNum", 3);
            beans.put("selectedKey", selectedkey);
            beans.put("toastEvent", toastEvent);

            //目前只针对pad中的布局
            if (UiUtil.isPad()) {
                beans.put("anchor", anchorView);
                beans.put("arrowPosion", 0.8f);//箭头
                beans.put("yOff", 0);
                beans.put("xOff", padXOffset);//根据当前的pad布局来调整
                PadToastUtil.showView1(beans);
            }
        } catch (JSONException e) {
            // A failed put only prints the stack trace, and no dialog is shown.
            e.printStackTrace();
        }
    }

    /**
     * 课程公开课地址机构
     * 同级机构，县机构，街道之内机构
     */
    public static void showCourseCenterRegion(final Context context, final String cityName, final String cityCode, final View anchorView, final ToastRegionEvent toastEvent) {
        //尝试从toastEvent中取
        JSONArray datas = toastEvent.getCacheData();
        // With cached data the picker opens filled at once; both branches use arrow position 0.9
        // and an x offset of -250dp.
        if (datas != null) {
            showNearByAgencyRegion(context, datas, cityName, cityCode, anchorView, toastEvent, 0.9f, UiUtil.dp2px(-250));
        } else {
            // Without cached data the picker opens with null data, which puts it in its loading
            // state; the returned handler is kept so the background task can later swap in the
            // lists or an error view.
            final ToastRegionHandler handler = showNearByAgencyRegion(context, null, cityName, cityCode, anchorView, toastEvent, 0.9f, UiUtil.dp2px(-250));
            // ThreadUtils.schedule runs the fetch off the UI thread, and every view change it
            // makes is posted back through anchorView.post.
            ThreadUtils.schedule(new Runnable() {
                @Override
                public void run() {
                    try {
                        String url = NetstudyUtil.getPage("/course/remindCourseAddress.htm");
                        JSONObject json = NetstudyHttpUtil.getJson(url, context);
                        if (json != null) {
                            // The list given to the picker is the server's regions with an extra
                            // "全部" entry (text only, no value) put first, so two regions from the
                            // server become three rows; an empty or missing regions array yields
                            // an empty list.
                            JSONArray datas = new JSONArray();
                            JSONArray regions = json.optJSONArray("regions");
                            if (!ValidateUtil.isEmpty(regions)) {
                                JSONObject region = new JSONObject();
                                region.put("text", "全部");
                                datas.put(region);

                                for (int i = 0; i < regions.length(); i++) {
                                    region = regions.optJSONObject(i);
                                    datas.put(region);
                                }
                            }
                            // Caching on the event lets a later call with the same event skip the
                            // request and take the first branch.
                            toastEvent.cacheData(datas);
                            anchorView.post(new Runnable() {
                                @Override
                                public void run() {
                                    handler.showContent(toastEvent.getCacheData());
                                }
                            });
                        }
                    } catch (final Exception e) {
                        // Inside the anonymous Runnable, this is the Runnable itself, so the retry
                        // button reschedules this same fetch.
                        final Runnable retry = this;
                        anchorView.post(new Runnable() {
                            @Override
                            public void run() {
                                handler.showError(retry);//出错之后的重新加载的方法
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * 附近机构查询
     * @param context 上下文
     * @param datas 地址数据
     * @param defaultProvinceName 默认省名
     * @param defaultCityCode 默认城市code
     * @param anchorView 锚点
     * @param toastEvent 选择事件
     * @param padArrowPosionPercent ：箭头的位置比例
     * @param padXOffset ：x轴偏移量
     * @return ToastRegionHandler
     */
    public static ToastRegionHandler showNearByAgencyRegion(final Context context, JSONArray datas, final String defaultProvinceName , final String defaultCityCode, final View anchorView, final ToastEvent toastEvent, final double padArrowPosionPercent, final int padXOffset) {
        // On pad the popup is 316dp wide; elsewhere it takes the whole window width.
        final int width = UiUtil.isPad() ? UiUtil.dp2px(316) : Util.getWindowWidth(context);
        final int itemHeight = UiUtil.dp2px(45);
        final int rowNum = 8;//一列显示8个
        // Null datas means the picker is still loading: the map then gets no province or city
        // arrays, and a loading row takes the place of the two lists.
        boolean noData = datas == null;//没有数据的话，先显示loading
        // Shared state for the adapters, click listeners and RegionToastHandler; the keys read
        // elsewhere are provinceName, mProvinceData, mCityData, mCityAdapter, mLoaddingContentView
        // and popupWindow.
        final Map beanMap = new HashMap<>();
        beanMap.put("provinceName", defaultProvinceName);
        beanMap.put("cityCode", defaultCityCode);
        if (!noData) {
            beanMap.put("mProvinceData", datas);

            JSONObject defaultProvince = null;
            JSONObject valueTemp;
            int proviceIdx = 0;
            // A blank province name selects the first entry. A name that is not in the list leaves
            // defaultProvince null, so no city list or positions are stored.
            if (!ValidateUtil.isBlank(defaultProvinceName)) {
                for (int i = 0; i < datas.length(); i++) {
                    valueTemp = datas.optJSONObject(i);
                    if (valueTemp.optString("text").equals(defaultProvinceName)) {
                        defaultProvince = valueTemp;
                        proviceIdx = i;
                        break;
                    }
                }
            } else {
                defaultProvince = datas.optJSONObject(0);
            }
            if (defaultProvince != null) {
                JSONArray cityDatas = new JSONArray();
                // If the selected province is itself the "全部" entry, its city column gets no extra
                // row; otherwise a "全部" row carrying the province's value goes first, ahead of the
                // province's children.
                if (!"全部".equals(defaultProvince.optString("text"))) {
                    //如果该省份没有全部这个数据的话，则创建一个
                    try {
                        valueTemp = new JSONObject();
                        valueTemp.put("text", "全部");
                        valueTemp.put("value", defaultProvince.optString("value"));//获取省份的code
                        cityDatas.put(valueTemp);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                //设置市的数据
                JSONArray mtemp = defaultProvince.optJSONArray("children");
                // cityIdx is the index within children of the entry whose value equals
                // defaultCityCode; since the loop has no break the last match wins, and no match
                // leaves 0.
                int cityIdx = 0;
                if (!ValidateUtil.isEmpty(mtemp)) {
                    for (int i = 0; i < mtemp.length(); i++) {
                        valueTemp = mtemp.optJSONObject(i);
                        cityDatas.put(valueTemp);

                        //根据value找到具体的属于哪个城市
                        if (valueTemp.optString("value").equals(defaultCityCode)) {
                            cityIdx = i;
                        }
                    }
                }

                beanMap.put("mCityData", cityDatas);//赋值市级数据

                beanMap.put("provincePosition", proviceIdx);//选中省级的position
                beanMap.put("cityPosition", cityIdx);//选中市级的position
            }
        }

        //填充省级别的recyclerview
        final RecyclerView provinceRecyclerView = new RecyclerView(context);
        provinceRecyclerView.setHasFixedSize(true);
        provinceRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        provinceRecyclerView.setBackgroundColor(0xfff2f2f2);
        // Both adapters get the same map and read their arrays from it on each getItemCount call,
        // so the lists are refreshed by replacing a key and notifying the adapter.
        final ProvinceAdapter mProvinceAdapter = new ProvinceAdapter(defaultProvinceName, itemHeight, beanMap, toastEvent);
        provinceRecyclerView.setAdapter(mProvinceAdapter);
        // provincePosition is present only when a default province was found, so the list is
        // scrolled only in that case.
        Integer selPosition = (Integer) beanMap.get("provincePosition");
        if (selPosition != null) {
            provinceRecyclerView.scrollToPosition(selPosition);
        }

        //填充市级的recyclerview
        final RecyclerView cityRecyclerView = new RecyclerView(context);
        cityRecyclerView.setHasFixedSize(true);
        cityRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        cityRecyclerView.setBackgroundColor(Color.WHITE);
        final CityAdapter mCityAdapter = new CityAdapter(defaultCityCode, itemHeight, beanMap, toastEvent);
        // The city adapter goes into the map so ProvinceClickListener can notify it after swapping
        // the city data.
        beanMap.put("mCityAdapter", mCityAdapter);
        cityRecyclerView.setAdapter(mCityAdapter);
        selPosition = (Integer) beanMap.get("cityPosition");
        if (selPosition != null) {
            cityRecyclerView.scrollToPosition(selPosition);
        }

        // The popup is as tall as the longer column, capped at rowNum rows: with itemHeight 45dp,
        // 12 provinces and 5 cities give 8 × 45 = 360dp, while 3 provinces and 2 cities give
        // 135dp; while loading, the full 8 rows are reserved.
        int listRow;
        if (!noData) {
            listRow = mProvinceAdapter.getItemCount() >= mCityAdapter.getItemCount() ? mProvinceAdapter.getItemCount() : mCityAdapter.getItemCount();
        } else {
            listRow = rowNum;
        }

        int height;
        if (listRow > rowNum) {
            height = itemHeight * rowNum;
        } else {
            height = listRow * itemHeight;
        }

        //填充contentView
        final LinearLayout contentView = new LinearLayout(context);
        contentView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height));
        contentView.setGravity(Gravity.CENTER);
        contentView.setOrientation(LinearLayout.HORIZONTAL);
        if (!noData) {
            // The province column is fixed at 125dp, and the city column fills the rest of the
            // width.
            contentView.addView(provinceRecyclerView, new LinearLayout.LayoutParams(UiUtil.dp2px(125), LinearLayout.LayoutParams.MATCH_PARENT));
            contentView.addView(cityRecyclerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        } else {
            // The loading view is a spinning image next to a text; it is kept in the map so
            // RegionToastHandler.showLoading can put it back later.
            LinearLayout mLoaddingContentView = new LinearLayout(context);
            mLoaddingContentView.setGravity(Gravity.CENTER);
            mLoaddingContentView.setBackgroundColor(Color.WHITE);

            //加载中的图片
            ImageView loadingView = new ImageView(context);
            loadingView.setImageResource(R.drawable.kh_base_loading);
            AnimUtil.loading(loadingView);//先启动动画
            mLoaddingContentView.addView(loadingView, new LinearLayout.LayoutParams(UiUtil.dp2px(18), UiUtil.dp2px(18)));

            TextView loadingMsgView = new TextView(context);
            loadingMsgView.setPadding(UiUtil.dp2px(5), 0, 0, 0);
            loadingMsgView.setText("加载中...");
            loadingMsgView.setTextSize(14);
            loadingMsgView.setTextColor(0xff777777);
            mLoaddingContentView.addView(loadingMsgView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            contentView.addView(mLoaddingContentView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

            beanMap.put("mLoaddingContentView", mLoaddingContentView);
        }

        // The reported window height is the rows' height plus 16dp, the same margin
        // RegionToastHandler adds when it resizes the popup.
        final int contentHeight = height;
        //pad中，toast需要基于popupwindow
        PopupWindow popError = PadToastUtil.showPadPopupWindow(new ToastPadPopupWindowEvent() {
            @Override
            public View getContentView() {
                return contentView;
            }

            @Override
            public View getAnchorView() {
                return anchorView;
            }

            @Override
            public int getContentWidth() {
                return width;
            }

            @Override
            public int getContentHeight() {
                return contentHeight + UiUtil.dp2px(16);
            }

            @Override
            public int getXOffset() {
                return padXOffset;
            }

            @Override
            public int getYOffset() {
                return 0;
            }

            @Override
            public double getArrowPosionPercent() {
                return padArrowPosionPercent;
            }

            @Override
            public void onCancel() {
                // Cancelling the popup is passed on only when an event was given.
                if (toastEvent != null) {
                    toastEvent.onCancel();
                }
            }
        });

        // Stored so the click listeners can dismiss the popup after a choice; they look it up
        // lazily because it exists only after the adapters have been built.
        beanMap.put("popupWindow", popError);
        return new RegionToastHandler(beanMap, popError, contentView, itemHeight, width, context, defaultProvinceName, provinceRecyclerView, cityRecyclerView, mProvinceAdapter, mCityAdapter);
    }
}
