/*
 * Requests a single location fix from the AMap SDK and hands the region of the result to a
 * listener as JSON. location() creates a fresh client, registers the callback, sets the options
 * and then starts it; the callback reports to the listener and then stops the client.
 */
package net.quatenex.netstudy.base.util;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import net.quatenex.netstudy.common.libutil.ContextUtil;
import net.quatenex.netstudy.common.log.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationUtil {
	
	public static void location(final LocationUtilListener listener) {
        // 初始化定位
        final AMapLocationClient locationClient = new AMapLocationClient(ContextUtil.getApplication());
        // 设置定位回调监听
        locationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation amapLocation) {
                    // With a null listener the callback does nothing, which includes not stopping
                    // the client.
                    if (null != listener) {
                        // 回调处理
                        JSONObject json = new JSONObject();
                        try {
                            boolean result;
                            // Error code 0 marks success; on any other code the listener is still
                            // called, with an empty JSON and false.
                            if (amapLocation.getErrorCode() == 0) {
                                result = true;
                            } else {
                                result = false;
                            }
                            if (result) {
                                json.put("regionCode", amapLocation.getAdCode());
                                json.put("district", amapLocation.getDistrict());
                                json.put("city", amapLocation.getCity());
                                json.put("province", amapLocation.getProvince());
                            }
                            listener.location(json, result);
                        } catch (JSONException e) {
                            LogUtil.error(e);
                        }
                        locationClient.stopLocation();
                    }
                }
        });
        // 初始化AMapLocationClientOption对象
        AMapLocationClientOption aMapLocationClientOption = new AMapLocationClientOption();
        // 设置为单次定位
        aMapLocationClientOption.setOnceLocation(true);
        aMapLocationClientOption.setOnceLocationLatest(true);
        // 设置需要地址
        aMapLocationClientOption.setNeedAddress(true);
        // 设置是否允许模拟位置
        aMapLocationClientOption.setMockEnable(true);
        // HTTP timeout in milliseconds, i.e. 20 seconds.
        aMapLocationClientOption.setHttpTimeOut(20000);
        // With the cache off, the request returns a fresh position rather than a stored one.
        aMapLocationClientOption.setLocationCacheEnable(false);
        // 给定位客户端对象设置定位参数
        locationClient.setLocationOption(aMapLocationClientOption);
        locationClient.stopLocation();
        locationClient.startLocation();
    }
	
	public interface LocationUtilListener {
		
		/**
		 * json carries regionCode, district, city and province only when result is true; otherwise
		 * it is empty.
		 */
		public void location(JSONObject json, boolean result);
	}
}
