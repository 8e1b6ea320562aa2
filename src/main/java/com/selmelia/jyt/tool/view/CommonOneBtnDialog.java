/*
 * A themed dialog with a centred message above one button, built in code in onCreate from the
 * constructor's values. An empty button text falls back to a confirmation label. A click dismisses
 * the dialog first and then calls the listener with BUTTON_POSITIVE, so the listener runs after
 * the dialog has closed.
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
 * 一个按钮的提示对话框。点按钮后先关闭再回调
 */
public class CommonOneBtnDialog extends Dialog {

    private final String message;
    private final String btnText;
    private final DialogInterface.OnClickListener listener;

    public CommonOneBtnDialog(Context context, int theme, String message, String btnText,
                              DialogInterface.OnClickListener listener) {
        super(context, theme);
        this.message = message;
        this.btnText = btnText;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        // 16dp is converted to px by density: at density 2.0 it is 32px.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        root.setPadding(padding, padding, padding, padding);
        TextView messageTv = new TextView(context);
        messageTv.setText(message);
        messageTv.setTextColor(0xFF333333);
        messageTv.setGravity(Gravity.CENTER);
        root.addView(messageTv);
        Button button = new Button(context);
        button.setText(TextUtils.isEmpty(btnText) ? "确定" : btnText);
        button.setTextColor(0xFF109DFF);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before the callback means the listener may open another dialog while
                // this one is already gone.
                dismiss();
                if (listener != null) {
                    listener.onClick(CommonOneBtnDialog.this, DialogInterface.BUTTON_POSITIVE);
                }
            }
        });
        root.addView(button);
        setContentView(root);
    }
}
