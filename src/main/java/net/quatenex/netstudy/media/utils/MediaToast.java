/*
 * Shows user feedback: a short toast for non-empty text, and a centred loading dialog whose
 * spacing depends on whether a tip is shown. showLoading returns the dialog it has already shown,
 * so the caller can dismiss it.
 */
package net.quatenex.netstudy.media.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.media.R;

public class MediaToast {

    /**
     * Null or empty messages are dropped without any feedback.
     */
    public static void showToast(Context context, String message) {
        if (TextUtils.isEmpty(message))
            return;
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static Dialog showLoading(Context context, String content) {
        Dialog dialog;
        dialog = new Dialog(context, R.style.kh_media_dialog_no_mask);
        dialog.setCancelable(true);
        // The back key can close the dialog, but a touch outside cannot.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.kh_media_dg_toast);

        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }
        TextView TvTip = (TextView) dialog.findViewById(R.id.tv_tip);
        // The tip becomes visible only for non-blank content. Otherwise it keeps the visibility
        // given in the layout.
        if (!ValidateUtil.isBlank(content)) {
            TvTip.setVisibility(View.VISIBLE);
            TvTip.setText(content);
        }
        ProgressBar pb=(ProgressBar) dialog.findViewById(R.id.pb_loading);
        pb.setVisibility(View.VISIBLE);
        // The progress bar was just made visible, so the branch depends only on the tip. With a
        // tip, both views get 13 dp sides and 10 dp top spacing. Without one, the spinner gets 25
        // dp on every side.
        if(TvTip.getVisibility()==View.VISIBLE&&pb.getVisibility()==View.VISIBLE){
            LinearLayout.LayoutParams llParams =(LinearLayout.LayoutParams)pb.getLayoutParams();
            llParams.setMargins(UiUtil.dp2px(13),UiUtil.dp2px(10),UiUtil.dp2px(13),0);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) TvTip.getLayoutParams();
            params.setMargins(UiUtil.dp2px(13), UiUtil.dp2px(10), UiUtil.dp2px(13), UiUtil.dp2px(10));
        }else if(TvTip.getVisibility()!=View.VISIBLE&&pb.getVisibility()==View.VISIBLE){
            LinearLayout.LayoutParams llParams =(LinearLayout.LayoutParams)pb.getLayoutParams();
            llParams.setMargins(UiUtil.dp2px(25), UiUtil.dp2px(25), UiUtil.dp2px(25), UiUtil.dp2px(25));
        }
        dialog.show();
        return dialog;
    }

}
