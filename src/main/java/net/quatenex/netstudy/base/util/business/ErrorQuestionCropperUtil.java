/*
 * Starts PhotoProcess with request code 111 and returns the processed image URLs plus a denoise
 * flag. The static excute stores the newest instance so the static onActivityResult, which the
 * hosting activity must call, can route the result to its callback. Each new call replaces the
 * previous instance.
 */
package net.quatenex.netstudy.base.util.business;

import android.app.Activity;
import android.content.Intent;

import java.util.List;

import net.quatenex.netstudy.base.component.photoprocess.PhotoProcess;

/**
 * @description 错题本题目图片剪切
 */
public class ErrorQuestionCropperUtil {

    private Activity activity;
    private ErrorQuestionCropperUtilCallBack callBack;
    private static ErrorQuestionCropperUtil bean;

    private static final int REQUEST_CODE = 111;

    public interface ErrorQuestionCropperUtilCallBack {
        void run(String status, List<String> urls, boolean denoise);
    }

    public ErrorQuestionCropperUtil(Activity activity, ErrorQuestionCropperUtilCallBack callBack) {
        this.callBack = callBack;
        this.activity = activity;
    }

    public static void excute(Activity activity
            , boolean from_search, boolean launch_search, String editPath
            , int openPopType
            , ErrorQuestionCropperUtilCallBack callBack) {
        bean = new ErrorQuestionCropperUtil(activity, callBack);
        bean.excute(from_search, launch_search, editPath, openPopType);
    }

    public void excute(boolean from_search, boolean launch_search, String editPath
            , int openPopType
    ) {
        // Arguments pass straight through: from_search to process, launch_search to searchQuestion
        // and openPopType to editType.
        PhotoProcess.from(activity)
                .process(from_search)
                .editPath(editPath)
                .searchQuestion(launch_search)
                .editType(openPopType)
                .forResult(REQUEST_CODE);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (bean != null) {
            bean.activityResult(requestCode, resultCode, data);
        }
    }

    public void activityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes are ignored; result codes other than OK and CANCELED produce no
        // callback.
        if (requestCode == REQUEST_CODE) {
            if (resultCode == (Activity.RESULT_OK)) {
                List<String> urls = PhotoProcess.obtainResult(data);
                boolean buffer = PhotoProcess.obtainDenoise(data);
                // Both the URL list and the denoise flag are read from the returned intent.
                callBack.run("success", urls, buffer);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // Cancellation is reported as "fail", with null URLs and a false flag.
                callBack.run("fail", null, false);
            }
        }
    }

}
