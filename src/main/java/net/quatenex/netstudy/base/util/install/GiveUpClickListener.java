/*
 * Give-up button of the dialog shown after silent retries run out; it tells the manager's install
 * listener, if one is set, that installation was abandoned.
 */
package net.quatenex.netstudy.base.util.install;

import android.view.View;

import net.quatenex.netstudy.common.util.singleclick.SingleClick;

class GiveUpClickListener implements View.OnClickListener{
	final ErrorTask errorTask;
	GiveUpClickListener(ErrorTask errorTask){
        this.errorTask=errorTask;
	}

	@SingleClick
	@Override
	public void onClick(View v) {
		if(errorTask.callback.manager.installListener!=null) {
			errorTask.callback.manager.installListener.giveUpInstall();
		}
	}
}
