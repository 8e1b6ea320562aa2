package com.selmelia.jyt.demo.common;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.sharepreference.PreferenceModel;
import com.selmelia.jyt.sdk.helper.JytUserHelper;
import com.selmelia.jyt.sdk.helper.SocketHelper;
import com.selmelia.jyt.tool.entity.EnvParam;
import com.selmelia.jyt.tool.entity.JytEnvConfigs;
import com.selmelia.jyt.tool.entity.Results;
import com.selmelia.jyt.tool.interfaces.CommonCallback;
import com.selmelia.jyt.tool.utils.LogUtils;

import java.lang.ref.WeakReference;

/**
 * 演示程序启动 SDK：按设置里的开放接口地址配置环境（JytEnvConfigs.setConfigs 取回长连接地址等），
 * 成功后以设置里的用户登录（SocketHelper.login，连接 socket、绑定推送：厂商 token 到达后向开放接口 /push/bind.htm
 * 绑定，演示的推送接收器和 DemoCallbacks 才收得到推送），再回调 onSuccess。
 * <p>
 * 设置保存在 PreferenceModel 中：KEY_OPEN_API（开放接口地址，如 http://127.0.0.1:8080）、KEY_JYT_ID、
 * KEY_JYT_NAME、KEY_JYT_AVATAR。没有设置时开放接口地址为空，setConfigs 直接按失败回调，不连接任何地址
 */
public class DemoStarter {

    private static final String TAG = DemoStarter.class.getSimpleName();

    public static final String KEY_OPEN_API = "demo.open_api";
    public static final String KEY_JYT_ID = "demo.jyt_id";
    public static final String KEY_JYT_NAME = "demo.jyt_name";
    public static final String KEY_JYT_AVATAR = "demo.jyt_avatar";

    /**
     * 推送版本号：绑定推送时必须有（PushHelper.bindPush 为空时不请求）
     */
    public static final String PUSH_VERSION = "1";

    /**
     * SocketHelper 需要一直持有，注销时还要用它
     */
    private static SocketHelper socketHelper;

    public static void start(final Activity activity, final CommonCallback callback) {
        PreferenceModel preferenceModel = PreferenceModel.instance(activity);
        final String openApi = preferenceModel.getString(KEY_OPEN_API, "");
        final String jytId = preferenceModel.getString(KEY_JYT_ID, "");
        final String jytName = preferenceModel.getString(KEY_JYT_NAME, "");
        final String jytAvatar = preferenceModel.getString(KEY_JYT_AVATAR, "");
        LogUtils.debug(TAG, "openApi：" + openApi + "，jytId：" + jytId);

        EnvParam envParam = new EnvParam();
        envParam.setEnv(JytEnvConfigs.CUSTOM_ENV);
        envParam.setOpenApi(openApi);
        envParam.setShowLog(true);
        envParam.setAppName("demo");
        envParam.setAppPkgName(activity.getPackageName());
        envParam.setNotificationIcon(com.selmelia.jyt.demo.R.mipmap.jyt_icon_chat_b);
        envParam.setPushVersion(PUSH_VERSION);

        JytEnvConfigs.getInstance().setConfigs(envParam, new CommonCallback() {
            @Override
            public void onSuccess(Results results) {
                if (Validators.isEmpty(jytId)) {
                    callback.onFailed(new Results(false, "未设置演示用户"));
                    return;
                }
                if (activity.isFinishing()) {
                    return;
                }
                // login 再次调用时会先断开旧连接，延迟 500 毫秒才处理登录
                boolean delayed = SocketHelper.needConnectSocket;
                socketHelper = new SocketHelper(new WeakReference<Activity>(activity), activity.getApplication());
                socketHelper.login(true, true, jytId, jytName, jytAvatar, false);
                // 登录在主线程队列中设置 JytUserHelper.curJytId，排在它之后回调
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.debug(TAG, "当前用户：" + JytUserHelper.curJytId);
                        callback.onSuccess(new Results(true, ""));
                    }
                }, delayed ? 600 : 0);
            }

            @Override
            public void onFailed(Results results) {
                callback.onFailed(results);
            }
        });
    }
}
