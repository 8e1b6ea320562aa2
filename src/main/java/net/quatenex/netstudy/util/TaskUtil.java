/*
 * Runs the app's startup once: fetches a configuration JSON on a task given to
 * ThreadUtils.schedule, then hands it to the config, navigation, version, template, region and
 * dump steps. loading blocks a second start while a fetch is pending, and hasInit blocks it
 * afterwards until another class clears it. canNotUseApp records that the server's version calls
 * for a reinstall. The fetch tries the main config URL three times, then the stored agency URL
 * three times, and yields null when all attempts fail.
 */
package net.quatenex.netstudy.util;

import android.app.Activity;
import android.content.Context;

import java.net.UnknownHostException;

import net.quatenex.netstudy.common.business.VersionManager;
import net.quatenex.netstudy.common.business.service.getui.GeTuiPushService;
import net.quatenex.netstudy.common.util.AppUtil;
import net.quatenex.netstudy.common.util.ContextUtil;
import net.quatenex.netstudy.common.util.CookieUtil;
import net.quatenex.netstudy.common.util.DataUtil;
import net.quatenex.netstudy.common.util.JsonUtil;
import net.quatenex.netstudy.common.util.ResourceCacheUtil;
import net.quatenex.netstudy.common.util.ThreadUtils;
import net.quatenex.netstudy.common.util.ValidateUtil;
import net.quatenex.netstudy.common.util.http.HttpUtil;
import net.quatenex.netstudy.common.util.log.LogUtil;
import net.quatenex.netstudy.util.nav.NavUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskUtil {

    /**
     * Set once start has run; clearing it lets startAync run the whole startup again.
     */
    public static boolean hasInit = false;

    /**
     * True from scheduling the fetch until start runs; start resets it even when the config is
     * null.
     */
    public static boolean loading = false;

    public static boolean canNotUseApp = false;

    public static boolean needRefreshHeader = false;

    public static void startAync(final Activity activity) {
        // loading is set before scheduling, so a second call during the fetch does nothing.
        if (!loading && !hasInit) {
            loading = true;

            ThreadUtils.schedule(new Runnable() {
                @Override
                public void run() {
                    JSONObject config = getServerConfig();
                    start(config, activity);
                }
            });

            // Login setup and the push service start at once on the caller's thread, without
            // waiting for the config. A push failure is only logged.
            LoginUtil.initAsy();

            try {
                GeTuiPushService.startPush(ContextUtil.getContext());
            } catch (Exception e) {
                LogUtil.error(e, TaskUtil.class);
            }
        }
    }

    public static void start(JSONObject config, Context context) {
        loading = false;
        hasInit = true;
        // Config goes in first. The navigation and HTML template steps are wrapped so their
        // failures are logged and the remaining steps still run.
        ConfigUtil.initConfig(config);
        try {
            NavUtil.initNav(config);
        } catch (Exception e) {
            LogUtil.error(e, TaskUtil.class);
        }
        VersionManager.checkVersionAndInstall(config, context);
        try {
            HtmlTemplateUtil.loadHTML();
        } catch (Exception e) {
            LogUtil.error(e, TaskUtil.class);
        }
        reInstallApk(config);
        ResourceCacheUtil.deleteOverTimeResource();
        RegionUtil.initRegion();
        DumpUtil.createDump(config);
    }

    public static JSONObject getServerConfig() {
        String cookie = CookieUtil.getAllCookies(NetstudyUtil.getDomain(), ContextUtil.getContext());
        String configUrl = ContextUtil.getContext().getConfigUrl();
        String pushToken = DataUtil.getData("ge_tui_client_id");
        String deviceId = AppUtil.getDeviceId(null);

        // The push token is sent under both pushToken and clientId. A blank token or device id is
        // left out, while deviceType is always ANDROID.
        JSONObject params = new JSONObject();
        try {
            JSONObject dataParams = new JSONObject();
            if (!ValidateUtil.isBlank(pushToken)) {
                dataParams.put("pushToken", pushToken);
                dataParams.put("clientId", pushToken);
            }

            if (!ValidateUtil.isBlank(deviceId)) {
                dataParams.put("deviceId", deviceId);
            }
            dataParams.put("deviceType", "ANDROID");

            params.put("data", dataParams);
            params.put("cookie", cookie);
            params.put("canReturnCookies", true);
            params.put("canRedirect", true);
            params.put("userAgent", ContextUtil.getContext().getAppIdentification());
        } catch (Exception e) {
            if (!(e instanceof UnknownHostException)) {
                LogUtil.error(e, TaskUtil.class);
            }
        }

        // Up to three attempts, and the first response that parses is returned at once.
        // UnknownHostException, as when there is no network, is not logged.
        for (int i = 0; i < 3; i++) {
            try {
                return JsonUtil.parseJson(HttpUtil.post(configUrl, params));
            } catch (Exception e) {
                if (!(e instanceof UnknownHostException)) {
                    LogUtil.error(e, TaskUtil.class);
                }
            }
        }

        // After three failed attempts the agency URL is tried, which may give null.
        return getServerConfigByAgencyDomain();
    }

    public static JSONObject getServerConfigByAgencyDomain() {
        String configUrl = DataUtil.getData("user_data_train_url");

        // A blank stored URL means there is no fallback, so null is returned without a request.
        if (!ValidateUtil.isBlank(configUrl)) {
            configUrl += "/mobileConfig.htm";

            for (int i = 0; i < 3; i++) {
                try {
                    return JsonUtil.parseJson(HttpUtil.getString(configUrl, ""));
                } catch (Exception e) {
                    if (!(e instanceof UnknownHostException)) {
                        LogUtil.error(e, TaskUtil.class);
                    }
                }
            }
        }

        return null;
    }

    private static void reInstallApk(JSONObject config) {
        if (config != null) {
            if (!config.isNull("android")) {
                try {
                    JSONObject android = config.getJSONObject("android");
                    String serverVersionStr = android.optString("version").replaceAll("\\.", "");
                    if (serverVersionStr.length() > 4) {
                        serverVersionStr = serverVersionStr.substring(0, 4);
                    }
                    int serverVersion = Integer.parseInt(serverVersionStr);
                    if (serverVersion > 0 && serverVersion < 6210) {
                        canNotUseApp = true;
                        hasInit = true;
                        PageUtil.startReinsallApk(ContextUtil.getContext());
                    } else {
                        canNotUseApp = false;
                    }
                } catch (JSONException e) {
                    LogUtil.error(e, TaskUtil.class);
                } catch (NumberFormatException e) {
                    LogUtil.error(e, TaskUtil.class);
                }
            }
        }
    }

    public static boolean isCannotUseApp() {
        return canNotUseApp;
    }

}
