// Stand-in for the speech-evaluation module's BuildConfigs: the module's settings (app id, token, engine, URLs) and the app's callbacks.
package com.singsound.mrouter.core;

import android.app.Application;
import android.content.Context;

import com.singsound.mrouter.callback.PayActivityCallback;
import com.singsound.mrouter.callback.TimeOutCallBack;
import com.singsound.mrouter.callback.TokenInvalidCallback;

import java.io.File;

public class BuildConfigs {

    private static final BuildConfigs INSTANCE = new BuildConfigs();

    private Application application;
    private boolean mockExamVip;
    private PayActivityCallback payActivityCallback;
    private TokenInvalidCallback tokenInvalidCallback;
    private TimeOutCallBack timeOutCallBack;

    private String h5Url;
    private String nativeUrl;
    private String nativeUrl2;
    private String aboutLogo;
    private String loginLogoUrl;
    private String companyInfo;
    private String nAppName;
    private String nAppIcon;
    private String appId;
    private String engineAppKey;
    private String payAble;
    private String isChangeClass;
    private String isShowMyClass;
    private String isShowSchool;
    private String isRegister;
    private String agreementUrl;
    private String accessToken;
    private String serverMode;
    private String engineServerUrl;

    public static BuildConfigs getInstance() {
        return INSTANCE;
    }

    /** Keeps the application and reads the stored user data. */
    public static void init(Application application) {
        INSTANCE.application = application;
        loadUserInfo();
    }

    /** Reads the user data stored by UserInfoConfigs back into memory. */
    public static void loadUserInfo() {
        if (INSTANCE.application != null) {
            UserInfoConfigs.getInstance().load(INSTANCE.application);
        }
    }

    public Application getApplication() {
        return application;
    }

    /** Where the app's base info is fetched: the module's server, from the setting singsound.app_info_url (null when unset). */
    public String getAppInfoUrl() {
        return System.getProperty("singsound.app_info_url");
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }

    public void setNativeUrl(String nativeUrl) {
        this.nativeUrl = nativeUrl;
    }

    public void setNativeUrl2(String nativeUrl2) {
        this.nativeUrl2 = nativeUrl2;
    }

    public void setAboutLogo(String aboutLogo) {
        this.aboutLogo = aboutLogo;
    }

    public void setLoginLogoUrl(String loginLogoUrl) {
        this.loginLogoUrl = loginLogoUrl;
    }

    public void setCompanyInfo(String companyInfo) {
        this.companyInfo = companyInfo;
    }

    public void setNAppName(String nAppName) {
        this.nAppName = nAppName;
    }

    public void setNAppIcon(String nAppIcon) {
        this.nAppIcon = nAppIcon;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public void setEngineAppKey(String engineAppKey) {
        this.engineAppKey = engineAppKey;
    }

    public void setPayAble(String payAble) {
        this.payAble = payAble;
    }

    public void setIsChangeClass(String isChangeClass) {
        this.isChangeClass = isChangeClass;
    }

    public void setIsShowMyClass(String isShowMyClass) {
        this.isShowMyClass = isShowMyClass;
    }

    public void setIsShowSchool(String isShowSchool) {
        this.isShowSchool = isShowSchool;
    }

    public void setIsRegister(String isRegister) {
        this.isRegister = isRegister;
    }

    public void setAgreementUrl(String agreementUrl) {
        this.agreementUrl = agreementUrl;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setServerMode(String serverMode) {
        this.serverMode = serverMode;
    }

    public void setEngineServerUrl(String engineServerUrl) {
        this.engineServerUrl = engineServerUrl;
    }

    /** Server mode given as a number. */
    public void setServerMode(int serverMode) {
        this.serverMode = String.valueOf(serverMode);
    }

    public void setMockExamVip(boolean mockExamVip) {
        this.mockExamVip = mockExamVip;
    }

    public PayActivityCallback getPayActivityCallback() {
        return payActivityCallback;
    }

    public void setPayActivityCallback(PayActivityCallback payActivityCallback) {
        this.payActivityCallback = payActivityCallback;
    }

    public void setTokenInvalidCallback(TokenInvalidCallback tokenInvalidCallback) {
        this.tokenInvalidCallback = tokenInvalidCallback;
    }

    public TimeOutCallBack getTimeOutCallBack() {
        return timeOutCallBack;
    }

    /** Deletes the files in the app's internal and external cache folders. */
    public void clearAppCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static void deleteContents(File dir) {
        if (dir == null) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteContents(file);
            }
            file.delete();
        }
    }
}
