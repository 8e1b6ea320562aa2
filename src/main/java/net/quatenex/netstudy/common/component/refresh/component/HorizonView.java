/*
 * A rotating view fixed at 30 dp square whose layout params center it horizontally inside a
 * RelativeLayout.
 */
package net.quatenex.netstudy.common.component.refresh.component;

import android.content.Context;
import android.widget.RelativeLayout;

import net.quatenex.netstudy.common.component.refresh.component.rotate.RotateView;
import net.quatenex.netstudy.common.libutil.Util;

public class HorizonView extends RotateView {

	public HorizonView(Context context) {
		super(context, Util.dp2px(context, 30), Util.dp2px(context, 30));
		// These 30 dp match the size passed to the superclass, so the two values should change
		// together.
		final RelativeLayout.LayoutParams habseLayoutParams = new RelativeLayout.LayoutParams(Util.dp2px(context, 30), Util.dp2px(context, 30));
		habseLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		setLayoutParams(habseLayoutParams);
	}

}
