/*
 * A themed confirmation dialog built in code: a title, an optional message, and a row of cancel
 * and OK buttons of equal width. The shorter constructor passes an empty message, which onCreate
 * skips. Each button dismisses the dialog before calling its own listener with BUTTON_NEGATIVE or
 * BUTTON_POSITIVE, and an empty button text falls back to a default label.
 */
package com.selmelia.jyt.tool.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 两个按钮的确认对话框：标题、说明、确定、取消。点按钮后先关闭再回调
 */
public class CommonTwoBtnDialog extends Dialog {

    /**
     * All texts and listeners are fixed at construction; onCreate reads them when it builds the
     * views.
     */
    private final String title;
    private final String message;
    private final String okText;
    private final String cancelText;
    private final DialogInterface.OnClickListener okListener;
    private final DialogInterface.OnClickListener cancelListener;

    public CommonTwoBtnDialog(Context context, int theme, String title, String message, String okText,
                              DialogInterface.OnClickListener okListener, String cancelText,
                              DialogInterface.OnClickListener cancelListener) {
        super(context, theme);
        this.title = title;
        this.message = message;
        this.okText = okText;
        this.okListener = okListener;
        this.cancelText = cancelText;
        this.cancelListener = cancelListener;
    }

    public CommonTwoBtnDialog(Context context, int theme, String title, String okText,
                              DialogInterface.OnClickListener okListener, String cancelText,
                              DialogInterface.OnClickListener cancelListener) {
        this(context, theme, title, "", okText, okListener, cancelText, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        // Uses the same 16dp step as the one-button dialog: the message gets half of it above, and
        // the button row a full step.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        root.setPadding(padding, padding, padding, padding);

        TextView titleTv = new TextView(context);
        titleTv.setText(title);
        titleTv.setTextColor(0xFF333333);
        titleTv.setTextSize(16);
        titleTv.setGravity(Gravity.CENTER);
        root.addView(titleTv);

        // A null or empty message leaves the title directly above the buttons.
        if (!TextUtils.isEmpty(message)) {
            TextView messageTv = new TextView(context);
            messageTv.setText(message);
            messageTv.setTextColor(0xFF666666);
            messageTv.setGravity(Gravity.CENTER);
            messageTv.setPadding(0, padding / 2, 0, 0);
            root.addView(messageTv);
        }

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setPadding(0, padding, 0, 0);
        // Cancel is added before OK, so it sits on the left.
        Button cancelBtn = new Button(context);
        cancelBtn.setText(TextUtils.isEmpty(cancelText) ? "取消" : cancelText);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both handlers dismiss first, so a listener never sees this dialog still showing.
                dismiss();
                if (cancelListener != null) {
                    cancelListener.onClick(CommonTwoBtnDialog.this, DialogInterface.BUTTON_NEGATIVE);
                }
            }
        });
        Button okBtn = new Button(context);
        okBtn.setText(TextUtils.isEmpty(okText) ? "确定" : okText);
        // Only the OK button gets the accent color; cancel keeps the default button text color.
        okBtn.setTextColor(0xFF109DFF);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (okListener != null) {
                    okListener.onClick(CommonTwoBtnDialog.this, DialogInterface.BUTTON_POSITIVE);
                }
            }
        });
        // Width 0 with weight 1 on both buttons splits the row evenly, whatever the label lengths.
        buttons.addView(cancelBtn, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(okBtn, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        setContentView(root);
    }
}
