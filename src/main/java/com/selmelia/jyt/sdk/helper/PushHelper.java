/*
 * Chooses one vendor push SDK from the ROM type, registers it, and keeps the server-side push
 * binding in step with it over HTTP. registerPush creates the shared static sPusher once and
 * re-initialises it on every call; bindPush and unBindPush post device, user and token parameters
 * to the bind and unbind endpoints. On server success they call the local bind or unbind on
 * AbstractPusher.get(). dealBind, dealUnbind and dealToken relay results to
 * CallbackHelper.sPushCallback on the main thread. A user id left empty falls back to
 * JytUserHelper.curJytId.
 */
package com.selmelia.jyt.sdk.helper;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.meizu.cloud.pushsdk.PushManager;
import com.vivo.push.PushClient;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.sharepreference.PreferenceModel;
import com.selmelia.jyt.sdk.entity.AbstractPusher;
import com.selmelia.jyt.sdk.enums.PushTypeEnum;
import com.selmelia.jyt.sdk.getui.GetuiPusher;
import com.selmelia.jyt.sdk.huaweipush.HuaWeiPusher;
import com.selmelia.jyt.sdk.meizu.MeizuPusher;
import com.selmelia.jyt.sdk.oppo.OppoPusher;
import com.selmelia.jyt.sdk.vivo.VivoPusher;
import com.selmelia.jyt.sdk.xiaomi.XiaoMiPusher;
import com.selmelia.jyt.tool.asynctask.BaseHttpTask;
import com.selmelia.jyt.tool.common.AppConstants;
import com.selmelia.jyt.tool.entity.JytEnvConfigs;
import com.selmelia.jyt.tool.entity.Params;
import com.selmelia.jyt.tool.entity.Results;
import com.selmelia.jyt.tool.interfaces.AsyncTaskDataCallback;
import com.selmelia.jyt.tool.interfaces.AsyncTaskFailCallback;
import com.selmelia.jyt.tool.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jyt.tool.interfaces.CommonCallback;
import com.selmelia.jyt.tool.utils.DeviceUtil;
import com.selmelia.jyt.tool.utils.LogUtils;
import com.selmelia.jyt.tool.utils.OSUtils;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.HashMap;
import java.util.Map;

/**
 * 可以获取推送token、绑定推送、解绑推送
 */
public class PushHelper {

    private final static String TAG = "PushHelper";

    /**
     * Chosen on the first registerPush call and kept afterwards, so later calls reuse the pusher
     * built with the first application and activity.
     */
    public static AbstractPusher sPusher;

    /**
     * Bound to the main looper so the deal* methods can be called from any thread while
     * sPushCallback always runs on the UI thread.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 按当前系统选择并注册第三方推送
     *
     * @param application
     * @param activity
     * @param jytId
     */
    static void registerPush(Application application, Activity activity, String jytId) {
        // A missing or finishing activity ends registration silently, because each pusher
        // constructor is given the activity.
        if (activity == null) {
            return;
        }
        if (activity.isFinishing()) {
            return;
        }

        LogUtils.debug(TAG, "当前系统：" + AppConstants.getRomType().getName());

        // Only the first call picks a vendor. Huawei is checked first and Getui is the fallback,
        // and Vivo devices also reach Getui because isSupportVivo returns false. An OPPO ROM whose
        // SDK reports no support falls through as well.
        if (sPusher == null) {
            if (isSupportHuawei()) {
                sPusher = new HuaWeiPusher(application, activity);
            } else if (isSupportXiaomi()) {
                sPusher = new XiaoMiPusher(application, activity);
            } else if (isSupportMeizu()) {
                sPusher = new MeizuPusher(application, activity);
            } else if (isSupportOppo(activity)) {
                sPusher = new OppoPusher(application, activity);
            } else if (isSupportVivo(activity)) {
                sPusher = new VivoPusher(application, activity);
            } else {
                sPusher = new GetuiPusher(application, activity);
            }
        }
        // Runs on every call, not only when the pusher is first created, so each call sets the
        // current id and repeats create and init on the same instance.
        sPusher.setCurJytId(jytId).create().init();
    }

