/*
 * Shows a full-screen guide image over an activity, at most once. It returns early if the stored
 * flag is already the string "true", or if the activity is finishing. Otherwise it builds a dialog
 * holding a centered image on a black background. A tap anywhere on it dismisses the dialog. Every
 * dismissal stores the flag, so later calls skip the guide.
 */
package net.quatenex.netstudy.phone.business.norletia.detail.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.quatenex.netstudy.common.libutil.DataUtil;
import net.quatenex.netstudy.phone.R;

/**
 * 拍照搜题结果页第一次打开时的引导（左右滑动切换题目），点一下关闭，记下 "norletia_read_tip"。
 */
public class NorletiaGuideDialog {

    /**
     * Package-private, so other classes in this package can read or reset the same stored flag.
     */
    static final String READ_TIP = "norletia_read_tip";

    public static void showGuide(Activity activity) {
        // The finishing check avoids showing a dialog over an activity that is going away. Any
        // stored value other than "true", including none, shows the guide.
        if ("true".equals(DataUtil.getData(READ_TIP)) || activity.isFinishing()) {
            return;
        }
        final Dialog dialog = new Dialog(activity, R.style.kh_base_dialog);
        LinearLayout guideView = new LinearLayout(activity);
        guideView.setGravity(Gravity.CENTER);
        guideView.setBackgroundResource(R.drawable.kh_base_bg_black);
        ImageView imageView = new ImageView(activity);
        imageView.setImageResource(R.drawable.kh_phone_img_norletia_guide);
        guideView.addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The listener sits on the whole container, not just the image, so a tap on the black
        // margin also closes the guide.
        guideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(guideView);
        // The flag is written on dismiss rather than on tap, so closing the dialog with the back
        // key also counts as read.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                DataUtil.setData(READ_TIP, "true");
            }
        });
        Window window = dialog.getWindow();
        // getWindow may return null. When it does, the dialog keeps its default size rather than
        // filling the screen.
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
        dialog.show();
    }
}
