/*
 * Sends an exercise page's image request either to a gallery picker or to the camera, then turns
 * the matching activity result back into a callback. chooseImage keeps the callback in the shared
 * singleton and launches with request code 150 for the gallery or 151 for the camera. The host
 * activity must pass its onActivityResult here, which matches the code, reads the list of paths
 * and reports "success" or "cancel". Only one callback is held at a time, so a later chooseImage
 * replaces the callback of an earlier one.
 */
package net.quatenex.netstudy.pad.business.exer.util;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import net.quatenex.netstudy.base.util.PageUtil;
import net.quatenex.netstudy.media.PicturePick;

/**
 *  pad作业共通方法
 */
public class ExerPadUtil {
    private static ExerPadUtil instance;
    /**
     * Holds the callback of the latest chooseImage until its result comes back through
     * onActivityResult.
     */
    private OnPhotoCallBack callBack;

    private static final int REQUEST_CODE_CHOOSE = 150;
    private static final int REQUEST_CODE_TAKE = 151;
    /**
     * Extra key handed to the camera page at launch and read back from its result intent, so both
     * sides must use the same value.
     */
    private static final String RESULT_TAKE_NAME = "result_take_name";

    public interface OnPhotoCallBack {
        /**
         *  拍照或选择回调
         * @param status    success-成功；cancel-取消
         * @param photos    本地文件路径集合
         */
        void onPhoto(String status,List<String> photos);
    }

    private ExerPadUtil() {}
    /**
     * Lazily creates the single shared instance; the stored callback lives on it, so every caller
     * shares that one slot.
     */
    public static ExerPadUtil getInstance() {
        if (instance == null) {
            synchronized (ExerPadUtil.class) {
                if (instance == null) {
                    instance = new ExerPadUtil();
                }
            }
        }
        return instance;
    }

    /**
     * 选择图片或拍照
     */
    public void chooseImage(Activity activity,String chooseType,int maxNum,final OnPhotoCallBack callBack) {
        // Stored before launching because the result arrives later through a separate
        // onActivityResult call.
        this.callBack = callBack;
        // A chooseType other than these two strings launches nothing, but the callback stays
        // stored.
        if ("chooseImage".equals(chooseType)) {
            // 相册选择
            PicturePick.with(activity).setSpanCount(8).setMaxCount(maxNum).setMediaType(1).pick(REQUEST_CODE_CHOOSE);
        } else if ("choosePhoto".equals(chooseType)) {
            // 拍照
            PageUtil.startCamera(activity, maxNum, REQUEST_CODE_TAKE, RESULT_TAKE_NAME, true);
        }
    }

    /**
     * 处理选择图片或拍照的结果
     */
    public void   onActivityResult(final int requestCode,final int resultCode,final Intent data) {
        // Without a stored callback there is no one to report to, so the result is dropped.
        if (callBack == null) {
            return;
        }
        // Request codes other than 150 and 151 are ignored, so results of unrelated activities
        // pass through untouched.
        if (requestCode == REQUEST_CODE_CHOOSE) {
            // 相册选择图片
            if (resultCode==Activity.RESULT_OK && data!=null){
                List<String> result = PicturePick.obtainResult(data);
                callBack.onPhoto("success",result);
            }else{
                // On cancel the photo list is null, so callers must check status before reading
                // it.
                callBack.onPhoto("cancel",null);
            }
        } else if (requestCode == REQUEST_CODE_TAKE) {
            // 拍照
            if (resultCode==Activity.RESULT_OK && data!=null){
                ArrayList<String> result= data.getStringArrayListExtra(RESULT_TAKE_NAME);
                callBack.onPhoto("success",result);
            }else{
                callBack.onPhoto("cancel",null);
            }
        }
    }
}
