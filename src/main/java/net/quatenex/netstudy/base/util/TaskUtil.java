/*
 * Runs start-up work. startAync fetches the remote config on a background thread and hands it to
 * start. start marks the app initialised and feeds the config to navigation, HTML templates, the
 * version check, push and the dump. The static flags loading and hasInit, together with the
 * lastUpdateTime throttle, stop repeated calls from fetching again. After the config step the same
 * task initialises login and, for a logged-in user, moves locally stored Norletia records to the
 * current user id once the server reports success.
 */
package net.quatenex.netstudy.base.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import net.quatenex.netstudy.base.db.norletia.Norletia;
import net.quatenex.netstudy.base.db.norletia.NorletiaDaoUtil;
import net.quatenex.netstudy.base.nav.util.NavUtil;
import net.quatenex.netstudy.base.util.business.NorletiaTemplateUtil;
import net.quatenex.netstudy.base.util.http.NetstudyHttpUtil;
import net.quatenex.netstudy.base.util.push.PushUtil;
import net.quatenex.netstudy.base.util.web.HtmlTemplateUtil;
import net.quatenex.netstudy.common.business.service.getui.GeTuiPushService;
import net.quatenex.netstudy.common.libutil.ContextUtil;
import net.quatenex.netstudy.common.libutil.DataUtil;
import net.quatenex.netstudy.common.libutil.JsonUtil;
import net.quatenex.netstudy.common.libutil.ThreadUtils;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.log.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动时任务集合
 */

public class TaskUtil {
    /**
     * Set by start after a config arrives, and by cannotUseApp when the app is blocked. While
     * true, startAync returns without doing anything; nothing in this file clears it.
     */
    public static boolean hasInit = false;
    public static boolean loading = false;

    /**
     * A time in the future while the throttle is active; -1 means no call has been made yet, so
     * the first call always passes.
     */
    public static long lastUpdateTime = -1;
    public static boolean needRefreshHeader;


    public static void startAync(final Context activity, boolean force) {
        // force skips only this time check; loading and hasInit still block the call.
        if (!force && lastUpdateTime > System.currentTimeMillis()) {
            return;
        }

        if (loading || hasInit) {
            return;
        }
        loading = true;
        // Example: a call at time t sets this to t plus 60 s. A non-forced call at t plus 30 s
        // stops at the check above, while one at t plus 61 s gets past it and still stops if
        // loading or hasInit is set.
        lastUpdateTime = System.currentTimeMillis() + 1000 * 60L;

        ThreadUtils.schedule(new Runnable() {
            @Override
            public void run() {
                // Any failure to fetch or apply the config is logged, and the login and
                // question-bank steps below still run.
                try {
                    JSONObject config = NetstudyHttpUtil.getJson(ContextUtil.getContext().getConfigUrl(), activity);
                    TaskUtil.start(config, activity);
                } catch (Exception e) {
                    loading = false;
                    LogUtil.error(e);
                }

                // Runs on the background thread after the config attempt, whether or not it
                // succeeded, so the login check below sees initialised login state.
                LoginUtil.initAsy();
                NorletiaDaoUtil.getNorletiaDao().detachAll();

                if (LoginUtil.isLogin(activity)) {
                    syncSearchDB(activity);
                }
            }
        });


        try {
            // Push is started on the calling thread right after the task is scheduled, without
            // waiting for the config; failures are only logged.
            GeTuiPushService.startPush(ContextUtil.getApplication());
        } catch (Exception e) {
            LogUtil.error(e);
        }

    }

    //同步题库
    private static void syncSearchDB(final Context activity) {
        // Only records stored under user id "0" are collected. When there are none, no request is
        // sent.
        final List<Norletia> abcpens = NorletiaDaoUtil.getAbcpensByUserId("0");
        if (ValidateUtil.isEmpty(abcpens)) {
            return;
        }

        ThreadUtils.schedule(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = NetstudyUtil.getPage("/app/question/norletia-updateUser.htm");
                    JSONObject param = new JSONObject();
                    JSONArray jsonArray = new JSONArray();
                    // The request body is {"norletiaIds": [...]} listing each record's server id
                    // in list order.
                    for (int i = 0; i < abcpens.size(); i++) {
                        jsonArray.put(abcpens.get(i).getServerNorletiaId());
                    }
                    param.put("norletiaIds", jsonArray);
                    final String response = NetstudyHttpUtil.post(url, param, activity);
                    JSONObject object = JsonUtil.parseJson(response);
                    // Local records are reassigned only when the response status is exactly
                    // "success"; any other reply or exception leaves them under "0", to be sent
                    // again on a later sync.
                    if ("success".equals(object.optString("status"))) {
                        updateSearchDB(abcpens);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //题库更新userID
    private static void updateSearchDB(List<Norletia> abcpens) {
        // The list comes from NorletiaDaoUtil and is cast to ArrayList, so it must actually be
        // one. The new owner is the user id saved under "user_data_user_id".
        NorletiaDaoUtil.updateUserId((ArrayList<Norletia>) abcpens, DataUtil.getData("user_data_user_id"));
    }

    /**
     * Clears loading and sets hasInit before any other step, so a later failure still counts as
     * initialised. Each loader in a try block fails alone, with only a log entry; the version
     * check and push steps have no such guard, and an exception from them skips the steps after
     * them.
     */
    public static void start(JSONObject config, Context context) {
        loading = false;
        hasInit = true;
        ConfigUtil.initConfig(config);

        try {
            NavUtil.initNav();
        } catch (Exception e) {
            LogUtil.error(e);
        }


        try {
            HtmlTemplateUtil.loadHTML();
        } catch (Exception e) {
            LogUtil.error(e);
        }

        // Runs after navigation and templates load, and can open the blocking page.
        cannotUseApp(config);
        PushUtil.syncServer();
        PushUtil.clearOldToken();

        try {
            NorletiaTemplateUtil.loadNorletiaTemplate(context);
        } catch (Exception e) {
            LogUtil.error(e);
        }
        // 保存配置和登录cookie, 域名设置丢失时启动页从这里恢复
        DumpUtil.createDump(config);
    }

    /**
     * Written only by cannotUseApp. A config with no usable "android" block leaves it at its
     * earlier value, false by default.
     */
    public static boolean canNotUseApp;

    private static void cannotUseApp(JSONObject config) {
        if (config == null) {
            return;
        }
        if (config.isNull("android")) {
            return;
        }
        try {
            JSONObject androidObj = config.getJSONObject("android");
            String versionCode = androidObj.optString("version");
            versionCode = versionCode.replaceAll("\\.", "");
            if (versionCode.length() > 4) {
                versionCode = versionCode.substring(0, 4);
            }
            int cannotUseCode = Integer.parseInt(versionCode);
            if (cannotUseCode > 0 && cannotUseCode < 6210) {
                canNotUseApp = true;
                hasInit = true;
                PageUtil.startCannotUseApp(ContextUtil.getApplication());
            } else {
                canNotUseApp = false;
            }
        } catch (JSONException e) {
            LogUtil.error(e);
        } catch (NumberFormatException e) {
            LogUtil.error(e);
        }
    }

    /**
     * Reflects the latest cannotUseApp result, so it stays false until a config has been applied.
     */
    public static boolean isCannotUseApp() {
        return canNotUseApp;
    }

}
