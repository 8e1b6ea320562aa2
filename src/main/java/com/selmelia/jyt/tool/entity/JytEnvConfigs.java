/*
 * Process-wide singleton that holds environment and server settings and persists them as one JSON
 * string under the preference key env_configs. init records the Application, creates the instance
 * and restores the saved JSON. setConfigs then copies an EnvParam in, picks the openApi base from
 * the environment and asynchronously fetches server-side values from that base. Each private
 * setter rewrites the whole saved JSON through saveConfig, while the public setters change memory
 * only. init has to run before setConfigs, because without an Application nothing is read or saved
 * and the HTTP task is built with a null Application.
 */
package com.selmelia.jyt.tool.entity;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.sharepreference.PreferenceModel;
import com.selmelia.jyt.tool.JytApplication;
import com.selmelia.jyt.tool.asynctask.BaseHttpTask;
import com.selmelia.jyt.tool.helper.ApplicationConfigHelper;
import com.selmelia.jyt.tool.interfaces.AsyncTaskDataCallback;
import com.selmelia.jyt.tool.interfaces.AsyncTaskFailCallback;
import com.selmelia.jyt.tool.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jyt.tool.interfaces.CommonCallback;
import com.selmelia.jyt.tool.utils.DeviceUtil;
import com.selmelia.jyt.tool.utils.JsonUtils;
import com.selmelia.jyt.tool.utils.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description 环境配置，单例
 */
public class JytEnvConfigs {
    private static final String TAG = JytEnvConfigs.class.getSimpleName();

    /**
     * Created lazily by getInstance or directly by init. The static loadConfig and
     * getServerConfigs always operate on this instance.
     */
    private static JytEnvConfigs sJytEnvConfigs;
    /**
     * Set only by init. Until then it is null, so loadConfig reads nothing and saveConfig writes
     * nothing.
     */
    private static Application sApplication;
    private boolean showLog;
    /**
     * 代码运行环境，1：开发环境，2：测试环境，3：自定义环境
     */
    private int env = DEV_ENV;
    /**
     * setConfigs compares env against these values. 1 and 2 select the built-in openApi constants,
     * and any other value (3, or 0 from a missing saved key) takes the caller's openApi.
     */
    public static final int DEV_ENV = 1;
    public static final int TEST_ENV = 2;
    public static final int CUSTOM_ENV = 3;//自定义openApi接口地址
    /**
     * 长连接服务器
     */
    private String entryServer;
    /**
     * 长连接端口
     */
    private int entryServerPort;
    /**
     * 其他业务配公共接口
     */
    private String openApi = DEV_OPEN_API;
    /**
     * 开放平台地址
     */
    private String open;
    /**
     * 地图类型
     */
    private String mapType;
    /**
     * These server values are restored from saved JSON by loadConfig. All except upYunMode and
     * upDomain are also overwritten from the response in getServerConfigs.
     */
    private String mp;
    private String classH5Domain;
    private int upYunMode;
    private String fileDomain;
    private List<String> scenes;
    private String upDomain;
    /**
     * 状态栏图标
     */
    private int notificationIcon;
    /**
     * app版本号
     */
    private String appVer;
    /**
     * app名称
     */
    private String appName;

    /**
     * 包名
     */
    private String appPkgName;
    /**
     * 推送版本号
     */
    private String pushVersion;


    /**
     * 开发、测试环境的openApi地址
     */
    public static final String DEV_OPEN_API = "http://192.168.30.235:8083";
    /**
     * setConfigs chooses this when env is TEST_ENV, and DEV_OPEN_API in the same way for DEV_ENV.
     */
    public static final String TEST_OPEN_API = "http://192.168.22.240:8013";



    /**
     * channelShowType and iconShowType are persisted by saveConfig, unlike agentJoinType below.
     */
    private int channelShowType = 1;

    private int iconShowType = 0;

    /**
     * WebView自定义请求头
     */
    private Map<String, String> webHeaderMap;

    private int agentJoinType = 0;

    /**
     * 空白页图标
     */
    private int emptyIcon;

    /**
     * 空白页文字
     */
    private String emptyTip;



    /**是否创建群组*/
    private boolean createGroup;

    /**群组动作事件类型*/
    private int groupActionType = 1;

