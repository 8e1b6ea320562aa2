/*
 * Posted by MeetingEnterTask for RETURN 3 or 4. It shows the server's MSG in an alert on the
 * handler's activity, and its LoginClickListener reads status to decide on login.
 */
package net.quatenex.netstudy.base.util.pelbezo.handler;

import net.quatenex.netstudy.base.component.toast.ToastUtil;

import org.json.JSONObject;

class ShowAlertTask implements Runnable {

    final MeetingEnterTask task;
    final JSONObject dataJson;
    final Integer status;

    ShowAlertTask(MeetingEnterTask task, JSONObject dataJson, Integer status){
        this.task = task;
        this.dataJson = dataJson;
        this.status = status;
    }

    public void run() {
        ToastUtil.showAlert(task.handler.activity, null, dataJson.optString("MSG"), new LoginClickListener(this));
    }
}
