/*
 * Builds a Toast by delegating to ToastView.makeText with the given context and message.
 */
package net.quatenex.netstudy.common.component.dialog;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示消息, 样式同 ToastView
 */
public class MessageToast {

    public static Toast make(Context context, CharSequence message) {
        return ToastView.makeText(context, message);
    }
}