    /**
     * LEFT and VERTICAL share the value 1, and RIGHT and HORIZONTAL share the value 2, so a stored
     * number alone does not tell these pairs apart.
     */
    public static final int NONE = 0;
    /**
     * 左边
     */
    public static final int LEFT = 1;
    /**
     * 右边
     */
    public static final int RIGHT = 2;
    /**
     * 垂直
     */
    public static final int VERTICAL = 1;
    /**
     * 水平
     */
    public static final int HORIZONTAL = 2;

    public static final int INNER_TYPE = 0;
    public static final int OUT_TYPE = 1;

    /**
     * WebView的UserAgent
     */
    private String webViewUserAgent;

    /**
     * Double-checked creation under the class lock, so concurrent first calls build a single
     * instance. It does not load saved config; only init does.
     */
    public static JytEnvConfigs getInstance() {
        if (sJytEnvConfigs == null) {
            synchronized (JytEnvConfigs.class) {
                if (sJytEnvConfigs == null) {
                    sJytEnvConfigs = new JytEnvConfigs();
                }
            }
        }

        return sJytEnvConfigs;
    }

    /**
     * Stores the Application first, because loadConfig and every later save depend on it, and then
     * restores the saved JSON.
     */
    public static void init(Application application) {
        sApplication = application;

        if (sJytEnvConfigs == null) {
            sJytEnvConfigs = new JytEnvConfigs();
        }

        // Loading goes through the private setters, each of which saves again, so the stored JSON
        // is rewritten once per restored field.
        loadConfig();
    }

    /**
     * Applies the caller's settings and then starts the server-config request. commonCallback gets
     * onSuccess or onFailed from getServerConfigs, and the failure arrives synchronously when
     * openApi is empty.
     */
    public void setConfigs(com.selmelia.jyt.tool.entity.EnvParam envParam, final CommonCallback commonCallback) {
        // A null argument means all EnvParam defaults: the development environment, logging off,
        // and therefore DEV_OPEN_API as the base address.
        if (envParam == null) {
            envParam = new com.selmelia.jyt.tool.entity.EnvParam();
        }

        int env = envParam.getEnv();

        setEnv(env);

        // Example: env 2 stores TEST_OPEN_API whatever envParam.getOpenApi() holds. env 3 stores
        // the caller's value, and an empty one makes getServerConfigs fail at once.
        if (env == DEV_ENV) {
            setOpenApi(DEV_OPEN_API);
        } else if (env == TEST_ENV) {
            setOpenApi(TEST_OPEN_API);
        } else {
            setOpenApi(envParam.getOpenApi());
        }

        setShowLog(envParam.isShowLog());
        // Pushes the logging flag to the application-wide helper right after storing it.
        ApplicationConfigHelper.setProperties(isShowLog());

        // Each copy overwrites the value restored by loadConfig, with null or 0 when the EnvParam
        // left that field unset.
        setMapType(envParam.getMapType());
        setNotificationIcon(envParam.getNotificationIcon());
        setAppVer(envParam.getAppVer());
        setAppName(envParam.getAppName());
        setAppPkgName(envParam.getAppPkgName());
        setPushVersion(envParam.getPushVersion());
        // This setter and all setters from webHeaderMap onward are public and skip saveConfig.
        // Their values are therefore lost on restart until setConfigs runs again.
        setWebViewUserAgent(envParam.getWebViewUserAgent());
        setChannelShowType(envParam.getChannelShowType());
        setIconShowType(envParam.getIconShowType());
        setWebHeaderMap(envParam.getWebHeaderMap());
        setAgentJoinType(envParam.getAgentJoinType());
        setEmptyIcon(envParam.getEmptyIcon());
        setEmptyTip(envParam.getEmptyTip());
        setGroupActionType(envParam.getGroupActionType());

        // Runs after every field is set, because the request URL and its mapType parameter are
        // read from the singleton.
        getServerConfigs(commonCallback);
        // Called at once, without waiting for the server-config result.
        DeviceUtil.checkDeviceId(JytApplication.getContext());
    }

    public boolean isShowLog() {
        return showLog;
    }

    /**
     * Every private setter follows this pattern: assign the field, then serialize all persisted
     * fields through saveConfig.
     */
    private void setShowLog(boolean showLog) {
        this.showLog = showLog;
        saveConfig();
    }

    public int getEnv() {
        return env;
    }

    private void setEnv(int env) {
        this.env = env;
        saveConfig();
    }

    public String getEntryServer() {
        return entryServer;
    }

    private void setEntryServer(String entryServer) {
        this.entryServer = entryServer;
        saveConfig();
    }

