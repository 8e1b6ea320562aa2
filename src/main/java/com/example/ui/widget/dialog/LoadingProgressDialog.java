/*
 * A dialog in the given theme that shows a message in its layout. The message is captured at
 * construction and applied in onCreate, once the content view exists.
 */
package com.example.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.example.ui.R;

/**
 * A spinner with a message, not cancelable by touching outside.
 */
public class LoadingProgressDialog extends Dialog {

    private final String mMessage;

    public LoadingProgressDialog(Context context, int themeResId, String message) {
        super(context, themeResId);
        mMessage = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_dialog_loading_progress);
        // Touches outside do not dismiss it. The back key still does unless the caller also calls
        // setCancelable(false).
        setCanceledOnTouchOutside(false);
        ((TextView) findViewById(R.id.tv_loading_msg)).setText(mMessage);
    }
}
