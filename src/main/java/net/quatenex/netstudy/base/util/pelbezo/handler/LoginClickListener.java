/*
 * Click handler for the alert button that ShowAlertTask shows: it reports failure to the caller
 * and, for one status, also opens the login page.
 */
package net.quatenex.netstudy.base.util.pelbezo.handler;

import android.view.View;

import net.quatenex.netstudy.base.nav.NavBean;
import net.quatenex.netstudy.base.nav.util.NavUtil;
import net.quatenex.netstudy.base.util.PageUtil;
import net.quatenex.netstudy.common.util.singleclick.SingleClick;

class LoginClickListener implements View.OnClickListener{
    final ShowAlertTask task;

    LoginClickListener(ShowAlertTask task) {
        this.task = task;
    }

    @Override
    @SingleClick
    public void onClick(View v) {
        // Failure is reported on every click and before any navigation, so the caller hears back
        // for status 3 as well as 4.
        task.task.handler.toCallBack("fail");
        // status 4 sends the user to the login page
        if(task.status==4){
            NavBean navBean = NavUtil.getNavBean("/app/login.htm");
            PageUtil.startActivity(task.task.handler.activity,navBean,"/app/login.htm?backCenter=true",null);
        }
    }
}
