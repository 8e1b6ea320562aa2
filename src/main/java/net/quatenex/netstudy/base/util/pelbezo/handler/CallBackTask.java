/*
 * Runnable that hands the meeting-entry reply JSON to the callback held by the MeetingEnterTask
 * that created it.
 */
package net.quatenex.netstudy.base.util.pelbezo.handler;

import org.json.JSONObject;

class CallBackTask implements Runnable{
    final MeetingEnterTask task;
    final JSONObject dataJson;

    CallBackTask(MeetingEnterTask task, JSONObject dataJson) {
        this.task = task;
        this.dataJson = dataJson;
    }

    public void run() {
        task.callBack.run(dataJson);
    }
}
