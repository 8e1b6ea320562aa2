/*
 * Opens the QR scanner activity for a result and keeps a weak reference to the caller's callback.
 * backScan turns the activity result into a toast or a callback call. isPad classifies the device
 * from its physical screen diagonal and aspect ratio, and caches the answer after the first
 * successful check.
 */
package net.quatenex.netstudy.common.libutil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Toast;

import java.lang.ref.WeakReference;

import net.quatenex.netstudy.base.component.qrCode.QrActivity;

public class QrScanUtil {

    /**
     * Holds one callback at a time, and each openScan replaces it. If the callback has been
     * collected before the result arrives, the scanned text is dropped silently.
     */
    private static WeakReference<QrScanCallBack> qrScanCallBackWeakReference;

    /**
     * Null means not yet computed. Once set, later calls return it without measuring again.
     */
    private static Boolean isPad = null;
    /**
     * 打开扫一扫
     *
     * @param context
     * @param qrScanCallBack
     * @method openScan
     */
    public static void openScan(Activity context, QrScanCallBack qrScanCallBack) {
        qrScanCallBackWeakReference = new WeakReference<>(qrScanCallBack);
        Intent intent = new Intent();
        intent.setClass(context, QrActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The caller's onActivityResult must pass this request's result to backScan, which does
        // not check the request code itself.
        context.startActivityForResult(intent, Constant.REQUEST_CODE_URL_QR_CALL);
    }

    /**
     * 返回扫描结果
     *
     * @param activity
     * @param resultCode
     * @param data
     * @method backScan
     */
    public static void backScan(Activity activity, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {//成功
            // Assumes data and its extras are non-null whenever the result is RESULT_OK.
            String reuslt = data.getExtras().getString("result");
            if (ValidateUtil.isBlank(reuslt)) {
                Toast.makeText(activity, "二维码识别失败，请重试！", Toast.LENGTH_SHORT).show();
            } else {//扫描到字符串
                QrScanCallBack qrScanCallBack = qrScanCallBackWeakReference == null ? null : qrScanCallBackWeakReference.get();
                if (qrScanCallBack != null) {
                    qrScanCallBack.qr(reuslt);
                }
            }
        }
        // A separate check from the one above, driven by a custom result code that the scanner
        // activity can return.
        if (resultCode == Constant.QR_ERROR_NO_CAMERA_PERMITION) {//失败
            Toast.makeText(activity, "摄像头调用失败，请检查是否被禁用！", Toast.LENGTH_SHORT).show();
        }
    }

    public interface QrScanCallBack {
        /**
         * 识别二维码返回的结果
         *
         * @param qrContent
         * @method qr
         */
        void qr(String qrContent);
    }
    public static boolean isPad(){
        if(isPad!=null)return isPad;
        try{
            // 屏幕宽度
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) ContextUtil.getApplication().getSystemService(Context.WINDOW_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                windowManager.getDefaultDisplay().getRealMetrics(dm);
            } else {
                windowManager.getDefaultDisplay().getMetrics(dm);
            }
            // 屏幕对角线尺寸（英寸）
            double x = Math.sqrt(dm.widthPixels * dm.widthPixels / (dm.xdpi * dm.xdpi) + dm.heightPixels
                    * dm.heightPixels / (dm.ydpi * dm.ydpi));
            // Physical inches come from pixels divided by dpi. For example, 1080x1920 at 400 dpi
            // gives 2.7 and 4.8 inches, a diagonal of about 5.51, so the device counts as a phone.
            if (x < 7.0) {
                // 判断尺寸
                return (isPad = false);
            }
            //判断分辨率的宽高比  标准4：3  16：9的也可算作pad
            int nHeight = Math.max(dm.widthPixels, dm.heightPixels);
            int nWidth = Math.min(dm.widthPixels, dm.heightPixels);
            float fScreenRatio = 0;
            // A zero width leaves the ratio at 0, which falls through to true.
            if (nWidth != 0) {
                fScreenRatio = (1.0f * nHeight) / nWidth;
            }
            // For example, 2560x1600 gives 1.6, which is below 17/9 and counts as a pad. 2400x1080
            // gives about 2.22, which needs a diagonal of at least 8 inches.
            if (fScreenRatio > ((1.0 * 17) / 9)) {// 1.8888888888888888
                return (isPad = x >= 8.0);
            }
            return (isPad = true);
        }catch (Exception e){
            // Not cached, so the next call measures again.
            return false;
        }
    }

}
