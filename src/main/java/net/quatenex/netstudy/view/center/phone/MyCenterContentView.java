/*
 * Phone-layout center view that hands body building and page refresh to
 * net.quatenex.netstudy.view.center.MyCenterContentView, a class with the same simple name that
 * receives this view when it is created.
 */
package net.quatenex.netstudy.view.center.phone;

import android.content.Context;
import android.util.AttributeSet;

import com.net.quatenex.netstudy.netstudy_v5_mobile_app.R;

import net.quatenex.netstudy.view.center.BaseCenterView;
import net.quatenex.netstudy.view.common.ErrorView;
import net.quatenex.netstudy.view.header.HeaderView;

public class MyCenterContentView extends BaseCenterView implements ErrorView.ErrorViewDelegate {
	
	/**
	 * The fully qualified name is needed because the simple name clashes with this class. The
	 * delegate is created during field initialisation, before the constructor body runs.
	 */
	private net.quatenex.netstudy.view.center.MyCenterContentView myCenterContentView = new net.quatenex.netstudy.view.center.MyCenterContentView(this);

	public MyCenterContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	@Override
	protected void createHeader() {
		super.createHeader();
	}
	
	@Override
	protected void createBody() {
		myCenterContentView.createBody();
		// headerView is looked up only after the delegate has built the body.
		headerView = (HeaderView) findViewById(R.id.headerView);
	}
	
	@Override
	public void refreshPage() {
		myCenterContentView.refreshPage();
	}

	@Override
	public void onResume() {
		// When the inherited reload flag is set, the body is rebuilt before the base class's
		// onResume runs.
		if (reload) {
			myCenterContentView.createBody();
		}
		super.onResume();
	}
}
