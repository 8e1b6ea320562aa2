/*
 * Opens PicturePick with request code 100 and passes its result to a callback. The static
 * chooseImage stores the newest instance in a static field. The hosting activity forwards its
 * results to the static onActivityResult, which routes them to that instance, and each new call
 * replaces the previous instance.
 */
package net.quatenex.netstudy.base.util.business;

import android.app.Activity;
import android.content.Intent;

import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.media.PicturePick;

/**
 * @description 图片剪切
 */
public class CropperUtil {

    private Activity activity;
    private CropperUtilCallBack callBack;
    /**
     * Holds only the most recent request; its callback receives every later result that carries
     * code 100.
     */
    private static CropperUtil bean;

    private static final int REQUEST_CODE_CHOOSE = 100;

    public interface CropperUtilCallBack {
        void run(String status, Object urls);
    }

    public CropperUtil(Activity activity, CropperUtilCallBack callBack) {
        this.callBack = callBack;
        this.activity = activity;
    }

    public static void chooseImage(Activity activity, String type, int count, CropperUtilCallBack callBack) {
        bean = new CropperUtil(activity, callBack);
        // Media type 0 is used only for the exact type "choosePhoto"; any other type, null
        // included, gives 1.
        bean.chooseImage("choosePhoto".equals(type), count);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (bean != null) {
            bean.activityResult(requestCode, resultCode, data);
        }
    }

    public void chooseImage(boolean isPhoto, int count) {
        int ratio = 4;
        if (UiUtil.isPad()) {
            // Span count is 4 on phones and 8 on pads.
            ratio = 8;
        }
        PicturePick.with(activity).setSpanCount(ratio).setMaxCount(count).setMediaType(isPhoto ? 0 : 1).pick(REQUEST_CODE_CHOOSE);
    }

    public void activityResult(int requestCode, int resultCode, Intent data) {
        // Results with other request codes are ignored, and result codes other than OK and
        // CANCELED produce no callback.
        if (requestCode == REQUEST_CODE_CHOOSE) {
            if (resultCode == (Activity.RESULT_OK)) {
                callBack.run("success", PicturePick.obtainResult(data));
            } else if (resultCode == Activity.RESULT_CANCELED) {
                callBack.run("cancel", null);
            }
        }
    }

}
