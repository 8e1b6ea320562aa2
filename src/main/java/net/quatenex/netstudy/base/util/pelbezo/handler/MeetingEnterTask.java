/*
 * Runs the meeting-entry request off the caller's thread: it fetches the enter-meeting page for
 * one meeting id and routes the JSON reply. RETURN 3 or 4 posts a ShowAlertTask, and higher codes
 * post a CallBackTask. Any other outcome leaves a message in msg. The finally block turns a
 * non-blank msg into handler.error, which reports failure and shows a toast.
 */
package net.quatenex.netstudy.base.util.pelbezo.handler;

import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.http.NetstudyHttpUtil;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.libutil.http.HttpUtilException;
import net.quatenex.netstudy.common.log.LogUtil;
import net.quatenex.netstudy.common.util.UiUtil;

import org.json.JSONObject;

class MeetingEnterTask implements Runnable {
    final PelbezoMeetingHandler handler;
    final Long meetingId;
    final PelbezoHandlerCallBack callBack;

    MeetingEnterTask(PelbezoMeetingHandler handler, Long meetingId, PelbezoHandlerCallBack callBack) {
        this.handler = handler;
        this.meetingId = meetingId;
        this.callBack = callBack;
    }

    public void run() {
        String msg = null;
        try {
            JSONObject meetingJson = NetstudyHttpUtil.getJson(NetstudyUtil.getPage("/app/meeting/enterMeeting.htm")+"?meetingId="+String.valueOf(meetingId),handler.activity,true);
            if(meetingJson==null){
                msg = "网络请求异常，请重试";
                return;
            }
            // optInt gives 0 when RETURN is absent, so a missing code falls through to the MSG
            // branch. For example, RETURN 1 makes the server's MSG the error text.
            Integer returnCode = meetingJson.optInt("RETURN");
            // RETURN 3 or 4 shows an alert, other codes from 3 up go to the callback
            if(returnCode!=null&&returnCode>=3){
                if(returnCode==4||returnCode==3){
                    UiUtil.post(new ShowAlertTask(this,meetingJson,returnCode));
                } else {
                    UiUtil.post(new CallBackTask(this,meetingJson));
                }
                return;
            }
            // getString throws if MSG is missing, which lands in the catch below and reports the
            // generic network message instead.
            msg = meetingJson.getString("MSG");
            if(ValidateUtil.isBlank(msg)){
                msg = "返回数据异常";
            }
            return;
        } catch (Exception e) {
            msg = "网络请求异常";
            // HTTP errors refine the text: code 1005 gets one message, and codes from 400 up get
            // another.
            if(e instanceof HttpUtilException){
                HttpUtilException httpUtilException = (HttpUtilException) e;
                if(httpUtilException.getCode()==1005){
                    msg = "请检查手机是否联网";
                } else if(httpUtilException.getCode()>=400){
                    msg = "网络请求失败";
                }
            }
            LogUtil.error(e);
        } finally {
            if(!ValidateUtil.isBlank(msg)){
                handler.error(msg, handler.activity);
            }
        }
    }


}
