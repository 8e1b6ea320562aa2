/*
 * Center view for the personal page that hands body building and refreshing to a
 * MyCenterContentController created with this view as its host. Header creation is left to the
 * base class. onResume rebuilds the body when the inherited reload flag is set, then runs the base
 * resume logic.
 */
package net.quatenex.netstudy.phone.business.personal;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;

import net.quatenex.netstudy.base.deprecated.BaseCenterView;
import net.quatenex.netstudy.base.deprecated.ErrorView;
import net.quatenex.netstudy.base.web.HeaderView;
import net.quatenex.netstudy.phone.R;

public class MyCenterContentView extends BaseCenterView implements ErrorView.ErrorViewDelegate{

    private MyCenterContentController myCenterContentView;

    public MyCenterContentView(Context context, FragmentManager childFragmentManager, AttributeSet attrs) {
        super(context, childFragmentManager, attrs);
        myCenterContentView = new MyCenterContentController(this);
    }

    @Override
    protected void createHeader() {
        super.createHeader();
    }

    @Override
    protected void createBody() {
        // headerView is looked up only after the controller has built the body.
        myCenterContentView.createBody();
        headerView = (HeaderView) findViewById(R.id.headerView);
    }

    @Override
    public void refreshPage() {
        myCenterContentView.refreshPage();
    }

    @Override
	public void onResume() {
        if(reload){
        	myCenterContentView.createBody();
        }
		super.onResume();
	}

}
