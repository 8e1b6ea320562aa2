/*
 * Starts QrActivity for a result and hands the scanned text to the callback given at start.
 * openScan keeps the callback in a static strong reference and in a weak one. backScan is called
 * from the host's onActivityResult and clears the strong reference. It then shows a toast for a
 * blank result or a camera failure, or calls the callback with the text.
 */
package net.quatenex.netstudy.base.component.qrCode;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import java.lang.ref.WeakReference;

import net.quatenex.netstudy.common.libutil.ValidateUtil;

/**
 * 扫一扫：openScan以请求码2打开QrActivity，页面在onActivityResult里把结果交给backScan
 */
public class QrScanUtil {
    /**
     * backScan does not check the request code, so callers must match it themselves before passing
     * a result on.
     */
    public static final int REQUEST_CODE = 2;

    /**
     * 弱引用；回调由下方的强引用保持到返回结果为止
     */
    private static WeakReference<QrScanCallBack> qrScanCallBackWeakReference;

    /**
     * 强引用，保持回调直到backScan处理完返回结果后释放
     */
    private static QrScanCallBack pendingQrScanCallBack;

    /**
     * 打开扫一扫
     */
    public static void openScan(Activity context, QrScanCallBack qrScanCallBack) {
        // 只有最后一次调用的回调能收到结果
        qrScanCallBackWeakReference = new WeakReference<>(qrScanCallBack);
        pendingQrScanCallBack = qrScanCallBack;
        Intent intent = new Intent();
        intent.setClass(context, QrActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * 返回扫描结果
     */
    public static void backScan(Activity activity, int resultCode, Intent data) {
        QrScanCallBack pendingCallBack = pendingQrScanCallBack;
        // Cleared before anything else, so every result, including a cancel, releases the
        // callback.
        pendingQrScanCallBack = null;
        // RESULT_CANCELED matches neither branch, so a back press shows nothing.
        if (resultCode == Activity.RESULT_OK) {//成功
            String result = data == null || data.getExtras() == null ? null : data.getExtras().getString("result");
            if (ValidateUtil.isBlank(result)) {
                Toast.makeText(activity, "二维码识别失败，请重试！", Toast.LENGTH_SHORT).show();
            } else {//扫描到字符串
                // The strong reference is preferred; the weak one is used only when the strong one
                // is already null.
                QrScanCallBack qrScanCallBack = pendingCallBack != null ? pendingCallBack : (qrScanCallBackWeakReference == null ? null : qrScanCallBackWeakReference.get());
                if (qrScanCallBack != null) {
                    qrScanCallBack.qr(result);
                }
            }
        }
        if (resultCode == QrActivity.RESULT_CAMERA_ERROR) {//失败
            Toast.makeText(activity, "摄像头调用失败，请检查是否被禁用！", Toast.LENGTH_SHORT).show();
        }
    }

    public interface QrScanCallBack {
        /**
         * 识别二维码返回的结果
         */
        void qr(String qrContent);
    }
}