    /**
     * 向服务端绑定推送
     *
     * @param context
     * @param uniqueId
     * @param token
     * @param pushType
     * @param callback
     */
    public static void bindPush(Context context, String uniqueId, String token, int pushType, CommonCallback callback) {
        if (context == null) {
            return;
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }

        // An empty uniqueId falls back to the logged-in id. Only if both are empty does the check
        // below fail.
        if (Validators.isEmpty(uniqueId)) {
            uniqueId = JytUserHelper.curJytId;
        }

        // Each precondition failure is reported synchronously through callback.onFailed, and no
        // request is sent.
        if (Validators.isEmpty(uniqueId)) {
            LogUtils.debug(TAG, "bindPush绑定失败，用户教育通id为空");
            if (callback != null) {
                callback.onFailed(new Results(false, "bindPush绑定失败，uniqueId为空"));
            }
            return;
        }

        if (Validators.isEmpty(token)) {
            LogUtils.debug(TAG, "bindPush绑定失败，token为空");
            if (callback != null) {
                callback.onFailed(new Results(false, "bindPush绑定失败，token为空"));
            }
            return;
        }

        // bindPush refuses to send without a push version, while unBindPush sends whatever
        // getPushVersion returns.
        String pVersion = JytEnvConfigs.getInstance().getPushVersion();
        if (Validators.isEmpty(pVersion)) {
            LogUtils.debug(TAG, "bindPush绑定失败，pVersion为空");
            if (callback != null) {
                callback.onFailed(new Results(false, "bindPush绑定失败，pVersion为空"));
            }
            return;
        }

        BaseHttpTask httpTask = new BaseHttpTask(context, false, 1);
        httpTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
            @Override
            public void successCallback(Results results) {
                LogUtils.debug(TAG, "bindPush绑定成功!");
                // The local SDK bind runs only after the server accepts the binding. If no pusher
                // is available, the caller is still told of success.
                final AbstractPusher pusher = AbstractPusher.get();
                if (pusher != null) {
                    pusher.bind();
                }
                if (callback != null) {
                    callback.onSuccess(results);
                }
            }
        });
        httpTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
            @Override
            public void failCallback(Results results) {
                LogUtils.debug(TAG, "bindPush绑定失败!");
                if (callback != null) {
                    callback.onFailed(results);
                }
            }
        });
        // Returns null, so the response body is not parsed into the Results passed on.
        httpTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
            @Override
            public Object dataCallback(JSONObject object) throws JSONException {
                return null;
            }
        });

        String url = JytEnvConfigs.getInstance().getOpen() + "/push/bind.htm";
        Params bizParams = new Params(url);

        Map<String, String> otherParams = new HashMap<>();
        otherParams.put("deviceType", AppConstants.deviceType);
        // The same token fills both puserId and channelId.
        otherParams.put("puserId", token);
        otherParams.put("channelId", token);
        otherParams.put("pversion", pVersion);
        otherParams.put("pushType", String.valueOf(pushType));
        otherParams.put("userId", uniqueId);

        // The stored "sp.device.id" value is preferred. Because Java evaluates arguments first,
        // DeviceUtil.readDeviceID runs on every call even when a stored value exists.
        String deviceId = PreferenceModel.instance(context.getApplicationContext())
                .getString("sp.device.id", DeviceUtil.readDeviceID(context.getApplicationContext()));
        // deviceId is left out of the request rather than sent empty.
        if (!Validators.isEmpty(deviceId)) {
            otherParams.put("deviceId", deviceId);
        }
        Params params = new Params(otherParams);

        httpTask.execute(bizParams, params);
    }

    public static void dealBind(final boolean success, final String msg) {
        // Logging below happens whether or not a callback is registered, and the callback runs
        // later on the main thread.
        if (CallbackHelper.sPushCallback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    CallbackHelper.sPushCallback.bind(success, msg);
                }
            });
        }
        if (!Validators.isEmpty(msg)) {
            LogUtils.debug(TAG, msg);
        }
    }

    /**
     * Same relay as dealBind, but it calls the unbind method of the registered callback.
     */
    public static void dealUnbind(final boolean success, final String msg) {
        if (CallbackHelper.sPushCallback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    CallbackHelper.sPushCallback.unbind(success, msg);
                }
            });
        }
        if (!Validators.isEmpty(msg)) {
            LogUtils.debug(TAG, msg);
        }
    }

    public static void dealToken(boolean success, int pushType, String token, String errorMsg) {
        // With no registered callback, this returns before logging, so token results are neither
        // logged nor kept.
        if (CallbackHelper.sPushCallback == null) {
            return;
        }
        LogUtils.debug(TAG, "token获取" + (success ? "成功" : "失败") + "，pushType：" + pushType + "，token：" + token
                + "，errorMsg：" + errorMsg);
        // The parameters are copied into final locals so the anonymous Runnable can capture them.
        final boolean finalSuccess = success;
        final int finalPushType = pushType;
        final String finalToken = token;
        final String finalErrorMsg = errorMsg;
        handler.post(new Runnable() {
            @Override
            public void run() {
                CallbackHelper.sPushCallback.getPushToken(finalSuccess, finalToken, finalPushType, finalErrorMsg);
            }
        });
    }

    /**
     * 各自解绑推送服务
     *
     * @param uniqueId
     * @param unbindOtherPush true需要解绑第三方推送服务, false不需要解绑
     * @param callback
     */
    public static void unBindPush(Context context, String uniqueId, final boolean unbindOtherPush,
            final CommonCallback callback) {
        // With no id from the argument or from curJytId, there is no server call. Only the local
        // unbind runs, and success is reported without a request.
        if (Validators.isEmpty(uniqueId)) {
            uniqueId = JytUserHelper.curJytId;
        }
        if (Validators.isEmpty(uniqueId)) {
            unbindOtherService(unbindOtherPush);
            // The callback fires only when unbindOtherPush is true, here and in both HTTP
            // callbacks. A caller passing false never hears back.
            if (unbindOtherPush && callback != null) {
                callback.onSuccess(new Results(true, ""));
            }
            return;
        }

        BaseHttpTask httpTask = new BaseHttpTask(context, false, 1);
        AsyncTaskSuccessCallback successCallback = new AsyncTaskSuccessCallback() {
            @Override
            public void successCallback(Results results) {
                // 解绑成功之后，本地将推送解绑
                unbindOtherService(unbindOtherPush);
                if (unbindOtherPush && callback != null) {
                    callback.onSuccess(results);
                }
            }
        };

        AsyncTaskFailCallback failCallback = new AsyncTaskFailCallback() {
            @Override
            public void failCallback(Results results) {
                if (unbindOtherPush && callback != null) {
                    callback.onFailed(results);
                }
            }
        };

        httpTask.setAsyncTaskSuccessCallback(successCallback);
        httpTask.setAsyncTaskFailCallback(failCallback);

        String url = JytEnvConfigs.getInstance().getOpen() + "/push/unBind.htm";
        Params bizParams = new Params(url);

        Map<String, String> otherParams = new HashMap<String, String>();
        otherParams.put("deviceType", AppConstants.deviceType);
        // Unlike bindPush, an empty or missing push version is sent as is.
        otherParams.put("pversion", JytEnvConfigs.getInstance().getPushVersion());
        otherParams.put("userId", uniqueId);

        String deviceId = PreferenceModel.instance(context.getApplicationContext())
                .getString("sp.device.id", DeviceUtil.readDeviceID(context.getApplicationContext()));
        if (!Validators.isEmpty(deviceId)) {
            otherParams.put("deviceId", deviceId);
        }

        // Adds the current vendor's token as puserId and channelId, plus its pushType, so the
        // server can remove that registration. Xiaomi is tested first here and Huawei first in
        // registerPush, but both compare the same ROM type, so only one branch matches.
        if (isSupportXiaomi()) {
            otherParams.putAll(unBindMiui(context));
        } else if (isSupportHuawei()) {
            otherParams.putAll(unBindEmui(context));
        } else if (isSupportMeizu()) {
            otherParams.putAll(unBindFlyme(context));
        } else if (isSupportOppo(context)) {
            otherParams.putAll(unBindOppo());
        } else if (isSupportVivo(context)) {
            otherParams.putAll(unBindVivo(context));
        }else {
            otherParams.putAll(unBindGetui(context));
        }

        Params params = new Params(otherParams);
        httpTask.execute(bizParams, params);
    }

    /**
     * When true, the SDK unbind is delegated to whatever AbstractPusher.get() returns; a null
     * pusher is skipped without error. When false, only a log line is written.
     */
    private static void unbindOtherService(boolean unbindOtherPush) {
        if (unbindOtherPush) {//调用第三方sdk解绑
            LogUtils.debug(TAG, "需要解绑第三方推送服务");
            AbstractPusher pusher = AbstractPusher.get();
            if (pusher != null) {
                pusher.unbind();
            }
        } else {
            LogUtils.debug(TAG, "无需解绑第三方推送服务");
        }
    }

    /**
     * The registration id is read live from the Xiaomi SDK, once for each key.
     */
    private static Map<String, String> unBindMiui(Context context) {
        Map<String, String> reMap = new HashMap<String, String>();
        reMap.put("puserId", MiPushClient.getRegId(context.getApplicationContext()));
        reMap.put("channelId", MiPushClient.getRegId(context.getApplicationContext()));
        reMap.put("pushType", String.valueOf(PushTypeEnum.XIAOMI.getValue()));
        return reMap;
    }

    /**
     * The Huawei token comes from preferences under "huawei_token", not from the SDK. If nothing
     * was stored, an empty string is sent.
     */
    private static Map<String, String> unBindEmui(Context context) {
        PreferenceModel preferenceModel = PreferenceModel.instance(context.getApplicationContext());
        Map<String, String> reMap = new HashMap<String, String>();
        reMap.put("puserId", preferenceModel.getString("huawei_token", ""));
        reMap.put("channelId", preferenceModel.getString("huawei_token", ""));
        LogUtils.debug(TAG, "huaweiPushToken是:"+preferenceModel.getString("huawei_token", ""));
        reMap.put("pushType", String.valueOf(PushTypeEnum.HUAWEI.getValue()));
        return reMap;
    }

    /**
     * The push id is read from the Meizu SDK with the application context.
     */
    private static Map<String, String> unBindFlyme(Context context) {
        Map<String, String> reMap = new HashMap<String, String>();
        reMap.put("puserId", PushManager.getPushId(context.getApplicationContext()));
        reMap.put("channelId", PushManager.getPushId(context.getApplicationContext()));
        reMap.put("pushType", String.valueOf(PushTypeEnum.MEIZU.getValue()));
        return reMap;
    }

    /**
     * The register ID comes from the ColorOS push manager singleton and needs no context.
     */
    private static Map<String, String> unBindOppo() {
        Map<String, String> reMap = new HashMap<String, String>();
        reMap.put("puserId", com.coloros.mcssdk.PushManager.getInstance().getRegisterID());
        reMap.put("channelId", com.coloros.mcssdk.PushManager.getInstance().getRegisterID());
        reMap.put("pushType", String.valueOf(PushTypeEnum.OPPO.getValue()));
        return reMap;
    }

    /**
     * The reg id comes from the Vivo PushClient. unBindPush only reaches this when isSupportVivo
     * is true.
     */
    private static Map<String, String> unBindVivo(Context context) {
        Map<String, String> reMap = new HashMap<String, String>();
        reMap.put("puserId", PushClient.getInstance(context.getApplicationContext())
                .getRegId());
        reMap.put("channelId", PushClient.getInstance(context.getApplicationContext())
                .getRegId());
        reMap.put("pushType", String.valueOf(PushTypeEnum.VIVO.getValue()));
        return reMap;
    }

    /**
     * The Getui client id is the default for any ROM not matched above.
     */
    private static Map<String, String> unBindGetui(Context context) {
        Map<String, String> reMap = new HashMap<String, String>();
        reMap.put("puserId", com.igexin.sdk.PushManager.getInstance()
                .getClientid(context.getApplicationContext()));
        reMap.put("channelId", com.igexin.sdk.PushManager.getInstance()
                .getClientid(context.getApplicationContext()));
        reMap.put("pushType", String.valueOf(PushTypeEnum.GETUI.getValue()));
        return reMap;
    }

    /**
     * Each isSupport check compares the cached ROM type from AppConstants, so at most one of the
     * ROM-only checks is true for a given value.
     */
    public static boolean isSupportXiaomi() {
        return AppConstants.getRomType() == OSUtils.ROM_TYPE.MIUI;
    }

    public static boolean isSupportHuawei() {
        return AppConstants.getRomType() == OSUtils.ROM_TYPE.EMUI;
    }

    public static boolean isSupportMeizu() {
        return AppConstants.getRomType() == OSUtils.ROM_TYPE.FLYME;
    }

    /**
     * An OPPO ROM counts only if the ColorOS SDK also reports push support. Otherwise,
     * registration and unbinding use Getui.
     */
    public static boolean isSupportOppo(Context context) {
        return AppConstants.getRomType() == OSUtils.ROM_TYPE.OPPO && com.coloros.mcssdk.PushManager.isSupportPush(context.getApplicationContext());
    }

    /**
     * Returns false for every device, so no Vivo branch is ever taken.
     */
    public static boolean isSupportVivo(Context context) {
        // Vivo推送暂不启用
        return false;
    }
}
