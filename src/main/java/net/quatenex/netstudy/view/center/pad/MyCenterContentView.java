/*
 * Pad "my" screen that hands body creation and error retry to
 * net.quatenex.netstudy.view.center.MyCenterContentView, which is built with this view. createBody
 * builds the body through that helper and then looks up headerView.
 */
package net.quatenex.netstudy.view.center.pad;

import android.content.Context;
import android.util.AttributeSet;

import com.net.quatenex.netstudy.netstudy_v5_mobile_app.R;

import net.quatenex.netstudy.view.center.BaseCenterView;
import net.quatenex.netstudy.view.common.ErrorView;
import net.quatenex.netstudy.view.header.HeaderView;

/**
 * 我的
 */
public class MyCenterContentView extends BaseCenterView implements ErrorView.ErrorViewDelegate {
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
		headerView = (HeaderView) findViewById(R.id.headerView);
	}
	
	@Override
	public void refreshPage() {
		myCenterContentView.refreshPage();
	}
	
	@Override
	public void onResume() {
		// When the inherited reload flag is set, the body is built again before the parent's
		// resume runs.
		if (reload) {
			myCenterContentView.createBody();
		}
		super.onResume();
	}
	
	
}
