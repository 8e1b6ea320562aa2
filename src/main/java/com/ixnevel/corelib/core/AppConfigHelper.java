/*
 * Fetches the app's base configuration from a remote endpoint, saves it in preferences and copies
 * it into the shared AppConfigs and BuildConfigs settings, optionally followed by a user-info
 * request. Callers go through the singleton's makeSureInfoExist or makeSureUserInfoExist. Waiting
 * callers are queued as observers and released together, with TYPE_NORMAL on success or
 * TYPE_NO_NET on a network failure. Two volatile flags track whether a base-info request is in
 * flight and whether one has completed, so later callers can skip the network. Replies come in two
 * shapes: a data object handled as one app config, and a data array of per-app configs from which
 * the entry matching the current app id is picked.
 */
package com.ixnevel.corelib.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.Log;

import com.ixnevel.corelib.core.oldnetwork.RequestTypeEnum;
import com.ixnevel.corelib.core.oldnetwork.RequestUtil;
import com.ixnevel.corelib.entity.UserInfoSettingEntity;
import com.ixnevel.corelib.entity.baseinfov2.AppInfoEntity;
import com.ixnevel.corelib.utils.ToastUtils;
import com.singsound.mrouter.core.BuildConfigs;
import com.singsound.mrouter.core.PreferencesManager;
import com.singsound.mrouter.core.UserInfoConfigs;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class AppConfigHelper {
    public static final int TYPE_NORMAL = 0;

    private static AppConfigHelper instance;
    /**
     * Set only after a reply with status 1000 is handled; once true, makeSureInfoExist answers
     * from stored data without a network call.
     */
    private volatile boolean mIsRequestCompleted;
    /**
     * Set after makeSureInfoExist starts a request and cleared in both subscribe callbacks, so
     * callers arriving meanwhile only queue themselves.
     */
    private volatile boolean mIsRequested;
    private String mAppInfoUrl;
    /**
     * Sent as the screen-size parameter of the base-info request; stays "l" unless setScreenSize
     * runs first.
     */
    private String mScreenSize = "l";
    /**
     * When non-empty, takes precedence over the app id in BuildConfigs, both for the request and
     * for the "ats" check.
     */
    private String appId;
    /**
     * Synchronized because callers and network callbacks may add to it from different threads;
     * each notify pass clears it, so an observer fires once per registration.
     */
    private List<OnCompleteBaseInfo> mObservers = Collections.synchronizedList(new ArrayList<OnCompleteBaseInfo>());

    public void setScreenSize(String screenSize) {
        mScreenSize = screenSize;
    }

    private AppConfigHelper() {
    }

    /**
     * Double-checked lazy creation: the outer check skips the lock once the instance exists.
     */
    public static AppConfigHelper instance() {
        if (instance == null) {
            synchronized (AppConfigHelper.class) {
                if (instance == null) {
                    instance = new AppConfigHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Reads the stored config JSON and copies URLs, branding, ids and feature switches into
     * AppConfigs and BuildConfigs. Nothing changes when nothing is stored or
     * AppInfoEntity.instance returns null.
     */
    public static void updateAppInfo() {
        String infoArrayJson = PreferencesManager.getInstance(BuildConfigs.getInstance().getApplication())
                .readSystemInfoArrayJson();
        if (!TextUtils.isEmpty(infoArrayJson)) {
            AppInfoEntity instance = AppInfoEntity.instance(infoArrayJson);
            if (instance != null) {
                AppConfigs.NATIVE_URL = instance.urlEntity.apiV1;
                AppConfigs.NATIVE_URL2 = instance.urlEntity.apiV2;
                // The h5Url gets "/#" appended, so a base of "base" becomes "base/#".
                AppConfigs.H5_URL = instance.urlEntity.h5Url + "/#";
                //设置配置地址
                BuildConfigs.getInstance().setH5Url(AppConfigs.H5_URL);
                BuildConfigs.getInstance().setNativeUrl(AppConfigs.NATIVE_URL);
                BuildConfigs.getInstance().setNativeUrl2(AppConfigs.NATIVE_URL2);
                BuildConfigs.getInstance().setAboutLogo(instance.appIcon);
                BuildConfigs.getInstance().setLoginLogoUrl(instance.appIcon);
                ///设置company
                BuildConfigs.getInstance().setCompanyInfo(instance.companyInfo);
                BuildConfigs.getInstance().setNAppName(instance.appName);
                BuildConfigs.getInstance().setNAppIcon(instance.appIcon);
                BuildConfigs.getInstance().setAppId(instance.appId);
                BuildConfigs.getInstance().setEngineAppKey(instance.engineId);
                BuildConfigs.getInstance().setPayAble(instance.payAble);
                BuildConfigs.getInstance().setIsChangeClass(instance.isChangeClass);
                BuildConfigs.getInstance().setIsShowMyClass(instance.isShowMyClass);
                BuildConfigs.getInstance().setIsShowSchool(instance.isShowSchool);
                BuildConfigs.getInstance().setIsRegister(instance.isRegister);
                // Built from the app id read back from BuildConfigs, so this line must stay after
                // setAppId above.
                BuildConfigs.getInstance().setAgreementUrl("http://data.example/agreement/"
                        + BuildConfigs.getInstance().getAppId()
                        + "/agreement.html");
            }
        }
    }

    /**
     * 已有基础信息, 但保存的不是 jsonObject 格式
     */
    public static boolean hasNotNewBaseInfo() {
        // Starts true and is cleared only when the stored text parses as a JSON object; a
        // JSONException, as for text holding a JSON array, keeps it true.
        boolean jsonObjectNull = true;
        try {
            String appInfoJson = PreferencesManager.getInstance(BuildConfigs.getInstance().getApplication())
                    .readSystemInfoArrayJson();
            JSONObject jsonObject = new JSONObject(appInfoJson);
            if (jsonObject != null) {
                jsonObjectNull = false;
            }
        } catch (JSONException e) {
            jsonObjectNull = true;
            e.printStackTrace();
        }
        // True only when base info exists but is not stored as a JSON object, such as the array
        // that handleBaseInfoV1 saves.
        return jsonObjectNull
                && PreferencesManager.getInstance(BuildConfigs.getInstance().getApplication())
                .hasBaseInfo();
    }

    /**
     * 判断有没有配置基本信息
     */
    public boolean hasBaseInfo() {
        return PreferencesManager.getInstance(BuildConfigs.getInstance().getApplication()).hasBaseInfo();
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * 设置配置url
     */
    public void setAppInfoUrl(String appInfoUrl) {
        this.mAppInfoUrl = appInfoUrl;
    }

    /**
     * 确保必要信息不为空
     */
    public void makeSureInfoExist(OnCompleteBaseInfo observer, boolean isNeedUserInfo) {
        // After a completed request, the stored config is reapplied and the observer is answered
        // at once, or the user-info path takes over when user info is needed.
        if (mIsRequestCompleted) {
            if (isNeedUserInfo) {
                makeSureUserInfoExist(observer);
            } else {
                updateAppInfo();
                observer.onComplete(TYPE_NORMAL);
            }
        } else {
            // Before completion the observer is queued. Only a caller that finds no request in
            // flight starts one; the others wait for notifyObservers or notifyErrorObservers.
            addObserver(observer);
            if (!mIsRequested) {
                doRequestBaseInfo(observer, isNeedUserInfo);
                mIsRequested = true;
            }
        }
    }

    /**
     * 确保必要 userInfo 这里封装了不少逻辑
     */
    public void makeSureUserInfoExist(OnCompleteBaseInfo observer) {
        // With stored base info, a refresh is started with a null observer, so neither its reply
        // nor its failure releases the queue. The access token then decides the path. With a
        // token, queued observers are released now and user info refreshes in the background.
        // Without one, observers wait for the user-info reply.
        addObserver(observer);
        if (hasBaseInfo()) {
            doRequestBaseInfo(null, false);
            if (hasUserInfo()) {
                notifyObservers();
                doRequestUserInfo(true);
            } else {
                doRequestUserInfo(false);
            }
        } else {
            // Without base info, falls back to makeSureInfoExist with user info required. Its
            // reply handler, handleBaseInfoV2, calls back into this method.
            makeSureInfoExist(observer, true);
        }
    }

    /**
     * 有没有用户信息
     */
    public boolean hasUserInfo() {
        // A non-empty access token counts as a logged-in user.
        return !TextUtils.isEmpty(BuildConfigs.getInstance().getAccessToken());
    }

    /**
     * Builds the request from screen size, app id and version name, sent to mAppInfoUrl or, when
     * that is empty, to BuildConfigs' app-info URL. A 200 body goes to handleBaseInfoCompatAts. A
     * null observer marks a background refresh whose failures release no queued observers.
     */
    public void doRequestBaseInfo(final OnCompleteBaseInfo observer, final boolean isNeedUserInfo) {
        String screenSize = mScreenSize;
        String id = this.appId;
        if (TextUtils.isEmpty(id)) {
            id = BuildConfigs.getInstance().getAppId();
        }
        String versionName = getAppVersionName(BuildConfigs.getInstance().getApplication());
        String appInfoUrl = BuildConfigs.getInstance().getAppInfoUrl();
        String url = !TextUtils.isEmpty(mAppInfoUrl) ? mAppInfoUrl : appInfoUrl;
        DefaultRetrofitManager instance = DefaultRetrofitManager.instance(url);
        final Observable<Response<ResponseBody>> t
                = instance.requestBaseInfoV2(screenSize, id, versionName);
        t.subscribe(new Consumer<Response<ResponseBody>>() {
            @Override
            public void accept(Response<ResponseBody> responseBodyResponse) throws Exception {
                // Cleared first, whatever the reply holds, so a later makeSureInfoExist can start
                // a new request.
                mIsRequested = false;
                if (responseBodyResponse != null) {
                    if (responseBodyResponse.code() == 200) {
                        ResponseBody body = responseBodyResponse.body();
                        if (body != null) {
                            // The body stream is read once here, and the text is passed on.
                            String string = body.string();
                            handleBaseInfoCompatAts(string, isNeedUserInfo, observer);
                        }
                    } else if (observer != null) {
                        // A non-200 code releases queued observers with TYPE_NO_NET, except for
                        // a background refresh without an observer.
                        notifyErrorObservers();
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                mIsRequested = false;
                if (observer != null) {
                    notifyErrorObservers();
                }
            }
        });
    }

    /**
     * For app id "ats" with no stored base info, the reply is saved as the per-app array without
     * picking an entry, and observers are released. Otherwise, a status-1000 reply whose data is
     * an array goes to the array handler, which notifies only when an observer was given, and
     * every other reply goes to handleBaseInfoV2. A body that is not JSON is only printed.
     */
    private void handleBaseInfoCompatAts(String string, boolean isNeedUserInfo,
                                         OnCompleteBaseInfo observer) {
        String id = this.appId;
        if (TextUtils.isEmpty(id)) {
            id = BuildConfigs.getInstance().getAppId();
        }
        if (TextUtils.equals(id, "ats")
                && !hasBaseInfo()) {
            handleAtsInfoArray(string, false);
            return;
        }
        try {
            JSONObject reply = new JSONObject(string);
            int status = reply.optInt("status");
            String msg = reply.optString("msg");
            if (status == 1000) {
                JSONObject data = reply.optJSONObject("data");
                JSONArray dataJsonArray = reply.optJSONArray("data");
                if (dataJsonArray != null) {
                    // Passing true as isNeedUserInfo makes the handler pick and apply the entry
                    // for the current app id, whatever the caller asked for.
                    handleAtsInfoArray(string, true, observer != null);
                    return;
                }
            }
            handleBaseInfoV2(string, isNeedUserInfo, observer);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the first stored per-app entry whose app_id equals BuildConfigs' app id as the single
     * config that updateAppInfo reads. With no match, or unparsable text, the saved config is left
     * as it was.
     */
    private void chooseLastCity() {
        String infoArrayJson = PreferencesManager.getInstance(BuildConfigs.getInstance().getApplication())
                .readAtsSystemInfoArrayJson();
        JSONArray array;
        try {
            array = new JSONArray(infoArrayJson);
            int length = array.length();
            for (int i = 0; i < length; i++) {
                String appId = array.getJSONObject(i).optString("app_id");
                if (TextUtils.equals(BuildConfigs.getInstance().getAppId(), appId)) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    PreferencesManager.getInstance(BuildConfigs.getInstance().getApplication())
                            .writeSystemInfoArrayJson(jsonObject.toString());
                    return;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void handleAtsInfoArray(String string, boolean isNeedUserInfo) {
        handleAtsInfoArray(string, isNeedUserInfo, true);
    }

    /**
     * On status 1000 the whole data array is saved, and when isNeedUserInfo is true the matching
     * entry is chosen and applied. Any other status shows msg in a toast and leaves observers
     * queued and mIsRequestCompleted false.
     */
    private void handleAtsInfoArray(String string, boolean isNeedUserInfo, boolean notify) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(string);
            int status = jsonObject.optInt("status");
            String msg = jsonObject.optString("msg");
            if (status == 1000) {
                JSONArray data = jsonObject.optJSONArray("data");
                String dataJson = data.toString();
                Log.e("TAG", "accept: " + dataJson);
                PreferencesManager.getInstance(BuildConfigs.getInstance().getApplication())
                        .writeAtsSystemInfoArrayJson(dataJson);
                if (isNeedUserInfo) {
                    chooseLastCity();
                    updateAppInfo();
                }
                if (notify) {
                    notifyObservers();
                }
                // Marked only on success, so after a failed status the next makeSureInfoExist
                // requests again.
                mIsRequestCompleted = true;
            } else {
                ToastUtils.showCenterToast(BuildConfigs.getInstance().getApplication(), msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Treats data as an array and saves it as the config, then runs the user-info path or releases
     * queued observers.
     */
    private void handleBaseInfoV1(String string, boolean isNeedUserInfo, OnCompleteBaseInfo observer) throws JSONException {
        JSONObject jsonObject = new JSONObject(string);
        int status = jsonObject.optInt("status");
        String msg = jsonObject.optString("msg");
        if (status == 1000) {
            JSONArray data = jsonObject.optJSONArray("data");
            String dataJson = data.toString();
            Log.e("TAG", "accept: " + dataJson);
            PreferencesManager.getInstance(BuildConfigs.getInstance().getApplication()).writeSystemInfoArrayJson(dataJson);

            if (isNeedUserInfo) {
                makeSureUserInfoExist(observer);
            } else {
                notifyObservers();
            }
            mIsRequestCompleted = true;
        } else {
            ToastUtils.showCenterToast(BuildConfigs.getInstance().getApplication(), msg);
        }
    }

    /**
     * Saves the data object as the config and applies it through updateAppInfo. If data is
     * missing, the catch skips the write and the previously stored config is applied. With
     * isNeedUserInfo the user-info path runs next. Otherwise, queued observers are released only
     * when this request carried an observer.
     */
    private void handleBaseInfoV2(String string, boolean isNeedUserInfo, OnCompleteBaseInfo observer)
            throws JSONException {
        JSONObject jsonObject = new JSONObject(string);
        int status = jsonObject.optInt("status");
        String msg = jsonObject.optString("msg");
        if (status == 1000) {
            try {
                JSONObject data = jsonObject.optJSONObject("data");
                String dataJson = data.toString();
                Log.e("TAG", "accept: " + dataJson);
                PreferencesManager.getInstance(BuildConfigs.getInstance().getApplication()).writeSystemInfoArrayJson(dataJson);
            } catch (Exception ignored) {
            }
            updateAppInfo();
            if (isNeedUserInfo) {
                makeSureUserInfoExist(observer);
            } else if (observer != null) {
                notifyObservers();
            }
            mIsRequestCompleted = true;
        } else {
            ToastUtils.showCenterToast(BuildConfigs.getInstance().getApplication(), msg);
        }
    }

    /**
     * Calls every queued observer with TYPE_NORMAL, then empties the queue.
     */
    private void notifyObservers() {
        if (mObservers != null) {
            for (OnCompleteBaseInfo observer : mObservers) {
                observer.onComplete(TYPE_NORMAL);
            }
            mObservers.clear();
        }
    }

    public static final int TYPE_NO_NET = -1; // 网络错误

    /**
     * Like notifyObservers but reports TYPE_NO_NET; used for failed and non-200 requests.
     */
    private void notifyErrorObservers() {
        if (mObservers != null) {
            for (OnCompleteBaseInfo observer : mObservers) {
                observer.onComplete(TYPE_NO_NET);
            }
            mObservers.clear();
        }
    }

    /**
     * onComplete receives TYPE_NORMAL after success or TYPE_NO_NET after a network failure.
     */
    public interface OnCompleteBaseInfo {
        /**
         * 网络错误时也会回调
         */
        void onComplete(int type);
    }

    /**
     * Returns the package's versionName, an empty string when it is null or empty, or "1.0.0" when
     * the package lookup throws.
     */
    public String getAppVersionName(Context context) {
        String versionName = "";
        try {
            PackageInfo pm = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    0);
            versionName = pm.versionName;
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            versionName = "1.0.0";
        }
        return versionName;
    }

    /**
     * Fetches the user's settings, copies them into UserInfoConfigs, then calls
     * BuildConfigs.loadUserInfo. With isBackground true, neither success nor failure is reported
     * to queued observers.
     */
    public void doRequestUserInfo(final boolean isBackground) {
        RequestUtil requestUtil = RequestUtil.newInstance();
        requestUtil.mOnHttpCallBack = new RequestUtil.OnHttpCallBack<UserInfoSettingEntity>() {

            @Override
            public void onSuccessful(RequestTypeEnum type, UserInfoSettingEntity entity) {
                //新保存用户信息 主动恢复出来一遍
                UserInfoConfigs configs = UserInfoConfigs.getInstance();
                String id = entity.id;
                // A reply without an id is dropped before any field is written, so the stored user
                // info stays as it was and no observer is called.
                if (TextUtils.isEmpty(id)) {
                    return;
                }
                configs.setId(id);
                configs.setMobile(entity.mobile);
                configs.setUserName(entity.username);
                configs.setTrueName(entity.truename);
                configs.setSex(entity.sex);
                configs.setAvatar(entity.avatar);
                configs.setRole(entity.role);
                configs.setIsVip(entity.isVip);
                configs.setVipEndtime(entity.vipEndtime);

                String studentId = entity.studentId;
                // An empty studentId keeps the previously stored value instead of clearing it.
                if (!TextUtils.isEmpty(studentId)) {
                    configs.setStudentId(studentId);
                }
                configs.setStudentState(entity.studentState);
                configs.setSchoolId(entity.schoolId);
                configs.setSchoolName(entity.schoolName);
                configs.setClassId(entity.classId);
                configs.setClassName(entity.className);
                configs.setGradeId(entity.gradeId);
                configs.setGradeName(entity.gradeName);
                configs.setVersionId(entity.versionId);
                configs.setPeriod(entity.period);
                configs.setPeriodName(entity.periodName);
                // Runs after every setter above, so it sees the values just written.
                BuildConfigs.loadUserInfo();
                if (!isBackground) {
                    notifyObservers();
                }
            }

            @Override
            public void onFailed(String errorMsg) {
                if (!isBackground) {
                    notifyErrorObservers();
                }
            }
        };
        requestUtil.sendRequestUseInfo();
    }

    //添加订阅者
    public void addObserver(OnCompleteBaseInfo observer) {
        // Null is ignored and a duplicate is not added again, so one observer is called once per
        // notify pass.
        if (observer == null) {
            return;
        }
        if (!mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    /**
     * Takes an observer out of the queue so the next notify pass skips it.
     */
    public void removeObserver(OnCompleteBaseInfo observer) {
        mObservers.remove(observer);
    }
}
