/*
 * Turns a course or meeting request into a launch JSON with two parts: "operateJson" holds the
 * operation name and the calling context object, and "paramJson" holds ids and flags as strings.
 * start checks that JSON, picks a handler by the operation name and lets the handler produce a
 * result JSON. From that result it picks an app or plugin runner and a login, RUN or UND category,
 * then hands off to the runner. hasInstall and canWrf check whether the wxb app is installed and
 * whether its version is new enough.
 */
package net.quatenex.netstudy.base.util.pelbezo;

import android.app.Activity;
import android.content.Context;

import net.quatenex.netstudy.base.component.toast.ToastUtil;
import net.quatenex.netstudy.base.util.pelbezo.handler.PelbezoCourseHandler;
import net.quatenex.netstudy.base.util.pelbezo.handler.PelbezoHandler;
import net.quatenex.netstudy.base.util.pelbezo.handler.PelbezoHandlerCallBack;
import net.quatenex.netstudy.base.util.pelbezo.handler.PelbezoMeetingHandler;
import net.quatenex.netstudy.base.util.pelbezo.handler.PelbezoTryCourseHandler;
import net.quatenex.netstudy.base.util.pelbezo.handler.PelbezoUndHandler;
import net.quatenex.netstudy.base.util.pelbezo.handler.PelbezoVodHandler;
import net.quatenex.netstudy.base.util.pelbezo.runner.PelbezoAppRunner;
import net.quatenex.netstudy.base.util.pelbezo.runner.PelbezoPluginRunner;
import net.quatenex.netstudy.base.util.pelbezo.runner.PelbezoRunner;
import net.quatenex.netstudy.common.libutil.AppUtil;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.log.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：vizpower插件化启动助手类
 * </p>
 *
 */
public class PelbezoUtil {

    /**
     * 启动课程
     *
     * @param mActivity        调用启动vizpower的activity
     * @param courseId         课程id
     * @param seq              第seq节课
     * @param agencyId         机构id
     * @param isPayAgree       payAgreed参数
     * @param curCourseIsUsd   shotOutAgreed参数
     * @param isRandomFromUser 未使用
     */
    public static void enterCourse(Context mActivity, long courseId, long seq, long agencyId,
                                   boolean isPayAgree, boolean curCourseIsUsd, boolean isRandomFromUser) {
        // Any JSONException is only logged, so nothing is launched and no callback runs.
        try {
            JSONObject operateJson = new JSONObject();
            JSONObject paramJson = new JSONObject();
            JSONObject launchJson = new JSONObject();

            operateJson.put("operate", "course");
            // The context object itself is stored, not a string form of it; start reads it back
            // with opt and casts it to Activity.
            operateJson.put("activity", mActivity);


            // Ids become strings by appending "", so courseId 42 is stored as "42".
            paramJson.put("courseId", courseId + "");
            paramJson.put("seq", seq + "");
            paramJson.put("agencyId", agencyId + "");
            // Flags are stored as the strings "true" or "false", not as JSON booleans.
            paramJson.put("payAgreed", isPayAgree ? "true" : "false");
            paramJson.put("shotOutAgreed", curCourseIsUsd ? "true" : "false");

            // start reads exactly these two keys, "operateJson" and "paramJson".
            launchJson.put("operateJson", operateJson);
            launchJson.put("paramJson", paramJson);

            // The callback body is empty, so any failure that start reports is dropped here.
            PelbezoUtil.start(launchJson, new PelbezoCallBack() {
                @Override
                public void run(String result, String code) {

                }
            });
        } catch (JSONException e) {
            LogUtil.error(e.getMessage());
        }
    }

    /**
     * 进入会议
     *
     * @param activity
     * @param meetingId 会议id
     */
    public static void enterMeeting(Context activity, long meetingId) {
        try {
            JSONObject operateJson = new JSONObject();
            JSONObject paramJson = new JSONObject();
            JSONObject launchJson = new JSONObject();

            // The operation name "meeting" makes start choose PelbezoMeetingHandler.
            operateJson.put("operate", "meeting");
            operateJson.put("activity", activity);


            paramJson.put("meetingId", meetingId + "");

            launchJson.put("operateJson", operateJson);
            launchJson.put("paramJson", paramJson);

            PelbezoUtil.start(launchJson, new PelbezoCallBack() {
                @Override
                public void run(String result, String code) {

                }
            });
        } catch (JSONException e) {
            LogUtil.error(e.getMessage());
        }
    }

