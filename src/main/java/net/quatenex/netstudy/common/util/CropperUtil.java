/*
 * Opens the app's crop-image activity and turns its result into a status/content pair for a
 * callback. The static chooseImage keeps the newest instance in a static field. The host activity
 * must forward its onActivityResult to the static onActivityResult, so that the instance can match
 * the request code and call back. Each chooseImage call replaces the stored instance, so only the
 * most recent callback receives results.
 */
package net.quatenex.netstudy.common.util;

import android.app.Activity;
import android.content.Intent;

import com.theartofdev.edmodo.cropper.CropImage;

import net.quatenex.netstudy.activity.common.CropImageActivity;

/**
 * 图片裁剪 Util
 *
 *
 */
public class CropperUtil {

    private static CropperUtil bean;

    public static void chooseImage(Activity activity, CropperUtilCallBack fn) {
        bean = new CropperUtil(activity, fn);
        bean.chooseImage();
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (bean != null)
            bean.activityResult(requestCode, resultCode, data);
    }

    private Activity activity;
    private CropperUtilCallBack fn;

    public CropperUtil(Activity activity, CropperUtilCallBack fn) {
        this.fn = fn;
        this.activity = activity;
    }

    public void chooseImage() {
        Intent intent = new Intent();
        intent.setClass(activity, CropImageActivity.class);
        activity.startActivityForResult(intent, CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE);
    }

    public void activityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // The crop result is read before resultCode is checked. On RESULT_OK, an error inside
            // the result gives fail with the error message; otherwise the callback gets success
            // and the path of the output Uri.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == Activity.RESULT_OK) {
                String status;
                String content;
                if (result.getError() != null) {
                    status = "fail";
                    content = result.getError().getMessage();
                } else {// success
                    status = "success";
                    content = result.getUri().getPath();
                }
                fn.run(status, content);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                fn.run("cancel", "取消！");
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                fn.run("fail", "截图失败，请重试！");
            }
        }
    }

    public interface CropperUtilCallBack {
        void run(String status, String content);
    }
}
