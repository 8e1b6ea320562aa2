/*
 * Creates and shows message popups: a short Toast, a tip with its OK button hidden, a one-button
 * alert and a two-button confirm. Each popup view is returned so the caller can dismiss it later.
 * The shorter overloads pass null for a missing title or button name. A ToastOnClickListener, when
 * given, replaces the default dismiss and receives the action "ok" or "cancel" with the clicked
 * view and the box, so it must close the box itself.
 */
package net.quatenex.netstudy.util;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import net.quatenex.netstudy.common.component.dialog.AlertView;
import net.quatenex.netstudy.common.component.dialog.BoxView;
import net.quatenex.netstudy.common.component.dialog.ConfirmView;
import net.quatenex.netstudy.common.util.ValidateUtil;

public class ToastUtil {

    public static void error(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * The OK button is hidden; keep the returned view to dismiss the tip.
     */
    public static AlertView showTip(Context context, String msg) {
        final AlertView alert = new AlertView(context);
        alert.setContentMsg(msg);
        alert.setOkBtnHidden(true);
        alert.show();

        return alert;
    }

    public static AlertView alert(Context context, String msg, ToastOnClickListener listener) {

        return alert(context, null, msg, null, listener);
    }

    public static AlertView alert(Context context, String title, String msg, ToastOnClickListener listener) {
        return alert(context, title, msg, null, listener);
    }

    public static AlertView alert(Context context, String title, String msg, String buttonName, final ToastOnClickListener listener) {
        final AlertView alert = new AlertView(context);
        alert.setTitleMsg(title);
        alert.setContentMsg(msg);
        alert.setOkBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without a listener, OK just dismisses the alert. With one, the alert stays open
                // unless the listener dismisses it.
                if (listener == null) {
                    alert.dismiss();
                } else {
                    listener.onClick("ok", v, alert);
                }
            }
        });
        alert.show();

        return alert;
    }

    public static ConfirmView confirm(Context context, String msg, ToastOnClickListener listener) {

        return confirm(context, null, msg, null, null, listener);
    }

    public static ConfirmView confirm(Context context, String title, String msg, ToastOnClickListener listener) {
        return confirm(context, title, msg, null, null, listener);
    }

    public static ConfirmView confirm(Context context, String title, String msg, String okButtonName, String cancelButtonName, final ToastOnClickListener listener) {
        final ConfirmView confirm = new ConfirmView(context);
        confirm.setTitleMsg(title);
        confirm.setContentMsg(msg);
        // Blank names leave the button labels as ConfirmView sets them.
        if (!ValidateUtil.isBlank(okButtonName)) {
            confirm.setOkBtnName(okButtonName);
        }
        if (!ValidateUtil.isBlank(cancelButtonName)) {
            confirm.setCancelBtnName(cancelButtonName);
        }

        confirm.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    confirm.dismiss();
                } else {
                    listener.onClick("ok", v, confirm);
                }
            }
        });

        confirm.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel follows the same rule as OK, passing "cancel" so one listener can tell
                // the two buttons apart.
                if (listener == null) {
                    confirm.dismiss();
                } else {
                    listener.onClick("cancel", v, confirm);
                }
            }
        });

        confirm.show();

        return confirm;
    }

    public interface ToastOnClickListener {
        void onClick(String action, View view, BoxView box);
    }

}
