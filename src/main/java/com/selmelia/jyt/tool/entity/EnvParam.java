/*
 * Mutable holder of startup settings that JytEnvConfigs.setConfigs copies field by field into its
 * singleton. A null argument there is replaced by a fresh instance, so the defaults below then
 * become the effective configuration.
 */
package com.selmelia.jyt.tool.entity;

import java.util.Map;

public class EnvParam {
    private boolean showLog;
    /**
     * Defaults to the development environment. setConfigs derives openApi from env, so the openApi
     * held here is read only when env is neither DEV_ENV nor TEST_ENV.
     */
    private int env = JytEnvConfigs.DEV_ENV;
    /**
     * Ignored by setConfigs for env 1 or 2, where the matching constant is used instead. For
     * example, env CUSTOM_ENV (3) with an openApi set here makes this the base address of the
     * server-config request.
     */
    private String openApi = JytEnvConfigs.DEV_OPEN_API;
    private String mapType;
    private int notificationIcon;
    private String appVer;
    private String appName;
    private String webViewUserAgent;
    private String appPkgName;
    private String pushVersion;
    /**
     * setConfigs copies these defaults as they are: channelShowType 1 and, below, groupActionType
     * 1, while iconShowType and agentJoinType start at 0.
     */
    private int channelShowType = 1;
    private int iconShowType = 0;
    /**
     * Handed by reference to JytEnvConfigs, which keeps it in memory only and does not write it to
     * preferences.
     */
    private Map<String, String> webHeaderMap;
    private int agentJoinType = 0;
    /**群组动作事件类型*/
    private int groupActionType = 1;

    /**
     * emptyIcon and emptyTip are also copied into JytEnvConfigs but, like webHeaderMap, are not
     * among the persisted fields.
     */
    private int emptyIcon;
    private String emptyTip;

    public EnvParam() {
    }

    /**
     * Sets only the five core values, and every other field keeps the defaults above. Passing env
     * DEV_ENV or TEST_ENV makes the openApi argument irrelevant.
     */
    public EnvParam(boolean showLog, int env, String openApi, String mapType, int notificationIcon) {
        this.showLog = showLog;
        this.env = env;
        this.openApi = openApi;
        this.mapType = mapType;
        this.notificationIcon = notificationIcon;
    }

    public boolean isShowLog() {
        return showLog;
    }

    public void setShowLog(boolean showLog) {
        this.showLog = showLog;
    }

    public int getEnv() {
        return env;
    }

    public void setEnv(int env) {
        this.env = env;
    }

    public String getOpenApi() {
        return openApi;
    }

    public void setOpenApi(String openApi) {
        this.openApi = openApi;
    }

    public String getMapType() {
        return mapType;
    }

    public void setMapType(String mapType) {
        this.mapType = mapType;
    }

    public int getNotificationIcon() {
        return notificationIcon;
    }

    public void setNotificationIcon(int notificationIcon) {
        this.notificationIcon = notificationIcon;
    }

    public String getAppVer() {
        return appVer;
    }

    public void setAppVer(String appVer) {
        this.appVer = appVer;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getWebViewUserAgent() {
        return webViewUserAgent;
    }

    public void setWebViewUserAgent(String webViewUserAgent) {
        this.webViewUserAgent = webViewUserAgent;
    }

    public String getAppPkgName() {
        return appPkgName;
    }

    public void setAppPkgName(String appPkgName) {
        this.appPkgName = appPkgName;
    }

    public int getChannelShowType() {
        return channelShowType;
    }

    public void setChannelShowType(int channelShowType) {
        this.channelShowType = channelShowType;
    }

    public int getIconShowType() {
        return iconShowType;
    }

    public void setIconShowType(int iconShowType) {
        this.iconShowType = iconShowType;
    }

    public String getPushVersion() {
        return pushVersion;
    }

    public void setPushVersion(String pushVersion) {
        this.pushVersion = pushVersion;
    }

    public Map<String, String> getWebHeaderMap() {
        return webHeaderMap;
    }

    public void setWebHeaderMap(Map<String, String> webHeaderMap) {
        this.webHeaderMap = webHeaderMap;
    }

    public int getAgentJoinType() {
        return agentJoinType;
    }

    public void setAgentJoinType(int agentJoinType) {
        this.agentJoinType = agentJoinType;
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

    public int getGroupActionType() {
        return groupActionType;
    }

    public void setGroupActionType(int groupActionType) {
        this.groupActionType = groupActionType;
    }
}
