/*
 * Checks whether a photo is sharp enough and, if it is not, lets the user keep it or retake it;
 * also resizes a view's height to a width-to-height ratio. The clarity score is computed on the
 * calling thread. The dialog is then dismissed and the outcome reported on the main thread, so
 * ImageCallBack methods run after the dialog is gone.
 */
package net.quatenex.netstudy.base.util.image;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import net.quatenex.netstudy.base.component.toast.ToastUtil;
import net.quatenex.netstudy.base.util.JniUtil;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.common.util.singleclick.SingleClick;

public class ImageUtil {

    /**
     * 检测图像是否清晰，回调时机是dialog dismiss完毕后
     * */
    public static void checkImgClear(final Context context, final Dialog dialog, String path, final ImageCallBack listen) {
        // A blank path counts as blurry without calling JniUtil.picClarity; otherwise the score
        // must exceed 9.75.
        final boolean clear = !ValidateUtil.isBlank(path) && JniUtil.picClarity(path) > 9.75;
        UiUtil.runInMainThread(new Runnable() {
            @Override
            public void run() {
                // The context is cast to Activity, so callers must pass one.
                ToastUtil.dismiss((Activity) context, dialog);
                if (!clear) {
                    // Either choice ends in callBack(true) or cannel(); callBack is never given
                    // false here.
                    ToastUtil.showConfirm(context, "温馨提示", "照片模糊了，可能无法识别，再拍一张清晰的吧~", "确认使用", new View.OnClickListener() {
                        @Override
                        @SingleClick
                        public void onClick(View v) {
                            if (listen != null) {
                                listen.callBack(true);
                            }
                        }
                    }, "重新拍照", new View.OnClickListener() {
                        @Override
                        @SingleClick
                        public void onClick(View v) {
                            if (listen != null) {
                                listen.cannel();
                            }
                        }
                    });
                } else if (listen != null) {
                    listen.callBack(true);
                }
            }
        });
    }

    public static void scaleViewHeight(View v, float w, float scaleW, float scaleH) {
        scaleViewHeight(v, w, scaleW, scaleH, false);
    }

    public static void scaleViewHeight(View v, float w, float scaleW, float scaleH, boolean setWidth) {
        // v must already have layout params, since they are changed in place and set back.
        ViewGroup.LayoutParams params = v.getLayoutParams();
        // Example: w 300 with ratio 16:9 gives 300 / 16 * 9 = 168.75, truncated to 168.
        params.height = (int) (w / scaleW * scaleH);
        if (setWidth) {
            params.width = (int)w;
        }
        v.setLayoutParams(params);
    }


}
