/*
 * Turns the stored base-info JSON text into flat string fields plus a nested url holder, reading
 * each snake_case key with optString. It returns null when the text is not a JSON object. Missing
 * top-level keys become empty strings, not null.
 */
package com.ixnevel.corelib.entity.baseinfov2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's base info (v2) as stored by AppConfigHelper: its urls, name, icon and switches.
 */
public class AppInfoEntity {
    public String appId;
    public String appName;
    public String appIcon;
    public String companyInfo;
    public String engineId;
    public String payAble;
    public String isChangeClass;
    public String isShowMyClass;
    public String isShowSchool;
    public String isRegister;
    /**
     * Created up front, so urlEntity is non-null even when the url object is absent.
     */
    public UrlEntity urlEntity = new UrlEntity();

    /**
     * Parses the stored json object; null when it is not one.
     */
    public static AppInfoEntity instance(String json) {
        try {
            JSONObject object = new JSONObject(json);
            AppInfoEntity entity = new AppInfoEntity();
            entity.appId = object.optString("app_id");
            entity.appName = object.optString("app_name");
            entity.appIcon = object.optString("app_icon");
            entity.companyInfo = object.optString("company_info");
            entity.engineId = object.optString("engine_id");
            entity.payAble = object.optString("pay_able");
            entity.isChangeClass = object.optString("is_change_class");
            entity.isShowMyClass = object.optString("is_show_my_class");
            entity.isShowSchool = object.optString("is_show_school");
            entity.isRegister = object.optString("is_register");
            JSONObject url = object.optJSONObject("url");
            // Without a url object, the three url fields stay null, unlike missing top-level keys,
            // which become empty strings.
            if (url != null) {
                entity.urlEntity.apiV1 = url.optString("api_v1");
                entity.urlEntity.apiV2 = url.optString("api_v2");
                entity.urlEntity.h5Url = url.optString("h5_url");
            }
            return entity;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Holds api_v1, api_v2 and h5_url from the url object.
     */
    public static class UrlEntity {
        public String apiV1;
        public String apiV2;
        public String h5Url;
    }
}
