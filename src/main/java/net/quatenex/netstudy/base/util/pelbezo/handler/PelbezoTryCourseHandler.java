/*
 * Passes the request JSON unchanged to the callback only when operateJson's hasData flag is true;
 * otherwise the callback is never called.
 */
package net.quatenex.netstudy.base.util.pelbezo.handler;

import org.json.JSONObject;

public class PelbezoTryCourseHandler implements PelbezoHandler {
    @Override
    public void handle(JSONObject json,final PelbezoHandlerCallBack callBack) {
        JSONObject operateJson = json.optJSONObject("operateJson");
        if(operateJson.optBoolean("hasData")){
            callBack.run(json);
        }
    }
}
