/*
 * Retry button shown after silent retries run out: it zeroes the shared counter, allowing three
 * fresh automatic attempts, then restarts the silent download.
 */
package net.quatenex.netstudy.base.util.install;

import android.view.View;

import net.quatenex.netstudy.common.util.singleclick.SingleClick;

class ResetRetryClickListener implements View.OnClickListener{
	final ErrorTask errorTask;

	ResetRetryClickListener(ErrorTask errorTask){
        this.errorTask=errorTask;
	}

	@SingleClick
	@Override
	public void onClick(View v) {
		InstallManager.autoDowloadNum=0;
		errorTask.callback.manager.instalTask();
	}
}
