/*
 * Builds a full-screen overlay dialog in code, shows it at once and returns it. On any dismissal
 * it records that the guide was seen. showGuide never reads that flag itself, so deciding whether
 * to show the guide is up to the caller.
 */
package net.quatenex.netstudy.phone.business.famous.list.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.quatenex.netstudy.base.util.install.VersionManager;
import net.quatenex.netstudy.common.libutil.DataUtil;
import net.quatenex.netstudy.phone.R;

/**
 * 名师直播页第一次打开时的引导：全屏半透明层，引导图放在距顶部 height 像素处，点一下关闭，
 * 并记下 "famous_read_tip"，以后不再显示。
 */
public class FamousGuideDialog {

    /**
     * This key is written as the string "true" when the dialog is dismissed. It is package-visible
     * so code in this package can read the same key.
     */
    static final String READ_TIP = "famous_read_tip";

    public static Dialog showGuide(Context context, int height) {
        final Dialog dialog = new Dialog(context, R.style.kh_base_dialog);
        LinearLayout guideView = new LinearLayout(context);
        guideView.setOrientation(LinearLayout.VERTICAL);
        guideView.setGravity(Gravity.CENTER_HORIZONTAL);
        guideView.setBackgroundResource(R.drawable.kh_base_bg_black);
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.kh_phone_img_famous_guide);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A negative height is clamped to 0, so -20 gives no top margin instead of a negative one.
        params.setMargins(0, Math.max(height, 0), 0, 0);
        guideView.addView(imageView, params);
        // The listener covers the whole overlay, so a tap anywhere closes it.
        guideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(guideView);
        // Because the dialog is cancelable, back also closes it. Both paths go through the dismiss
        // listener, so the flag is saved either way.
        dialog.setCancelable(true);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                DataUtil.setData(READ_TIP, "true");
                // This also drops the "liveguide" entry from the shared VersionManager.dialogMap.
                VersionManager.dialogMap.remove("liveguide");
            }
        });
        Window window = dialog.getWindow();
        // The layout is set only when a window exists, after the content view is in place, so the
        // black layer fills the screen.
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
        dialog.show();
        return dialog;
    }
}
