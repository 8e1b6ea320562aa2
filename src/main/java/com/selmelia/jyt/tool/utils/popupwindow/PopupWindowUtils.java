/*
 * Builds two kinds of choice UI. createDialog makes a dark horizontal strip of text buttons inside
 * a focusable PopupWindow that closes on an outside touch, and showDeleteDialog places such a
 * window centred above a touch point. show builds, but does not show, an AlertDialog list whose
 * item positions index into a parallel list of callbacks, with a cancel button that only closes
 * it.
 */
package com.selmelia.jyt.tool.utils.popupwindow;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selmelia.jyt.tool.utils.DisplayUtils;

import java.util.List;

/**
 * 长按菜单（PopupWindow）和选项对话框
 */
public class PopupWindowUtils {

    public interface OnItemClick {
        void onItemClick(View view, String text, int which);
    }

    public interface OnPopupItemClick {
        void onClick();
    }

    /**
     * 一行文字按钮组成的菜单，点击回调文字和序号
     */
    public static PopupWindow createDialog(Context context, List<String> items, final OnItemClick onItemClick) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setBackgroundColor(0xE6333333);
        int padding = DisplayUtils.getPxByDp(context, 10);
        for (int i = 0; i < items.size(); i++) {
            final String text = items.get(i);
            // The loop index is copied into a final local so each listener reports its own
            // position.
            final int which = i;
            TextView textView = new TextView(context);
            textView.setText(text);
            textView.setTextColor(Color.WHITE);
            textView.setPadding(padding, padding, padding, padding);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClick != null) {
                        onItemClick.onItemClick(v, text, which);
                    }
                }
            });
            layout.addView(textView);
        }
        // The last argument makes the window focusable. Together with the transparent background
        // and outside-touchable, this lets a touch outside or the back key dismiss it.
        PopupWindow popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        return popupWindow;
    }

    /**
     * 在按下位置的上方显示菜单
     */
    public static void showDeleteDialog(Context context, PopupWindow popupWindow, View anchor, float x, float y) {
        if (popupWindow == null || anchor == null) {
            return;
        }
        // The call is skipped when the activity is finishing, because its window is going away.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        View content = popupWindow.getContentView();
        // The content has not been laid out yet, so it is measured without limits to get the size
        // used for positioning.
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // x is used as given, with no anchor offset, while y is shifted by the anchor's top on
        // screen. Example: anchor top 300, y 40, menu height 50 and 10dp = 30px give showY = 300 +
        // 40 - 50 - 30 = 260. Negative results are clamped to 0.
        int showX = (int) x - content.getMeasuredWidth() / 2;
        int showY = location[1] + (int) y - content.getMeasuredHeight() - DisplayUtils.getPxByDp(context, 10);
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, Math.max(showX, 0), Math.max(showY, 0));
    }

    /**
     * 选项对话框：options 与 itemClicks 一一对应
     */
    public static Dialog show(Context context, String[] options, final List<OnPopupItemClick> itemClicks, String title,
                              String cancelText, boolean cancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null && title.length() > 0) {
            builder.setTitle(title);
        }
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // An option past the end of the callback list, or one with a null entry, just
                // closes the dialog.
                if (itemClicks != null && which < itemClicks.size() && itemClicks.get(which) != null) {
                    itemClicks.get(which).onClick();
                }
            }
        });
        builder.setNegativeButton(cancelText == null ? "取消" : cancelText, null);
        builder.setCancelable(cancelable);
        return builder.create();
    }
}
