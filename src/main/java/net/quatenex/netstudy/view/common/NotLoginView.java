/*
 * Shows a not-logged-in prompt whose button opens the login page. The listener is bound during
 * onLayout, and every touch is reported as consumed.
 */
package net.quatenex.netstudy.view.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.net.quatenex.netstudy.netstudy_v5_mobile_app.R;

import net.quatenex.netstudy.entity.NavBean;
import net.quatenex.netstudy.util.NetstudyUtil;
import net.quatenex.netstudy.util.PageUtil;
import net.quatenex.netstudy.util.nav.NavUtil;

@SuppressLint("NewApi")
public class NotLoginView extends LinearLayout {
	public NotLoginView(Context context) {
		super(context);
	}

	public NotLoginView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NotLoginView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		init();
	}

	private void init() {
		// There is no null check here, so the inflated layout must contain btv_toloin by the first
		// layout pass.
		findViewById(R.id.btv_toloin).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String url = "/toLogin.htm";
						// The same path string selects both the navigation bean and the page that
						// gets started.
						NavBean navBean = NavUtil.getNavBean(url);
						PageUtil.startActivity(NotLoginView.this.getContext(), navBean, NetstudyUtil.getPage(url), null);
					}
				});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		super.dispatchTouchEvent(ev);
		// Returning true keeps touches from passing through to views behind the prompt.
		return true;
	}
}
