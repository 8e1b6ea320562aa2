/*
 * Cache row for a user record in the etoh_user table. The fields mirror the six columns, and
 * toContentValues builds the row, filling in a missing update time.
 */
package com.selmelia.jyt.sdk.entity;

import android.content.ContentValues;

import com.selmelia.andframe.bigapple.utils.DateUtils;
import com.selmelia.jyt.tool.utils.JsonUtils;

import java.io.Serializable;
import java.util.Date;

/**
 * 可信用户缓存到数据库
 */
public class EtohUser implements Serializable {

    public static final String TABLE_NAME = "etoh_user";

    public static final String JYT_USER_ID = "jyt_user_id";
    public static final String NAME = "name";
    /**
     * PIN_YIN is the column for the pinyin field.
     */
    public static final String PIN_YIN = "pin_yin";
    public static final String HEAD_ICON = "head_icon";
    public static final String UPDATE_TIME = "update_time";
    public static final String APP_USER_ID = "app_user_id";

    private String jytUserId;
    private String name;
    /**
     * pinyin starts as "", so an object built without setPinyin still writes a non-null value.
     */
    private String pinyin = "";
    private String headIcon;
    private Date updateTime;
    private String appUserId;

    public ContentValues toContentValues() {
        ContentValues contentValues = new ContentValues();
        // jytUserId and appUserId are put unchanged, so a null becomes SQL NULL. The other strings
        // go through JsonUtils.getStringValue.
        contentValues.put(JYT_USER_ID, jytUserId);
        contentValues.put(NAME, JsonUtils.getStringValue(name));
        contentValues.put(PIN_YIN, JsonUtils.getStringValue(pinyin));
        // A null updateTime is replaced at conversion time with the current time, formatted by
        // DateUtils.date2StringBySecond. The field itself stays null.
        Date date = updateTime;
        if (date == null) {
            date = new Date();
        }
        contentValues.put(UPDATE_TIME, DateUtils.date2StringBySecond(date));
        contentValues.put(HEAD_ICON, JsonUtils.getStringValue(headIcon));
        contentValues.put(APP_USER_ID, appUserId);
        return contentValues;
    }

    public String getJytUserId() {
        return jytUserId;
    }

    public void setJytUserId(String jytUserId) {
        this.jytUserId = jytUserId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getHeadIcon() {
        return headIcon;
    }

    public void setHeadIcon(String headIcon) {
        this.headIcon = headIcon;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public String getAppUserId() {
        return appUserId;
    }

    public void setAppUserId(String appUserId) {
        this.appUserId = appUserId;
    }

}