    /**
     * A null launchJson returns at once without calling callBack; every other exit reports through
     * callBack, so callBack must not be null. Missing operateJson or activity gives ("fail",
     * "error_params").
     */
    public static void start(JSONObject launchJson, final PelbezoCallBack callBack) {
        if (launchJson == null) {
            return;
        }
        final JSONObject operateJson = launchJson.optJSONObject("operateJson");
        final JSONObject paramJson = launchJson.optJSONObject("paramJson");
        if (operateJson == null) {
            callBack.run("fail", "error_params");
            return;
        }
        // opt returns the object stored by enterCourse or enterMeeting, and that object must be an
        // Activity.
        final Activity activity = (Activity) operateJson.opt("activity");
        if (activity == null) {
            callBack.run("fail", "error_params");
            return;
        }
        // This check comes after the activity check because the error toast needs the activity.
        if (paramJson == null) {
            ToastUtil.showError(activity, "启动参数为空！");
            callBack.run("fail", "error_params");
            return;
        }
        String operate = operateJson.optString("operate");
        // Course is the default, so "course", an unknown name or a missing one (optString gives
        // "") all use PelbezoCourseHandler.
        PelbezoHandler handler = new PelbezoCourseHandler();
        if ("vod".equals(operate)) {
            handler = new PelbezoVodHandler();
        } else if ("tryCourse".equals(operate)) {
            handler = new PelbezoTryCourseHandler();
        } else if ("meeting".equals(operate)) {
            handler = new PelbezoMeetingHandler();
        } else if ("und".equals(operate)) {
            handler = new PelbezoUndHandler();
        }

        handler.handle(launchJson, new PelbezoHandlerCallBack() {
            @Override
            public void run(JSONObject result) {
                // isNull is false only when "status" is present and not JSON null, so any status,
                // even "", ends the flow and is passed on with code "error_business".
                if (!result.isNull("status")) {
                    callBack.run(result.optString("status"), "error_business");
                    return;
                }

                // This is the handler's result operateJson, not the one from the input launchJson.
                JSONObject wxbJson = result.optJSONObject("operateJson");
                if (wxbJson == null) {
                    callBack.run("fail", "执行失败");
                    return;
                }
                PelbezoRunner runner;

                // Only the exact value "app" picks the app runner; anything else, including a
                // missing key, uses the plugin runner.
                if ("app".equals(wxbJson.optString("wxbAndroidMode"))) {
                    runner = new PelbezoAppRunner();
                } else {
                    runner = new PelbezoPluginRunner();
                }

                // The comparison is case-sensitive, so "run" or a missing protocol falls back to
                // the LOGIN category.
                String action = PelbezoConstant.PELBEZO_CATEGORY_LOGIN;
                if ("RUN".equals(wxbJson.optString("wxbProtocol"))) {
                    action = PelbezoConstant.PELBEZO_CATEGORY_RUN;
                } else if ("UND".equals(wxbJson.optString("wxbProtocol"))) {
                    action = PelbezoConstant.PELBEZO_CATEGORY_UND;
                }
                // The runner gets the whole result object, not just wxbJson, together with the
                // caller's callback.
                runner.start(activity, result, action, callBack);
            }
        });
    }

    /**
     * 判断app是否安装
     * @param activity
     * @return
     */
    public static boolean hasInstall(Activity activity){
        String pkg = PelbezoConstant.PELBEZO_PACKAGE_NAME;
        return AppUtil.isInstall(activity,pkg);
    }

    /**
     * 已安装的版本号是否不低于所需版本号
     * @param appVersionCode
     * @return
     */
    public static boolean canWrf(String appVersionCode){
        boolean result = false;

        // A blank required version means there is no minimum, so it counts as satisfied.
        if(ValidateUtil.isBlank(appVersionCode)){
            return true;
        }

        // A non-numeric requirement such as "3.1" makes parseInt throw; that exception and any
        // from getVersionCode are swallowed and leave result false. For example, installed 120 and
        // required "100" gives true.
        try {
            // This literal must stay equal to PelbezoConstant.PELBEZO_PACKAGE_NAME.
            result = AppUtil.getVersionCode("pelbezo.imeeting") >=
                    Integer.parseInt(appVersionCode) ? true : false;
        }catch (Exception e){

        }
        return result;
    }
}