    public int getEntryServerPort() {
        return entryServerPort;
    }

    private void setEntryServerPort(int entryServerPort) {
        this.entryServerPort = entryServerPort;
        saveConfig();
    }

    public String getOpenApi() {
        return openApi;
    }

    private void setOpenApi(String openApi) {
        this.openApi = openApi;
        saveConfig();
    }

    public String getOpen() {
        return open;
    }

    private void setOpen(String open) {
        this.open = open;
        saveConfig();
    }

    public String getMapType() {
        return mapType;
    }

    private void setMapType(String mapType) {
        this.mapType = mapType;
        saveConfig();
    }

    public String getMp() {
        return mp;
    }

    private void setMp(String mp) {
        this.mp = mp;
        saveConfig();
    }

    public String getClassH5Domain() {
        return classH5Domain;
    }

    private void setClassH5Domain(String classH5Domain) {
        this.classH5Domain = classH5Domain;
        saveConfig();
    }

    public int getUpYunMode() {
        return upYunMode;
    }

    private void setUpYunMode(int upYunMode) {
        this.upYunMode = upYunMode;
        saveConfig();
    }

    public String getFileDomain() {
        return fileDomain;
    }

    private void setFileDomain(String fileDomain) {
        this.fileDomain = fileDomain;
        saveConfig();
    }

    public List<String> getScenes() {
        return scenes;
    }

    private void setScenes(List<String> scenes) {
        this.scenes = scenes;
        saveConfig();
    }

    public String getUpDomain() {
        return upDomain;
    }

    private void setUpDomain(String upDomain) {
        this.upDomain = upDomain;
        saveConfig();
    }

    public int getNotificationIcon() {
        return notificationIcon;
    }

    private void setNotificationIcon(int notificationIcon) {
        this.notificationIcon = notificationIcon;
        saveConfig();
    }

    public String getAppVer() {
        // When Validators.isEmpty reports the stored version empty, callers get 1.0 instead.
        return Validators.isEmpty(appVer) ? "1.0" : appVer;
    }

    private void setAppVer(String appVer) {
        this.appVer = appVer;
        saveConfig();
    }

    public String getAppName() {
        // When the stored name is empty, callers get sdk.
        return Validators.isEmpty(appName) ? "sdk" : appName;
    }

    private void setAppName(String appName) {
        this.appName = appName;
        saveConfig();
    }

    public Map<String, String> getWebHeaderMap() {
        return webHeaderMap;
    }

    public void setWebHeaderMap(Map<String, String> webHeaderMap) {
        this.webHeaderMap = webHeaderMap;
    }

    public String getWebViewUserAgent() {
        // Never returns null; an empty or null agent becomes an empty string.
        return Validators.isEmpty(webViewUserAgent) ? "" : webViewUserAgent;
    }

    public void setWebViewUserAgent(String webViewUserAgent) {
        this.webViewUserAgent = webViewUserAgent;
    }

    public int getAgentJoinType() {
        return agentJoinType;
    }

    public void setAgentJoinType(int agentJoinType) {
        this.agentJoinType = agentJoinType;
    }

    public String getAppPkgName() {
        return appPkgName;
    }

    private void setAppPkgName(String appPkgName) {
        this.appPkgName = appPkgName;
        saveConfig();
    }

    public String getPushVersion() {
        return pushVersion;
    }

    private void setPushVersion(String pushVersion) {
        this.pushVersion = pushVersion;
        saveConfig();
    }

    public int getChannelShowType() {
        return channelShowType;
    }

    private void setChannelShowType(int channelShowType) {
        this.channelShowType = channelShowType;
        saveConfig();
    }

    public int getIconShowType() {
        return iconShowType;
    }

    private void setIconShowType(int iconShowType) {
        this.iconShowType = iconShowType;
        saveConfig();
    }

    public int getEmptyIcon() {
        return emptyIcon;
    }

    public void setEmptyIcon(int emptyIcon) {
        this.emptyIcon = emptyIcon;
    }

    public String getEmptyTip() {
        return emptyTip;
    }

    public void setEmptyTip(String emptyTip) {
        this.emptyTip = emptyTip;
    }

    public boolean isCreateGroup() {
        return createGroup;
    }

    public void setCreateGroup(boolean createGroup) {
        this.createGroup = createGroup;
    }

    public int getGroupActionType() {
        return groupActionType;
    }

