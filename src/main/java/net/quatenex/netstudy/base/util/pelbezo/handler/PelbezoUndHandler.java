/*
 * Opens a course file. It sends the fileId and type from operateJson to the openUnd course-files
 * page through the BaseHttpUtil API service. The reply arrives in a BaseObserver. On success, the
 * response data goes to the callback. On failure, the callback gets a status fail object and the
 * error text is shown on the captured activity.
 */
package net.quatenex.netstudy.base.util.pelbezo.handler;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

import net.quatenex.netstudy.base.component.toast.ToastUtil;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.net.BaseHttpUtil;
import net.quatenex.netstudy.base.util.net.BaseObserver;
import net.quatenex.netstudy.base.util.net.BaseResponse;
import net.quatenex.netstudy.common.libutil.ContextUtil;
import net.quatenex.netstudy.common.net.retrofit.HttpExceptionHandle;

import org.json.JSONException;
import org.json.JSONObject;

public class PelbezoUndHandler implements PelbezoHandler{

    public PelbezoUndHandler() {
    }

    @Override
    public void handle(JSONObject json, final PelbezoHandlerCallBack callBack) {
        JSONObject operateJson = json.optJSONObject("operateJson");
        // Without operateJson there is no activity to show a toast on, so the application context
        // is used and the callback is not called.
        if(operateJson==null){
            ToastUtil.showError(ContextUtil.getApplication(),"数据异常");
            return;
        }
        final Activity activity = (Activity) operateJson.opt("activity");
        Map<String,Object> bodyParams = new HashMap<>();
        bodyParams.put("fileId",operateJson.optString("fileId"));
        bodyParams.put("type",operateJson.optString("type"));

        BaseHttpUtil.getBaseApiService().getJSON(NetstudyUtil.getPage("/app/course/getCourseFiles-openUnd.htm"),bodyParams).subscribe(new BaseObserver<JSONObject>() {
            @Override
            public void onSuccess(BaseResponse<JSONObject> response) throws JSONException {
                JSONObject json = response.getData();
                callBack.run(json);
            }

            @Override
            public void onError(HttpExceptionHandle.ResponeException e) {
                try {
                    // The caller gets the same status fail shape that
                    // PelbezoMeetingHandler.toCallBack builds, before the toast shows the
                    // exception's message; a JSONException from put is ignored.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("status", "fail");
                    callBack.run(jsonObject);
                    ToastUtil.showError(activity, e.message);
                }catch (JSONException exception){}
            }
        });
    }

}
