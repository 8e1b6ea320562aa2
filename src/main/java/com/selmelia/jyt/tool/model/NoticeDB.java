/*
 * Stores per-user key-value settings in a SharedPreferences file named notice_ plus jytId, so
 * different users on one device keep separate values. Each setter writes with apply, which updates
 * memory at once and saves to disk asynchronously.
 */
package com.selmelia.jyt.tool.model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 按用户分开的本地记录（通知设置、版本号、拍照路径等），每个用户一个文件
 */
public class NoticeDB {

    private final SharedPreferences preferences;

    public NoticeDB(Context context, String jytId) {
        // Uses the application context so this object does not keep an Activity alive.
        preferences = context.getApplicationContext().getSharedPreferences("notice_" + jytId, Context.MODE_PRIVATE);
    }

    public boolean getBooleanValue(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void setBooleanValue(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public long getLongValue(String key) {
        // A missing key reads as 0.
        return preferences.getLong(key, 0L);
    }

    public void setLongValue(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public String getStringValue(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void setStringValue(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void removeKey(String key) {
        preferences.edit().remove(key).apply();
    }

    /**
     * 拍照时保存照片地址，返回页面后读取
     */
    public void setPhotoUrl(String url) {
        // getPhotoUrl reads this key back and returns null when no photo path has been saved.
        setStringValue("take.pic.temp.url", url);
    }

    public String getPhotoUrl() {
        return getStringValue("take.pic.temp.url", null);
    }
}
