/*
 * Retry button of the failure dialog shown in progress-box mode; it starts a new download, again
 * showing the box.
 */
package net.quatenex.netstudy.base.util.install;

import android.view.View;

import net.quatenex.netstudy.common.util.singleclick.SingleClick;

class RetryClickListener implements View.OnClickListener{
	final ErrorTask errorTask;

	RetryClickListener(ErrorTask errorTask){
        this.errorTask=errorTask;
	}

	@SingleClick
	@Override
	public void onClick(View v) {
		errorTask.callback.manager.instalAsy();
	}
}
