/*
 * Entry point for meeting requests. handle stores the callback and the activity in fields, then
 * uses ThreadUtils.schedule to run a MeetingEnterTask. That task and its alert and click helpers
 * reach back through these fields for the activity, error and toCallBack. Because of this, one
 * instance follows one request at a time.
 */
package net.quatenex.netstudy.base.util.pelbezo.handler;

import android.app.Activity;

import net.quatenex.netstudy.base.component.toast.ToastUtil;
import net.quatenex.netstudy.common.libutil.ThreadUtils;
import net.quatenex.netstudy.common.log.LogUtil;
import net.quatenex.netstudy.common.util.UiUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PelbezoMeetingHandler implements PelbezoHandler{

    Activity activity;
    private PelbezoHandlerCallBack callBack;

    public PelbezoMeetingHandler() {
    }

    @Override
    public void handle(JSONObject json, PelbezoHandlerCallBack callBack) {
        this.callBack = callBack;
        JSONObject operateJson = json.optJSONObject("operateJson");
        activity = (Activity) operateJson.opt("activity");
        JSONObject params = json.optJSONObject("paramJson");
        // optLong yields 0 when meetingId is absent, and that 0 is sent as the id.
        Long meetingId = params.optLong("meetingId");
        ThreadUtils.schedule(new MeetingEnterTask(this, meetingId, callBack));
    }

    final void error(final String msg, final Activity activity) {
        toCallBack("fail");
        // error is called from the background task, so the toast goes through UiUtil.post.
        UiUtil.post(new Runnable() {
            public void run() {
                ToastUtil.showError(activity, msg);
            }
        });
    }

    final void toCallBack(String fail) {
        try {
            JSONObject callInfo = new JSONObject();
            callInfo.put("status", "fail");
            callBack.run(callInfo);
        } catch (JSONException e) {
            LogUtil.error(e);
        }
    }

}
