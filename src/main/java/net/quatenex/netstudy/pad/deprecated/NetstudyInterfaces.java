/*
 * Groups the callback contracts that the popup helpers use. PadToastUtil fills in
 * ToastPadPopupWindowEvent to describe a popup's anchor, content, size, arrow and offsets, and
 * reports taps or dismissal to the caller through ToastEvent. The region interfaces add caching
 * hooks and loading, error and content states on top of the same event idea.
 */
package net.quatenex.netstudy.pad.deprecated;

import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import org.json.JSONArray;
import org.json.JSONObject;

@Deprecated
public class NetstudyInterfaces {
    /**
     * 触屏事件拦截器
     *
     */
    public interface TouchIntercepter {
        /**
         * 返回是否拦截该事件
         */
        boolean onTouchIntercept(MotionEvent ev);
    }

    /**
     * In PadToastUtil a tap dismisses the window and then calls onClick with that item's JSON
     * object. Dismissing also fires onCancel, so one tap can produce both callbacks.
     */
    public interface ToastEvent {

        /**
         * 点击事件
         */
        void onClick(JSONObject data);

        /**
         * 取消
         */
        void onCancel();
    }

    /**
     * Adds optional caching of a JSONArray on top of the tap and cancel callbacks.
     */
    public interface ToastRegionEvent extends ToastEvent {
        /**
         * 获取缓存数据，如果没有缓存数据可以返回null
         */
        JSONArray getCacheData();

        /**
         * 缓存数据，如果不需要缓存返回空即可
         */
        void cacheData(JSONArray data);
    }

    /**
     * Offers a loading state, an error state with a retry Runnable, and a content state, plus
     * access to the hosting popup.
     */
    public interface ToastRegionHandler {

        /**
         * 显示加载中 ...
         */
        void showLoading();
        /**
         * 显示错误
         */
        void showError(Runnable r);
        /**
         * 显示内容
         */
        void showContent(JSONArray datas);

        PopupWindow getPopupWindow();
    }

    /**
     * showPadPopupWindow reads each getter once, before it builds and shows the window. The arrow
     * percent is multiplied by the content width to place the arrow.
     */
    public interface ToastPadPopupWindowEvent {
        /**
         * 弹窗依附的view
         */
        View getAnchorView();
        /**
         * 显示的内容View
         */
        View getContentView();
        /**
         * 显示的内容宽度
         */
        int getContentWidth();
        /**
         * 显示的内容高度
         */
        int getContentHeight();
        /**
         * 箭头显示的百分比位置 0-1
         */
        double getArrowPosionPercent();

        /**
         * x方向的移动偏移
         */
        int getXOffset();

        /**
         * y方向的移动偏移
         */
        int getYOffset();

        /**
         * 取消
         */
        void onCancel();
    }
}
