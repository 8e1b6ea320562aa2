/*
 * Builds a long-duration toast whose message text has a transparent background and whose root view
 * gets 10-pixel padding and a translucent dark fill; callers still have to call show() on the
 * result.
 */
package net.quatenex.netstudy.common.component.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

public class ToastView {
	@SuppressLint("ShowToast")
	public static Toast makeText(Context context, CharSequence s) {
		Toast customToast = Toast.makeText(context, s, Toast.LENGTH_LONG);
		View toastView = customToast.getView();
		toastView.setPadding(10, 10, 10, 10);
		View tvMessage = toastView.findViewById(android.R.id.message);
		tvMessage.setBackgroundResource(android.R.color.transparent);
		toastView.setBackgroundColor(0x88444444);
		return customToast;
	}
}