    public void setGroupActionType(int groupActionType) {
        this.groupActionType = groupActionType;
    }

    /**
     * Restores the singleton from the env_configs preference, and an absent or empty string leaves
     * every field at its default. Missing keys read as 0 or false through fastjson's getIntValue
     * and getBooleanValue, so a missing env becomes 0 rather than DEV_ENV.
     */
    private static void loadConfig() {
        JytEnvConfigs jytEnvConfigs = JytEnvConfigs.getInstance();

        String configJson = sApplication != null ? PreferenceModel.instance(sApplication).getString(
                "env_configs", "") : "";
        if (!Validators.isEmpty(configJson)) {
            try {
                // A parse or setter exception jumps to the catch, which leaves the fields after
                // the failing one at their previous values.
                JSONObject configJSONObject = JSON.parseObject(configJson);

                jytEnvConfigs.setShowLog(configJSONObject.getBooleanValue("showLog"));
                jytEnvConfigs.setEnv(configJSONObject.getIntValue("env"));
                jytEnvConfigs.setEntryServer(JsonUtils.getNotNullString(configJSONObject, "entryServer"));
                jytEnvConfigs.setEntryServerPort(configJSONObject.getIntValue("entryServerPort"));
                jytEnvConfigs.setOpenApi(JsonUtils.getNotNullString(configJSONObject, "openApi"));
                jytEnvConfigs.setOpen(JsonUtils.getNotNullString(configJSONObject, "open"));
                jytEnvConfigs.setMapType(JsonUtils.getNotNullString(configJSONObject, "mapType"));
                jytEnvConfigs.setMp(JsonUtils.getNotNullString(configJSONObject, "mp"));
                jytEnvConfigs.setClassH5Domain(JsonUtils.getNotNullString(configJSONObject, "classH5Domain"));
                jytEnvConfigs.setUpYunMode(configJSONObject.getIntValue("upYunMode"));
                // 未保存过scenes时跳过，避免后续配置无法加载
                JSONArray scenesArray = configJSONObject.getJSONArray("scenes");
                // A missing key gives a null array, so only a present array is copied into a new
                // String list.
                if (scenesArray != null) {
                    jytEnvConfigs.setScenes(JSON.parseArray(scenesArray.toJSONString(), String.class));
                }
                jytEnvConfigs.setFileDomain(JsonUtils.getNotNullString(configJSONObject, "fileDomain"));
                jytEnvConfigs.setUpDomain(JsonUtils.getNotNullString(configJSONObject, "upDomain"));
                jytEnvConfigs.setNotificationIcon(configJSONObject.getIntValue("notificationIcon"));
                jytEnvConfigs.setAppVer(JsonUtils.getNotNullString(configJSONObject, "appVer"));
                jytEnvConfigs.setAppName(JsonUtils.getNotNullString(configJSONObject, "appName"));
                jytEnvConfigs.setAppPkgName(JsonUtils.getNotNullString(configJSONObject, "appPkgName"));
                jytEnvConfigs.setPushVersion(JsonUtils.getNotNullString(configJSONObject, "pushVersion"));
                jytEnvConfigs.setChannelShowType(configJSONObject.getIntValue("channelShowType"));
                jytEnvConfigs.setIconShowType(configJSONObject.getIntValue("iconShowType"));
            }catch (Exception e) {
                // Only printed. The stored string is left as it is and will be parsed again on the
                // next init.
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the full JSON of the twenty persisted fields on every call, so the preference always
     * holds one snapshot rather than per-field entries.
     */
    private void saveConfig() {
        JSONObject configJSONObject = new JSONObject();
        try {
            configJSONObject.put("showLog", showLog);
            configJSONObject.put("env", env);
            configJSONObject.put("entryServer", entryServer);
            configJSONObject.put("entryServerPort", entryServerPort);
            configJSONObject.put("openApi", openApi);
            configJSONObject.put("open", open);
            configJSONObject.put("mapType", mapType);
            configJSONObject.put("mp", mp);
            configJSONObject.put("classH5Domain", classH5Domain);
            configJSONObject.put("upYunMode", upYunMode);
            configJSONObject.put("scenes", scenes);
            configJSONObject.put("fileDomain", fileDomain);
            configJSONObject.put("upDomain", upDomain);
            configJSONObject.put("notificationIcon", notificationIcon);
            configJSONObject.put("appVer", appVer);
            configJSONObject.put("appName", appName);
            configJSONObject.put("appPkgName", appPkgName);
            configJSONObject.put("pushVersion", pushVersion);
            configJSONObject.put("channelShowType", channelShowType);
            configJSONObject.put("iconShowType", iconShowType);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Before init this step is skipped, so setter calls made earlier change memory only.
        if (sApplication != null) {
            PreferenceModel.instance(sApplication).putString("env_configs",configJSONObject.toJSONString());
        }
    }

    /**
     * Fetches server-side addresses from openApi and stores them on the singleton. Outcomes go to
     * commonCallback, which may be null.
     */
    private static void getServerConfigs(final CommonCallback commonCallback) {
        JytEnvConfigs jytEnvConfigs = JytEnvConfigs.getInstance();
        // With no base address set, it fails synchronously and sends no request.
        if (Validators.isEmpty(jytEnvConfigs.getOpenApi())) {
            LogUtils.debug(TAG, "获取其他业务地址失败，原因：未设置openApi");

            if (commonCallback != null) {
                commonCallback.onFailed(new Results(false,
                        "获取其他业务地址失败，原因：未设置openApi"));
            }
            return;
        }

        BaseHttpTask httpTask = new BaseHttpTask(sApplication, false, 2);
        httpTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
            @Override
            public void successCallback(Results rs) {
                LogUtils.debug(TAG, "配置信息获取成功");
                // The data callback below returns the parsed response JSON unchanged, so the
                // result object is that JSONObject.
                JSONObject resultJsonObject = (JSONObject) rs.getObject();
                // A null body ends here, and neither onSuccess nor onFailed is called.
                if (resultJsonObject == null) {
                    return;
                }

                boolean isSucc = true;
                try {
                    JytEnvConfigs jytEnvConfigs = JytEnvConfigs.getInstance();
                    // Values are stored one by one, and each saves immediately. If a later step
                    // throws, the earlier ones stay applied.
                    jytEnvConfigs.setOpen(JsonUtils.getNotNullString(resultJsonObject, "jytOpenUrl"));
                    jytEnvConfigs.setMp(JsonUtils.getNotNullString(resultJsonObject, "mpUrl"));
                    jytEnvConfigs.setEntryServer(JsonUtils.getNotNullString(resultJsonObject, "entryServer"));
                    jytEnvConfigs.setEntryServerPort(resultJsonObject.getIntValue("entryPort"));
                    // A response without a scenes array throws here. fileDomain and classH5Domain
                    // are then not updated, and the caller gets the json-parse failure.
                    jytEnvConfigs.setScenes(JSON.parseArray(
                            resultJsonObject.getJSONArray("scenes").toJSONString(), String.class));
                    jytEnvConfigs.setFileDomain(JsonUtils.getNotNullString(resultJsonObject, "upyunFileDomain"));
                    jytEnvConfigs.setClassH5Domain(JsonUtils.getNotNullString(resultJsonObject, "classH5Domain"));
                } catch (Exception e) {
                    e.printStackTrace();
                    isSucc = false;
                }

                // On success the caller receives the original Results, whose object is the
                // response JSON.
                if (isSucc && commonCallback != null) {
                    commonCallback.onSuccess(rs);
                } else if (commonCallback != null) {
                    commonCallback.onFailed(new Results(false,
                            "获取其他业务地址失败，原因：json解析出错"));
                }
            }
        });
        httpTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
            @Override
            public void failCallback(Results rs) {
                LogUtils.debug(TAG, "配置信息获取失败");
                // Request failures are passed on to the caller unchanged.
                if (commonCallback != null) {
                    commonCallback.onFailed(rs);
                }
            }
        });
        httpTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
            @Override
            public Object dataCallback(JSONObject jsonObject) throws JSONException {
                return jsonObject;
            }
        });
        httpTask.setRequestType(1);

        // openApi is used as given, so a trailing slash in it produces a double slash before the
        // path.
        String url =
                jytEnvConfigs.getOpenApi() + "/sys/getSystemConfigInfo.htm";
        Params params = new Params(url);

        Map<String, String> param = new HashMap<>();
        // mapType is null when it was never set, and the map then holds a null value for that key.
        param.put("mapType", jytEnvConfigs.getMapType());

        Params httpParams = new Params(param);
        // Both Params go into one execute call: the first is built from the URL, the second from
        // the parameter map.
        httpTask.execute(params, httpParams);
    }

}
