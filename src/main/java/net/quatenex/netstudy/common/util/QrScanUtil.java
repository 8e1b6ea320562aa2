/*
 * Starts the QR scanning activity and delivers the decoded text to a callback. openScan stores the
 * callback and launches the scanner with REQUEST_CODE_URL_QR_CALL. The calling activity must pass
 * the result to backScan, which shows a toast on blank text or a camera failure, and otherwise
 * calls the callback if it is still reachable.
 */
package net.quatenex.netstudy.common.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.lang.ref.WeakReference;

import net.quatenex.netstudy.base.component.qrCode.QrActivity;
import net.quatenex.netstudy.common.component.dialog.ToastView;

public class QrScanUtil {

    private static WeakReference<QrScanCallBack> qrScanCallBackWeakReference;

    public  static void openScan(Activity context, QrScanCallBack qrScanCallBack){
        // The reference is weak, so a callback with no other strong reference can be collected
        // before the scan returns, and the result is then dropped.
        qrScanCallBackWeakReference=new WeakReference<>(qrScanCallBack);
        Intent intent = new Intent();
        intent.setClass(context, QrActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivityForResult(intent, Constant.REQUEST_CODE_URL_QR_CALL);
    }


    public interface QrScanCallBack{
        void qr(String str);
    }

    /**
     * backScan never checks the request code, so the caller must route only
     * REQUEST_CODE_URL_QR_CALL results here.
     */
    public static void backScan(Activity activity,int resultCode, Intent data){
        //扫码
        if (resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            String reuslt = bundle.getString("result");
            if (ValidateUtil.isBlank(reuslt)) {
                ToastView.makeText(activity, "二维码识别失败，请重试！").show();
            } else {
                QrScanCallBack qrScanCallBack=qrScanCallBackWeakReference==null?null:qrScanCallBackWeakReference.get();
                if(qrScanCallBack!=null){
                    qrScanCallBack.qr(reuslt);
                }
            }
        }
        // This check is separate from RESULT_OK: a result code equal to
        // QR_ERROR_NO_CAMERA_PERMITION (3) shows the camera toast.
        if(resultCode==Constant.QR_ERROR_NO_CAMERA_PERMITION){
            ToastView.makeText(activity, "摄像头调用失败，请检查是否被禁用！").show();
        }
    }

}
